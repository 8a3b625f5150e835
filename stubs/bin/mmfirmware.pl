#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/mmfirmware.pl
# Stand-in for the plug-in's root script mmfirmware.pl: writes the system firmware level of each storage
# facility image of the simulated machine to /tmp/cecout, one a line.
lsrsrc IBM.EssStorageFacilityImage systemFirmwareLevel | sed -n 's/.*systemFirmwareLevel = "\(.*\)"/\1/p' > /tmp/cecout
[ -s /tmp/cecout ]
