#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries that
# maven-dependency-plugin copied into target/libs (AARs and the pull-to-refresh apklib),
# puts their classes.jar on the class path (target/classes) and runs aapt over the
# app's res, the libraries' res and the stand-ins' res (stubs/res) to make R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
L=$T/libs
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

res_args=()
pkgs=(com.hyphenate.easeui)
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

for f in $L/*.aar; do
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
    fi
done

for f in $L/*.apklib; do
    d=$L/pulltorefresh
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    res_args+=(-S "$d/res")
    pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res -S stubs/res "${res_args[@]}" \
    -I $FRAMEWORK \
    -J $T/generated-sources/r \
    -F $T/resources.ap_ \
    --extra-packages "$extra"

# How Robolectric finds the app's manifest and resources.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valsazo.anbei.teacher
PROPS
