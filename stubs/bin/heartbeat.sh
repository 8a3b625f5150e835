#!/bin/sh
# installs as: /opt/esshmc/bin/heartbeat.sh
# Stand-in for the heartbeat script. The console's crontab is /var/lib/simhost/crontab.
#   -retrieve        copy the crontab to /tmp/tmpcron
#   -refresh FILE    make FILE the crontab
#   -touch FILE      create FILE
tab=/var/lib/simhost/crontab; mkdir -p /var/lib/simhost; touch $tab
case "$1" in
  -retrieve) cp $tab /tmp/tmpcron ;;
  -refresh) cp "$2" $tab ;;
  -touch) mkdir -p "$(dirname "$2")" && touch "$2" ;;
  *) echo "heartbeat.sh: unknown option $1" >&2; exit 2 ;;
esac
