#!/usr/bin/env bash
# Compiles src/main/res with the AARs' resources through Debian's aapt into target/gen (R.java of the
# app and of every library package) and target/app.ap_, unpacks the AARs' classes into
# target/classes, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/gen" "$T/appres" "$T/ids"
mkdir -p "$T/aar" "$T/gen" "$T/ids/values" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # Forms of the AARs' values files that aapt 1 cannot read.
        find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
            s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
            s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
            s/<dimen name="([^"]*)">(-?[0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;'
        res_args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt 1 wants attr as type 0x01, but the code's anim id is 0x7f01....: anim is built as type 03 and
# the two types are swapped back afterwards.
cp -r src/main/res "$T/appres"
sed -i 's/0x7f01/0x7fzz/g; s/0x7f03/0x7f01/g; s/0x7fzz/0x7f03/g' "$T/appres/values/public.xml"

# An @id used ahead of its @+id fails in aapt 1: every @+id name is declared up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T/appres" "$T"/aar/*/res 2>/dev/null | sed 's/@+id\///' | sort -u |
        sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$T/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S "$T/appres" "${res_args[@]}" -S "$T/ids" -J "$T/gen" --extra-packages "$extra" \
    -F "$T/app.ap_" 2>&1 | grep -v 'ResourceType' || true
[ -f "$T/app.ap_" ] || { echo "aapt failed" >&2; exit 1; }

java build/SwapTypes.java "$T/app.ap_" "$T/gen"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/app.ap_
android_custom_package=com.welnonex
EOF
