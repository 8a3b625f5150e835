#!/bin/bash
# installs as: /opt/esshmc/bin/SfmProfileUtils.sh
# Stand-in for the console's partition profile utility. The profiles of a managed system (its MTMS,
# e.g. 9117-570*10C473F) are its partition lines in lssyscfg's table /var/lib/simhost/lpar.
# backup SYS: saves them to /var/hsc/profiles/SERIAL/mmYYYYmmddHHMMSS; restore SYS NAME: puts that
# backup back in their place; init SYS: drops them; remove SYS NAME: deletes that backup.
cmd=$1 sys=$2 name=$3
dir=/var/hsc/profiles/${sys#*\*}
table=/var/lib/simhost/lpar
/opt/hsc/bin/lssyscfg -r lpar > /dev/null || exit 1
others() { awk -v s="sys=$sys," 'index($0, s) != 1' $table; }
case $cmd in
  backup) mkdir -p $dir && awk -v s="sys=$sys," 'index($0, s) == 1' $table > "$dir/mm$(date +%Y%m%d%H%M%S)" ;;
  init) others > $table.new && mv $table.new $table ;;
  restore) [ -f "$dir/$name" ] && { others; cat "$dir/$name"; } > $table.new && mv $table.new $table ;;
  remove) rm "$dir/$name" ;;
  *) echo "SfmProfileUtils.sh: backup|init|restore|remove SYSTEM [BACKUP]" >&2; exit 1 ;;
esac
