#!/bin/sh
# installs as: /opt/esshmc/bin/saveRMtraces.sh
# Stand-in: saves the hardware server log beside the plug-in's traces (the RPC code calls it when
# the hardware server fails it or a rack powers off).
if [ -f /var/hsc/log/hdwr_svr.log ]; then
    cp /var/hsc/log/hdwr_svr.log /var/esshmc/log/hdwr_svr.log.saved
fi
exit 0
