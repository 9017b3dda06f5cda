#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path and makes R with Debian's aapt.
# Called by the pom (maven-antrun-plugin, generate-sources). Args: main AARs, test AARs (both path lists), target dir.
set -euo pipefail
main_aars=$1; test_aars=$2; target=$3
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$gen"
unpack() { # aar list, classes dir
  local IFS=:
  for aar in $1; do
    [ -n "$aar" ] || continue
    local d=$aars/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      for v in "$d"/res/values*/*.xml; do
        [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
      done
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    echo "$d"
  done
}
main_dirs=$(unpack "$main_aars" "$target/classes")
unpack "$test_aars" "$target/test-classes" > /dev/null
res_args=(); pkgs=com.cylerex.mosecret
for d in $main_dirs; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs=$pkgs:$p
  fi
done
# the project's own R packages besides the manifest's
for p in com.tornetra.mediation com.tornetra.fblibrary com.tornetra.max com.transsion.widgetslib \
         com.transsion.pay.paysdk com.transsion.pay.paysdk.manager com.cloud.tmc.miniapp com.cloud.tmc.integration; do
  pkgs=$pkgs:$p
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$pkgs"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cylerex.image.encryption
PROPS
