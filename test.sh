#!/usr/bin/env bash
# Builds, then runs the plug-in's JUnit tests inside the started Eclipse workbench on $DISPLAY,
# against the stand-in job service on 127.0.0.1:$OAAS_TEST_PORT. Prints "N passed, N failed".
set -eo pipefail
cd "$(dirname "$0")"
PORT=${OAAS_TEST_PORT:-18181}
mvn -B -q clean install
. runtime/launch.sh
start_service "$PORT" test-key 2000
rm -rf target/test-ide target/test-workspace
JAVA_OPTS="-Doaas.test.url=http://localhost:$PORT -Doaas.test.key=test-key" \
  launch "$PWD/target/test-ide" "$PWD/target/test-workspace" --tests -application ilog.odms.ide.oaas.ui.tests -nosplash
