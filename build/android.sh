#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AAR dependencies onto the class paths,
# makes R with aapt and tells Robolectric where the resources are.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# unpack DIR CLASSES AAR...: each AAR into its own folder, its jars into CLASSES
unpack() {
  local dir=$1 classes=$2; shift 2
  for aar in "$@"; do
    [ -f "$aar" ] || continue
    local out="$dir/$(basename "$aar" .aar)"
    rm -rf "$out"; mkdir -p "$out"
    (cd "$out" && jar xf "$aar")
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j")
    done
    rm -rf "$classes/META-INF"
  done
}
unpack "$target/aar" "$target/classes" "$target"/aar-files/main/*.aar
unpack "$target/aar-test" "$target/test-classes" "$target"/aar-files/test/*.aar

res=()
packages=(com.garlavel.privacy com.garlavel.library.ares)
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dordevo.magicprincess
PROPS
