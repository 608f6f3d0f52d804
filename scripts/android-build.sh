#!/bin/bash
# Unpacks the AARs that Maven copied into <build dir>/aars onto the class paths, then links the app's
# resources (with those of the AARs its layouts and themes use) into R.java and a resource package.
set -euo pipefail
out="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$out/classes" "$out/test-classes" "$out/aar-unpacked" "$out/generated-sources/r"
res_args=(); packages=()
for scope in main test; do
  dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"
  for aar in "$out"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    # the test copy lists every AAR again: keep only the test-only ones
    [ "$scope" = test ] && [ -e "$out/aars/main/$(basename "$aar")" ] && continue
    name="$(basename "$aar" .aar)"; dir="$out/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"
      done
      rm -rf "$dest/module-info.class" "$dest/META-INF/MANIFEST.MF"
    fi
    # AndroidX resources clash with the support library's: only their classes are used.
    case "$name" in androidx.*) continue ;; esac
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" --auto-add-overlay \
  --extra-packages "$extra" --no-version-vectors \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
