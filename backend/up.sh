#!/usr/bin/env bash
# Idempotent, fresh-machine start of PostgreSQL(+PostGIS) and Parse Server on 127.0.0.1:1337/parse.
# Debian 12/13, amd64/arm64, run as root. Re-running it while both run is a no-op.
#   PARSE_DIR  folder holding package.json, package-lock.json, index.js, cloud/ (default: ../server)
#   PARSE_PORT (1337)  PARSE_RUN_DIR (for pid/log, default $PARSE_DIR/.run)
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PARSE_DIR="${PARSE_DIR:-$HERE}"
PARSE_PORT="${PARSE_PORT:-1337}"
RUN_DIR="${PARSE_RUN_DIR:-$PARSE_DIR/.run}"
mkdir -p "$RUN_DIR"

# 1. PostgreSQL + PostGIS, role and database
export PARSE_DATABASE_URI="$("$HERE/pg-up.sh")"

# 2. node_modules (npm ci: exact versions of package-lock.json; ~35 s, 189 MB, no native build)
if [ ! -d "$PARSE_DIR/node_modules/parse-server" ]; then
  (cd "$PARSE_DIR" && npm ci --no-audit --no-fund --loglevel=error)
fi

# 3. Parse Server (skip if it already answers)
health="http://127.0.0.1:$PARSE_PORT/parse/health"
if curl -fsS "$health" >/dev/null 2>&1; then
  echo "parse-server already up: $health"; exit 0
fi
cd "$PARSE_DIR"
PARSE_PORT="$PARSE_PORT" nohup node index.js >"$RUN_DIR/parse-server.log" 2>&1 &
echo $! >"$RUN_DIR/parse-server.pid"
for i in $(seq 1 120); do
  if curl -fsS "$health" >/dev/null 2>&1; then echo "parse-server up: $health (pid $(cat "$RUN_DIR/parse-server.pid"))"; exit 0; fi
  if ! kill -0 "$(cat "$RUN_DIR/parse-server.pid")" 2>/dev/null; then
    echo "parse-server died:"; tail -30 "$RUN_DIR/parse-server.log"; exit 1
  fi
  sleep 0.5
done
echo "parse-server did not answer in 60 s"; tail -30 "$RUN_DIR/parse-server.log"; exit 1
