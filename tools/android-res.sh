#!/usr/bin/env bash
# Use AAR libraries (androidx, material, ...) in a Maven build without Gradle.
# Input: target/aars.txt, written by `dependency:list -DincludeTypes=aar -DoutputAbsoluteArtifactFilename=true`.
#  1. unpack each AAR into target/aar/<name>/
#  2. unpack its classes.jar (+ libs/*.jar) into target/classes  -> on javac's and surefire's class path
#  3. ONE aapt (aapt1) run over the app's res + every AAR's res: R.java for the app package and,
#     via --extra-packages, for every library package (same ids), plus target/resources.ap_ for Robolectric.
# Skips all of it when neither the AAR list nor the app's res/manifest (nor this script) changed.
set -euo pipefail
basedir=$1; build=$2; framework=$3; rdir=$4
list=$build/aars.txt; out=$build/aar; classes=$build/classes; apk=$build/resources.ap_
script=${BASH_SOURCE[0]}

if [ -f "$apk" ] && [ -f "$classes/.aar-classes" ] && [ -d "$rdir" ] && cmp -s "$list" "$out/aars.txt" \
   && [ -z "$(find "$basedir/src/main/res" "$basedir/src/main/AndroidManifest.xml" "$script" -newer "$apk" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi

rm -rf "$out" "$rdir"; mkdir -p "$out" "$classes" "$rdir"
# unzip is ~10x faster than one `jar xf` JVM per archive; jar (from the JDK) is the fallback
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
res_args=(-S "$basedir/src/main/res")
pkgs=()
for aar in $(sed -n 's/^ *[^ ]*:aar:[^ ]*:\(\/[^ :]*\.aar\).*$/\1/p' "$list"); do
  name=$(basename "$aar" .aar)
  d=$out/$name; mkdir -p "$d"
  x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    x "$j" "$classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # a library whose code uses R has a non-empty R.txt: give it an R class of its own package
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"

extra=$(IFS=:; echo "${pkgs[*]}")
echo "android-res: aapt over app res + ${#res_args[@]} -S args (incl. app); R classes for: ${extra:-none}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$rdir" -F "$apk" ${extra:+--extra-packages "$extra"}

cp "$list" "$out/aars.txt"
touch "$classes/.aar-classes"
