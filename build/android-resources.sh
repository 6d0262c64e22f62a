#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars and links the app's resources with
# Debian's aapt: R.java for the app and for every library package, and the resource package
# (target/resources.ap_) that Robolectric loads.
# Arguments: the build directory (target) and the framework-res.apk to link against.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # unpack <aar> <folder> <classes folder>
    rm -rf "$2" && mkdir -p "$2" "$3"
    unzip -q -o "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$3"
    done
    return 0
}

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unpack "$aar" "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# AARs that only the tests need (androidx.test:monitor for Robolectric)
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aars/main/$name.aar" ] && continue
    unpack "$aar" "$target/aar-test/$name" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
