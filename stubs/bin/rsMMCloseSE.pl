#!/bin/sh
# installs as: /opt/esshmc/bin/rsMMCloseSE.pl
# Stand-in for the plug-in's serviceable event closer rsMMCloseSE.pl PARTITION SRC: records the close of
# the partition's serviceable events of that SRC in the serviceable event log of rsMMServiceableEventLogger.
p=$(echo $1); s=$(echo $2)
[ -n "$p" ] && [ -n "$s" ] || { echo "rsMMCloseSE.pl: partition and SRC are needed" >&2; exit 1; }
mkdir -p /var/esshmc/log
echo "$(date '+%Y-%m-%d %H:%M:%S') closed partition=$p refcode=$s" >> /var/esshmc/log/serviceable_events.log
