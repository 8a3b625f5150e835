#!/bin/sh
# installs as: /opt/esshmc/bin/installTrackTrace.sh
# Stand-in for the install tracking trace: installTrackTrace.sh SF_MTMS STEP [...] appends the step
# with the time to the storage facility's install tracking file /var/esshmc/log/InstallTrack.<SF_MTMS, '*' as '_'>
# (where the field install's call home takes it from).
[ $# -ge 2 ] || { echo "installTrackTrace.sh: SF_MTMS STEP is needed" >&2; exit 1; }
mtms="$1"; shift
echo "$(date '+%Y%m%d %H:%M:%S') $*" >> "/var/esshmc/log/InstallTrack.$(echo "$mtms" | tr '*' _)"
