#!/usr/bin/env bash
# 開發用：只編譯給定的 .java（其餘原始碼在 sourcepath 上），不動 target/ 的產物。
#   bash build/check.sh FILE.java...
files=(); for f in "$@"; do files+=("$(realpath "$f")"); done
cd "$(dirname "$0")/.."
out=$(mktemp -d)
bash build/prepare.sh http://127.0.0.1 /usr/share/android-framework-res/framework-res.apk $out/r $out/res.ap_ >$out/aapt.log 2>&1 || { cat $out/aapt.log; }
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 2000 -implicit:none -d $out/classes \
    -cp "target/classes:$(cat target/classpath.txt)" \
    -sourcepath "src/main/java:$out/r:$(ls -d stubs/*/src/main/java | paste -sd:)" \
    "${files[@]}" 2>&1 | grep -v '^Note:'
rm -rf $out
