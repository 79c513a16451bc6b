#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt), then runs
# Debian's aapt to make R for the app and its libraries and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKGS=com.selriza.android.library:com.ad.tibi.lib:com.drabenix.ads:com.normemex.common.function.lib
RES=(-S src/main/res)
rm -rf $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # aar file, class output dir
  local d=$T/aar/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
  echo "$d"
}
for a in $T/aars/main/*.aar; do
  d=$(unpack "$a" $T/classes)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 rejects some newer resource forms: rewrite them
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
for a in $T/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes >/dev/null; done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selriza.android.safe
P
# mobstat refers to android.support.*: rewrite it to AndroidX for the tests' class path
mkdir -p $T/jetified
java -cp "$T/jetifier/*" build/Jetify.java $T/jetifier/mtj-sdk-4.0.7.6.jar $T/jetified/mtj-sdk.jar
