#!/bin/sh
# Build step run by Maven (generate-sources) in target/: unpacks the AAR libraries that
# copy-dependencies put in target/aars, puts their classes on the class path (target/classes),
# and runs Debian's aapt to make R (for the app and every library package) and resources.ap_.
# It also writes the Robolectric test config that points at those resources.
set -e
base=$(cd .. && pwd)
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=""
pkgs=""
for f in aars/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "aar/$n"
    if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*'; fi
    if [ -d "aar/$n/res" ]; then res="$res -S aar/$n/res"; fi
    p=$(grep -o 'package="[^"]*"' "aar/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(echo "$pkgs" | cut -c2-)"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zalrabex.bizhi
PROPS
