#!/usr/bin/env bash
# Unpacks the aar dependencies Maven resolved, puts their classes on the classpath and runs aapt
# once over app + library resources (R.java for the app and every library package, resource apk).
# usage: android-res.sh <basedir> <build dir>      (run by Maven in generate-sources)
#  <build dir>/aars-main.txt, aars-test.txt: ':'-separated aar paths written by dependency:build-classpath
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aars; GEN=$OUT/generated-sources/r
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

unpack() {  # <aar> <dir for its classes>; echoes the unpacked dir
  local f=$1 d=$AARS/$(basename "$1" .aar)
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$f" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/AndroidManifest.xml"
    # aapt2-only syntax in aar values -> aapt v1 syntax
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 rejects forward references to ids declared later in the same file
    find "$d/res" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' \
      -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions"
  echo "$d"
}

res=(-S "$BASE/src/main/res")   # first -S wins: app, then libraries in Maven order (dependents first)
pkgs=()
IFS=: read -r -a main < "$OUT/aars-main.txt" || true
for f in "${main[@]}"; do
  [ -n "$f" ] || continue
  d=$(unpack "$f" "$OUT/classes")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # an R class is needed for every library that has symbols (R.txt lists its own + its deps' resources)
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# test-scope aars (androidx.test:monitor ... from Robolectric): classes only, into test-classes
IFS=: read -r -a test < "$OUT/aars-test.txt" || true
for f in "${test[@]}"; do
  [ -n "$f" ] && unpack "$f" "$OUT/test-classes" >/dev/null
done

extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "iot.everlong.tws:cn.wandersnail.tws:$extra" -F "$OUT/resources.ap_"
