#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes into target/classes, their
# resources into one R (also under the app's other R packages) and target/resources.ap_
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
res=(-S src/main/res); pkgs=(app com.solnetro.base com.chat.app app.chat.core)
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/MANIFEST.MF" -d $T/classes 2>/dev/null || true
done
chmod -R u+rwX $T/classes $T/aar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
