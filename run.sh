#!/usr/bin/env bash
# The start command: runs the program under Robolectric through the game console
# (src/test/java/com/pelvero/jz3d/console/GameConsole.java), which plays the game and the player.
# usage: ./run.sh [script]   (without a script the commands come from standard input;
#        BUILD_DIR=dir builds elsewhere than target/)
set -euo pipefail
input=()
if [ $# -gt 0 ]; then
  input=(-Dconsole.input="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")")
fi
cd "$(dirname "$0")"
B=${BUILD_DIR:-target}
cp_file=$B/console-classpath.txt
if [ ! -f $B/test-classes/com/pelvero/jz3d/console/GameConsole.class ] || [ ! -f "$cp_file" ] \
    || [ -n "$(find pom.xml build src stubs -newer "$cp_file" -print -quit)" ]; then
  mvn -q -B -DbuildDir="$B" -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile="$cp_file" < /dev/null
fi
exec java ${JAVA_OPTS:--Xmx3g} -cp "$B/test-classes:$B/classes:$(cat "$cp_file")" \
  -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED ${input[@]+"${input[@]}"} \
  org.junit.runner.JUnitCore com.pelvero.jz3d.console.GameConsole
