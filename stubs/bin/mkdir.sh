#!/bin/sh
# installs as: /opt/ccfw/native/runAsRoot/mkdir.sh
# Stand-in for the console's root script mkdir.sh DIR: makes the directory (and its parents).
exec mkdir -p "$1"
