#!/usr/bin/env bash
# Starts the project's own MariaDB (127.0.0.1:3307, database cc, user cc/cc, lower_case_table_names=1)
# and loads src/main/sql/schema.sql. Safe to run again: a running instance is reused.
set -e
cd "$(dirname "$0")/.."
DIR=${CC_DB_DIR:-/var/tmp/cc-mariadb}
PORT=3307
SOCK=$DIR/mysqld.sock
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin -S "$SOCK" -uroot ping >/dev/null 2>&1; then
  mkdir -p "$DIR"
  if [ ! -d "$DIR/data/mysql" ]; then
    mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$DIR/data" \
      --lower-case-table-names=1 >"$DIR/install.log" 2>&1
  fi
  setsid /usr/sbin/mariadbd --no-defaults --user="$(id -un)" --datadir="$DIR/data" \
    --port=$PORT --bind-address=127.0.0.1 --socket="$SOCK" --pid-file="$DIR/mysqld.pid" \
    --lower-case-table-names=1 --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
    --log-error="$DIR/error.log" </dev/null >/dev/null 2>&1 &
  for i in $(seq 1 60); do
    mariadb-admin -S "$SOCK" -uroot ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
# cc is the application's database; the tests work in cc_test.
for db in cc cc_test; do
  mariadb -S "$SOCK" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cc'@'127.0.0.1' IDENTIFIED BY 'cc';
CREATE USER IF NOT EXISTS 'cc'@'localhost' IDENTIFIED BY 'cc';
GRANT ALL ON $db.* TO 'cc'@'127.0.0.1';
GRANT ALL ON $db.* TO 'cc'@'localhost';
SQL
  mariadb -S "$SOCK" -uroot $db < src/main/sql/schema.sql
done
echo "MariaDB ready on 127.0.0.1:$PORT, databases cc and cc_test"
