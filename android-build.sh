#!/usr/bin/env bash
# Run by pom.xml: puts each AAR's classes into target/classes; aapt makes the R classes
# (com.unity3d.player, com.galrovel.miwrapper, Glide's) and the resources APK for Robolectric.
# Usage: android-build.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-classes"
for aar in "$target"/aar/*.aar; do
    unzip -qo "$aar" classes.jar -d "$target/aar-classes"
    unzip -qo "$target/aar-classes/classes.jar" -d "$target/classes"
done
unzip -qo "$target/aar/glide.aar" 'res/*' -d "$target/glide"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$target/glide/res" --auto-add-overlay \
    --extra-packages com.galrovel.miwrapper:com.bumptech.glide -I "$2" -F "$target/resources.ap_"
