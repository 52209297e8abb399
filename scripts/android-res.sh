#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpack the AARs that copy-dependencies put in
# target/aars (classes into target/classes, res/ to aapt) and target/test-aars (classes into
# target/test-classes), make R for the app and every library package plus the binary resources
# (target/resources.ap_) with Debian's aapt, and point Robolectric at them.
set -euo pipefail
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools $t/assets
res=(-S src/main/res)
pkgs=rong360.crawler
for a in $t/aars/*.aar $t/test-aars/*.aar; do
    if [ ! -e "$a" ]; then continue; fi
    d=$t/aar/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    out=$t/classes; case "$a" in $t/test-aars/*) out=$t/test-classes;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
    case "$a" in $t/test-aars/*) continue;; esac
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J $t/generated-sources/r -F $t/resources.ap_
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_resources=$here/src/main/res
android_merged_assets=$here/$t/assets
android_resource_apk=$here/$t/resources.ap_
android_custom_package=com.spark.tianjisudai
PROPS
