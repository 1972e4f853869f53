#!/usr/bin/env bash
# Puts the classes of the AARs Maven resolved on the class path and links the app's resources
# with theirs through Debian's aapt2, at generate-sources (see pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/flat $T/gen-r $T/aar/x
mkdir -p $T/classes $T/test-classes/com/android/tools $T/flat $T/gen-r $T/aar/x

unpack() { # aar, destination folder of its classes
  local x=$T/aar/x/$(basename "$1" .aar)
  mkdir -p "$x" && unzip -qo "$1" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" || true
  done
  true
}

links=() packages=()
for aar in $T/aar/main/*.aar; do
  unpack "$aar" $T/classes
  x=$T/aar/x/$(basename "$aar" .aar)
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    aapt2 compile --dir "$x/res" -o "$T/flat/$(basename "$aar" .aar).zip"
    links+=(-R "$T/flat/$(basename "$aar" .aar).zip")
  fi
  if [ -s "$x/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --no-version-vectors --non-final-ids --java $T/gen-r \
  --extra-packages "$extra" "${links[@]}" -R $T/flat/app.zip
# the committed R.java, with its numbers, is the app's own
rm -f $T/gen-r/com/zenbeno/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenbeno
PROPS
