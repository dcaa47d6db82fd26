#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources):
#  - jetifies AARs that still use the old support library (android.support.* -> androidx.*)
#  - unpacks every AAR: classes.jar + libs/*.jar into target/classes (test-only AARs into target/test-classes)
#  - aapt (v1) links src/main/res + every AAR's res/ against framework-res.apk, writing
#    R.java for the app package and every library package (--extra-packages) into target/generated-sources/r
#    and the resource apk target/resources.apk that Robolectric loads (binary resources mode).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${OUT:-target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-res.sh: needs aapt and $FW (run ./install.sh)" >&2; exit 1; }

X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X/jetified" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# unzip a jar into a classes directory (MANIFEST.MF and module-info.class are removed below)
unjar() { unzip -qq -o "$1" -d "$2"; }

# 1. Jetify third-party AARs whose classes still reference android.support.*
JET=()
for aar in "$T"/aar/main/*.aar; do
  case "$(basename "$aar")" in androidx.*|com.google.*) continue ;; esac
  unzip -p "$aar" classes.jar > "$X/probe.jar"
  if [ "$(unzip -p "$X/probe.jar" | grep -ac 'android/support/')" -gt 0 ]; then JET+=("$aar" "$X/jetified/$(basename "$aar")"); fi
done
rm -f "$X/probe.jar"
if [ ${#JET[@]} -gt 0 ]; then
  echo "jetifying: $(printf '%s\n' "${JET[@]}" | grep -v jetified | xargs -n1 basename | tr '\n' ' ')"
  java -cp "${JETIFIER_CP:?JETIFIER_CP (jetifier-processor class path) not set}" build/Jetify.java "${JET[@]}"
fi

# 2. Unpack the AARs
RES=() PKGS=() SHIPPED=()
for aar in "$T"/aar/main/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  [ -f "$X/jetified/$n.aar" ] && aar=$X/jetified/$n.aar
  mkdir -p "$d"; unzip -qq -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$T/classes"; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  # a library needs its own R class (same ids as the app's) if it has an R.txt with entries,
  # unless the app ships that R class itself (e.g. src/main/java/androidx/cardview/R.java)
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then
    if [ -f "src/main/java/${pkg//.//}/R.java" ]; then SHIPPED+=("src/main/java/${pkg//.//}/R.java"); else PKGS+=("$pkg"); fi
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  d=$X/test-$(basename "$aar" .aar); mkdir -p "$d"; unzip -qq -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$T/test-classes"; done
done

find "$T/classes" "$T/test-classes" \( -name module-info.class -o -path '*/META-INF/MANIFEST.MF' \) -delete

# 3. aapt v1 does not understand some AAPT2-era forms in newer AARs' values: rewrite them
#    <id name="x"/>                      -> <item type="id" name="x"/>
#    <attr format="float" name="android:alpha"/> in a styleable (redefines a framework attr) -> <attr name="android:alpha"/>
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +

#    aapt v1 resolves @id/x only if @+id/x came before it: declare every @+id up front
mkdir -p "$X/ids/res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$X"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$X/ids/res/values/ids.xml"
RES+=(-S "$X/ids/res")

#    A library R class shipped in src/main/java (fixed numbers, e.g. androidx/cardview/R.java) must agree
#    with the apk: pin each of its ids with a generated <public> (style R names Foo_Bar -> resource Foo.Bar)
if [ ${#SHIPPED[@]} -gt 0 ]; then
  mkdir -p "$X/shipped-r/res/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    perl -ne 'if (/\bclass\s+(\w+)/) { $t = $1 }
      elsif ($t ne "styleable" && /\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/) {
        ($n, $v) = ($1, $2); $v = hex($v) if $v =~ /^0x/i; $n =~ tr/_/./ if $t eq "style";
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $t, $n, $v }' "${SHIPPED[@]}" | sort -u
    echo '</resources>'; } > "$X/shipped-r/res/values/public.xml"
  RES+=(-S "$X/shipped-r/res")
fi

# 4. aapt v1 aborts with "First type is not attr!" when public.xml pins another type at type id 0x01
#    (aapt2-built apps have anim=0x7f01, attr=0x7f04). Run aapt with a copy of libaapt.so.0 in which
#    that one check (LOG_ALWAYS_FATAL_IF(ti == 0 && attr != t) in assignResourceIds) is replaced by a NOP.
#    Byte patterns of Debian 12's android-libaapt 1:10.0.0+r36-10, amd64 (jne rel32 -> 6-byte nop)
#    and arm64 (b.ne -> nop); the code before each is "ti != 0 ? skip : compare attr with t".
case "$(uname -m)" in
  x86_64)  LIB=/usr/lib/x86_64-linux-gnu/android/libaapt.so.0
           PAT='s/(\x4d\x85\xed\x75\x0b\x48\x39\x7c\x24\x60)\x0f\x85..\x00\x00/$1\x66\x0f\x1f\x44\x00\x00/sg' ;;
  aarch64) LIB=/usr/lib/aarch64-linux-gnu/android/libaapt.so.0
           PAT='s/(\x96\x00\x00\xb5\xa8\x83\x5d\xf8\x1f\x01\x00\xeb)..\x00\x54/$1\x1f\x20\x03\xd5/sg' ;;
  *)       LIB=/nonexistent; PAT='' ;;
esac
mkdir -p "$X/aapt-lib"
PAT="$PAT" perl -0777 -e 'open(I, "<:raw", $ARGV[0]) or exit 1; $d = <I>;
  $n = eval "\$d =~ $ENV{PAT}"; exit 1 unless $n == 1; open(O, ">:raw", $ARGV[1]) or die; print O $d' "$LIB" "$X/aapt-lib/libaapt.so.0" \
  || { echo "android-res.sh: could not patch $LIB: aapt aborts if a type other than attr is pinned at 0x7f01" >&2; exit 1; }

# 5. aapt: the app's res first (it wins), then the libraries' res as overlays
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
LD_LIBRARY_PATH=$X/aapt-lib aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
echo "android-res.sh: linked $T/resources.apk; R.java for the app + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
