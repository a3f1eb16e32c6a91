#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the main and test
# class paths, and links the app's and the libraries' resources with Debian's aapt into R sources
# and target/fitcalc.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
framework="$1"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # unpack AAR_DIR CLASSES_DIR
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
    done
    return 0
}
unpack "$out/aars/main" "$out/classes"
unpack "$out/aars/test" "$out/test-classes"

# aapt v1 reads neither <id name="x"/>, nor a format on an android: attribute in a styleable,
# nor a reference to an id before it is declared.
find "$out/aar" -path '*/res/*' -name '*.xml' -exec sed -i \
    -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' \
    -e 's/"@id\//"@+id\//g' {} +

res=() packages=()
for dir in "$out"/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/fitcalc.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/fitcalc.ap_
android_custom_package=pl.quavelio.fitcalc
CONFIG
