#!/usr/bin/env bash
# Stops what backend-up.sh started: the Parse Server (by its pid file) and, unless KEEP_PG=1, the cluster.
set -uo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PARSE_DIR="${PARSE_DIR:-$HERE}"
RUN_DIR="${PARSE_RUN_DIR:-$PARSE_DIR/.run}"
if [ -f "$RUN_DIR/parse-server.pid" ]; then
  pid="$(cat "$RUN_DIR/parse-server.pid")"
  if kill "$pid" 2>/dev/null; then
    for i in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$RUN_DIR/parse-server.pid"
fi
if [ "${KEEP_PG:-0}" != 1 ]; then
  PGVER="$(ls /usr/lib/postgresql 2>/dev/null | sort -V | tail -1)"
  [ -n "$PGVER" ] && pg_ctlcluster "$PGVER" main stop 2>/dev/null || true
fi
