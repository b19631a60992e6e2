#!/usr/bin/env bash
# 在乾淨的機器上建置並跑測試：缺 aapt 或 framework-res.apk 時先以 apt 安裝。
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B test -Dapi.url=http://127.0.0.1:18765 "$@"
