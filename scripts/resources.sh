#!/bin/bash
# Unpacks the AARs that Maven fetched into target/aar, puts their classes beside the app's, and compiles the
# app's resources with theirs through Debian's aapt: R.java for every package, and the .ap_ that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() packages=()
for lib in "$t"/aar/*; do
  case $lib in
    *.jar) unzip -qo "$lib" -d "$t/classes" -x 'META-INF/*' ;;
    *.aar) d=${lib%.aar}
      rm -rf "$d" && unzip -qo "$lib" -d "$d"
      [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
      [ ! -d "$d/res" ] || res+=(-S "$d/res")
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)") ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dormedor.thunderbotfree
END
