#!/bin/sh
# installs as: /opt/esshmc/bin/rsCdaUtilities.sh
# Stand-in for the CDA utility script of the HMC, answering from the simulated machine:
#   -getHmcMtms        this HMC's MTMS (IBM.EssHMC in the HMC's own peer domain)
#   -GetNumberOfHMCs   exits with the number of HMCs of the storage facility (IBM.EssHMC in the SF's peer domain)
#   -checkSrc SRC      whether CDA ignores SRC, from the plug-in's rule file /opt/esshmc/data/cdaSrcRules
#                      (pattern keep|ignore a line, first match): exits 3 keep, 0 ignore, 1 no rule matches, 2 no file
case "$1" in
  -getHmcMtms)
    lsrsrc -s "ActivePeerDomain=='hmcpeer'" IBM.EssHMC hardwareManagementConsoleMTMS | sed -n 's/.*= "\(.*\)"/\1/p' | head -1 ;;
  -GetNumberOfHMCs)
    exit "$(lsrsrc -s "ActivePeerDomain!='hmcpeer'" IBM.EssHMC Name | grep -c 'Name =')" ;;
  -checkSrc)
    [ -f /opt/esshmc/data/cdaSrcRules ] || exit 2
    while read -r pattern rule; do
      case "$pattern" in ''|'#'*) continue ;; esac
      case "$2" in $pattern) [ "$rule" = keep ] && exit 3; exit 0 ;; esac
    done < /opt/esshmc/data/cdaSrcRules
    exit 1 ;;
  *)
    echo "rsCdaUtilities.sh: $1 is not handled by this stand-in" >&2; exit 1 ;;
esac
