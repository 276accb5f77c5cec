#!/usr/bin/env bash
# Fetches the AARs (pom.xml, copy-aars) and unpacks each beside itself under target/aar/<name>/, so that
# its classes.jar is on the class path and its res/ reaches aapt. Maven has no unpacker for .aar files,
# so this runs once before the build; it does nothing for an AAR that is unpacked already.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q initialize
for aar in target/aar/*/*.aar; do
  dir=$(dirname "$aar")
  [ -f "$dir/classes.jar" ] || (cd "$dir" && unzip -q -o "$(basename "$aar")")
done
