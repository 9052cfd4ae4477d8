# Run by the build (pom.xml) with every AAR that Maven resolves: puts their classes in target/classes and
# links the app's resources with theirs into target/app.ap_, compiling the R classes of every package.
set -e
res= pkgs=
mkdir -p target/classes target/r
for aar; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  find "$d" -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res -J target/r -F target/app.ap_ --extra-packages "${pkgs#:}"
javac -nowarn -d target/classes $(find target/r -name R.java)
