#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources to aapt) and runs aapt,
# which writes R for the app, for every other package whose R the code imports and for each
# library, plus the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.lanvevio.livebase:com.lanvevio.ibobobase:com.lanvevio.idownload:com.lanvevio.base:com.lanvevio.istatistics:com.belrafen.BoBoPlayer
mkdir -p $T/classes $T/aar $T/test-aar-classes $T/generated-sources/r

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
      done
    fi
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-aar-classes

res_args=(-S src/main/res)
extra=$APP_PACKAGES
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  case "$d" in *androidx.test*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
