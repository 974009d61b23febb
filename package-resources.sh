#!/usr/bin/env bash
# Packages the manifest and resources with aapt, each at the id R.java gives it (Maven runs this).
# $1: the androidx.test:monitor AAR, whose classes the tests need on their class path.
set -euo pipefail
cd "$(dirname "$0")"
res=target/res
rm -rf $res && mkdir -p target/test-classes/com/android/tools
cp -r src/main/res $res && mkdir -p $res/drawable-mdpi
# R's constants as "type name id"; a style's dots are underscores in R
awk '/static final class/ { type = $5 }
  /static int/ { n = $4; if (type == "style") gsub("_", ".", n); print type, n, substr($6, 1, 10) }' \
  src/main/java/com/quarelio/veoveo/R.java > target/r.txt
awk 'BEGIN { print "<resources>" } { printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3 }
  END { print "</resources>" }' target/r.txt > $res/values/public.xml
# The bundled fonts and icons R names, under the names React Native gives them from their paths
npm ci --legacy-peer-deps --ignore-scripts --no-audit --no-fund
find node_modules -name '*.ttf' -o -name '*.png' | while read -r f; do
  n=$(echo "${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  case $f in *.ttf) type=raw dir=raw ;; *) type=drawable dir=drawable-mdpi ;; esac
  if grep -q "^$type $n " target/r.txt; then cp "$f" "$res/$dir/$n.${f##*.}"; fi
done
aapt package -f -M src/main/AndroidManifest.xml -S $res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.quarelio.veoveo\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > target/test-classes/com/android/tools/test_config.properties
unzip -oq "$1" classes.jar -d target/monitor
