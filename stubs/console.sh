#!/bin/sh
# Starts the console stand-in (com.ibm.hwmca.console.Console) with the plug-in on the simulated machine,
# after the README's build. It reads its commands from standard input; "help" lists them.
root=$(cd "$(dirname "$0")/.." && pwd)
cp="$root/esshmc/target/classes:$root/stubs/target/classes:$root/sysmgtlib/target/classes"
for jar in "$HOME"/.m2/repository/com/vaadin/vaadin/6.8.18/*.jar "$HOME"/.m2/repository/org/slf4j/slf4j-api/1.7.36/*.jar; do
  cp="$cp:$jar"
done
exec java -DCONSOLE_PATH="$root/esshmc/src/main" -cp "$cp" com.ibm.hwmca.console.Console "$@"
