#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs in $1, puts their classes on the class path ($3, or $4
# for androidx.test's), compiles the app's res with theirs through Debian's aapt into R.java ($2)
# and a resources package, and tells Robolectric where that package is.
set -euo pipefail
aars=$1 gen=$2 classes=$3 testclasses=$4
main=$(cd "$(dirname "$0")" && pwd)/src/main
res=(-S "$main/res") pkgs=()
mkdir -p "$gen" "$classes" "$testclasses/com/android/tools"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    out=$classes
    case $(basename "$aar") in androidx.test.*) out=$testclasses ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
apk=$(dirname "$gen")/../resources.ap_
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$main/AndroidManifest.xml" "$(realpath "$apk")" \
    > "$testclasses/com/android/tools/test_config.properties"
