#!/bin/sh
# installs as: /opt/esshmc/bin/rsChkImlStatus.pl
# Stand-in for the plug-in's rsChkImlStatus.pl SFI_MTMS PARTITION CEC_MTMS: prints the partition's state
# from the simulated machine's IBM.EssStorageFacilityPartition.
[ $# -eq 3 ] || { echo "usage: rsChkImlStatus.pl SFI_MTMS PARTITION CEC_MTMS" >&2; exit 1; }
s=$(lsrsrc -s "Name==\"$2\"" IBM.EssStorageFacilityPartition -A d lparState | sed -n 's/.*lparState = //p' | tr -d '"')
[ -n "$s" ] || { echo "IML status of $2: unknown partition"; exit 1; }
echo "IML status of $2 ($1 on $3): lparState $s"
