#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar-files (see pom.xml): its classes onto the
# class path (target/classes; androidx.test ones into target/test-classes), the rest to target/aars.
# Then links the app's resources with theirs using Debian's aapt v1: writes R.java for the app and
# each library package to target/generated-sources/r and the resource apk that Robolectric loads to
# target/resources.ap_.
# Usage: bash link-resources.sh <framework-res.apk>
set -euo pipefail
framework_res="$1"
aars=target/aars
ids=target/aapt-ids/values
mkdir -p "$ids" target/generated-sources/r target/classes target/test-classes

for aar in target/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || true
    case "$(basename "$aar")" in androidx.test*) classes=target/test-classes ;; *) classes=target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -n "$jar" -x META-INF/MANIFEST.MF -d "$classes"
    done
done

# aapt v1 reads resources written for aapt2 only after these rewrites.
find "$aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g'
# Forward references to ids declared later in other files.
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$aars"/*/res src/main/res | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/ids.xml"

args=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
args+=(-S "$(dirname "$ids")")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${args[@]}" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
