#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR dependency to target/aars/<scope>/<groupId>.<artifactId>-<version>.aar. It
#  0. runs Jetifier (build-tools/Jetify.java; jars copied to target/jetifier/ by the pom) over each
#     non-androidx AAR that still names android.support.* (as Gradle's android.enableJetifier=true);
#  1. unzips each AAR into target/aar/<name>/ and puts its classes on the class path: it extracts
#     classes.jar (and libs/*.jar) into target/classes (compile/runtime scope) or
#     target/test-classes (test scope, e.g. androidx.test:monitor) - Maven puts no AAR on a class path;
#  2. runs Debian's aapt (v1) over src/main/res + the res/ of every AAR to write R.java for the app
#     and for every library package (--extra-packages, same ids), and target/resources.ap_: the
#     compiled resources, the binary AndroidManifest.xml and the assets of src/main/assets and of
#     the AARs, which Robolectric loads (android_resource_apk in test_config.properties).
# Usage: build-res.sh <project basedir> <build directory>
# Needs: apt-get install aapt android-framework-res unzip; $JAVA (JDK 11+) for Jetify.java
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
JAVA=${JAVA:-java}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
package_of() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q;}' "$1"; }
APP_PKG=$(package_of "$MANIFEST")

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

extract_classes() { # $1 = unzipped AAR, $2 = classes directory
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

res_args=()     # -S <dir> for each AAR with resources (the app's own res/ goes first: it wins)
asset_args=()   # -A <dir>
extra_pkgs=()   # library packages that get an R class
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")

unzip_aar() { # $1 = .aar file; prints the directory it was unzipped to
  local dir="$OUT/aar/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  echo "$dir"
}

# 0. Jetifier
jetify_args=()
for aar_file in "$OUT"/aars/*/*.aar; do
  case $(basename "$aar_file") in androidx.*) continue ;; esac
  aar=$(unzip_aar "$aar_file")
  # (grep -c, not -q: with pipefail an early exit of grep fails the pipe through SIGPIPE)
  refs=0
  [ -f "$aar/classes.jar" ] && refs=$(unzip -p "$aar/classes.jar" | grep -a -c 'android/support/' || true)
  if [ "$refs" -gt 0 ] || grep -r -q 'android\.support\.' "$aar/AndroidManifest.xml" $([ -d "$aar/res" ] && echo "$aar/res"); then
    mkdir -p "$OUT/aars-jetified"
    jetify_args+=("$aar_file" "$OUT/aars-jetified/$(basename "$aar_file")")
  fi
done
if [ ${#jetify_args[@]} -gt 0 ]; then
  "$JAVA" -cp "$OUT/jetifier/*" "$BASE/build-tools/Jetify.java" "${jetify_args[@]}"
  for ((i = 0; i < ${#jetify_args[@]}; i += 2)); do cp "${jetify_args[i+1]}" "${jetify_args[i]}"; done
  echo "build-res.sh: jetified $(( ${#jetify_args[@]} / 2 )) AARs"
fi

for scope_dir in "$OUT/aars"/*/; do
  [ -d "$scope_dir" ] || continue
  scope=$(basename "$scope_dir")
  for aar_file in "$scope_dir"*.aar; do
    aar=$(unzip_aar "$aar_file")
    if [ "$scope" = test ]; then
      extract_classes "$aar" "$OUT/test-classes"
      continue
    fi
    extract_classes "$aar" "$OUT/classes"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      res_args+=(-S "$aar/res")
    fi
    if [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ]; then
      asset_args+=(-A "$aar/assets")
    fi
    # a library whose R.txt is not empty has code that reads <its package>.R
    if [ -s "$aar/R.txt" ]; then
      pkg=$(package_of "$aar/AndroidManifest.xml")
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then extra_pkgs+=("$pkg"); fi
    fi
  done
done

extra=$(IFS=:; echo "${extra_pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
echo "build-res.sh: R.java for $APP_PKG and ${#extra_pkgs[@]} library packages;" \
  "$(( ${#res_args[@]} / 2 )) library res dirs; $OUT/resources.ap_ written"
