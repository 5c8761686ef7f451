#!/usr/bin/env bash
# Resources (BUILD.md item 4): Debian's aapt v1 compiles src/main/res with every AAR's res (tools/aars.sh) into the
# resource package that Robolectric loads, and writes R.java for the app package, for each package of the app whose
# R the code imports, and for each AAR's package (AAR classes.jar files carry no R).
# Usage: gen-r.sh <basedir> <gen-dir> <apk> <app package> <extra packages, colon-separated> <test-config dir>
set -euo pipefail
BASE=$1 GEN=$2 APK=$3 PKG=$4 EXTRA=$5 CFG=$6
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -f "$BASE/.aar/res-dirs.txt" ] || { echo "gen-r.sh: run tools/aars.sh first" >&2; exit 1; }
command -v aapt > /dev/null || { echo "gen-r.sh: aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
args=(-S "$BASE/src/main/res")
while read -r d; do [ -n "$d" ] && args+=(-S "$d"); done < "$BASE/.aar/res-dirs.txt"
libs=$(paste -sd: "$BASE/.aar/packages.txt")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")" "$CFG/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" \
  "${args[@]}" -I "$FRAMEWORK" -F "$APK" --custom-package "$PKG" --extra-packages "$EXTRA${libs:+:$libs}"
cat > "$CFG/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$(dirname "$APK")" && pwd)/$(basename "$APK")
android_custom_package=$PKG
PROPS
