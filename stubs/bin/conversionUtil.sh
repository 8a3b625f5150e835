#!/bin/sh
# installs as: /opt/esshmc/bin/conversionUtil.sh
# Stand-in for the model conversion's root helper. --create-dir ROOT DIR creates the directory ROOT
# followed by DIR (with ROOT empty, mmhmccmd's joined command line hands on DIR alone);
# --copy-file SOURCE TARGET copies the file and makes the copy readable by all.
case "$1" in
  --create-dir) mkdir -p "$2$3" ;;
  --copy-file) cp -f "$2" "$3" && chmod a+r "$3" ;;
  *) echo "usage: conversionUtil.sh --create-dir ROOT DIR | --copy-file SOURCE TARGET" >&2; exit 2 ;;
esac
