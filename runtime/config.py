#!/usr/bin/env python3
"""Writes DIR/config.ini for the Equinox launcher from the bundles in runtime/target/plugins.

Usage: config.py DIR [--tests]   (--tests also installs the plug-in's test fragment)
"""
import glob, os, sys, zipfile

plugins = os.path.join(os.path.dirname(os.path.abspath(__file__)), "target", "plugins")
out, tests = sys.argv[1], "--tests" in sys.argv[2:]
START = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.common": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}
framework, bundles = None, []
for jar in sorted(glob.glob(os.path.join(plugins, "*.jar"))):
    with zipfile.ZipFile(jar) as z:
        manifest = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace").replace("\r\n ", "").replace("\n ", "")
    name = next((l.split(":", 1)[1].split(";")[0].strip() for l in manifest.splitlines()
                 if l.startswith("Bundle-SymbolicName:")), None)
    if name == "org.eclipse.osgi":
        framework = jar
    elif name and name != "org.eclipse.equinox.launcher" and (tests or not name.endswith(".tests")):
        bundles.append("reference:file:" + jar + START.get(name, ""))
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "config.ini"), "w") as f:
    f.write("osgi.framework=file:%s\n" % framework)
    f.write("osgi.bundles=%s\n" % ",".join(bundles))
    f.write("osgi.bundles.defaultStartLevel=4\n")
    f.write("eclipse.application=org.eclipse.ui.ide.workbench\n")
