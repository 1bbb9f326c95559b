#!/usr/bin/env bash
# Compiles the app's resources and its libraries' (unpacked by android-libs) with aapt:
# one R for the manifest's package, every library package and every app package whose code says R.,
# and the resource APK that Robolectric reads.
set -euo pipefail
out=app/target
mkdir -p $out/generated-sources/r
res=(-S src/main/res); pkgs=(com.gj.rong com.gj.basemodule com.zenlemex.login com.calridex.audiochat sensetime.senseme.com.effects com.zenlemex.chatapp com.lormedex.calridex)
for d in android-libs/target/aar/*/; do
  # aapt (v1) reads ids declared as <item type="id">, not the newer <id> tag.
  [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $out/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
