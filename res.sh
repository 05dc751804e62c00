#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes into target/classes, runs aapt over the app's and the AARs' resources, and makes
# the self-signed certificate of the catalogue stand-in (stubs/) at the path given as $1.
set -euo pipefail
t=target
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id "${res[@]}" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.apk" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R.java, with its pinned ids, stands in src/main/java.
rm "$t/generated-sources/r/app/wellerex/fr/R.java"
[ -f "$1" ] || keytool -genkeypair -keystore "$1" -storetype PKCS12 -storepass changeit -alias localhost \
    -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -validity 3650
