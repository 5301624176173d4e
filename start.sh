#!/usr/bin/env bash
# Builds the plug-in and starts the stand-in server of stubs/ with it in server/. Each line of
# standard input, typed or piped, is one action; the server stops when the input ends.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath >&2
mkdir -p server
cd server
exec java -cp "../target/classes:$(cat ../target/classpath.txt)" standin.Console
