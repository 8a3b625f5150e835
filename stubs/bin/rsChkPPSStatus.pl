#!/bin/sh
# installs as: /opt/esshmc/bin/rsChkPPSStatus.pl
# Stand-in for the plug-in's rsChkPPSStatus.pl SF_MTMS: checks the primary power supplies of the storage
# facility on the simulated machine (IBM.EssPPS). One that is not online (OpState 1) is fenced: it is
# named and the exit code is 1; else 0.
[ $# -eq 1 ] || { echo "usage: rsChkPPSStatus.pl SF_MTMS" >&2; exit 3; }
bad=$(lsrsrc -s "storageFacilityMTMS==\"$1\"" -A b IBM.EssPPS Name OpState | awk -F' = ' '
  /Name/ { n = $2 } /OpState/ { if ($2 != 1) print "PPS " n " is fenced (OpState " $2 ")." }')
[ -z "$bad" ] || { echo "$bad"; exit 1; }
echo "The PPS of $1 are not fenced."
