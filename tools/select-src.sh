#!/usr/bin/env bash
# One selection of sources for both compilers (BUILD.md item 6): src/main/java less the patterns of
# tools/excluded-sources.txt (tar --exclude-from globs, relative to src/main/java), and every stand-in library
# under stubs/<library>/, copied afresh so that a newly excluded file disappears.
# Usage: select-src.sh <basedir> <selected-src dir> <stubs-src dir>
set -euo pipefail
BASE=$1 SEL=$2 STUBS=$3
rm -rf "$SEL" "$STUBS"; mkdir -p "$SEL" "$STUBS"
grep -vE '^\s*(#|$)' "$BASE/tools/excluded-sources.txt" > "$SEL.patterns" || true
tar -C "$BASE/src/main/java" --exclude-from="$SEL.patterns" -cf - . | tar -C "$SEL" -xf -
for d in "$BASE"/stubs/*/; do [ -d "$d" ] && cp -r "$d." "$STUBS/"; done
echo "select-src.sh: $(find "$SEL" -type f | wc -l) source files selected, $(find "$STUBS" -type f | wc -l) stand-in files"
