#!/bin/sh
# installs as: /opt/esshmc/bin/rsCdaMakeTar.sh
# Stand-in for the plug-in's script that packs an AIX image's filesets for its partitions:
# rsCdaMakeTar.sh TARFILE IMAGEDIR [INDEX] puts the files of IMAGEDIR (the image's usr/sys/inst.images)
# into TARFILE; the first (or only) image of a package creates it, a later one (INDEX 2, 3 ...) is added to it.
[ $# -ge 2 ] && [ -d "$2" ] || { echo "usage: rsCdaMakeTar.sh TARFILE IMAGEDIR [INDEX]" >&2; exit 1; }
if [ "${3:-1}" -gt 1 ]; then op=r; else op=c; fi
exec tar -${op}f "$1" -C "$2" .
