#!/usr/bin/env bash
# Replacement server in stubs/: stops the server that start.sh started (by its pid file).
cd "$(dirname "$0")/../.."
PIDFILE=target/server/server.pid
# Without a pid file (target/ cleaned) a server left running is found by its command line.
if [ ! -s "$PIDFILE" ]; then
  for p in $(pgrep -f "stubs/server/server.py"); do
    [ "$(readlink /proc/$p/cwd)" = "$PWD" ] && kill "$p"
  done
  sleep 0.3
  exit 0
fi
PID=$(cat "$PIDFILE")
if kill -0 "$PID" 2>/dev/null && grep -q "stubs/server/server.py" "/proc/$PID/cmdline" 2>/dev/null; then
  kill "$PID"
  for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
fi
rm -f "$PIDFILE"
exit 0
