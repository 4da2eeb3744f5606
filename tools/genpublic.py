#!/usr/bin/env python3
"""Regenerate src/main/res/values/public.xml: pins every resource defined under src/main/res to the id that
com.game.app.R / com.velberen.activity.R give it. Ids used as @+id in layouts (or in R.id and declared) are
also declared in values/ids.xml. Run from the project root."""
import re, os, glob, sys
ROOT = os.getcwd()
RS = ['src/main/java/com/game/app/R.java', 'src/main/java/com/velberen/activity/R.java']
ids = {}
for rf in RS:
    cls = None
    for line in open(rf, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: cls = m.group(1); continue
        m = re.match(r'\s*(?:public (?:static final|final static) int )?(\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+);', line)
        if m and cls and cls != 'styleable':
            v = int(m.group(2), 0)
            ids[(cls, m.group(1))] = v
res = os.path.join(ROOT, 'src/main/res')
defined = set()
layout_ids = set()
for d in sorted(os.listdir(res)):
    p = os.path.join(res, d)
    if not os.path.isdir(p): continue
    typ = d.split('-')[0]
    if typ == 'values':
        for f in glob.glob(p + '/*.xml'):
            if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
            txt = open(f, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|bool|integer|attr|plurals)\s+name="([^"]+)"', txt):
                t = {'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals'}.get(tag, tag)
                defined.add((t, name.replace('.', '_') if t == 'style' else name, name))
            for t, name in re.findall(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)")', txt):
                defined.add((t, name, name))
            for name, t in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', txt):
                defined.add((t, name, name))
    else:
        for f in os.listdir(p):
            name = f.split('.')[0]
            defined.add((typ, name, name))
            if f.endswith('.xml'):
                txt = open(os.path.join(p, f), encoding='utf-8', errors='replace').read()
                layout_ids.update(re.findall(r'@\+id/(\w+)', txt))
for i in layout_ids: defined.add(('id', i, i))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Pins each resource to the id that the checked-in R.java files give it. -->', '<resources>']
idsx = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
missing = []
for t, key, name in sorted(defined, key=lambda x: (x[0], x[1])):
    v = ids.get((t, key))
    if v is None:
        missing.append(f'{t}/{name}'); continue
    out.append(f'    <public type="{t}" name="{name}" id="0x{v:08x}"/>')
    if t == 'id': idsx.append(f'    <item type="id" name="{name}"/>')
out.append('</resources>'); idsx.append('</resources>')
os.makedirs(res + '/values', exist_ok=True)
open(res + '/values/public.xml', 'w', encoding='utf-8').write('\n'.join(out) + '\n')
if len(idsx) > 3: open(res + '/values/ids.xml', 'w', encoding='utf-8').write('\n'.join(idsx) + '\n')
if missing: print('not in R.java (no pin):', ' '.join(missing), file=sys.stderr)
