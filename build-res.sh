#!/bin/bash
# Called from the pom (maven-antrun-plugin) after dependency:copy-dependencies.
#   build-res.sh main : unzip target/aars/main/*.aar -> target/aar/main/<name>/ (res/ patched for
#                       aapt v1), their classes.jar (+ libs/*.jar) -> target/classes; aapt:
#                       app R.java + resources apk target/res/resources.ap_; library R.java
#                       files from each AAR's R.txt -> target/generated-sources/r
#   build-res.sh test : same unzip for test-scope AARs (androidx.test:monitor ...) -> target/test-classes
set -euo pipefail
cd "$(dirname "$0")"
T=target
mode=${1:-main}
AAPT=${AAPT:-aapt}
FRAMEWORK_APK=${FRAMEWORK_APK:-/usr/share/android-framework-res/framework-res.apk}

unz() { # unz ARCHIVE DESTDIR : extract (MANIFEST.MF skipped)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qq -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
  else (a=$(realpath "$1"); cd "$2" && jar xf "$a"); fi
}

fix_res() { # make newer-AGP resource XML digestible for aapt v1
  find "$1" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name=}{<item type="id" name=}g;                       # <id name=x/> shorthand
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)}{$1$2}g; # format on android: attrs
    s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;'
  find "$1" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r perl -pi -e \
    's{"\@id/}{"\@+id/}g'                                       # forward @id refs
}

# API-30+ android: attrs in library styleables (core 1.7+: <attr name="android:lStar"/>, API 31) are
# unknown to the API-29 framework-res ("unable to find attribute android:lStar"): drop them. The
# library R.java below then aliases Foo_android_X to Foo_X (core reads android_lStar, else lStar).
FW_ATTRS=$T/framework-attrs.txt
if [ ! -s $FW_ATTRS ]; then mkdir -p $T
  "$AAPT" dump resources "$FRAMEWORK_APK" | grep -o 'spec resource 0x[0-9a-f]* android:attr/[A-Za-z0-9_]*' \
    | sed 's#.*/##' | sort -u > $FW_ATTRS.tmp && mv $FW_ATTRS.tmp $FW_ATTRS; fi
drop_new_android_attrs() {
  { grep -rlZ --include='*.xml' '<attr name="android:' "$1" || true; } | xargs -0 -r perl -0pi -e '
    BEGIN { local $/ = "\n"; open F, "<", $ENV{FW_ATTRS} or die "$ENV{FW_ATTRS}: $!"; chomp(my @a = <F>); @fw{@a} = () }
    s{\s*<attr\s+name="android:(\w+)"\s*/>}{exists $fw{$1} ? $& : (print(STDERR "dropped android:$1 ($ARGV)\n"), "")[1]}ge'
}
export FW_ATTRS

classes=$T/classes; [ "$mode" = test ] && classes=$T/test-classes
for aar in $T/aars/$mode/*.aar; do
  d=$T/aar/$mode/$(basename "$aar" .aar)
  [ -d "$d" ] && [ "$d" -nt "$aar" ] && continue   # already unpacked
  rm -rf "$d"; unz "$aar" "$d"; [ -d "$d/res" ] && fix_res "$d/res" && drop_new_android_attrs "$d/res"; touch "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$classes"; done
done
[ "$mode" = test ] && exit 0

# ---- resources ----
APP=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
S=(-S src/main/res)        # app first: leftmost -S wins; libraries are overlays
[ -d src/main/assets ] && S+=(-A src/main/assets)
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "${d%/}/res")
done
R=$T/generated-sources/r
rm -rf $R; mkdir -p $R $T/res
echo "$AAPT package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml ${S[*]} -I $FRAMEWORK_APK -J $R -F $T/res/resources.ap_"
"$AAPT" package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I "$FRAMEWORK_APK" -J $R -F $T/res/resources.ap_

# Library R classes: one per AAR with a non-empty R.txt, holding just the symbols the
# library uses (names from its R.txt, values = the app's final ids), like AGP does.
# (aapt --extra-packages would do it too, but writes the full table per package: ~76 MB.)
appR=$R/${APP//.//}/R.java
for d in $T/aar/main/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] || { echo "no package in $d/AndroidManifest.xml" >&2; exit 1; }
  [ "$p" != "$APP" ] || continue
  mkdir -p "$R/${p//.//}"
  awk -v pkg="$p" -v app="$APP" '
    FNR == NR {   # pass 1: which type.name exist in the app R.java
      if (match($0, /public static final class [a-z]+/)) c = substr($0, RSTART + 26, RLENGTH - 26)
      else if (match($0, /public static final int(\[\])? [A-Za-z0-9_]+/)) {
        n = substr($0, RSTART, RLENGTH); sub(/.* /, "", n); have[c "." n] = 1 }
      next }
    ($1 == "int" || $1 == "int[]") && (($2 "." $3) in have) {
      f[$2] = f[$2] "    public static final " $1 " " $3 " = " app ".R." $2 "." $3 ";\n"; next }
    $1 == "int" && $2 == "styleable" && $3 ~ /_android_/ {   # dropped android:X (see above): use Foo_X
      a = $3; sub(/_android_/, "_", a)
      if (("styleable." a) in have) f[$2] = f[$2] "    public static final int " $3 " = " app ".R.styleable." a ";\n"
      else printf "warning: %s.R.styleable.%s: not in the merged table, no alias\n", pkg, $3 > "/dev/stderr" }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in f) printf "  public static final class %s {\n%s  }\n", t, f[t]
      print "}" }' "$appR" "$d/R.txt" > "$R/${p//.//}/R.java"
done
