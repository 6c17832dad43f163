#!/usr/bin/env bash
# Run by the pom before compiling: unzips each AAR that Maven copied, puts its code on the class path (target/classes),
# compiles the app's res with the AARs' res into R classes and a resources APK, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
t=target; res=(-S src/main/res); packages=
for a in $t/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' 2>/dev/null
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -J $t/generated-sources/r \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalrovia.sen_tnt\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
