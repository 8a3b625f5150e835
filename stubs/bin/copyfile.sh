#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/copyfile.sh
# Stand-in for the console's root script copyfile.sh FROM TO: copies the file.
exec cp -f "$1" "$2"
