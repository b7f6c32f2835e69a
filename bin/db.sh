#!/bin/bash
# Starts, stops or reloads the exam server's MariaDB from <exam home>/mysql50/my.ini.
#   bin/db.sh start   start the server (creates the data folder and database nopaperexam on first start)
#   bin/db.sh stop    stop the server
#   bin/db.sh reset   drop database nopaperexam and load the schema and seed data again
# The exam home is $EXAM_HOME, else the folder home/ of this checkout.
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
EXAM_HOME=${EXAM_HOME:-$ROOT/home}
MY=$EXAM_HOME/mysql50
INI=$MY/my.ini
DATA=$MY/data
SOCK=$MY/mysql.sock
SQL_DIR=$ROOT/src/main/resources/db
DB_USER=nopaper
DB_PASS=nopaper

client() { mariadb --defaults-file="$INI" --socket="$SOCK" -uroot "$@"; }

load() {
  client -e "DROP DATABASE IF EXISTS nopaperexam; CREATE DATABASE nopaperexam DEFAULT CHARACTER SET utf8mb4;
    CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
    CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
    GRANT ALL ON nopaperexam.* TO '$DB_USER'@'127.0.0.1'; GRANT ALL ON nopaperexam.* TO '$DB_USER'@'localhost'; FLUSH PRIVILEGES;"
  for f in "$SQL_DIR"/*.sql; do
    client --default-character-set=utf8mb4 nopaperexam < "$f" || { echo "failed loading $f"; exit 1; }
  done
  echo "database nopaperexam loaded from $SQL_DIR"
}

start() {
  if client -e "SELECT 1" >/dev/null 2>&1; then echo "MariaDB already running"; return; fi
  local fresh=
  if [ ! -d "$DATA/mysql" ]; then
    mkdir -p "$DATA"
    mariadb-install-db --defaults-file="$INI" --datadir="$DATA" --user="$(whoami)" \
      --auth-root-authentication-method=normal >"$MY/install.log" 2>&1
    fresh=1
  fi
  nohup mariadbd --defaults-file="$INI" --datadir="$DATA" --socket="$SOCK" --pid-file="$MY/mysqld.pid" \
    --log-error="$MY/mysqld.err" --user="$(whoami)" >/dev/null 2>&1 &
  for i in $(seq 1 60); do
    client -e "SELECT 1" >/dev/null 2>&1 && break
    sleep 1
  done
  client -e "SELECT 1" >/dev/null || { echo "MariaDB did not start, see $MY/mysqld.err"; exit 1; }
  if [ -n "$fresh" ] || ! client -e "USE nopaperexam" 2>/dev/null; then load; fi
  echo "MariaDB running on port $(sed -n 's/^port=//p' "$INI" | head -1)"
}

case "$1" in
  start) start ;;
  stop) client -e "SHUTDOWN" 2>/dev/null || mariadb-admin --defaults-file="$INI" --socket="$SOCK" -uroot shutdown ;;
  reset) start; load ;;
  *) echo "usage: $0 start|stop|reset"; exit 2 ;;
esac
