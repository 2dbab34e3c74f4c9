#!/bin/bash
# What the Android Gradle plugin would do, for Maven (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aar): unpack the AARs, pack src/main/res,
# the AARs' res and all assets with Debian's aapt into target/app.apk (Robolectric reads it, see
# src/test/resources/com/android/tools/test_config.properties), make R for the app and for each
# AAR with resources, and put R and the AARs' classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
S=() P=()
rm -rf assets && mkdir -p assets classes
[ -d ../src/main/assets ] && cp -r ../src/main/assets/. assets/
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." assets/
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" -A assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
