#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR
# into <build dir>/aars. Arg 1: the JDK home (Maven's ${java.home}); arg 2: the build directory.
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) go into <build>/classes
#  2. aapt: app res + assets + all AAR res -> <build>/resources.ap_ and R.java for the app + every AAR package
#  3. javac the R classes into <build>/classes (Kotlin and javac then see them as binaries)
#  4. write Robolectric's com/android/tools/test_config.properties into <build>/test-classes
#  5. build the native-lib stand-in (stubs/native-lib.c) into <build>/jni for -Djava.library.path
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/../.."
JDK=${1:?usage: build-res.sh JAVA_HOME [BUILD_DIR]}
T=$(realpath -m "${2:-target}")
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
PKG=com.jallelia.gliterphotoframe
rm -rf $T/aar $T/r-src $T/jni
mkdir -p $T/aar $T/r-src $T/jni $T/classes $T/test-classes/com/android/tools

S=(); P=""
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) does not know the <id name=".."/> shorthand used by newer AARs
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res")
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done

# "android" attrs newer than API 29 (e.g. lStar, used by androidx.core), at their real public ids
aapt package -f -x -M src/aapt/framework-ext/AndroidManifest.xml -S src/aapt/framework-ext/res \
  -F $T/framework-ext.apk
# on duplicates the first -S wins: app res first, then the AARs
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  -I $FW -I $T/framework-ext.apk --extra-packages "${P#:}" -J $T/r-src -F $T/resources.ap_ 2>&1 \
  | { grep -v -e 'ResourceType W' || true; }   # framework-ext.apk makes aapt warn once per lookup
[ -f $T/r-src/com/jallelia/gliterphotoframe/R.java ] || { echo "aapt failed"; exit 1; }

javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-src -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

for c in stubs/*.c; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$T/jni/lib$(basename "$c" .c).so" "$c"
done
