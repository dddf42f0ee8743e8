#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir.
# target/aars/{main,test}/*.aar were copied by maven-dependency-plugin.
# 1. unzip each AAR; its classes.jar goes into target/classes (main) or target/test-classes (test)
# 2. aapt: R.java for the app's packages and for every AAR package with resources, compiled into target/classes
# 3. aapt: resource APK + test_config.properties for Robolectric
set -euo pipefail
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # apt-get install aapt android-framework-res
APP_EXTRA_PACKAGES="com.q2.q2_ui_components com.q2.q2_ui_components_v2 com.q2.app.modules.plaidsdk com.q2.app.modules.pridalia_zelle_sdk"   # more packages that get an R of the app's res

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "prepare-android: needs Debian's aapt: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
rm -rf "$T/aar" "$T/r-src" && mkdir -p "$T/aar" "$T/r-src" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res) packages=($APP_EXTRA_PACKAGES)
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt (v1) predates the <id name=".."/> shorthand that aapt2-built AARs use
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
      res_args+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
echo "prepare-android: ${#packages[@]} R packages"

# API 29 framework-res (the newest aapt can read) lacks android:attr/lStar (API 31), which androidx.core's
# res/values declares in a styleable. Give aapt a second, tiny "android" package that holds just that attr
# under its real id (android.R.attr.lStar = 0x01010647), so R keeps ColorStateListItem_android_lStar.
mkdir -p "$T/lstar/res/values"
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/values.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar/lstar.apk"

IFS=: ; extra="${packages[*]}" ; unset IFS
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
     -I "$FRAMEWORK" -I "$T/lstar/lstar.apk" "${res_args[@]}" -A src/main/assets \
     --extra-packages "$extra" -J "$T/r-src" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  cat "$T/aapt.log" >&2; exit 1
fi
grep -v 'ResourceType W .*\(entry count inconsistent\|beyond type entryCount\)' "$T/aapt.log" || true
find "$T/r-src" -name R.java > "$T/r-src/files.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-src/files.txt"

# Robolectric (binary resources, its default) reads this from the test class path
# (android_resource_apk alone is enough: Robolectric takes the manifest from the APK)
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
