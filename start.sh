#!/usr/bin/env bash
# Starts the app under Robolectric and carries out the steps given as arguments, one each:
# click:TEXT type:LABEL=TEXT scroll:TEXT back wait:MS open shortcut pick:PATH
# It prints the screen's texts after each step and saves target/screens/NN.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-steps.txt
mvn -B -q test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.steps="$PWD/target/start-steps.txt" -Dstart.target="$PWD/target"
