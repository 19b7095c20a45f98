#!/usr/bin/env bash
# android-res.sh TARGET_DIR   (run by exec-maven-plugin in generate-sources, from any cwd)
# 1) explodes the AARs that maven-dependency-plugin copied to TARGET/aars and TARGET/aars-test;
# 2) copies each library res/ to TARGET/lib-res/<aar> and rewrites what Debian's aapt (v1) rejects;
# 3) aapt: app res + library res -> TARGET/resources.ap_ (Robolectric binary resources) and
#    TARGET/generated-sources/r/**/R.java for the app package, the app's module packages and every
#    library package (all with the same ids), compiled to TARGET/classes;
# 4) test-only AAR classes (androidx.test:monitor ...) -> TARGET/test-classes.
set -euo pipefail
T=$(realpath "${1:-target}")
cd "$(dirname "$0")/../../.."                   # project root (src/main holds manifest and res)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_EXTRA_PACKAGES=(ai.autox.android.xtaxi.core ai.autox.android.xtaxi.core.common
  ai.autox.android.xtaxi.passenger.customer ai.autox.android.xtaxi.passenger.debugtool
  ai.autox.android.xtaxi.passenger.flutter ai.autox.android.xtaxi.passenger.fragmentation
  ai.autox.android.xtaxi.passenger.login ai.autox.android.xtaxi.passenger.map
  ai.autox.android.xtaxi.passenger.order ai.autox.android.xtaxi.passenger.qrcode)

explode() { for a in "$1"/*.aar; do [ -f "$a" ] || continue; mkdir -p "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done; }
explode "$T/aars"; explode "$T/aars-test"

# android: attributes this framework-res.apk (API 29) defines; newer ones (android:lStar, API 31) get dropped
KNOWN="$T/framework-attrs.txt"
aapt dump resources "$FW" | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$KNOWN"

sanitize() { # $1 = copied res dir
  find "$1" -path '*/values*/*.xml' -exec perl -pi -e '
    s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;               # aapt2 <id/> shorthand
    s#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="$1"/>#g;  # re-declared format of a framework attr
  ' {} +
  find "$1" -name '*.xml' -exec perl -i -e '
    open(K, "<", shift) or die; my %k = map { chomp; ($_ => 1) } <K>; close K;
    while (<>) {
      next if /<attr name="android:(\w+)"/ && !$k{$1};                       # styleable entry, unknown attr
      s#<item name="android:(\w+)"[^>]*>[^<]*</item>#$k{$1} ? $& : ""#ge;    # style item, unknown attr
      s#\s+android:(\w+)="[^"]*"#$k{$1} ? $& : ""#ge;                        # xml attribute, unknown attr
      s#"\@id/(?!android:)#"\@+id/#g unless $ARGV =~ m#/values[^/]*/#;       # forward @id refs (aapt1 wants @+id)
      print;
    }' "$KNOWN" {} +
}

S_ARGS=(-S src/main/res)
PKGS=("${APP_EXTRA_PACKAGES[@]}")
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case "$(basename "$d")" in support-compat-*) continue;; esac   # classes only (for ARouter), its res clash with androidx core
  r="$T/lib-res/$(basename "$d")"; rm -rf "$r"; mkdir -p "$r"; cp -r "$d/res/." "$r/"
  [ "${ANDROID_RES_SANITIZE:-1}" = 0 ] || sanitize "$r"
  S_ARGS+=(-S "$r")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S_ARGS[@]}" -I "$FW" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
echo "android-res: $(( ${#S_ARGS[@]} / 2 )) res dirs, ${#PKGS[@]} extra R packages"
# the R classes are compiled here, once, into target/classes: kotlinc, kapt and javac then read
# them as classes instead of parsing about 100 MB of R.java each
mkdir -p "$T/classes"
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"

for d in "$T"/aars-test/*/; do
  [ -d "$d" ] || continue
  mkdir -p "$T/test-classes"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done
done
exit 0
