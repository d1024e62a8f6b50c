#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res/ to aapt), runs aapt for the app's R classes and
# binary resources, and writes Robolectric's test_config.properties. Run by the pom in generate-sources.
set -euo pipefail
T=${1:-target}
mkdir -p $T/aar $T/classes $T/generated/r $T/res $T/test-classes/com/android/tools
res=() pkgs=(me.iwf.photopicker com.easemob.easeui)
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d $T/aar/$n ] || unzip -qo "$f" -d $T/aar/$n
  [ $n = monitor ] && continue
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes
  if [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then
    res+=(-S $T/aar/$n/res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated/r -F $T/res/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/res/resources.ap_\nandroid_custom_package=com.ixdavan.tjb\n' \
  "$PWD" "$(cd $T && pwd)" > $T/test-classes/com/android/tools/test_config.properties
