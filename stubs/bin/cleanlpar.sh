#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/cleanlpar.sh
# Stand-in for the console's root script cleanlpar.sh FILE|PATTERN: deletes the partition data files fetched for a problem.
[ -n "$1" ] || { echo "cleanlpar.sh: a file is needed" >&2; exit 1; }
rm -f $1
