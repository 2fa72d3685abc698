#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path and compiles no
# Android resources, so this unpacks the AARs that target/aar/main.txt and test.txt list, puts their
# classes beside the app's (test-only AARs beside the tests'), and compiles the app's resources and
# assets with the AARs' res/ into target/app-resources.ap_ with Debian's aapt. aapt's R classes for
# the libraries go to target/generated-sources/aapt; the app's own R is the committed R.java.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
out=target/aar/unpacked
gen=target/generated-sources/aapt
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes target/test-classes

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

main_aars=$(aars target/aar/main.txt)
res_dirs=()
packages=()
for aar in $(aars target/aar/test.txt); do
  if grep -qxF "$aar" <<< "$main_aars"; then classes=target/classes; else classes=target/test-classes; fi
  dir=$out/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ "$classes" = target/classes ] && [ -d "$dir/res" ]; then
    # aapt v1 reads older resource syntax: <id> tags, @id/ references to ids defined later, and
    # formats on android: attributes inside declare-styleable are rejected, so the copies are patched.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F target/app-resources.ap_
rm "$gen/com/renletro/app/R.java"
