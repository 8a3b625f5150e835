#!/bin/sh
# installs as: /usr/lpp/searas/bin/rsCecSdoCmd.sh
# Stand-in for the partition side of the secure data overwrite (SDO) of a CEC's drives. It runs in the
# simulated partition's working directory (IBM.ServiceEvent runCmdOnPartition), where it keeps the
# partition's state: cron.disabled (the partition's crontab is off) and sdo.started (the overwrite ran).
# The simulated drives are overwritten at once.
#   -c  pre-check (drive mirror state): 0      -d  removes the files of an earlier overwrite: 0
#   -k  turns the crontab off: 0               -a  turns it on again: 0
#   -u  drops the encryption key: 0            -s  starts the overwrite: 0
#   -q  progress: 0 not started, 200 finished and passed
case "$1" in
  -c|-u) exit 0 ;;
  -d) rm -f sdo.started ;;
  -k) touch cron.disabled ;;
  -a) rm -f cron.disabled ;;
  -s) date > sdo.started ;;
  -q) [ -f sdo.started ] && exit 200 || exit 0 ;;
  *) echo "usage: rsCecSdoCmd.sh -c|-d|-k|-a|-u|-s|-q" >&2; exit 209 ;;
esac
