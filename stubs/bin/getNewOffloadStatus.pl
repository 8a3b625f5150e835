#!/bin/sh
# installs as: /opt/esshmc/bin/getNewOffloadStatus.pl
# Stand-in for the plug-in's getNewOffloadStatus.pl: prints the offload status lines ("Problem number: N ...")
# the console's problem data offload added to /var/esshmc/log/offload.status since the last call, and
# keeps them in offload.status.reported.
f=/var/esshmc/log/offload.status
[ -s "$f" ] || exit 0
mv -f "$f" "$f.new" && cat "$f.new" && cat "$f.new" >> "$f.reported" && rm -f "$f.new"
