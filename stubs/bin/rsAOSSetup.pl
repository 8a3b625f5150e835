#!/bin/sh
# installs as: /opt/esshmc/bin/rsAOSSetup.pl
# Stand-in for the AOS (remote support) service control. The service runs with the configuration
# /etc/ibmaos.conf; while it runs, /var/esshmc/log/ibmaos.running holds the configuration it started with.
#   -s [-p] start, -r [-p] restart (-p: ask for the proxy password, nothing here), -e stop,
#   -q query: 0 running, 1 not running. Starting without a configuration fails (2).
run=/var/esshmc/log/ibmaos.running
case "$1" in
  -s|-r) [ -f /etc/ibmaos.conf ] || { echo "no /etc/ibmaos.conf" >&2; exit 2; }
         cp /etc/ibmaos.conf "$run" ;;
  -e) rm -f "$run" ;;
  -q) [ -f "$run" ] ;;
  *) echo "usage: rsAOSSetup.pl -s|-r [-p] | -e | -q" >&2; exit 2 ;;
esac
