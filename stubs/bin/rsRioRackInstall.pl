#!/bin/sh
# installs as: /opt/esshmc/bin/rsRioRackInstall.pl
# Stand-in for the plug-in's rsRioRackInstall.pl SF_MTMS: installs the RIO racks of the storage facility on
# its CECs (the managed systems whose machine VPD names the facility's serial number, as lssyscfg lists them).
# Exit code 1 when the console lists no such CEC, else 0.
[ $# -eq 1 ] || { echo "usage: rsRioRackInstall.pl SF_MTMS" >&2; exit 3; }
/opt/hsc/bin/lssyscfg -r sys -F mm_serial_num | grep -qx "${1#*\*}" || { echo "no managed system of $1" >&2; exit 1; }
