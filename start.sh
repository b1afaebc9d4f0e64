#!/usr/bin/env bash
# Starts the stand-in job service on 127.0.0.1:$OAAS_PORT with the API key $OAAS_KEY, then opens the
# Eclipse IDE workbench, with the plug-in and the host stand-in, on $DISPLAY.
# Usage: ./start.sh [WORKSPACE]     (builds first when runtime/target/plugins is missing)
set -e
cd "$(dirname "$0")"
PORT=${OAAS_PORT:-18080} KEY=${OAAS_KEY:-local-key} DELAY=${OAAS_DELAY:-5000}
[ -d runtime/target/plugins ] || mvn -B -q clean install
. runtime/launch.sh
start_service "$PORT" "$KEY" "$DELAY"
echo "Service URL: http://localhost:$PORT   API key: $KEY"
launch "$PWD/target/ide" "${1:-$PWD/target/workspace}"
