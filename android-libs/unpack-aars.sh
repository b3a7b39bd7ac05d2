#!/usr/bin/env bash
# Unpacks the copied AARs for the build: classes into classes/ (test AARs into test-classes/), each AAR's res/
# into aar/<name>/res (cleaned up for aapt 1), and their manifest packages, ':'-joined, into aar-packages.txt.
set -euo pipefail
t=$1
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
unpack() { # $1 = folder of AARs, $2 = class output folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$t/aar/$(basename "$f" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
  done
}
unpack "$t/aar-files" "$t/classes"
unpack "$t/aar-test-files" "$t/test-classes"
# keep META-INF/*.kotlin_module (kotlinc finds the AARs' top-level functions through them), drop signatures
rm -f "$t"/classes/META-INF/MANIFEST.MF "$t"/classes/META-INF/*.{SF,RSA,DSA} "$t"/test-classes/META-INF/MANIFEST.MF
# aapt 1: no format on android: attrs in styleables, <item type="id"> for <id>, forward @id/ references as @+id/.
find "$t/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
find "$t/aar" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
pk=""
for m in "$t"/aar/*/AndroidManifest.xml; do
  [ -d "$(dirname "$m")/res" ] || continue
  p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pk="${pk:+$pk:}$p"; fi
done
printf '%s' "$pk" > "$t/aar-packages.txt"
