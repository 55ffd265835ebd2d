#!/bin/bash
# Build step run by Maven before compiling: unpacks the AARs' classes into target/classes, makes R
# and the resources apk with Debian's aapt, writes Robolectric's test_config.properties and builds
# the stand-in of the native library "italianvoc" (stubs/italianvoc.c). $1 is the JDK's home.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
res="" pkgs=""
for a in $t/aars/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "${pkgs#:}"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bratedex.app.vn.germanvocabulary
PROPS
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/italianvoc.c -o $t/native/libitalianvoc.so
