#!/usr/bin/env bash
# Makes R for the app and for every unpacked AAR, and the resource package that Robolectric loads.
# Usage: aapt.sh <app src/main> <unpacked AARs> <target dir> <framework-res.apk>
set -euo pipefail
main=$1 aars=$2 out=$3 framework=$4
mkdir -p "$out/generated-sources/r"
args=() packages=()
for aar in "$aars"/*/; do
  [ -d "$aar/res" ] || continue
  args+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
cp "$main/AndroidManifest.xml" "$out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$main/AndroidManifest.xml" \
  -S "$main/res" "${args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" "${assets[@]}" \
  -I "$framework" -F "$out/resources.ap_"
