#!/usr/bin/env bash
# Builds the project and runs all tests: starts Firebird and creates the test database from the
# shipped schema (scripts/test-db.sh), then runs Maven under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
source <(bash scripts/test-db.sh)
xvfb-run -a mvn -B package "$@"
