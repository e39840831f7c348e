#!/bin/sh
# Turns the AARs that Maven copied to target/aar/<scope>/ into something javac, kotlinc and
# Robolectric can use: classes.jar -> target/classes (test-scope AARs -> target/test-classes),
# res/ of every AAR + src/main/res -> one aapt (v1) run -> R classes + target/app.apk,
# plus the com/android/tools/test_config.properties that Robolectric's binary resource mode reads.
# Usage: sh android-res.sh <project basedir> <build directory>
set -eu
B=$1; T=$2; A=$T/aar/unpacked; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $A $T/generated-sources/r; mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=""; P=":cike.com.media_picker:com.example.uni_sdk_plugin"   # the project's own R packages beside the app's
for f in $T/aar/*/*.aar; do
  d=$A/$(basename $f .aar); unzip -qo $f -d $d
  case $f in */test/*) out=$T/test-classes; libs=no;; *) out=$T/classes; libs=yes;; esac
  unzip -qo $d/classes.jar -d $out
  if [ $libs = no ]; then continue; fi
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  # AARs are made for AAPT2; aapt v1 knows no <id name=".."/>, rejects a format on a re-declared
  # android: attr and an @id/x that comes before the @+id/x that declares it
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
    -e '/<attr [^>]*name="android:/s# format="[^"]*"##' {} + 2>/dev/null || true
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); dir=$(echo $pkg | tr . /)
  if [ -f $B/src/main/java/$dir/R.java ]; then continue; fi              # the project ships its own R for it
  if unzip -p $d/classes.jar | grep -aq "$dir/R\\$"; then P="$P:$pkg"; fi   # only libraries whose code uses R
done
aapt package -f -m --auto-add-overlay -M $B/src/main/AndroidManifest.xml -S $B/src/main/res $S \
  -I $FW --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/app.apk
${JAVA_HOME:+$JAVA_HOME/bin/}javac --release 17 -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
pkg=$(grep -o 'package="[^"]*"' $B/src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $B/src/main/AndroidManifest.xml $T/app.apk $pkg > $T/test-classes/com/android/tools/test_config.properties
echo "android-res: R classes for $pkg $(echo "${P#:}" | tr : ' ')"
