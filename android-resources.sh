#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) before compiling: unpacks every AAR that Maven copied,
# puts its classes on the class path, and has Debian's aapt make R (the app's and each AAR's) and
# the binary resources that Robolectric reads.
# Arguments: <folder of copied AARs> <classes folder> <folder for R.java> <resources .ap_ to write>
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
top=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes" "$gen"
res=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "$extra"
