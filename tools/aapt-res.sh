#!/usr/bin/env bash
# Runs Debian's aapt over the app's res/ plus every unpacked AAR's res/ (app first = wins), with
# --auto-add-overlay and --extra-packages <each AAR manifest package>, producing
#   <build>/generated-sources/r/**/R.java   app R + one R per library package, same ids
#   <build>/resources.ap_                   binary resources.arsc + manifest + assets, loaded by Robolectric
#   <build>/generated-test-resources/com/android/tools/test_config.properties  (Robolectric build-system API)
# The app's own res/ also gives R to the other packages that its files import (EXTRA_PKGS).
# usage: aapt-res.sh <src/main> <build dir> <unpacked AAR dir> <framework-res.apk> <app package>
set -euo pipefail
MAIN=$1; T=$2; AARDIR=$3; FW=$4; PKG=$5
EXTRA_PKGS=(com.rennerio.frame com.tencent.liteav.demo.videouploader)
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "aapt-res.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }
RES=(-S "$MAIN/res"); ASSETS=(); PKGS=("${EXTRA_PKGS[@]}")
[ -d "$MAIN/assets" ] && ASSETS+=(-A "$MAIN/assets")
for d in $(ls -d "$AARDIR"/*/ | sort); do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
APK="$T/resources.ap_"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" -I "$FW" "${RES[@]}" ${ASSETS[@]+"${ASSETS[@]}"} \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$APK"
CFG="$T/generated-test-resources/com/android/tools"; mkdir -p "$CFG"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MAIN/AndroidManifest.xml" "$APK" "$PKG" > "$CFG/test_config.properties"
echo "aapt-res.sh: $((${#RES[@]}/2)) res dirs, R for $PKG + ${#PKGS[@]} library packages, apk $APK"
