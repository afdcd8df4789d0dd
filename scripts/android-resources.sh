#!/usr/bin/env bash
# Build step run by Maven before compiling (see pom.xml):
#  - unpacks the classes of the AAR dependencies onto the class paths (Maven puts no AAR there),
#  - runs Debian's aapt over the manifest, src/main/res and the AARs' res: R classes and the resource package,
#  - writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
B=${1:-target}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/aar-classes" "$B/test-aar-classes/com/android/tools" "$B/aar-res" "$B/generated-sources/r" "$B/generated-sources/apklib"

unpack_classes() { # aar, destination
  local aar=$1 dest=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    unzip -q -o "$j" -x "META-INF/*" -d "$dest" || true
  done
  rm -rf "$tmp"
}

pkgs=() resdirs=()
for aar in "$B"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out="$B/aar-res/$name"
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" 'AndroidManifest.xml' 'res/*' -d "$out" 2>/dev/null || true
    unpack_classes "$aar" "$B/aar-classes"
    touch "$out/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    resdirs+=(-S "$out/res"); pkgs+=("$pkg")
  fi
done
for aar in "$B"/aars/test/*.aar; do
  [ -f "$B/aars/main/$(basename "$aar")" ] && continue
  marker="$B/test-aar-classes/.$(basename "$aar").done"
  [ -f "$marker" ] || { unpack_classes "$aar" "$B/test-aar-classes"; touch "$marker"; }
done
# apklibs (ViewPagerIndicator): sources are compiled with the app, res go through aapt
for apklib in "$B"/aars/main/*.apklib; do
  [ -f "$apklib" ] || continue
  name=$(basename "$apklib" .apklib)
  out="$B/aar-res/$name"
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$apklib" 'AndroidManifest.xml' 'res/*' 'src/*' -d "$out"
    touch "$out/.done"
  fi
  # only the indicator the guide uses and its interface (the others don't compile against support 28)
  mkdir -p "$B/generated-sources/apklib/com/viewpagerindicator"
  cp "$out"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$B/generated-sources/apklib/com/viewpagerindicator/"
  pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  resdirs+=(-S "$out/res"); pkgs+=("$pkg")
done

cp -r "$B/aar-classes/." "$B/classes/"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${resdirs[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) \
  -I "$FRAMEWORK" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$extra"

cat > "$B/test-aar-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.jalsaria.hardware
PROPS

# Server stand-in (stubs/server): a self-signed certificate for every host name in stubs/hosts,
# key store for its https port and trust store for the app (password changeit).
if [ ! -f "$B/stub-server.jks" ] || [ "$ROOT/stubs/hosts" -nt "$B/stub-server.jks" ]; then
  rm -f "$B/stub-server.jks"
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$ROOT/stubs/hosts")
  keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-server" -ext "SAN=$san,ip:127.0.0.1" \
    -keystore "$B/stub-server.jks" -storetype JKS -storepass changeit -keypass changeit -noprompt 2>/dev/null
fi
