#!/bin/bash
# Build step run by Maven: puts each AAR's classes into target/classes and makes R with Debian's aapt
# from src/main/res and the AARs' resources.
set -euo pipefail
mkdir -p target/aar target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is src/main/java/androidx/cardview/R.java.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
