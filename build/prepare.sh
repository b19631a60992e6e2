#!/usr/bin/env bash
# 建置前置：把 AAR 的 classes.jar 解到 target/classes，用 Debian 的 aapt 產生 R 與編譯後的資源，
# 並寫出 Robolectric 讀資源用的 test_config.properties。
#   bash build/prepare.sh API_URL FRAMEWORK_RES_APK [R_DIR AP_FILE]   (後兩者給時只產生 R)
set -e
cd "$(dirname "$0")/.."
api_url=$1; fw=$2; rdir=${3:-target/generated-sources/r}; ap=${4:-target/resources.ap_}
T=target
if [ -z "$3" ]; then
    rm -rf $T/aar-x; mkdir -p $T/classes $T/aar-x
    for a in $T/aars/*.aar; do
        n=$(basename "$a" .aar)
        unzip -q -o "$a" -d $T/aar-x/$n
        [ -f $T/aar-x/$n/classes.jar ] && unzip -q -o $T/aar-x/$n/classes.jar -d $T/classes
    done
    rm -rf $T/classes/META-INF
fi
gen=$(mktemp -d); mkdir -p $gen/values "$rdir" "$(dirname "$ap")"
printf '<?xml version="1.0" encoding="utf-8"?>\n<resources><string name="api_url" translatable="false">%s</string></resources>\n' "$api_url" > $gen/values/api_url.xml
res=(-S $gen)
[ -d src/main/res ] && res=(-S src/main/res "${res[@]}")
for lib in core recyclerview; do
    d=$(ls -d $T/aar-x/$lib-[0-9]*/res 2>/dev/null | head -1)
    [ -n "$d" ] && res+=(-S "$d")
done
aapt package -f -m -J "$rdir" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    --extra-packages com.dalrito.sodahome:butterknife:androidx.core:androidx.recyclerview \
    -I "$fw" -F "$ap"
rm -rf $gen
if [ -z "$3" ]; then
    mkdir -p $T/test-classes/com/android/tools
    printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalrito.mesoda\n' \
        "$PWD/$ap" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
fi
