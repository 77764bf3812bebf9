#!/usr/bin/env bash
# Compiles the app's resources together with every unpacked AAR's resources with aapt (v1, Debian),
# writes R.java for the app package AND for every AAR package (same ids: --extra-packages),
# and the resource apk that Robolectric loads (binary resources mode).
#
# usage: aapt-package.sh MANIFEST APP_RES_DIR AAR_DIR FRAMEWORK_APK GEN_DIR OUT_APK WORK_DIR ASSETS_DIR
set -euo pipefail
manifest=$1 app_res=$2 aar_dir=$3 framework=$4 gen=$5 out_apk=$6 work=$7 assets=$8

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "framework apk not found: $framework (apt-get install -y android-framework-res)" >&2; exit 1; }

rm -rf "$gen" "$work"
mkdir -p "$gen" "$work" "$(dirname "$out_apk")"

# attrs known to the framework we link against (Debian's framework-res.apk is API 29)
aapt dump resources "$framework" 2>/dev/null \
  | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$work/framework-attrs.txt"

res_args=()
pkgs=()
dropped=()
for m in "$aar_dir"/*/AndroidManifest.xml; do
  [ -e "$m" ] || continue
  d=$(dirname "$m"); name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] || continue
  mkdir -p "$work/res"
  cp -r "$d/res" "$work/res/$name"
  # aapt v1 does not know aapt2's <id name="x"/> shorthand
  find "$work/res/$name" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
  # <attr name="android:X"/> inside declare-styleable with X newer than the framework (e.g. android:lStar, API 31)
  for f in $(grep -rlE '<attr name="android:[A-Za-z0-9_]+"[[:space:]]*/>' "$work/res/$name" || true); do
    for a in $(grep -oE '<attr name="android:[A-Za-z0-9_]+"[[:space:]]*/>' "$f" | sed -E 's#.*android:([A-Za-z0-9_]+)".*#\1#' | sort -u); do
      if ! grep -qx "$a" "$work/framework-attrs.txt"; then
        sed -i -E "/<attr name=\"android:$a\"[[:space:]]*\/>/d" "$f"
        dropped+=("$a")
      fi
    done
  done
  res_args+=(-S "$work/res/$name")
done

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$app_res" "${res_args[@]}" \
  -I "$framework" \
  -A "$assets" \
  -J "$gen" \
  "${extra[@]}" \
  -F "$out_apk"

# The libraries' bytecode still references R.styleable.<S>_android_<attr> for the dropped attrs:
# alias them to the app-namespace twin <S>_<attr> (androidx.core declares both android:lStar and lStar).
for a in $(printf '%s\n' "${dropped[@]+"${dropped[@]}"}" | sort -u); do
  find "$gen" -name R.java -exec \
    sed -i -E "s#^([[:space:]]*public static final int )([A-Za-z0-9_]+)_${a} = ([0-9]+);#&\n\1\2_android_${a} = \3;#" {} +
done
