#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/movefile.sh
# Stand-in for the console's root script movefile.sh FROM TO: moves the file.
exec mv -f "$1" "$2"
