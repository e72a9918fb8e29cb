#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (it puts none on a class path): their classes go to
# target/classes (test-only ones to target/test-classes), and aapt builds R and the resource
# package from the app's res and theirs.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
unpack() { # $1 aar, $2 classes folder
  d=$t/aar/$(basename "$1" .aar)
  [ -d "$d" ] || unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  [ "$2" = $t/classes ] || return 0
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
}
main=$(tr ':' ' ' < $t/aars-main.txt)
for a in $main; do unpack "$a" $t/classes; done
for a in $(tr ':' ' ' < $t/aars-test.txt); do
  case " $main " in *" $a "*) ;; *) unpack "$a" $t/test-classes ;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
