# Unpacks the AARs into target/classes, makes target/res.apk with Debian's aapt and compiles the R classes;
# makes target/api.p12, the ringtone API stand-in's TLS key.
set -e
t=target
mkdir -p $t/aar $t/classes $t/r
res=
packages=
for aar in $(sed -n 's/^maven\.dependency\..*\.aar\.path=//p' $t/deps.properties); do
	d=$t/aar/$(basename $aar .aar)
	rm -rf $d
	unzip -qo $aar -d $d
	[ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
	if [ -d $d/res ]; then
		find $d/res -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
		res="$res -S $d/res"
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/res.apk --extra-packages ${packages#:}
javac -d $t/classes $(find $t/r -name R.java)
rm -f $t/api.p12
keytool -genkeypair -keystore $t/api.p12 -storepass changeit -keyalg RSA -dname CN=ringtone-api.example
