#!/usr/bin/env bash
# Developer build: tools/devbuild.sh NAME [maven goals...]
# Builds into target-NAME/ with a private copy of pom.xml (.dev-NAME.pom.xml) and leaves out, until the
# main code compiles, every source file that does not compile yet (list in target-NAME/excluded.txt),
# then runs the goals (default: compile). Lets several people build the same tree at once.
set -uo pipefail
name=$1; shift
cd "$(dirname "$0")/.."
out=target-$name; pom=.dev-$name.pom.xml; ex=$out/excluded.txt
mkdir -p "$out"; : > "$ex"
gen() {
  python3 - "$pom" "$out" "$ex" <<'PY'
import sys
pom, out, ex = sys.argv[1:]
p = open('pom.xml').read()
p = p.replace('<build>', '<build>\n    <directory>${project.basedir}/%s</directory>' % out, 1)
lines = ''.join('            <exclude>%s</exclude>\n' % l.strip().replace('$', '*') for l in open(ex) if l.strip())
p = p.replace('          </excludes>', lines + '          </excludes>', 1)
open(pom, 'w').write(p)
PY
}
for i in 1 2 3 4 5 6 7 8 9 10; do
  gen
  if mvn -B -ntp -q -f "$pom" compile > "$out/compile.log" 2>&1; then break; fi
  cp "$out/compile.log" "$out/compile-$i.log"
  new=$(grep -oE '^\[ERROR\] /[^:]+\.java' "$out/compile.log" | sed -E 's#^\[ERROR\] ##' | sort -u \
        | sed -E 's#^.*/(src/main/java|stubs/sdk|stubs/server)/##')
  if [ -z "$new" ]; then echo "devbuild: compile failed for another reason, see $out/compile.log"; tail -30 "$out/compile.log"; exit 1; fi
  printf '%s\n' $new >> "$ex"; sort -u -o "$ex" "$ex"
done
echo "devbuild: $(wc -l < "$ex") files left out (see $ex)"
[ $# -gt 0 ] || exit 0
mvn -B -ntp -f "$pom" "$@"
