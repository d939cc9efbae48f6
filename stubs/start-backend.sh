#!/usr/bin/env bash
# Starts the backend stand-in (JSON-RPC and images on 127.0.0.1:4985, FTP on 127.0.0.1:2121) and the blob
# emulator azurite (127.0.0.1:10000) for the app's start.
set -eu
cd "$(dirname "$0")/.."
command -v azurite-blob >/dev/null || npm install -g --no-fund --no-audit azurite@3.37.0
mkdir -p target/azurite
azurite-blob --silent --blobHost 127.0.0.1 --blobPort 10000 --location target/azurite --skipApiVersionCheck --disableTelemetry &
trap "kill $! 2>/dev/null" EXIT
mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer
