#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR's
# classes into target/classes (test ones into target/test-classes), makes R.java for the app and
# every library with Debian's aapt, and builds the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f $t/aar/.unpacked ] || [ pom.xml -nt $t/aar/.unpacked ]; then
  for scope in main test; do
    classes=$t/classes; [ $scope = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in $t/aar/$scope/*.aar; do
      dir=${aar%.aar}; rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
      done
      # aapt 10 rejects some newer resource forms: rewrite this copy of the library's res.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e '/android:lStar|android:clipToOutline/d' \
          -e 's#@android:color/system_[a-z0-9_]*#@android:color/black#g' \
          -e 's#@android:dimen/system_app_widget_background_radius#16dp#g' {} +
      fi
    done
  done
  touch $t/aar/.unpacked
fi

res=(-S src/main/res); packages=()
for dir in $t/aar/main/*/ $t/aar/test/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
common=(--auto-add-overlay --extra-packages "$extra" -I "$framework" "${res[@]}")

mkdir -p $t/generated-sources/r
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${common[@]}"

# Robolectric reads the manifest and resources from this apk; its manifest is the main one plus the
# activity that ui-test-manifest's manifest would have merged in for createComposeRule().
mkdir -p $t/test-manifest
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > $t/test-manifest/AndroidManifest.xml
aapt package -f -F $t/resources.ap_ -M $t/test-manifest/AndroidManifest.xml "${common[@]}"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/$t/test-manifest/AndroidManifest.xml
android_custom_package=com.calvilia.app
EOF
