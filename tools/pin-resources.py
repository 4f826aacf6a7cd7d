#!/usr/bin/env python3
# Pins every resource that res/ defines to its number in the committed R.java: rewrites
# res/values/public.xml and res/values/ids.xml (ids that only a layout's @+id/ declares), then
# packages with aapt and reports any number that differs from R.java. Run from the project root.
import glob, os, re, subprocess, sys, tempfile

RES = 'src/main/res/'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def numbers(path):
    text = open(path, encoding='utf-8').read()
    found = {}
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        for name, value in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
            found[(m.group(1), name)] = value
    return found


pins = numbers('src/main/java/com/dallanex/lottery/R.java')
defined, layout_ids = set(), set()
for f in glob.glob(RES + '**/*', recursive=True):
    if os.path.isdir(f) or f.endswith(('public.xml', 'ids.xml')):
        continue
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    if folder != 'values':
        defined.add((folder, os.path.basename(f).split('.')[0]))
    if f.endswith('.xml'):
        text = open(f, encoding='utf-8').read()
        for kind, name in re.findall(r'<(string-array|integer-array|string|color|dimen|style|array)\s+name="([\w.]+)"', text):
            defined.add(({'string-array': 'array', 'integer-array': 'array'}.get(kind, kind), name.replace('.', '_')))
        layout_ids.update(n for n in re.findall(r'@\+id/(\w+)', text) if ('id', n) in pins)

head = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
with open(RES + 'values/ids.xml', 'w', encoding='utf-8') as out:
    out.write(head + ''.join('    <item type="id" name="%s"/>\n' % n for n in sorted(layout_ids)) + '</resources>\n')
defined.update(('id', n) for n in layout_ids)
with open(RES + 'values/public.xml', 'w', encoding='utf-8') as out:
    out.write(head + ''.join('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, v)
                             for (t, n), v in sorted(pins.items(), key=lambda p: p[1]) if (t, n) in defined)
              + '</resources>\n')

with tempfile.TemporaryDirectory() as tmp:
    subprocess.run(['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-S', RES, '-I', FRAMEWORK,
                    '-F', tmp + '/r.ap_', '-J', tmp], check=True)
    built = numbers(glob.glob(tmp + '/**/R.java', recursive=True)[0])
wrong = sorted('%s/%s' % k for k in pins if k in built and built[k] != pins[k])
print('pinned %d of %d names in R.java; differing: %s' % (len([k for k in pins if k in built]), len(pins), wrong or 'none'))
sys.exit(1 if wrong else 0)
