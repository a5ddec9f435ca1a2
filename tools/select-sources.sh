#!/usr/bin/env bash
# Links the files of src/main/java that the build compiles into <out>: those named in <list>
# (paths relative to src/main/java, a file or a folder a line, # comments), or all when there is
# no list.
# usage: select-sources.sh <src/main/java> <list> <out>
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
if [ ! -f "$LIST" ]; then ln -s "$SRC"/* "$OUT"/; echo "select-sources.sh: all of $SRC"; exit 0; fi
n=0
while read -r p; do
  p=${p%%#*}; p=$(echo "$p" | xargs); [ -n "$p" ] || continue
  [ -e "$SRC/$p" ] || { echo "select-sources.sh: $p is not in $SRC" >&2; exit 1; }
  mkdir -p "$OUT/$(dirname "$p")"; ln -s "$SRC/$p" "$OUT/$p"; n=$((n+1))
done < "$LIST"
echo "select-sources.sh: $n entries of $LIST"
