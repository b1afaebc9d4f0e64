# Shared by start.sh and test.sh (sourced from the project root): starts the stand-in job service
# and launches the Eclipse IDE workbench from the bundles in runtime/target/plugins.
PLUGINS=runtime/target/plugins

# start_service PORT API_KEY DELAY_MILLIS: runs the stand-in job service until the script ends.
start_service() {
  java -cp "$PLUGINS/oaas-service-1.0.0.jar:$(ls $PLUGINS/jackson-core-*.jar)" oaas.standin.JobService "$@" &
  SERVICE_PID=$!
  trap 'kill $SERVICE_PID 2>/dev/null' EXIT
  for i in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/$1) 2>/dev/null && return 0
    sleep 0.2
  done
  echo "The job service did not start" >&2; return 1
}

# launch CONFIG_DIR WORKSPACE [--tests] [ECLIPSE_ARGS...]: writes CONFIG_DIR/config.ini and starts
# Eclipse; secure storage keeps its file and its master password in CONFIG_DIR.
launch() {
  local dir=$1 ws=$2; shift 2
  local tests=; [ "$1" = --tests ] && { tests=--tests; shift; }
  python3 runtime/config.py "$dir" $tests
  [ -f "$dir/password" ] || head -c 24 /dev/urandom | base64 > "$dir/password"
  java -Djava.awt.headless=true $JAVA_OPTS -jar $PLUGINS/org.eclipse.equinox.launcher-*.jar -configuration "$dir" -data "$ws" -clean \
    -eclipse.keyring "$dir/secure_storage" -eclipse.password "$dir/password" "$@"
}
