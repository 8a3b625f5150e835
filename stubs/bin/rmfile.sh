#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/rmfile.sh
# Stand-in for the console's root script rmfile.sh FILE: deletes the file.
[ -n "$1" ] || { echo "rmfile.sh: a file is needed" >&2; exit 1; }
exec rm -f "$1"
