#!/bin/sh
# installs as: /opt/esshmc/bin/rsCdaUtilities.sh
# Stand-in for the CDA utility script of the HMC, answering from the simulated machine:
#   -getHmcMtms        this HMC's MTMS (IBM.EssHMC in the HMC's own peer domain)
#   -GetNumberOfHMCs   exits with the number of HMCs of the storage facility (IBM.EssHMC in the SF's peer domain)
case "$1" in
  -getHmcMtms)
    lsrsrc -s "ActivePeerDomain=='hmcpeer'" IBM.EssHMC hardwareManagementConsoleMTMS | sed -n 's/.*= "\(.*\)"/\1/p' | head -1 ;;
  -GetNumberOfHMCs)
    exit "$(lsrsrc -s "ActivePeerDomain!='hmcpeer'" IBM.EssHMC Name | grep -c 'Name =')" ;;
  *)
    echo "rsCdaUtilities.sh: $1 is not handled by this stand-in" >&2; exit 1 ;;
esac
