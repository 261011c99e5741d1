#!/usr/bin/env bash
# Puts the classes of every AAR on the class paths and makes R and the resource apk with aapt.
# $1: Maven's target folder.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$aar" ] && mkdir -p "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
done
for jar in "$target"/aar-test/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/test-classes"
done
res=() packages=()
for aar in "$target"/aar/*/; do
    [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res[@]}" --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
    -F "$target/zlqhzxpt.ap_"
# the app holds its own Manifest class
rm -f "$gen/com/talvitec/zlqhzxpt/Manifest.java"
