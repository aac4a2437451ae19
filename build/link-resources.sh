#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and links the app's resources with theirs
# (Debian's aapt), making R for the app, com.zalnero and every library package with resources.
# Usage: link-resources.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# Each AAR unpacked to aars/<artifact>/ (classes.jar, res/, AndroidManifest.xml)
for aar in "$out"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
done

# The AARs' classes (and the jars they ship) join target/classes, which both class paths hold.
stamp=$out/aars.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name classes.jar | head -1)" ]; then
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes"
  done
  # aapt v1 rejects <id name="x"/> in library values
  find "$aars" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  touch "$stamp"
fi

args=(); pkgs=com.zalnero
for lib in "$aars"/*/; do
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  args+=(-S "$lib/res")
  pkg=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  "${assets[@]}" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$pkgs"

# Robolectric finds the linked resources here
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.beltato.hireme_partner
PROPS
