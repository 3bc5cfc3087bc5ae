#!/usr/bin/env bash
# Makes the TLS material for the stand-in of the app's remote server (stubs/server/StubServer.java), with the
# JDK's keytool only; nothing here is committed. Usage: bash stubs/server/tls.sh OUTDIR
#   OUTDIR/server.p12  key pair, alias stub, password changeit, SAN: the five host names, localhost, 127.0.0.1
#   OUTDIR/trust.p12   that certificate only (PKCS12, password changeit), for -Djavax.net.ssl.trustStore
#   OUTDIR/cert.pem    the same certificate in PEM, for curl --cacert
#   OUTDIR/hosts       for -Djdk.net.hosts.file: the five names and localhost at 127.0.0.1
# Idempotent: does nothing when all four files are there.
set -euo pipefail
out=${1:?usage: tls.sh OUTDIR}
kt=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
names="wallpaper-host.example wallpapers.example wallpapers-api.example wallpaper-backend.example server.example localhost"
if [ -f "$out/server.p12" ] && [ -f "$out/trust.p12" ] && [ -f "$out/cert.pem" ] && [ -f "$out/hosts" ]; then exit 0; fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.p12" "$out/cert.pem" "$out/hosts"
san=$(printf 'dns:%s,' $names)ip:127.0.0.1
"$kt" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$kt" -exportcert -rfc -alias stub -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -file "$out/cert.pem"
"$kt" -importcert -noprompt -alias stub -file "$out/cert.pem" -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit
for n in $names; do echo "127.0.0.1 $n"; done > "$out/hosts"
