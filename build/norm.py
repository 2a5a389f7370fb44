import re,sys,glob,os
T=sys.argv[1] if len(sys.argv)>1 else 'target'
# make aapt2-built library resources readable by aapt v1
ids=set()
for f in glob.glob(T+'/aar/*/res/**/*.xml',recursive=True):
    s=open(f,encoding='utf-8').read(); o=s
    ids.update(re.findall(r'@\+?id/([\w.]+)',s))
    if '/values' in f:
        s=re.sub(r'<id name="([^"]*)"\s*/>',r'<item type="id" name="\1"/>',s)
        def dedupe(m):
            seen=set(); out=[]
            for line in m.group(0).split('\n'):
                k=re.search(r'<attr name="([^"]+)"',line)
                if k and '/>' in line:
                    if k.group(1) in seen: continue
                    seen.add(k.group(1))
                out.append(line)
            return '\n'.join(out)
        s=re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"',r'<attr name="\1"',s)
        # android:lStar (API 31, in androidx.core 1.9) is not in Debian's framework-res: an app attr
        # with the same R field name (ColorStateListItem_android_lStar) stands in for it
        s=s.replace('<attr name="android:lStar"/>','<attr name="android_lStar" format="float"/>')
        s=re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>',dedupe,s,flags=re.S)
    if s!=o: open(f,'w',encoding='utf-8').write(s)
os.makedirs(T+'/aar-ids/values',exist_ok=True)
open(T+'/aar-ids/values/ids.xml','w').write('<resources>\n'+''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids))+'</resources>\n')
