#!/bin/sh
# Unpacks the served AARs (classes to target/classes, test-only ones to target/test-classes)
# and runs Debian's aapt once over the app's res and theirs: R.java for every package + resources.ap_.
set -eu
T=$1 APP=$2                      # android-deps/target, src/main
X=$T/aar
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args="" pkgs="com.bralevo"   # R for the manifest package AND these
for aar in $(tr ':' ' ' < "$T/aars-all.txt"); do
  n=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$X/$n"
  if grep -qF "$aar" "$T/aars-main.txt"; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$X/$n/classes.jar" "$X/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  if [ -d "$X/$n/res" ]; then
    # aapt v1 cannot read three aapt2-isms in these AARs: rewrite the unpacked copy
    find "$X/$n/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$X/$n/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args="$res_args -S $X/$n/res"
  fi
  # an R class for every library whose R.txt is non-empty (its classes read <pkg>.R at run time)
  if [ -s "$X/$n/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -n1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$APP/AndroidManifest.xml" -S "$APP/res" $res_args \
  -I "$FRAMEWORK" --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
