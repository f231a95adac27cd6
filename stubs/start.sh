#!/usr/bin/env bash
# Starts the ElevenLabs replacement with the API key kept in run/api-key (made on the first start),
# then the stand-in host with the mod loaded, pointed at it; the replacement stops when the host quits.
set -e
cd "$(dirname "$0")/.."
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
CP=target/classes:$(cat target/classpath.txt)
PORT=${ELEVENLABS_PORT:-8787}
mkdir -p run
[ -s run/api-key ] || echo "sk_$(od -An -N12 -tx1 /dev/urandom | tr -d ' \n')" > run/api-key
KEY=$(cat run/api-key)
java -cp "$CP" standin.ElevenLabsServer "$PORT" free 10000 "$KEY" &
trap "kill $!" EXIT
echo "ElevenLabs replacement on 127.0.0.1:$PORT; type this API key into the API key screen: $KEY"
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" java -cp "$CP" -Dspeaking_device.api_url="http://127.0.0.1:$PORT" standin.Host
