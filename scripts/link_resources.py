#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go into
target/classes, their res/ folders are compiled by aapt2. Then one aapt2 link of the libraries'
resources and src/main/res writes target/resources.ap_ (read by Robolectric) and the libraries' R
classes. The app's ids come from the committed R.java through --stable-ids, so that R stays the
app's R and no second com.norderex.app.R is written.
"""
import glob, os, re, shutil, subprocess, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
R_JAVA = 'src/main/java/com/norderex/app/R.java'
OUT = 'target'


def unpack_aar(aar, classes, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(classes, [n for n in jar.namelist() if not n.startswith('META-INF/')])
        package = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
        res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return None
        z.extractall(os.path.join(res_root, name), res)
    return package, os.path.join(res_root, name, 'res')


def stable_ids(path):
    lines, kind = [], None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (\d+);', line)
        if m:
            name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
            lines.append('com.norderex.app:%s/%s = 0x%08x' % (kind, name, int(m.group(2))))
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    classes, work = os.path.join(OUT, 'classes'), os.path.join(OUT, 'aapt')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    os.makedirs(work)
    libraries = [unpack_aar(a, classes, os.path.join(work, 'res')) for a in sorted(glob.glob(OUT + '/aar/*.aar'))]
    libraries = [lib for lib in libraries if lib]
    flats = []
    for i, (package, res) in enumerate(libraries + [('com.norderex.app', 'src/main/res')]):
        flat = os.path.join(work, '%02d.zip' % i)
        subprocess.run(['aapt2', 'compile', '--dir', res, '-o', flat], check=True)
        flats += ['-R', flat]
    stable_ids(os.path.join(work, 'stable-ids.txt'))
    packages = sorted({package for package, _ in libraries})
    java = os.path.join(OUT, 'generated-sources', 'aapt')
    shutil.rmtree(java, ignore_errors=True)
    subprocess.run(['aapt2', 'link', '-I', FRAMEWORK, '--manifest', 'src/main/AndroidManifest.xml',
                    '--auto-add-overlay', '--stable-ids', os.path.join(work, 'stable-ids.txt'),
                    '--java', java, '--custom-package', packages[0],
                    '--extra-packages', ':'.join(packages[1:]), *flats,
                    '-o', os.path.join(OUT, 'resources.ap_')], check=True)


if __name__ == '__main__':
    main()
