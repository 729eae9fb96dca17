#!/bin/sh
# The start: the app under Robolectric, played from standard input (see README, "Start").
cd "$(dirname "$0")" || exit 1
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/session.cp -Dmdep.includeScope=test >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts "$@" \
  -cp "target/test-classes:target/classes:target/aar/classes.jar:$(cat target/session.cp)" cyberix.tv.mahjong.StartSession
