#!/usr/bin/env bash
# Replacement server in stubs/: starts stubs/server/server.py (stand-in for the app's server) on
# 127.0.0.1:80 (http) and :443 (https). Run from the project root: bash stubs/server/start.sh
# Makes once a self-signed certificate for the three hosts and the Java truststore
# target/server/truststore.jks (password changeit); log target/server/server.log, pid target/server/server.pid.
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=target/server
mkdir -p "$OUT/uploads"
if [ ! -s "$OUT/cert.pem" ] || [ ! -s "$OUT/key.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 \
    -keyout "$OUT/key.pem" -out "$OUT/cert.pem" -subj "/CN=api.homeservice.example" \
    -addext "subjectAltName=DNS:api.homeservice.example,DNS:api.backend.example,DNS:api.homecare-app.example" \
    -addext "extendedKeyUsage=serverAuth" 2>/dev/null
  rm -f "$OUT/truststore.jks"
fi
if [ ! -s "$OUT/truststore.jks" ]; then
  keytool -importcert -noprompt -alias homeservice-stub -file "$OUT/cert.pem" \
    -keystore "$OUT/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1 \
    || { echo "keytool could not write $OUT/truststore.jks" >&2; exit 1; }
fi
bash stubs/server/stop.sh
setsid nohup python3 -u stubs/server/server.py >"$OUT/server.log" 2>&1 </dev/null &
echo $! >"$OUT/server.pid"
# Up only once the server started here logs that it holds its ports: another server answering is not it.
for _ in $(seq 1 100); do
  if grep -q "replacement server on" "$OUT/server.log" && curl -s -o /dev/null --max-time 1 http://${STUB_HOST:-127.0.0.1}:80/; then
    echo "replacement server up (pid $(cat "$OUT/server.pid")), log $OUT/server.log"
    exit 0
  fi
  if ! kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then break; fi
  sleep 0.1
done
echo "replacement server did not start:" >&2
tail -n 20 "$OUT/server.log" >&2
exit 1
