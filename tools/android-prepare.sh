#!/usr/bin/env bash
# Build step run by Maven (generate-sources):
# - builds the bundled Bible databases from src/main/bible (schema.sql, then each *_full.sql) into target/assets,
#   beside a copy of src/main/assets;
# - unpacks the AndroidX AARs that Maven copied to target/aar and puts their classes on the class path;
# - makes the resource apk and the libraries' R classes with Debian's aapt, against Debian's framework resources.
# The app's own R.java stays the one in src (res/values/public.xml pins its ids). Robolectric finds the manifest
# and the resource apk through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/unpacked
for aar in $T/aar/*.aar; do
  d=$T/unpacked/$(basename "$aar" .aar)
  if [ -d "$d" ]; then continue; fi
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
  done
  # aapt 10 reads neither <id name=".."/> nor android:lStar (API 31); binary files stay untouched.
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"/d' {} +
  fi
done
rm -rf $T/assets
mkdir -p $T/assets/bible
cp -r src/main/assets/. $T/assets/
for sql in src/main/bible/*_full.sql; do
  python3 -c 'import sqlite3, sys
db = sqlite3.connect(sys.argv[3])
db.executescript("".join(open(f, encoding="utf-8").read() for f in sys.argv[1:3]))
db.commit()' src/main/bible/schema.sql "$sql" "$T/assets/bible/$(basename "$sql" .sql).db"
done
res=() packages=()
for d in $T/unpacked/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I $FRAMEWORK -A $T/assets \
  -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/com/valneren/app/R.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valneren.app
PROPS
