#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (target/classes, target/test-classes) and compiles app + AAR resources with Debian's aapt (v1)
# against the API 29 framework-res.apk.
# usage: tools/android-prepare.sh <target dir>  (run by Maven in generate-sources)
set -euo pipefail
T=$1
AARS=$T/aars; GEN=$T/generated-sources/r; APK=$T/resources.ap_
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# unpack "<aar-file>" into "<dir>/<name>/" and its classes into "$2"
unpack() { # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$f")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && (cd "$2" && "$JAR" xf "$j" && rm -rf META-INF/MANIFEST.MF)
      done
      # aapt v1 fixups for resources written for aapt2 (only on the unpacked copy):
      #  <id name=x/> -> <item type="id" name=x/>; no format= on android: attrs in styleables;
      #  forward @id/ references in layouts -> @+id/
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
          's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="$1"/>#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
      fi
    fi
  done
}
unpack "$AARS/main" "$T/classes"
unpack "$AARS/test" "$T/test-classes"

RES=(); PKGS=()
for f in "$AARS"/main/*.aar; do
  d=${f%.aar}
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -I "$FRAMEWORK" -J "$GEN" -F "$APK"
echo "android-prepare: ${#PKGS[@]} AARs; R classes in $GEN; resource apk $APK"
