#!/usr/bin/env bash
# Developer check: compiles what pom.xml builds now, plus the given folders or files, into a
# private folder, without touching target/. Runs aapt on src/main/res first.
# usage: scripts/hcompile.sh NAME [path ...]      (output in /tmp/hc-NAME; errors in /tmp/hc-NAME/errors.txt)
set -uo pipefail
cd "$(dirname "$0")/.."
name=$1; shift
out=/tmp/hc-$name; rm -rf "$out"; mkdir -p "$out/r" "$out/classes"
[ -f target/cp.txt ] || { echo "run mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt first"; exit 2; }
res=(-S src/main/res); extra=com.lanvevio.livebase:com.lanvevio.ibobobase:com.lanvevio.idownload:com.lanvevio.base:com.lanvevio.istatistics:com.belrafen.BoBoPlayer
for d in target/aar/*/; do
  case "$d" in *androidx.test*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
     -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" --extra-packages "$extra" > "$out/errors.txt" 2>&1; then
  echo "aapt failed:"; cat "$out/errors.txt"; exit 1
fi
python3 - "$out/files.txt" "$@" <<'PY'
import re, sys, os, fnmatch
out = sys.argv[1]; extra = sys.argv[2:]
pom = open('pom.xml').read()
comp = pom[pom.index('maven-compiler-plugin'):]
comp = comp[:comp.index('</plugin>')]
excl = re.findall(r'<exclude>([^<]+)</exclude>', comp)
def excluded(rel):
    for e in excl:
        pat = e.replace('**', '\0').replace('*', '[^/]*').replace('\0', '.*')
        if re.fullmatch(pat, rel): return True
    return False
files = set()
for root in ('src/main/java', 'stubs'):
    for dp, dn, fn in os.walk(root):
        for f in fn:
            if f.endswith('.java'):
                p = os.path.join(dp, f); rel = os.path.relpath(p, root)
                if not excluded(rel): files.add(p)
for e in extra:
    if os.path.isdir(e):
        for dp, dn, fn in os.walk(e):
            files.update(os.path.join(dp, f) for f in fn if f.endswith('.java'))
    elif e.endswith('.java'): files.add(e)
open(out, 'w').write('\n'.join(sorted(files)) + '\n')
PY
find "$out/r" -name '*.java' >> "$out/files.txt"
AA=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar | head -1)
javac -nowarn -encoding UTF-8 --release 8 -Xmaxerrs 100000 -d "$out/classes" -cp "target/classes:$(cat target/cp.txt):$AA" @"$out/files.txt" > "$out/errors.txt" 2>&1
rc=$?
echo "exit $rc; $(grep -c ': error:' "$out/errors.txt") errors; see $out/errors.txt"
exit $rc
