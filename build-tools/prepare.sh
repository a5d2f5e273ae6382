#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, makes R with Debian's aapt, and lays out the sources
# that are compiled: src/main/java less the files on build-tools/leave-out.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Compiled classes of an earlier run would stand in for files now left out: start from nothing.
rm -rf $T/classes $T/kotlin-classes $T/kapt-classes $T/generated-sources/kapt $T/generated-sources/kaptKotlin $T/kaptStubs

# 1. Sources: everything but the leave-out list (javac and kotlinc see only this copy).
rm -rf $T/src-main && mkdir -p $T/src-main
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
grep -v '^\s*#' build-tools/leave-out.txt | sed '/^\s*$/d' | sort > $T/left-out.txt || true
comm -23 $T/all-sources.txt $T/left-out.txt | while read -r f; do
  mkdir -p "$T/src-main/$(dirname "$f")"; cp "src/main/java/$f" "$T/src-main/$f"
done

# 2. AARs: resources for aapt, classes.jar (with META-INF) into target/classes, test AARs into test-classes.
mkdir -p $T/aar-unpacked $T/classes $T/test-classes
res_args=() packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  out=$T/classes
  case "$name" in monitor) out=$T/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  # aapt 1 rejects the short <id name="x"/> form
  if [ -d "$dir/res/values" ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != monitor ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$name" != monitor ] && packages+=("$pkg")
done
# ids that the code reads through these R classes, and the app id's own R
packages+=(com.app.inrestoreserveind androidx.preference)
# androidx.lifecycle.ktx.R stands in src/main/java with its own numeric id, so aapt leaves it out
extra=$(printf '%s\n' "${packages[@]}" | grep -vx androidx.lifecycle.ktx | sort -u | paste -sd: -)

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$extra"

# 3. Robolectric reads the app's resources from this file.
mkdir -p $T/classes/com/android/tools
top=$(pwd)
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/$T/app.ap_
android_custom_package=com.app.inrestowait
EOF
