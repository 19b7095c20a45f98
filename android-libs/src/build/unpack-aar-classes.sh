#!/usr/bin/env bash
# unpack-aar-classes.sh AAR_DIR OUT_DIR : classes.jar and libs/*.jar of every AAR in AAR_DIR -> OUT_DIR
set -euo pipefail
src=$1 out=$2
mkdir -p "$out"
for a in "$src"/*.aar; do
  [ -f "$a" ] || continue
  tmp=$(mktemp -d)
  unzip -qo "$a" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$tmp/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; }
  done
  # SmartRefreshLayout is compiled against the old support library: jetified like an Android build does
  case "$(basename "$a")" in refresh-*) python3 "$(dirname "$0")/jetify.py" "$tmp/classes";; esac
  [ -d "$tmp/classes" ] && cp -r "$tmp/classes/." "$out/"
  rm -rf "$tmp"
done
echo "unpack-aar-classes: $(ls "$src"/*.aar 2>/dev/null | wc -l) AARs -> $out"
