# Copies src/main/java less the files named in kept-out.txt into target/src, then runs Debian's aapt over
# src/main/res and every library's res: R classes into target/generated-sources/r, resources for Robolectric.
set -e
cd "$(dirname "$0")"
T=target; L=../android-libs/target/aar; R=..
rm -rf $T/src; mkdir -p $T/src $T/generated-sources/r
cp -r $R/src/main/java/. $T/src/
grep -v "^#" "${KEPT_OUT:-$R/kept-out.txt}" | sed -n 's#^src/main/java/##p' | while read -r f; do rm -f "$T/src/$f"; done
S=""; P="com.welsarel.interactiveads:com.welsarel.pdfviewer"
for d in $L/*/; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$p" = androidx.recyclerview ] || P="$P:$p"
done
A=""; [ -d $R/src/main/assets ] && A="-A $R/src/main/assets"
aapt package -f -m --auto-add-overlay -M $R/src/main/AndroidManifest.xml -S $R/src/main/res $S $A -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $P 2>&1 | grep -v 'nothing matches overlay' || true
[ -f $T/resources.ap_ ]
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.caltafen.beta.betabaselibrary\n' "$PWD/$T/resources.ap_" "$(readlink -f $R/src/main/AndroidManifest.xml)" > $T/test-classes/com/android/tools/test_config.properties
