#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/copyprogram.sh
# Stand-in for the console's root script copyprogram.sh FROM TO: copies the program, runnable.
exec install -m 755 "$1" "$2"
