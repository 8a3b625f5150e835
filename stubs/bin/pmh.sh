#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/pmh.sh
# Stand-in for the console's root script pmh.sh: writes this HMC's build and code level to /tmp/pmhdata
# ("HMC Build level DRIVER", "DS8000 HMC LMC code level is LEVEL"), from the simulated machine's IBM.EssHMC FwLevel.
lvl=$(lsrsrc IBM.EssHMC FwLevel | sed -n 's/.*FwLevel = "\(.*\)"/\1/p' | head -1)
[ -n "$lvl" ] || { echo "pmh.sh: no HMC level" >&2; exit 1; }
printf 'HMC Build level %s\nDS8000 HMC LMC code level is %s\n' "${lvl%%.*}" "$lvl" > /tmp/pmhdata
