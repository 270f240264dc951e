#!/usr/bin/env python3
"""Android part of the Maven build (run at generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, merges their
classes for kotlinc and copies them into target/classes and target/test-classes for javac and
surefire, runs Debian's aapt over src/main/res and the AARs' res (R sources and the resource apk),
and writes the test config that Robolectric reads.

usage: prepare_android.py <basedir> <target dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

# Its R is kept by hand in src/main/java; aapt must not generate a second one.
KEEP_OWN_R = {"androidx.cardview"}


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name == "META-INF/MANIFEST.MF":
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with jar.open(name) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def unpack(aar, unpacked, classes):
    name = os.path.splitext(os.path.basename(aar))[0]
    dest = os.path.join(unpacked, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            extract_jar(jar, classes)
    return dest


def package_of(aar_dir):
    with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    basedir, target, framework_res = sys.argv[1:4]
    unpacked = os.path.join(target, "aar", "unpacked")
    main_classes = os.path.join(target, "aar", "classes-main")
    test_classes = os.path.join(target, "aar", "classes-test")
    for d in (main_classes, test_classes):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)

    main_dir = os.path.join(target, "aar", "main")
    test_dir = os.path.join(target, "aar", "test")
    main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test_aars = [a for a in sorted(os.listdir(test_dir)) if a not in main_aars] if os.path.isdir(test_dir) else []

    res_dirs, packages = [], []
    for aar in main_aars:
        d = unpack(os.path.join(main_dir, aar), unpacked, main_classes)
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            pkg = package_of(d)
            if pkg not in KEEP_OWN_R:
                packages.append(pkg)
    for aar in test_aars:
        unpack(os.path.join(test_dir, aar), unpacked, test_classes)

    shutil.copytree(main_classes, os.path.join(target, "classes"), dirs_exist_ok=True)
    shutil.copytree(test_classes, os.path.join(target, "test-classes"), dirs_exist_ok=True)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework_res, "-J", gen, "-F", apk,
           "-S", os.path.join(basedir, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages)]
    assets = os.path.join(basedir, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath(manifest))
        f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
        f.write("android_custom_package=com.welveza.nslmain\n")


if __name__ == "__main__":
    main()
