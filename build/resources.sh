#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: puts the AARs' classes on the class path, links the app's
# and the AARs' resources with Debian's aapt2 into the resource APK Robolectric loads, keeping the ids
# of the committed R.java, and writes one R class per AAR package from the linked ids.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
libs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  [ -d "$d/res" ] || continue
  # aapt2 2.19 (Android 10) knows neither API 30+ folders, android:lStar nor <macro>.
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$d/res" -name '*.xml' -exec perl -0pi -e 's/ android:lStar="[^"]*"//g; s/\s*<attr name="android:lStar"\/>//g' {} +
  if grep -q '<macro' "$d/res/values/values.xml" 2>/dev/null; then
    perl -0pi -e 'BEGIN { local $/; open my $v, "<", $ARGV[0]; %m = <$v> =~ /<macro name="([^"]+)">([^<]*)</g }
      s/\s*<macro [^>]*>[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$m{$1}/g' "$d/res/values/values.xml" $(grep -rl '@macro' "$d/res")
  fi
  aapt2 compile --dir "$d/res" -o $T/flat/$name.zip
  libs+=(-R $T/flat/$name.zip)
done

# Each resource of the committed R.java keeps its id (a style's dots are underscores there).
awk '/static final class/ { type = $5 } /public static int [^\[]/ && type != "styleable" { sub(/;/, "", $6);
  name = $4; if (type == "style") gsub(/_/, ".", name); printf "com.pellenia.floatoon:%s/%s = 0x%x\n", type, name, $6 }' \
  src/main/java/com/pellenia/floatoon/R.java > $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R $T/flat/app.zip \
  -A src/main/assets --stable-ids $T/stable-ids.txt --output-text-symbols $T/R.txt -o $T/resources.ap_

# One R class per AAR package, from its own symbols with the linked ids. android:lStar (API 31), dropped
# above, goes back into ColorStateListItem with its framework id, as androidx.core reads it.
for d in $T/aar/*/; do
  [ -f "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  mkdir -p $T/generated-sources/r/${pkg//.//}
  awk -v pkg="$pkg" '
    FNR == NR { if ($3 == "ColorStateListItem") { sub(/0x0101031f/, "0x0101031f, 0x01010647") }
                else if ($3 ~ /^ColorStateListItem_/ && $3 !~ /_android_/) $4++
                v = $4; for (i = 5; i <= NF; i++) v = v " " $i; id[$2 " " $3] = v; next }
    { if ($2 $3 == "styleableColorStateListItem_android_lStar") id[$2 " " $3] = 2 }
    ($2 " " $3) in id { body[$2] = body[$2] sprintf("    public static %s %s = %s;\n", $1, $3, id[$2 " " $3]) }
    END { printf "package %s;\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' $T/R.txt "$d/R.txt" > $T/generated-sources/r/${pkg//.//}/R.java
done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pellenia.floatoon
EOF
