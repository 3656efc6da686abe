#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpacks the AAR dependencies (copied to target/aar) onto the
# class path, makes R and the resource package with aapt, lays out the host's assets, and tells Robolectric where they are.
set -euo pipefail
base=$1
target=$base/target
unpacked=$target/aar-unpacked
classes=$target/classes
gen=$target/generated-sources/r
assets=$target/assets
mkdir -p "$unpacked" "$classes" "$gen" "$assets"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The host's assets: the asset bundles, and rn_bundle.zip made from stubs/data/rn_bundle.
cp -r "$base/stubs/data/assets/." "$assets/"
(cd "$base/stubs/data/rn_bundle" && jar cfM "$assets/rn_bundle.zip" .)

# Robolectric reads the assets from the resource package only.
aapt package -f -m --auto-add-overlay -A "$assets" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bytedance.ttgame.module.rn.impl
CONFIG
