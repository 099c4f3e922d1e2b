#!/usr/bin/env bash
# Android build steps Maven has no plugin for: AAR classes onto the class path, R and the
# resource package from Debian's aapt, the AIDL interfaces from Debian's aidl, and the
# settings Robolectric reads to find the manifest, resources and assets.
set -euo pipefail
base=$1 target=$2 framework=$3
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" \
         "$target/generated-sources/aapt" "$target/generated-sources/aidl"

res_args=() packages=()
for f in "$aar"/all/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
  fi
  out=$target/test-classes
  [ -f "$aar/main/$name.aar" ] && out=$target/classes
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  if [ -f "$aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"

find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
  aidl -I"$base/src/main/aidl" -o"$target/generated-sources/aidl" "$f"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.daltefen.inurse
PROPS
