#!/usr/bin/env bash
# Unpacks the .aar files that maven-dependency-plugin copied to <aars dir>/<scope>/:
#   <out>/<group.artifact-version>/  (whole AAR; res/ rewritten so Debian's aapt v1 accepts it)
#   classes.jar + libs/*.jar          -> <classes dir>  (a module's target/classes = class path entry)
# AARs whose classes still name the support library are first rewritten to AndroidX by Jetify.java,
# as the Android Gradle plugin's Jetifier does (needs the jetifier-processor class path).
# usage: unpack-aars.sh <aars dir> <out dir> <classes dir> [keep-res: yes|no] [jetifier class path]
set -euo pipefail
AARS=$1; OUT=$2; CLS=$3; KEEP_RES=${4:-yes}; JETIFIER_CP=${5:-}
HERE=$(cd "$(dirname "$0")" && pwd)
extract() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$OUT"; mkdir -p "$OUT" "$CLS"
n=0
for aar in $(find "$AARS" -name '*.aar' 2>/dev/null | sort); do
  d="$OUT/$(basename "$aar" .aar)"
  case $(basename "$aar") in androidx.*|com.google.android.material.*) jetify=no;; *) jetify=$JETIFIER_CP;; esac
  if [ -n "$jetify" ] && [ "$jetify" != no ] && unzip -p "$aar" classes.jar > "$OUT/classes.jar" \
     && [ "$(unzip -p "$OUT/classes.jar" | grep -ca 'android/support/')" != 0 ]; then
    java -cp "$JETIFIER_CP" "$HERE/Jetify.java" "$aar" "$aar.jetified"
    mv "$aar.jetified" "$aar"; echo "unpack-aars.sh: jetified $(basename "$aar")"
  fi
  rm -f "$OUT/classes.jar"
  extract "$aar" "$d"; n=$((n+1))
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$CLS"; done
  rm -f "$CLS/META-INF/MANIFEST.MF"
  [ "$KEEP_RES" = yes ] && [ -d "$d/res" ] || continue
  # AARs are built by aapt2; rewrite what aapt (v1) rejects:
  #  <id name="x"/>                        -> <item type="id" name="x"/>
  #  <attr name="android:x" format="..."/> -> <attr name="android:x"/>   (framework attrs can't be redefined)
  #  <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  #  dirs for API > 29 (values-v31, color-v31) name framework resources the API-29 framework-res.apk
  #  lacks (@android:color/system_neutral1_*): drop them (unqualified resources apply instead)
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  #  forward references to ids declared later in the same layout (aapt2 allows them): @id/x -> @+id/x
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done
echo "unpack-aars.sh: $n AARs from $AARS -> $OUT, classes -> $CLS"
