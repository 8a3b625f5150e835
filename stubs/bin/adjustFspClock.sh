#!/bin/sh
# installs as: /opt/esshmc/bin/adjustFspClock.sh
# Stand-in for the script that sets a CEC's service processor clock to the console's clock:
# adjustFspClock.sh -f NAME sets the managed system NAME's sys_time (its line in lssyscfg's table,
# through chsyscfg) to this machine's clock in UTC.
[ "$1" = "-f" ] && [ -n "$2" ] || { echo "usage: adjustFspClock.sh -f NAME" >&2; exit 2; }
exec /opt/hsc/bin/chsyscfg -r sys -m "$2" -i "sys_time=$(date -u '+%m/%d/%Y %H:%M:%S')"
