#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives the resources that R$id.java,
R$string.java and R$dimen.java name (and the numeric layout/drawable ids in the code, listed in NUMERIC below)
their original numbers. Only names the project defines are pinned.
Run it after adding resources: python3 tools/pin-ids.py"""
import glob, os, re
SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
RES, PKG = os.path.join(SRC, 'res'), os.path.join(SRC, 'java', 'com', 'fenraria', 'fenraria')
# layout/drawable numbers that the code uses as literals: number -> name of the resource written for it
NUMERIC = {'layout': {0x7f0d0050: 'dialog_email_verify', 0x7f0d0052: 'layout_no_internet_connection',
                      0x7f0d005c: 'dialog_phone_signin_method', 0x7f0d0060: 'dialog_workout_payment_confirm',
                      0x7f0d0079: 'fragment_main', 0x7f0d0093: 'item_product_info', 0x7f0d00d8: 'workout_category_row',
                      0x7f0d00d9: 'workout_item_row'},
           'drawable': {0x7f0801fc: 'ic_p_cion'}}


def rfile(kind):
    text = open(os.path.join(PKG, 'R$%s.java' % kind)).read()
    return {n: int(v, 0) for n, v in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', text)}


def defined(kind):
    names = set()
    for f in glob.glob(os.path.join(RES, 'values*', '*.xml')):
        if os.path.basename(f) in ('public.xml', 'ids.xml'):
            continue
        text = open(f, encoding='utf-8').read()
        names |= set(re.findall(r'<%s\s+name="([^"]+)"' % kind, text))
        names |= set(re.findall(r'<item\s+[^>]*type="%s"[^>]*name="([^"]+)"' % kind, text))
        names |= set(re.findall(r'<item\s+name="([^"]+)"[^>]*type="%s"' % kind, text))
    if kind == 'id':
        for f in glob.glob(os.path.join(RES, '*', '*.xml')):
            names |= set(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
    return names


def files(kind):
    return {os.path.splitext(os.path.basename(f))[0] for f in glob.glob(os.path.join(RES, kind + '*', '*'))}


pins, ids = [], []
for kind in ('id', 'string', 'dimen'):
    mine = defined(kind)
    for name, num in sorted(rfile(kind).items(), key=lambda x: x[1]):
        if name in mine:
            pins.append((kind, name, num))
            if kind == 'id':
                ids.append(name)
for kind, table in NUMERIC.items():
    have = files(kind)
    for num, name in sorted(table.items()):
        if name in have:
            pins.append((kind, name, num))
with open(os.path.join(RES, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin-ids.py: the original ids. -->\n<resources>\n')
    out.writelines('    <public type="%s" name="%s" id="0x%08x"/>\n' % p for p in pins)
    out.write('</resources>\n')
with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin-ids.py: pinned ids must be defined in values. -->\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
    out.write('</resources>\n')
print('%d pinned' % len(pins))
