#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes where javac and surefire see them,
# and runs aapt over the app's and the AARs' resources: R classes and a resource APK for Robolectric.
# Usage: unpack-aars.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # $1: aar, $2: where its classes go
  local aar=$1 dir=$aars/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: the jar has no META-INF
    done
    touch "$dir/.done"
  fi
}

res_args=()
packages=()
for aar in "$target"/deps/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] && [ ! -f "$dir/libs/r-classes.jar" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-deps/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I "$framework" "${assets[@]}" -F "$target/resources.ap_"
# the app keeps its own cn/jalrobex/newagriculture/Manifest.java
rm -f "$gen/cn/jalrobex/newagriculture/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.jalrobex.newagriculture
PROPS
