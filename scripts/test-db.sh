#!/usr/bin/env bash
# Starts Firebird 3 (if it is not listening on 3050 yet) and creates a fresh test database from the
# shipped schema. Prints the export lines of UMS_TEST_URL, UMS_TEST_USER and UMS_TEST_PASSWORD on
# stdout (use: source <(bash scripts/test-db.sh)); everything else goes to stderr.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=${UMS_TEST_DIR:-/tmp/umstest}
if ! ss -ltn | grep -q ':3050 '; then
  mkdir -p /run/firebird3.0 && chown firebird:firebird /run/firebird3.0
  su -s /bin/sh firebird -c "/usr/sbin/fbguard -daemon -forever"
  for i in $(seq 30); do ss -ltn | grep -q ':3050 ' && break; sleep 1; done
fi
. /etc/firebird/3.0/SYSDBA.password
rm -rf "$dir" && mkdir -p "$dir" && chown firebird:firebird "$dir"
db="localhost:$dir/ums.fdb"
{
  echo "CREATE DATABASE '$db' USER '$ISC_USER' PASSWORD '$ISC_PASSWORD' DEFAULT CHARACTER SET UTF8;"
  cat src/main/resources/db/ums-schema.sql
  # the test user works through the role COMMON, as the programs do
  echo "CREATE OR ALTER USER UMSTEST PASSWORD 'umstest'; GRANT COMMON TO UMSTEST;"
  echo "GRANT CREATE TABLE TO USER UMSTEST; GRANT CREATE PROCEDURE TO USER UMSTEST; COMMIT;"
} | isql-fb -q -bail >&2
echo "export UMS_TEST_URL=jdbc:firebirdsql://localhost:3050/$dir/ums.fdb"
echo "export UMS_TEST_USER=UMSTEST"
echo "export UMS_TEST_PASSWORD=umstest"
