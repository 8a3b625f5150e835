#!/bin/sh
# installs as: /opt/essni/bin/securityRecoveryUtility.sh
# Stand-in for the ESSNI server's security recovery utility (the server beside the initd-nin/initd-nie
# stand-ins, see simservice): -s synchronizes the server's security data, -r resets them. The security
# data are the file /var/lib/simhost/services/essni.security, beside the servers' state; each run writes
# there what was done to them and when (UTC).
f=/var/lib/simhost/services/essni.security
case "$1" in
  -s) what=synchronized ;;
  -r) what=reset ;;
  *) echo "usage: securityRecoveryUtility.sh -s|-r" >&2; exit 2 ;;
esac
mkdir -p /var/lib/simhost/services
echo "$what $(date -u '+%m/%d/%y %H:%M:%S')" > "$f"
echo "ESSNI security data $what"
