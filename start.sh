#!/usr/bin/env bash
# Starts the app: builds it if needed, starts the stand-in gateway (stubs/gateway.py) on loopback,
# then runs MainActivity under Robolectric (AppHost), reading commands from standard input.
#   ./start.sh                 # Home
#   ./start.sh --open-plan-today   # as the reminder notification does
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
python3 stubs/gateway.py --workdir target/stub > target/stub/gateway.log 2>&1 &
gateway=$!
trap 'kill $gateway 2>/dev/null' EXIT
open_plan_today=false
[ "${1:-}" = "--open-plan-today" ] && open_plan_today=true
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Dopen_plan_today=$open_plan_today \
  -Djdk.net.hosts.file=target/stub/hosts -Djavax.net.ssl.trustStore=target/stub/trust.p12 \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" org.junit.runner.JUnitCore com.valneren.app.AppHost
