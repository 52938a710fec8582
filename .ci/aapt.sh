#!/usr/bin/env bash
# Puts the classes of every AAR dependency into target/classes and makes R and the resource apk with aapt.
# Args: target dir, framework-res.apk, the AAR packages whose R classes are made too.
set -euo pipefail
target=$1; framework=$2; packages=$3
base=$(cd "$target/.." && pwd)
res_args=()
for aar in "$target"/aars/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' 'libs/*.jar' 2>/dev/null || true)
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                for out in "$target/classes" "$target/aar-classes"; do
                    mkdir -p "$out"
                    (cd "$out" && unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ])
                done
            fi
        done
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
