#!/usr/bin/env bash
# Stand-in for the smart card and its reader: a SoftHSM2 token (PKCS#11) holding an authentication
# and a signing certificate from a test CA, the CA's CRLs, and a vicc virtual card in pcscd's vpcd
# reader. PIN of the stand-in card: 1234.
set -e
D=$(cd "$(dirname "$0")" && pwd)/tarjeta
PIN=1234
rm -rf "$D"; mkdir -p "$D"; cd "$D"
cat > ca.cnf <<FIN
[ca]
default_ca = ca_prueba
[ca_prueba]
database = index.txt
default_md = sha256
default_crl_days = 3650
[autenticacion]
extendedKeyUsage = clientAuth
crlDistributionPoints = URI:file:$D/lcr.crl
[firma]
keyUsage = nonRepudiation
extendedKeyUsage = emailProtection
FIN
touch index.txt
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 3650 -subj "/C=CR/O=Prueba/CN=CA de Prueba"
printf 'name=TarjetaFirmaDigital\nlibrary=/usr/lib/softhsm/libsofthsm2.so\nslotListIndex=0\n' > pkcs11.cfg
softhsm2-util --delete-token --token TarjetaFirmaDigital >/dev/null 2>&1 || true
softhsm2-util --init-token --free --label TarjetaFirmaDigital --pin $PIN --so-pin 12345678
for c in autenticacion firma; do
    openssl req -new -newkey rsa:2048 -nodes -keyout $c.key -subj "/C=CR/O=Prueba/CN=Usuario $c" |
        openssl x509 -req -CA ca.pem -CAkey ca.key -CAcreateserial -days 3650 -extfile ca.cnf -extensions $c -out $c.pem
    openssl pkcs12 -export -inkey $c.key -in $c.pem -name $c -passout pass:$PIN -out $c.p12
    keytool -importkeystore -noprompt -srckeystore $c.p12 -srcstoretype PKCS12 -srcstorepass $PIN \
        -destkeystore NONE -deststoretype PKCS11 -deststorepass $PIN \
        -providerClass sun.security.pkcs11.SunPKCS11 -providerArg pkcs11.cfg
done
CA="-config ca.cnf -keyfile ca.key -cert ca.pem"
openssl ca $CA -gencrl -out lcr.crl
openssl ca $CA -revoke autenticacion.pem
openssl ca $CA -gencrl -out lcr-revocada.crl
pgrep -x pcscd >/dev/null || pcscd </dev/null >/dev/null 2>&1
pkill -f 'vicc -t iso7816' || true
sleep 1
mkdir py; ln -s /usr/lib/python3/dist-packages/Cryptodome py/Crypto
PYTHONPATH=/usr/lib/python3/site-packages/virtualsmartcard:$D/py \
    setsid /usr/bin/python3 /usr/bin/vicc -t iso7816 </dev/null >/dev/null 2>&1 &
sleep 2
