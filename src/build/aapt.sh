#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (jar xf: Maven has no aar archiver), then makes R for the
# app and for each library package, and the resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/generated-sources/aapt"
res=()
pkgs=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "$T/aar/$n"
  (cd "$T/aar/$n" && jar xf "../../../$f")
  # Robolectric's own test aars reach the test classpath only
  case "$n" in monitor|espresso-idling-resource) continue ;; esac
  if [ -d "$T/aar/$n/res" ]; then res+=(-S "$T/aar/$n/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" -F "$T/resources.ap_" \
  --extra-packages "$extra"
