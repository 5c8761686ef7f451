#!/usr/bin/env bash
# AAR pre-step (BUILD.md item 3). Many AAR POMs name their AAR dependencies with no type (Maven then asks for a
# .jar that does not exist), and <type>aar</type> dependencies never reach the class path. This script finds every
# g:a:jar:v that the build cannot resolve, fetches g:a:v:aar, re-jars its classes.jar (+ libs/*.jar) and installs
# it in the local repository as g:a:v:jar with a POM whose aar types are removed. It then unpacks res/ and the
# manifest of every AAR on the class path into .aar/ for aapt (tools/gen-r.sh). Idempotent.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
WORK=$ROOT/.aar
mkdir -p "$WORK/tmp"
MVN="mvn -B -Dstyle.color=never"

gen_pom() { # $1 file, $2 plugin xml
  cat > "$1" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.tools</groupId><artifactId>aar-step</artifactId><version>1</version><packaging>pom</packaging>
<build><plugins>$2</plugins></build></project>
POM
}

for round in 1 2 3 4 5 6 7 8; do
  if $MVN dependency:list -DincludeScope=test -DoutputFile="$WORK/deps.txt" > "$WORK/list.log" 2>&1; then
    break
  fi
  missing=$( { grep -oE 'The following artifacts could not be resolved: [^:]+:[^ ]*.*' "$WORK/list.log" \
      | sed -E 's/.*could not be resolved: //; s/: (Could not find|Failure|The following).*//' | tr ',' '\n';
    grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+ (was not found|in )' "$WORK/list.log" | sed -E 's/ .*//'; } \
    | sed -E 's/^ +//; s/ .*//; s/\(.*//' | grep -E '^[^:]+:[^:]+:jar:[^:]+$' | sort -u || true)
  if [ -z "$missing" ]; then
    echo "aars.sh: dependency resolution fails for another reason:" >&2; grep -E 'ERROR' "$WORK/list.log" | head -20 >&2; exit 1
  fi
  echo "aars.sh round $round: $(echo "$missing" | wc -l) AAR(s) to install"
  items=""
  for m in $missing; do IFS=: read -r g a t v <<< "$m"
    items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type></artifactItem>"
    items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>pom</type></artifactItem>"
  done
  rm -rf "$WORK/tmp"; mkdir -p "$WORK/tmp/get"
  gen_pom "$WORK/tmp/get.xml" "<plugin><artifactId>maven-dependency-plugin</artifactId><version>3.6.1</version><executions><execution><id>get</id><phase>validate</phase><goals><goal>copy</goal></goals><configuration><outputDirectory>$WORK/tmp/get</outputDirectory><artifactItems>$items</artifactItems></configuration></execution></executions></plugin>"
  if ! $MVN -q -f "$WORK/tmp/get.xml" validate > "$WORK/get.log" 2>&1; then
    echo "aars.sh: an AAR is not served; pin a served version in dependencyManagement:" >&2
    grep -E 'ERROR' "$WORK/get.log" | head -5 >&2; exit 1
  fi
  execs=""
  for m in $missing; do IFS=: read -r g a t v <<< "$m"
    d="$WORK/tmp/$a-$v"; mkdir -p "$d/x" "$d/c"
    (cd "$d/x" && unzip -q -o "$WORK/tmp/get/$a-$v.aar")
    # an empty classes.jar (classes only under libs/, as in Agora's AAR) makes unzip answer 1
    for j in "$d/x/classes.jar" "$d/x"/libs/*.jar; do [ -f "$j" ] && (cd "$d/c" && unzip -q -o "$j" || [ $? -eq 1 ]); done
    (cd "$d/c" && jar cf "$d/$a-$v.jar" .)
    sed -E 's#<packaging>aar</packaging>#<packaging>jar</packaging>#; s#<type>aar</type>##' "$WORK/tmp/get/$a-$v.pom" > "$d/pom.xml"
    execs+="<execution><id>$g-$a</id><phase>validate</phase><goals><goal>install-file</goal></goals><configuration><file>$d/$a-$v.jar</file><pomFile>$d/pom.xml</pomFile></configuration></execution>"
  done
  gen_pom "$WORK/tmp/install.xml" "<plugin><artifactId>maven-install-plugin</artifactId><version>3.1.1</version><executions>$execs</executions></plugin>"
  $MVN -q -f "$WORK/tmp/install.xml" validate > "$WORK/install.log" 2>&1 || { tail -20 "$WORK/install.log" >&2; exit 1; }
done
[ -f "$WORK/deps.txt" ] && grep -q ':jar:' "$WORK/deps.txt" || { echo "aars.sh: could not resolve the dependencies" >&2; exit 1; }

# Some AARs are also served as plain jars (Glide): fetch their .aar too, for its res/.
items=""
for m in $(grep -oE '[^ ]+:[^ ]+:jar:[^ :]+' "$WORK/deps.txt" | sort -u); do IFS=: read -r g a t v <<< "$m"
  d="$REPO/${g//.//}/$a/$v"
  if [ ! -f "$d/$a-$v.aar" ] && grep -qs '<packaging>aar</packaging>' "$d/$a-$v.pom"; then
    items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type></artifactItem>"
  fi
done
if [ -n "$items" ]; then
  rm -rf "$WORK/tmp"; mkdir -p "$WORK/tmp/get"
  gen_pom "$WORK/tmp/get.xml" "<plugin><artifactId>maven-dependency-plugin</artifactId><version>3.6.1</version><executions><execution><id>get</id><phase>validate</phase><goals><goal>copy</goal></goals><configuration><outputDirectory>$WORK/tmp/get</outputDirectory><artifactItems>$items</artifactItems></configuration></execution></executions></plugin>"
  $MVN -q -f "$WORK/tmp/get.xml" validate > "$WORK/get.log" 2>&1 || { grep -E 'ERROR' "$WORK/get.log" | head -5 >&2; exit 1; }
fi

# res/ and manifests of every AAR on the class path, for aapt.
rm -rf "$WORK/lib"; mkdir -p "$WORK/lib"; : > "$WORK/res-dirs.txt"; : > "$WORK/packages.txt"
grep -oE '[^ ]+:[^ ]+:jar:[^ :]+' "$WORK/deps.txt" | sort -u | while IFS=: read -r g a t v; do
  aar="$REPO/${g//.//}/$a/$v/$a-$v.aar"; [ -f "$aar" ] || continue
  d="$WORK/lib/${g}_${a}_${v}"; mkdir -p "$d"
  (cd "$d" && unzip -q -o "$aar" 'res/*' AndroidManifest.xml 2>/dev/null || true)
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && echo "$pkg" >> "$WORK/packages.txt"
  if [ -d "$d/res" ]; then
    # aapt v1 fixes: <id name=".."/> tags, and format= on redefined android: attrs inside styleables
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g'
    echo "$d/res" >> "$WORK/res-dirs.txt"
  fi
done
sort -u -o "$WORK/packages.txt" "$WORK/packages.txt"
grep -oE '[^ ]+:[^ ]+:aar:[^ :]+' "$WORK/deps.txt" | while IFS=: read -r g a t v; do
  grep -q " $g:$a:jar:" "$WORK/deps.txt" || echo "aars.sh: $g:$a:$v is still typed aar: declare it in pom.xml as a plain dependency" >&2
done
echo "aars.sh: $(wc -l < "$WORK/res-dirs.txt") AAR res folders, $(wc -l < "$WORK/packages.txt") packages"
