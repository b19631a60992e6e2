#!/usr/bin/env bash
# 以 Robolectric 啟動 App (examples/.../StartApp): 替身伺服器、登入頁、之後的每個畫面存成 target/screens/*.png。
#   bash build/start.sh [email password]      (預設: 替身伺服器資料檔的個人帳號)
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q test-compile -Dapi.url=http://127.0.0.1:18765
java -Drobolectric.usePreinstrumentedJars=false ${1:+-Dstart.email="$1"} ${2:+-Dstart.password="$2"} \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" org.junit.runner.JUnitCore example.StartApp
