#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar, makes R with Debian's aapt from src/main/res and the libraries' res, copies the sources
# that compile into target/app-sources (all of src/main/java less build/excluded.txt, with the
# library stand-ins of stubs/java) and tells
# Robolectric where the compiled resources are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools

# 1. AARs: classes into target/classes, resources kept per library
packages=()
resdirs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd $T/classes && jar xf "../../$j" && rm -rf META-INF/*.kotlin_module.tmp)
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 reads none of these newer forms: rewrite the copies
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  # the project keeps its own androidx/cardview/R.java
  [ "$pkg" != "androidx.cardview" ] && packages+=("$pkg")
done

# 2. the sources that compile
rm -rf $T/app-sources
cp -r src/main/java $T/app-sources
# stand-ins for libraries that no registry serves
cp -r stubs/java/. $T/app-sources/
sed 's/#.*//' build/excluded.txt | while read -r path; do
  if [ -n "$path" ]; then rm -rf $T/app-sources/$path; fi
done

# 3. R for the app, the training-library module and each library package
packages+=(com.example.newserverapirealization)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/app-sources -F $T/resources.ap_ --extra-packages "$extra"

# 4. Robolectric reads the compiled resources through this file
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.s2s.fm
PROPS
