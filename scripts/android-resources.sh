#!/usr/bin/env bash
# Runs from Maven's generate-sources, after the AARs are copied to target/aar/{main,all}.
# Puts each AAR's classes.jar on the class path (test-only AARs on the test class path) and
# builds the resources with Debian's aapt: R.java for the app and each library that uses its
# own R, and the resource table that Robolectric loads (target/resources.apk).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ ! -f "$t/aar/main/$name.aar" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/test-classes
        continue
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 reads an id only as <item type="id" name=.../>.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g'
        res+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # The first commit holds the R classes of these two, with their own numbers.
    case "$package" in androidx.cardview|lib.kingja.switchbutton) continue ;; esac
    [ -s "$dir/R.txt" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.apk
