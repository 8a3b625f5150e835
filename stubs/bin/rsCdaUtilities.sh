#!/bin/sh
# installs as: /opt/esshmc/bin/rsCdaUtilities.sh
# Stand-in for the CDA utility script of the HMC, answering from the simulated machine:
#   -getHmcMtms        this HMC's MTMS (IBM.EssHMC in the HMC's own peer domain)
#   -GetNumberOfHMCs   exits with the number of HMCs of the storage facility (IBM.EssHMC in the SF's peer domain)
#   -checkSrc SRC      whether CDA ignores SRC, from the plug-in's rule file /opt/esshmc/data/cdaSrcRules
#                      (pattern keep|ignore a line, first match): exits 3 keep, 0 ignore, 1 no rule matches, 2 no file
#   -checkAutoCloseSrc COMPONENT SRC  what CDA does with a problem of SRC opened while an update runs
#                      its step COMPONENT (SQUADRON, SFI, POWER, ...), from the plug-in's rule file
#                      /opt/esshmc/data/cdaAutoCloseSrcRules (component pattern, SRC pattern, pass|close|nocallhome
#                      a line, first match): exits 0 pass, 3 close, 5 no call home, 1 no rule matches, 2 no file
#   -MailSrc SRC -ProblemMtms MTMS -CdaComponentUpdate C -pbDescription TEXT [...]  reports the problem home: a line
#                      of the service agent's calls, /var/esshmc/log/serviceagent.calls
#   -SquadronTouchFiles MOUNTDIR  the system firmware files (01SF*) of the mounted image into the console's fixpack
#                      staging area /opt/ccfw/data, writable; exits 1 when the image holds none
#   -SquadronCopied VRMF DIR, -SquadronCheckCopy VRMF DIR  record that VRMF was written to the flash of the CEC DIR
#                      names (/etc/firmware/<CEC>, mark DIR/squadrons.copied); the check exits 0 while the mark and
#                      the CEC's installed level (lslic) are VRMF (ECNUMBER_LEVEL), else 1
#   -AllLparsPoweredOff CEC, -CecPoweredOff CEC  exit 0 when lssyscfg lists every partition of CEC Not Activated,
#                      or CEC in Power Off; else 1 (2: no such CEC)
#   -RestartCimServerLog  starts the console's CIM server log /var/hsc/log/cimserver.log anew (the last one kept
#                      as cimserver.log.1); -BackupCimServerLog N adds its lines after line N to
#                      /var/esshmc/log/cimserver.cda (exits 1 for no number or no log)
#   -PowerCopied VRMF DIR, -PowerCommitted VRMF DIR  mark in the rack power firmware directory DIR (/etc/firmware/
#                      U<SF>) that VRMF was copied there (DIR/VRMF.copied) or committed (DIR/VRMF.committed, the
#                      only one); -PowerCheckCopy exits 0 while VRMF's mark and firmware files are there, else 1;
#                      -PowerCheckCommit exits 0 when the level committed is VRMF or higher, 1 lower or none, 2 more
#                      than one committed
#   -FrameworkStepByStep on|off  CDA's single step mode: the flag file /extra/updates/.PKG_DISTRIBUTE there or not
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
  -checkAutoCloseSrc)
    [ -f /opt/esshmc/data/cdaAutoCloseSrcRules ] || exit 2
    while read -r component pattern rule; do
      case "$component" in ''|'#'*) continue ;; esac
      case "$2" in $component) ;; *) continue ;; esac
      case "$3" in $pattern) case "$rule" in close) exit 3 ;; nocallhome) exit 5 ;; *) exit 0 ;; esac ;; esac
    done < /opt/esshmc/data/cdaAutoCloseSrcRules
    exit 1 ;;
  -MailSrc)
    shift
    echo "src $*" >> /var/esshmc/log/serviceagent.calls ;;
  -SquadronTouchFiles)
    ls "$2"/01SF* >/dev/null 2>&1 || exit 1
    mkdir -p /opt/ccfw/data && cp -f "$2"/01SF* /opt/ccfw/data && chmod u+rw /opt/ccfw/data/01SF* ;;
  -SquadronCopied)
    mkdir -p "$3" && echo "$2" > "$3/squadrons.copied" ;;
  -SquadronCheckCopy)
    [ "$(cat "$3/squadrons.copied" 2>/dev/null)" = "$2" ] || exit 1
    /opt/hsc/bin/lslic -m "$(basename "$3")" -t sys -F ecnumber,installed_ecnumber,installed_level | {
      IFS=, read -r ec installed_ec level; [ "${installed_ec:-$ec}_$level" = "$2" ]; } ;;
  -AllLparsPoweredOff|-CecPoweredOff)
    [ "$1" = -CecPoweredOff ] && r=sys || r=lpar
    states=$(/opt/hsc/bin/lssyscfg -r $r -m "$2" -F state) || exit 2
    [ -z "$(echo "$states" | grep -v "^$([ $r = sys ] && echo 'Power Off' || echo 'Not Activated')\$")" ] ;;
  -RestartCimServerLog)
    log=/var/hsc/log/cimserver.log
    mkdir -p /var/hsc/log && { [ ! -f $log ] || mv $log $log.1; } && : > $log ;;
  -BackupCimServerLog)
    case "$2" in ''|*[!0-9]*) exit 1 ;; esac
    [ -f /var/hsc/log/cimserver.log ] && tail -n +$(($2 + 1)) /var/hsc/log/cimserver.log >> /var/esshmc/log/cimserver.cda ;;
  -PowerCopied|-PowerCommitted)
    mark=$([ "$1" = -PowerCopied ] && echo copied || echo committed)
    mkdir -p "$3" && rm -f "$3"/*.$mark && : > "$3/$2.$mark" ;;
  -PowerCheckCopy)
    [ -f "$3/$2.copied" ] && ls "$3" | grep -qv '\.copied$\|\.committed$' ;;
  -PowerCheckCommit)
    set -- "$2" "$3"/*.committed
    [ -f "$2" ] || exit 1
    [ $# -eq 2 ] || exit 2
    level=$(basename "$2" .committed)
    [ "$(printf '%s\n%s\n' "$1" "$level" | sort -V | tail -1)" = "$level" ] ;;
  -FrameworkStepByStep)
    case "$2" in on) touch /extra/updates/.PKG_DISTRIBUTE ;; off) rm -f /extra/updates/.PKG_DISTRIBUTE ;; *) exit 1 ;; esac ;;
  *)
    echo "rsCdaUtilities.sh: $1 is not handled by this stand-in" >&2; exit 1 ;;
esac
