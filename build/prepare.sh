# Build step run by Maven (generate-sources): unpacks the AARs, makes R and the compiled
# resources with Debian's aapt, and copies the sources that are in the build (all of
# src/main/java but the files named in build/left-out.txt, and the stand-ins in stubs/app)
# to $T/build-src.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
res="" pk=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
python3 build/norm.py "$T"
res="$res -S $T/aar-ids"
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  --extra-packages "${pk#:}" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garlafen.garbevo\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
rm -rf $T/build-src; mkdir -p $T/build-src
grep -v '^#' build/left-out.txt | sed '/^$/d' > $T/left-out.lst || true
cp -r src/main/java/. $T/build-src/
[ -d stubs/app ] && cp -r stubs/app/. $T/build-src/
(cd $T/build-src && xargs -r rm -f < ../left-out.lst)
