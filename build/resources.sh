#!/usr/bin/env bash
# Packages AndroidManifest.xml and res/ with Debian's aapt into target/travel.ap_, giving every resource the id that
# the first commit's R.java names (through a values/public.xml written here), writes the Robolectric test config and
# prints the R names that the code uses and res/ does not define yet.
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
OUT=${2:-$PWD/target}
R_JAVA=src/main/java/com/velvidex/travel/R.java
T=$OUT/res-build
rm -rf "$T"; mkdir -p "$T/r1" "$T/r2" $OUT/test-config/com/android/tools
cp -r res "$T/res"
# pass 1: aapt's own R for the names that res/ defines
aapt package -f -M AndroidManifest.xml -S "$T/res" -I "$FW" -J "$T/r1"
python3 - "$R_JAVA" "$T/r1/R.java" "$T/res/values" <<'PY'
import re, sys, os, subprocess
def names(path):
    out, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m: kind = m.group(1); continue
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable": out[(kind, m.group(1))] = m.group(2)
    return out
given, made = names(sys.argv[1]), names(sys.argv[2])
pub = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
ids = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name), value in sorted(made.items()):
    if (kind, name) in given:
        pub.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, given[(kind, name)]))
        if kind == "id": ids.append('  <item type="id" name="%s"/>' % name)
open(os.path.join(sys.argv[3], "public.xml"), "w").write("\n".join(pub + ["</resources>", ""]))
open(os.path.join(sys.argv[3], "public_ids.xml"), "w").write("\n".join(ids + ["</resources>", ""]))
# the R names the built code uses and res/ lacks
excluded = ("/activity/", "/application/", "FlowIndicator.java", "ProductRouteFeaturedDialog.java", "ProductTimeLimitedListAdapter.java")
used = {}
for root, _, files in os.walk("src/main/java"):
    for f in files:
        p = os.path.join(root, f)
        if not f.endswith(".java") or f == "R.java" or any(e in p for e in excluded): continue
        for kind, name in re.findall(r"(?<![\w.])R\.(\w+)\.(\w+)", open(p, encoding="utf-8").read()):
            if kind != "styleable": used.setdefault((kind, name), p.split("/")[-1])
missing = sorted(k for k in used if k not in made)
print("[resources] %d R names used by the code are not in res/ yet" % len(missing))
for kind, name in missing:
    print("[resources]   R.%s.%s (%s)" % (kind, name, used[(kind, name)]))
PY
# pass 2: the real package, with R.java's ids
aapt package -f -M AndroidManifest.xml -S "$T/res" -I "$FW" -J "$T/r2" -F "$OUT/travel.ap_"
cat > $OUT/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$OUT/travel.ap_
android_custom_package=com.velvidex.travel
PROPS
