#!/usr/bin/env bash
# The build's Android step: fetches the AARs, unpacks their classes; Debian's aapt writes the R classes and resources.
set -e
mkdir -p target/aar target/assets target/r && cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
res=() packages=
unpack() { # group:name:version, and where its classes go
	IFS=: read group name version <<< $1
	dir=aar/$name
	[ -d $dir ] || { curl -sfo $dir.aar https://repo.maven.apache.org/maven2/${group//.//}/$name/$version/$name-$version.aar && unzip -q $dir.aar -d $dir; }
	unzip -qo $dir/classes.jar -d $2
}
for aar in androidx.activity:activity:1.11.0 androidx.appcompat:appcompat:1.7.1 androidx.appcompat:appcompat-resources:1.7.1 \
	androidx.arch.core:core-runtime:2.2.0 androidx.coordinatorlayout:coordinatorlayout:1.3.0 androidx.core:core:1.17.0 \
	androidx.drawerlayout:drawerlayout:1.0.0 androidx.fragment:fragment:1.8.9 androidx.lifecycle:lifecycle-runtime:2.6.2 \
	androidx.lifecycle:lifecycle-viewmodel:2.6.1 androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.1 \
	androidx.savedstate:savedstate:1.2.1 androidx.vectordrawable:vectordrawable:1.1.0 androidx.webkit:webkit:1.14.0 \
	org.apache.cordova:framework:14.0.1; do
	unpack $aar classes
	packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
	# aapt 1 reads <id> only as <item type="id">, and API 29 lacks android:lStar.
	[ -d $dir/res ] && sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' $dir/res/values/values.xml && res+=(-S $dir/res)
done
unpack androidx.test:monitor:1.8.0 test-classes
cp -r ../src/main/assets/. $cap/assets/. assets
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -S $cap/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -A assets -F app.ap_ -J r \
	--custom-package com.getcapacitor.android --extra-packages ${packages#:}
