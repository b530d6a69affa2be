#!/usr/bin/env bash
# Starts the host stand-in (the device running the app, stubs/host/com/cyderia/stubs/host/Host):
# builds the app and the stand-ins, then reads commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile </dev/null 1>&2
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/host.classpath </dev/null 1>&2
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false -Dstub.accounts=stubs/accounts.txt -Dstub.messages=stubs/messages.txt \
    -cp "target/test-classes:target/classes:$(cat target/host.classpath)" com.cyderia.stubs.host.Host
