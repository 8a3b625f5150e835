#!/bin/sh
# installs as: /usr/lpp/searas/bin/rsQueryPinnedData.sh
# Stand-in for the partition's pinned data query, run on a simulated partition (in its working
# directory): the pinned data are the lines of ./pinneddata. -p exits 1 when there are any (0 when
# none), -v lists them.
case "$1" in
  -p) if [ -s pinneddata ]; then echo "Pinned data exists."; exit 1; fi; echo "No pinned data." ;;
  -v) cat pinneddata 2>/dev/null ;;
  *) echo "usage: rsQueryPinnedData.sh -p|-v" >&2; exit 2 ;;
esac
