#!/bin/bash
# Called by maven-antrun-plugin in the generate-sources phase (see pom.xml), from the
# project folder, after maven-dependency-plugin has copied every AAR to target/aar.
#   - each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes
#   - app + library res/ and src/main/assets are packaged by aapt into target/app.ap_
#   - R.java for the app and for each library package that has resources -> target/generated-sources/r
#   - Robolectric's com/android/tools/test_config.properties -> target/test-classes
# Needs Debian packages: aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
res=(-S src/main/res)   # aapt: the first -S wins, so the app comes first
pkgs=()
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # a non-empty R.txt means the library's code reads an R class in its own package
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
echo "aapt --extra-packages $extra"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.taltefen
PROPS
