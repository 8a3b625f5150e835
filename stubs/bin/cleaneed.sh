#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/cleaneed.sh
# Stand-in for the console's root script cleaneed.sh FILE: deletes a problem's data file copied to the EED directory.
[ -n "$1" ] || { echo "cleaneed.sh: a file is needed" >&2; exit 1; }
exec rm -f "$1"
