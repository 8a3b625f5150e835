#!/usr/bin/env bash
# Puts the stand-in commands of stubs/bin at the paths the plug-in names and creates the directories
# it writes. Each script in stubs/bin names its path on its second line: "# installs as: /path/name".
# The directories to create are listed in stubs/dirs, one a line. The data files the plug-in owns
# (esshmc/src/main/data/, laid out as from /) are copied to their places, except the rules under
# data/service, which the console reads from its own directory (CONSOLE_PATH, esshmc/src/main).
# @STUBS_CLASSES@ in a script becomes this checkout's stubs/target/classes. Run as root.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
while read -r d; do
  [ -n "$d" ] && mkdir -p "$d"
done < "$here/dirs"
# a partition's files are this machine's (stubs/README-rmc.md): the storage server trace single file offload offers
[ -e /tmp/seatrace/rsTrace.log ] || echo "storage server trace" > /tmp/seatrace/rsTrace.log
for x in "$here"/../esshmc/src/main/data/*; do
  [ "$(basename "$x")" = service ] || cp -r "$x" /
done
for f in "$here"/bin/*; do
  [ -f "$f" ] || continue
  target=$(sed -n '2s/^# installs as: //p' "$f")
  [ -n "$target" ] || continue
  mkdir -p "$(dirname "$target")"
  install -m 755 "$f" "$target"
  sed -i "s|@STUBS_CLASSES@|$here/target/classes|" "$target"
done
# the console's DS Storage Manager package in its rpm database
if ! rpm -q ibmdsstoragemanager8000.base >/dev/null 2>&1; then
  t=$(mktemp -d)
  rpmbuild -bb --quiet --define "_topdir $t" "$here/dsStorageManager.spec"
  rpm -i --force-debian "$t"/RPMS/noarch/*.rpm
  rm -rf "$t"
fi
getent passwd ccfw >/dev/null || useradd -r -U ccfw   # the console's user, owner of a mounted CD
