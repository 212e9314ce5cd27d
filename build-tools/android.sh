#!/usr/bin/env bash
# Run by Maven at generate-sources: unzips the AARs onto the class paths, makes R and resources.ap_ with aapt,
# and writes Robolectric's test_config.properties. Run from the project root.
set -euo pipefail
shopt -s nullglob
T=target; A=$T/android; PKG=com.melvador.kalyan777
rm -rf $A && mkdir -p $A/lib $A/tlib $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # aar, unzip dir, class output dir
  unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do unzip -qo "$j" -d "$3"; done
}
for f in $T/aar/main/*.aar; do unpack "$f" $A/lib/"$(basename "$f" .aar)" $T/classes; done
for f in $T/aar/test/*.aar; do unpack "$f" $A/tlib/"$(basename "$f" .aar)" $T/test-classes; done

# Library resources rewritten so aapt v1 takes them.
for d in $A/lib/*/res; do
  find "$d" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
  find "$d" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done

# App res first, then libraries with the longest R.txt first; every library with resources gets an R.
S=(); P=()
while read -r n d; do
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < <(for d in $A/lib/*; do if [ -s "$d/R.txt" ]; then echo "$(wc -l < "$d/R.txt") $d"; fi; done | sort -rn)
X=(); if [ -d src/main/assets ]; then X=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $A/resources.ap_ "${X[@]}" \
  --extra-packages "$(printf '%s\n' "${P[@]}" | grep -vxe "$PKG" -e "" | sort -u | paste -sd:)"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$A/resources.ap_" $PKG > $T/test-classes/com/android/tools/test_config.properties
