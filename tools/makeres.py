#!/usr/bin/env python3
"""Writes every data file the game reads into src/main/resources/res/.

Run from the project root:  python3 tools/makeres.py   (standard library only)

Files: 0.mid-6.mid, logo.bin, string.bin, r.bin, p.bin, Adjudgment0-8.xaz, spt.bin,
sptpng0-9.bin, ani.bin, scene0/1/2/5.bin, m0-m7.tlmbin, w1-w4.png, lmap.png, l0-l12.png.
Layouts: notes/data.md §0-§10; ani.bin and m<n>.tlmbin as engine.md §3.2/§3.3.
Content: one small case in scenes 1 and 2 whose spots lead to the chest (12), an action
stage (50), a chase (56), the follow stage (25), the travel map (20, 22), the boss
countdown (scenario 245) and the story unlock (scenario 48). Art: flat colour PNGs.
"""
import os, re, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')


def B(f, *v): return struct.pack('>' + f, *v)
def L(f, *v): return struct.pack('<' + f, *v)
def lestr(s): b = s.encode('utf-16-le'); return L('h', len(b)) + b


def png(w, h, col, rects=()):
    """Flat RGB PNG of colour col with rectangles (x, y, w, h, colour)."""
    def c(v): return bytes(((v >> 16) & 255, (v >> 8) & 255, v & 255))
    raw = bytearray()
    for y in range(h):
        row = bytearray(c(col) * w)
        for x0, y0, rw, rh, rc in rects:
            assert x0 + rw <= w and y0 + rh <= h
            if y0 <= y < y0 + rh: row[x0 * 3:(x0 + rw) * 3] = c(rc) * rw
        raw += b'\0' + row
    def chunk(t, d): return B('I', len(d)) + t + d + B('I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', B('IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b''))


def pack(blocks, sentinel=False):
    """R container: be32 count, be32 offsets from the table end, blocks. Packs read with
    R.readInputData need the end offset as a last slot (and no shared blocks)."""
    offs, data, seen = [], b'', {}
    for b in blocks:
        if sentinel or b not in seen: seen[b] = len(data); data += b
        offs.append(seen[b])
    if sentinel: offs.append(len(data))
    return B('i', len(offs)) + b''.join(B('i', o) for o in offs) + data


# ---------------------------------------------------------------- colours
WHITE, BLACK, MAGENTA = 0xffffff, 0x000000, 0xff00ff
FLOOR, FLOOR2, WALL, SPOT, DOOR = 0xd8c8a0, 0xc8b890, 0x604020, 0xe0a030, 0x30a0a0
PANEL = 0x3c5a8c
PAL = [0xe03030, 0xe08030, 0xe0e030, 0x80e030, 0x30e060, 0x30e0e0, 0x3080e0, 0x6030e0,
       0xe030e0, 0xa06030, 0x808080, 0xf0f0f0, 0x306030, 0x303080, 0x803030, 0x60a0a0]

# ---------------------------------------------------------------- sprite sets and animations
def person(col, bw=16, bh=32):
    """9 actions: idle, walk, run x (down, right, up); body plus a dark facing mark."""
    x, y, acts = -bw // 2, -bh, []
    mark = [(-2, y + bh // 4), (bw // 2 - 5, y + bh // 4), None]
    for kind in range(3):
        for d in range(3):
            acts.append([[(0, x, y - f)] + ([(1, mark[d][0], mark[d][1] - f)] if mark[d] else [])
                         for f in range(1 if kind == 0 else 2)])
    return [(bw, bh, col), (4, 4, BLACK)], acts, (-6, -12, 6, 0)


def portrait(col):
    return [(48, 64, col), (12, 4, BLACK)], [[[(0, -24, -64), (1, -6, -52 + 3 * a)]] for a in range(4)], None


def still(sprites, parts, n=1, box=None):
    """One action per entry of parts (a list of (spt, dx, dy)), each n identical frames."""
    return sprites, [[p] * n for p in parts], box


GFX = {  # id: (sprites (w, h, colour), actions [frames [parts (spt, dx, dy)]] or None, box)
    0: person(0x2060ff), 1: person(0x20a040), 2: person(0x9040c0), 4: person(0x303030),
    5: person(0xff8000, 14, 10), 10: person(0x102a80), 16: person(0xe040a0),
    28: still([(14, 4, 0x80c0ff)], [[(0, -7, -2)]]),
    29: still([(12, 4, 0x505050)], [[(0, -6, -2)]] * 2),
    32: still([(14, 4, 0x707070)], [[(0, -7, -2)]]),
    30: still([(16, 4, 0x909090), (16, 8, 0xd02020)],
              [[(0, -8, -4)], [(0, -8, -4), (1, -8, -8)], [(0, -8, -4), (1, -8, -12)]]),
    45: ([(10, 12, 0xffd000)], [[[(0, -5, -12)], [(0, -3, -12)]], [[(0, -5, -12)]]], None),
    48: still([(10, 10, 0x30c030), (10, 10, 0xe02020), (10, 10, 0x808080)], [[(i, -5, -5)] for i in range(3)]),
    71: still([(36, 36, c) for c in PAL[:10]], [[(k, -18, -36)] for k in (0, 1, 2, 5)], 1, (-18, -36, 18, 0)),
    72: still([(24, 24, c) for c in PAL[:15]], [[(max(0, min(k - 1, 14)), -12, -12)] for k in range(18)]),
    75: ([(32, 10, WHITE)], [[[(0, -150 + 24 * i, -5)] for i in range(12)]], None),
    76: still([(120, 24, c) for c in (0x30c0e0, 0x808080, 0x40c040, 0x206020)], [[(a, -60, -12)] for a in range(4)], 12),
    77: still([(100, 24, c) for c in (0xe08020, 0xe02020)], [[(a, -50, -12)] for a in range(2)], 12),
    78: ([(8, 8, 0xffff60), (2, 2, 0xc0c060)], [[[(0, -4, -12)]], [[(0, -4, -12)], [(1, -1, -9)]], [[(0, -4, -12)]],
                                                [[(0, -4, -12)]], [[(1, -1, -9)]], [[]]], None),
    79: ([(6, 12, 0xe02020), (14, 6, WHITE)], [[[]], [[(0, -3, -12)]], [[(1, -7, -6)], [(1, -7, -8)]]], None),
    83: ([(8, 6, WHITE)], [[[(0, -4, 0)], [(0, -4, 2)]]], None),
    73: ([(16, 16, PANEL)] * 90, None, None),
    74: ([(150, 110, 0x8a5a2a), (40, 40, 0x40b0b0), (40, 40, 0x60c0a0), (40, 40, 0x40a0c0),
          (40, 40, 0xe0e0c0), (40, 40, WHITE), (40, 40, 0x3050c0)], None, None),
    80: ([(12, 12, 0x40e040)], None, None),
    81: ([(64, 16, WHITE)], None, None),
    91: ([(96, 20, c) for c in PAL[:8]] + [(10, 20, WHITE)] * 2, None, None),
}
for i in range(50, 65):
    GFX[i] = portrait([0x80a0ff, 0x80e0a0, 0xc090e0, 0xffc080][i - 50] if i < 54 else 0xc0c0c0)


def spt_block(i, sprites):
    out, x = B('Bhh', 0, i, len(sprites)), 0
    for w, h, c in sprites: out += B('hhBB', x, 0, w, h); x += w
    return out + B('b', 1)


def sheet(sprites):
    rects, x = [], 0
    for w, h, c in sprites: rects.append((x, 0, w, h, c)); x += w
    return png(x, max(s[1] for s in sprites), MAGENTA, rects)


def ani_block(sprites, acts, box):
    ps = [(dx, dy, sprites[s][0], sprites[s][1]) for a in acts for f in a for s, dx, dy in f]
    vis = (min([0] + [p[0] for p in ps]), min([0] + [p[1] for p in ps]),
           max([0] + [p[0] + p[2] for p in ps]), max([0] + [p[1] + p[3] for p in ps]))
    out = B('BBhhhhB', 0, len(acts), *vis, 1 if box else 0)
    for frames in acts:
        out += (B('hhhh', *box) if box else b'') + B('B', len(frames))
        for parts in frames: out += B('B', len(parts)) + b''.join(B('hhh', *p) for p in parts)
    return out


# ---------------------------------------------------------------- scripts
def ln(s): return s.replace(',', '，').replace(':', '：', 1)
AI0, AI1, END = 'AI控制:0,0,1', 'AI控制:0,0,0', '等待:0'
def D(role, pos, text): return '显示对话:1,%d,0,%d,%s' % (role, pos, text)
def M(text, anim=0, act=0): assert ',' not in text; return '显示信息:%d,%d,%s' % (anim, act, text)
def GO(label): return 'GOTO语句:{G},{%s}' % label
def SC(scene, c, r, act=0, flip=0): return '场景转换:%d,%d,%d,0,0,0,0,%d,%d' % (scene, c, r, act, flip)
def EXIT(scene, c, r, act=0): return [SC(scene, c, r, act), END]


def IF(blk, op, val, fail=None):
    """blk 0 scenario, 1 clue, 2 tool; op 1 ==/held, 3 !=/not held; fail: label to run, else end."""
    f = [0] * 24
    f[blk * 7:blk * 7 + 3] = [1, op, val]
    if fail: f[21], f[23] = 1, '{%s-}' % fail
    return 'IF语句:' + ','.join(map(str, f))


F0 = [  # Adjudgment0: the case room, scene 1
    ('intro', 0, [IF(0, 1, 0), AI0, '声音播放:2,0',
        '显示文字:0,放学后的教室2-5里,一名学生被人刺伤倒在地上。作为学校里的少年侦探,我赶到了现场。',
        D(0, 1, '这里就是案发现场吗？'), D(1, 2, '侦探,你终于来了！是我第一个发现的。'),
        '获得资料:0,0', '获得资料:1,0', '获得资料:3,0', '获得资料:3,1', '模式开关:1,1,0,0',
        '焦点移动:1,0,9,0,0,0,0,1', '焦点锁定:0', '等待:12', '焦点解锁:0',
        D(0, 1, '先仔细调查一下这间教室吧。'), '剧情值操作:1,1', '角色移动:0,4,9,3', AI1, END]),
    ('witness', 0, [AI0, '显示表情:1,1', D(1, 2, '我……我什么都没看见,真的！'),
        '显示选项:1,追问细节,{G},{ask},1,先去调查,{G},{end},0,无,0,0,0,无,0,0', END,
        '@ask', D(0, 1, '那你放学后在做什么？'), D(1, 2, '我在走廊等朋友,看到一个人影往化学办公室那边跑了。'),
        '增减线索:1,1', '增减线索:50,1', '操作动画:0,2,1,1,1', '变更对话:1,1', M('获得线索：王同学的证词'),
        '@end', AI1, END]),
    ('desk', 0, [AI0, IF(1, 3, 2, 'done'), '特殊效果:1,3,8,1,3,0,0', '等待:10', M('桌子下面有一把沾血的美工刀', 71, 1),
        '增减线索:2,1', '增减线索:51,1', '增减道具:1,1', '增减道具:10,1',
        M('还找到了一把小钥匙和一台信息分析器'), '获得资料:4,0', M('侦探分增加了500'), GO('end'),
        '@done', M('这里已经调查过了'), '@end', AI1, END]),
    ('drawer', 0, [AI0, IF(1, 3, 4, 'opened'), IF(2, 1, 1, 'locked'), M('柜子的抽屉上了锁'),
        '显示线索:2,1,{G},{right},{G},{wrong}',
        '@right', M('用小钥匙打开了抽屉'), M('抽屉里有一封撕碎的信'), '增减线索:4,1', GO('end'),
        '@wrong', M('这个东西打不开抽屉'), GO('end'),
        '@locked', M('柜子的抽屉上了锁 要找到钥匙才行'), GO('end'),
        '@opened', M('抽屉已经打开过了'), '@end', AI1, END]),
    ('door', 0, EXIT(2, 2, 10, 1)),
    ('glass', 0, [IF(1, 3, 5), AI0, M('脚下踩到了碎玻璃 窗户好像被打破过'), '增减线索:5,1', AI1, END]),
    ('witness2', 0, [AI0, D(1, 2, '我知道的都说了,你去找李老师问问吧。'), AI1, END]),
    ('window', 0, [AI0, IF(1, 3, 13, 'done'), '同步语句:1', '生成动画:5,0,0,22,2,1', '特殊效果:1,2,6,0,0,0,0',
        '同步语句:0', '等待:8', D(3, 2, '喵～'), D(0, 1, '原来是一只小猫打破了窗户。'), '角色移动:3,22,7,1',
        '操作动画:1,3,0,0,0,1', '增减线索:13,1', '增减线索:52,1', '增减信心:1,1',
        M('获得了推理点 信心恢复了一点'), GO('end'), '@done', M('窗外什么也没有'), '@end', AI1, END]),
]

F1 = [  # Adjudgment1: scene 2 and the doors; group 6 is run after a successful reasoning
    ('teacher', 0, [AI0, D(2, 2, '我是李老师,现在很忙,有什么事快说。'), '图片开关:1,71,0',
        D(0, 1, '老师,您认得这个东西吗？'), D(2, 2, '不认得。别来打扰我！'), '图片开关:0,71,0', AI1, END]),
    ('accuse', 0, [AI0, D(0, 1, '王同学看到有人从教室出来,手上全是血。'), D(0, 1, '那个人就是凶手。凶手是谁呢？'),
        '显示线索:3,1,{G},{who},{G},{nowho}',
        '@who', D(0, 1, '凶手就是您,李老师！'), D(2, 2, '胡说！你有什么证据？'),
        '显示线索:1,4,{G},{proof},{G},{noproof}',
        '@proof', D(0, 1, '这封信上写着您和死者约在教室见面,而且您是左撇子！'), '特殊效果:1,4,12,1,4,0,0', '等待:14',
        D(2, 2, '……没想到会被一个学生看穿。是我做的。'), '生成动画:1,0,0,0,0,0', '获得资料:1,1',
        '剧情值操作:1,300', M('案件解决了'), END,
        '@nowho', D(0, 1, '不对,好像不是这个人……'), '增减信心:0,1', GO('end'),
        '@noproof', D(2, 2, '这算什么证据？别浪费我的时间！'), '增减信心:0,1', '@end', AI1, END]),
    ('chest', 0, EXIT(12, 10, 12, 2)),
    ('act', 0, [AI0, D(0, 1, '教学楼里有警察巡逻,得带上装备才能溜进去。'),
        '增减道具:2,1', '增减道具:8,1', '增减道具:9,1', '增减道具:11,1'] + ['剧情值操作:1,47'] * 5 +
        ['剧情值操作:1,1', M('获得了装备和五块电池 进去后在道具栏里装备'), SC(50, 2, 10, 1), END]),
    ('chase', 0, [AI0, D(0, 1, '学生会仓库里有黑衣人看守,不能被他们发现。'), '声音停止:0', '声音播放:4,0',
        SC(56, 2, 10, 1), END]),
    ('follow', 0, [AI0, D(0, 1, '有个可疑的人往花园去了,悄悄跟上他！'), '剧情值操作:1,123', SC(25, 2, 2), END]),
    ('reason', 0, [AI0, D(0, 0, '原来如此,凶手是个左撇子！'), '获得资料:0,1', AI1, END]),
    ('gate', 0, [AI0, M('从校门可以去学校的其他地方'), '场景转换:101,3,0,0,0,0,0,0,0',
        '场景转换:100,0,0,0,0,0,0,0,0', END]),
    ('timer', 0, [IF(0, 2, 245), AI0, M('这是一个奇怪的定时装置'),
        '显示选项:1,启动装置,{G},{on},1,关闭装置,{G},{off},1,离开,{G},{end},0,无,0,0', END,
        '@on', '剧情值操作:1,245', M('装置开始倒计时了 快想办法'), GO('end'),
        '@off', '剧情值操作:1,260', '等待:1', '剧情值操作:1,1', M('装置停了下来'), '@end', AI1, END]),
    ('sealed', 0, [AI0, IF(2, 1, 1, 'locked'), M('用小钥匙打开了封锁的门 后面就是后续剧情'), '剧情值操作:1,48',
        GO('end'), '@locked', M('门被封锁了 需要钥匙'), '@end', AI1, END]),
    ('to1', 0, EXIT(1, 27, 10)),
    ('from12', 0, EXIT(2, 5, 3)),
    ('from50', 0, EXIT(2, 10, 3)),
    ('from56', 0, ['声音播放:2,0'] + EXIT(2, 15, 3)),
    ('frommap', 0, EXIT(2, 25, 3)),
    ('goal50', 0, [AI0, M('成功穿过了教学楼 侦探分增加了500'), '获得资料:4,0', SC(2, 10, 3), END]),
    ('goal56', 0, [AI0, M('成功甩掉了黑衣人 侦探分增加了500'), '获得资料:4,0', '声音播放:2,0', SC(2, 15, 3), END]),
]


def J(clue): return ('press', 0, clue, 'right', 0, 'wrong', 0)


F2 = [  # Adjudgment2: the cross-examination (group 0 is a judge group)
    ('testimony', 2, [AI0, '生成动画:3,0,0,0,0,0', (D(1, 0, '放学后我一直在走廊里等朋友。'), J(-1)),
        (D(1, 0, '我只看到一个人影,教室里根本没有什么凶器！'), J(2)), '生成动画:4,0,0,0,0,0', AI1, END]),
    ('right', 0, ['生成动画:6,0,0,0,0,0', '生成动画:2,1,0,0,0,0', D(0, 1, '没有凶器？那这把沾血的美工刀是哪来的！'),
        D(1, 2, '对、对不起……我看到李老师从教室里出来,手上全是血。'), '生成动画:2,0,0,0,0,0',
        '增减线索:1,0', '增减线索:12,1', '变更对话:1,2', '变更对话:2,1', '生成动画:4,0,0,0,0,0',
        M('证词被推翻了 去找李老师对质吧'), AI1, END]),
    ('wrong', 0, [D(1, 2, '这和我说的话有什么关系？'), '增减信心:0,1', 'GOTO语句:0,1', END]),
    ('press', 0, [D(0, 1, '你确定吗？再好好想想！'), D(1, 2, '我、我确定！'), 'GOTO语句:0,1', END]),
]

F5 = [('g%d' % i, 0, [END]) for i in range(32)] + [  # group 32: FollowActor reached its last point
    ('followed', 0, [AI0, M('跟踪成功 看清了可疑人物的去向'), '剧情值操作:1,1', '获得资料:4,0', SC(2, 20, 3), END])]

FILES = {0: F0, 1: F1, 2: F2, 5: F5}
GI = {f: {g[0]: i for i, g in enumerate(gs)} for f, gs in FILES.items()}
assert GI[1]['reason'] == 6


def xaz(n, groups):
    out = L('h', len(groups))
    for gi, (name, kind, lines) in enumerate(groups):
        labels, body = {}, []
        for x in lines:
            if isinstance(x, str) and x[0] == '@': labels[x[1:]] = len(body)
            else: body.append(x if isinstance(x, tuple) else (x, None))
        def sub(m):
            k = m.group(1)
            return str(gi if k == 'G' else labels[k.rstrip('-')] - k.endswith('-'))
        texts = [ln(re.sub(r'\{(\w+-?)\}', sub, t)) for t, j in body]
        sents = [j or (0, 0, -1, 0, 0, 0, 0) for t, j in body] if n in (2, 4, 6, 7, 8) else []
        out += L('hbhhh', gi, kind, 0, 0, len(sents))
        for s in sents: out += L('7h', *[GI[n][v] if isinstance(v, str) else v for v in s]) + b'\0\0\0'
        out += L('h', len(texts)) + b''.join(lestr(t) for t in texts)
    return out


# ---------------------------------------------------------------- cast (r.bin) and puzzle (p.bin)
ROLES = [('我', 0, 50, []), ('王同学', 1, 51, [(0, 'witness'), (2, 'testimony'), (0, 'witness2')]),
         ('李老师', 2, 52, [(1, 'teacher'), (1, 'accuse')]), ('小猫', 5, 53, [])]
TARGETS = [('调查现场', '询问王同学,调查教室2-5里可疑的地方。'),
           ('找出凶手', '凶手是左撇子。让王同学说出真话,再去找李老师对质。')]


def rbin():
    out = L('h', len(ROLES))
    for i, (name, ani, spt, groups) in enumerate(ROLES):
        out += L('h', i) + lestr(name) + L('hhh', ani, spt, len(groups))
        out += b''.join(L('hhhh', k, f, GI[f][g], 0) for k, (f, g) in enumerate(groups))
    out += L('h', len(TARGETS)) + b''.join(L('h', i) + lestr(a) + lestr(b) for i, (a, b) in enumerate(TARGETS))
    return pack([out])


CLUES = {0: ('案件', '教室2-5发生的命案。', 0),
         1: ('王同学的证词', '她说看到一个人影往化学办公室跑去。', 1),
         2: ('沾血的美工刀', '在教室的桌子下找到,刀刃上有血迹。', 2),
         3: ('凶手是左撇子', '刀上的指纹和证词说明,凶手用左手拿刀。', 3),
         4: ('撕碎的信', '抽屉里的信,写着李老师和死者约在教室见面。', 4),
         5: ('碎玻璃', '地上有碎玻璃,窗户被打破过。', 5),
         9: ('一小袋面粉', '化学办公室的柜子里找到的面粉。', 6),
         12: ('王同学的新证词', '她看到李老师从教室出来,手上全是血。', 8),
         13: ('猫毛', '窗台上的猫毛。打破窗户的是一只小猫。', 7),
         50: ('证人看到的人影', '', 0), 51: ('刀上的左手指纹', '', 0), 52: ('窗户被打破了', '', 0)}
TOOLS = [('笔记本', '记录案件的笔记本。'), ('小钥匙', '在桌子下找到的小钥匙。'),
         ('探测器', '装备后按9键让铃铛响起,吸引警察的注意。'), ('手电筒', '普通的手电筒。'),
         ('放大镜', '侦探的放大镜。'), ('侦探分', '用短信购买5000侦探分。'), ('跑鞋说明', '买下后按1键可以奔跑。'),
         ('警员伪装器', '装备后警察和黑衣人不会抓你。'), ('羽翼之鞋', '装备后不会被陷阱伤到。'),
         ('隐身衣', '装备后谁也看不见你。'), ('信息分析器', '举证时按*键提示正确的线索,要用电池。'),
         ('便携监视器', '装备后按9键可以移动镜头查看四周。'), ('万能电池', '装备道具时要用掉一块电池。'),
         ('恢复信心', '恢复一点信心。'), ('飞速跑鞋', '按1键切换走路和奔跑。')]
PROFILES = [('王同学', '二年级学生,案件的第一发现者。', 51), ('李老师', '化学老师,说案发时自己在办公室。', 52)]
RECORDS = [('案件概要', '放学后,教室2-5里一名学生被人用刀刺伤。第一发现者是王同学。'),
           ('结案报告', '凶手是左撇子的李老师。撕碎的信和王同学的证词证明了一切。')]


def puzzle(items):  # items: (id, ani, spt, name, desc, formula or None)
    out = L('h', len(items))
    for i, a, s, n, d, f in items:
        out += L('hbb', i, a, s) + lestr(n) + lestr(d) + (L('bbb', 1, 0, f) if f is not None else b'\0') + b'\0'
    return out + L('h', 0)


def pbin():
    clues = []
    for i in range(53):
        n, d, s = CLUES.get(i, ('未发现的线索', '暂时还没有发现。', 0))
        clues.append((i, 0, s, n, d or n, 3 if i in (50, 51) else None))
    return pack([puzzle(clues), puzzle([(i, 0, i + 1, n, d, None) for i, (n, d) in enumerate(TOOLS)]),
                 puzzle([(i, a, 0, n, d, None) for i, (n, d, a) in enumerate(PROFILES)]),
                 puzzle([(i, 0, 0, n, d, None) for i, (n, d) in enumerate(RECORDS)])])


# ---------------------------------------------------------------- scenes and maps
def S(f, g): return (0, f, GI[f][g], 0, 0, 0)
def U(i, c, r, pic, kind=0, param=None, act=0): return (i, c * 16 + 8, r * 16 + 12, pic, kind, param, act)
def C(i, c, r, kind, param, mark=None):
    if mark is None: mark = 3 if kind == 2 and param[0] == 0 else 2
    return (i, c * 16 + 8, r * 16 + 8, -1, kind, param, mark)


NPC = lambda role: (1, role, 0, 0, 0, 0)
SCENES = [  # id, width, height (tiles), walls (x0, y0, x1, y1), pools (type, size), units, trees
    (1, 30, 20, [(13, 4, 16, 5), (24, 3, 26, 4), (18, 11, 18, 17)], [(0, 1), (1, 1), (5, 1), (78, 1)], [
        U(1, 4, 12, 0), U(2, 8, 6, 1, 1, NPC(1)), C(3, 4, 12, 2, S(0, 'intro'), 0), C(4, 14, 6, 1, S(0, 'desk')),
        C(5, 25, 5, 1, S(0, 'drawer')), C(6, 28, 10, 2, S(0, 'door')), C(7, 10, 14, 3, S(0, 'glass')),
        U(8, 15, 7, 78, 0, (10, 0, 0, 0, 0, 0)), C(9, 27, 17, 2, (22, 0, 0, 0, 0, 0)), C(10, 20, 1, 1, S(0, 'window'))], []),
    (2, 30, 20, [(12, 9, 17, 10), (4, 14, 6, 15)], [(0, 1), (2, 1)], [
        U(1, 2, 10, 0), U(2, 8, 6, 2, 1, NPC(2)), C(3, 1, 10, 2, S(1, 'to1')), C(4, 5, 1, 2, S(1, 'chest')),
        C(5, 10, 1, 1, S(1, 'act')), C(6, 15, 1, 1, S(1, 'chase')), C(7, 20, 1, 1, S(1, 'follow')),
        C(8, 25, 1, 1, S(1, 'gate')), C(9, 8, 18, 1, S(1, 'timer')), C(10, 20, 18, 1, S(1, 'sealed')),
        C(11, 20, 18, 2, (21, 0, 0, 0, 0, 0))], []),
    (12, 20, 15, [(9, 2, 11, 3)], [(0, 1)], [
        U(1, 10, 12, 0), C(13, 10, 4, 1, (20, 0, 0, 0, 0, 0)), C(14, 10, 13, 2, S(1, 'from12'))], []),
    (50, 30, 20, [(6, 6, 6, 14), (20, 5, 21, 7), (20, 13, 21, 15)], [(0, 1), (10, 1), (30, 2), (45, 1)], [
        U(1, 2, 10, 0), U(2, 16, 10, 10, 0, (6, 22, 10, 0, 0, 0), 1), U(3, 12, 4, 30, 0, (19, 0, 0, 0, 0, 0)),
        U(4, 12, 16, 30, 0, (19, 0, 0, 0, 0, 0)), U(5, 16, 2, 45, 0, None, 1), C(6, 1, 10, 2, S(1, 'from50')),
        C(7, 28, 3, 2, S(1, 'goal50'))], []),
    (56, 30, 20, [(14, 3, 15, 8), (14, 12, 15, 17)], [(0, 1), (4, 2)], [
        U(1, 2, 10, 0), U(2, 10, 6, 4, 0, (8, 0, 0, 0, 0, 0)), U(3, 20, 13, 4, 0, (0, 0, 0, 0, 0, 0), 1),
        C(4, 1, 10, 2, S(1, 'from56')), C(5, 28, 10, 2, S(1, 'goal56'))], []),
    (25, 46, 46, [(20, 8, 22, 10), (14, 22, 16, 24), (30, 34, 32, 36), (8, 36, 10, 38)], [(0, 1), (16, 1)], [
        U(1, 2, 2, 0), U(2, 10, 4, 16, 0, None, 1)], []),
    (20, 46, 46, [(4, 4, 14, 12), (20, 14, 30, 20), (6, 28, 12, 40)], [(0, 1), (78, 1)], [
        U(1, 40, 39, 0), U(2, 36, 36, 78, 0, (10, 0, 0, 0, 0, 0)), C(3, 30, 30, 2, (22, 0, 0, 0, 0, 0)),
        C(4, 43, 42, 2, S(1, 'frommap'))], [(560, 560), (600, 470), (320, 360), (200, 600)]),
    (22, 30, 15, [(8, 5, 12, 9)], [(0, 1)], [U(1, 26, 3, 0), C(2, 27, 12, 2, S(1, 'frommap'))], []),
]

TILES = png(80, 16, FLOOR, [(16, 0, 16, 16, WALL), (32, 0, 16, 16, SPOT), (48, 0, 16, 16, DOOR), (64, 0, 16, 16, FLOOR2)])
TREE = png(32, 48, 0x208030, [(12, 36, 8, 12, 0x704020)])


def tlm(w, h, walls, marks, trees):
    t = [[1 if x in (0, w - 1) or y in (0, h - 1) else (x + y) % 2 * 4 for x in range(w)] for y in range(h)]
    for x0, y0, x1, y1 in walls:
        for y in range(y0, y1 + 1): t[y][x0:x1 + 1] = [1] * (x1 - x0 + 1)
    for x, y, m in marks: t[y][x] = m
    out = B('BBhhB', 16, 16, w, h, 1) + B('i', len(TILES)) + TILES
    out += B('h', 1) + B('Bhi', 1, 44, len(TREE)) + TREE if trees else B('h', 0)
    out += B('BB', 2 if trees else 1, 0) + b''.join(B('h', v) for row in t for v in row) + B('bbhh', 16, 16, w, h)
    for row in t:
        runs = []
        for v in row:
            v = 1 if v == 1 else 0
            if runs and runs[-1][0] == v: runs[-1][1] += 1
            else: runs.append([v, 1])
        out += B('b', 0) if runs == [[0, w]] else B('bB', 2, len(runs)) + b''.join(B('bB', *r) for r in runs)
    if trees: out += B('Bh', 1, len(trees)) + b''.join(B('hhh', 0, x, y) for x, y in trees)
    return out


def scene_block(sid, w, h, pools, units, mapno):
    caps = [u[0] for u in units if u[3] < 0]
    acts = [u[0] for u in units if u[3] >= 0]
    assert [u[0] for u in units] == sorted(u[0] for u in units) and pools[0] == (0, 1)
    name = b'scene%d' % sid
    out = B('hhH', w * 16, h * 16, len(name)) + name + B('Bbb', 0, 0, mapno)
    out += B('B', len(pools)) + b''.join(B('Bbb', t, n, 0) for t, n in pools)
    out += B('b', len(caps)) + b''.join(B('i', i) for i in caps)
    out += B('b', len(acts)) + b''.join(B('i', i) for i in acts) + B('B', 0) + B('b', len(units))
    for i, x, y, pic, kind, param, extra in units:
        out += B('ihhh', i, x, y, pic)
        out += B('hhhh', -8, 8, -8, 8) if pic < 0 else B('5b', extra, 0, 0, 0, 0) + b'\0\0\0'
        out += B('b?', kind, param is not None) + (B('6b', *param) if param else b'') + B('b', 0)
    return out


# ---------------------------------------------------------------- text and sound
HELP = ['方向键：行走', '5键：调查、对话、确定', '左软键：游戏菜单', '右软键：线索、道具、笔记、人物',
        '9键：调查模式中进行推理', '证词中按9举证，按7追问', '*键：用信息分析器提示', '1键：奔跑（需要飞速跑鞋）',
        '行动关卡中先装备道具，', '按9键使用探测器或监视器。', '小心警察、黑衣人和陷阱，', '被发现会失去信心。']
ABOUT = ['少年名侦探', '被诅咒的谋杀', '版本 1.0', '放学后的校园里发生了命案，', '少年侦探开始了调查。',
         '本版本的图像均为占位图。']


def text_entry(lines):
    t = '\r\n'.join(lines).encode('utf-16-le')
    return L('hbbbbh', len(lines), 8, 0, 50, 18, len(t)) + t


def midi(note):
    trk = bytes([0, 0x90, note, 64, 0x60, 0x80, note, 64, 0, 0xff, 0x2f, 0])
    return b'MThd' + B('IHHH', 6, 0, 1, 96) + b'MTrk' + B('I', len(trk)) + trk


# ---------------------------------------------------------------- write everything
def main():
    os.makedirs(RES, exist_ok=True)
    files = {'%d.mid' % i: midi(60 + 2 * i) for i in range(7)}
    files['logo.bin'] = pack([png(120, 60, WHITE, [(10, 10, 100, 40, 0xff9400)]),
                              png(120, 60, 0x303030, [(10, 10, 100, 40, WHITE)])], True)
    files['string.bin'] = pack([text_entry(HELP), text_entry(ABOUT)], True)
    files['r.bin'], files['p.bin'] = rbin(), pbin()
    for n in range(9): files['Adjudgment%d.xaz' % n] = xaz(n, FILES.get(n, []))
    dummy = png(1, 1, MAGENTA)
    spt = [spt_block(i, GFX[i][0]) if i in GFX else spt_block(i, [(1, 1, 0)]) for i in range(92)]
    files['spt.bin'] = pack(spt)
    for k in range(10):
        files['sptpng%d.bin' % k] = pack([sheet(GFX[i][0]) if i in GFX else dummy for i in range(10 * k, 10 * k + 10)], True)
    files['ani.bin'] = pack([ani_block(*GFX[i]) if i in GFX and GFX[i][1] else ani_block([], [[[]]], None) for i in range(84)])
    scenes = {}
    for m, (sid, w, h, walls, pools, units, trees) in enumerate(SCENES):
        marks = [((u[1] - 8) // 16, (u[2] - 8) // 16, u[6]) for u in units if u[3] < 0 and u[6]]
        files['m%d.tlmbin' % m] = tlm(w, h, walls, marks, trees)
        scenes.setdefault(sid // 10, {})[sid % 10] = scene_block(sid, w, h, pools, units, m)
    for f, slots in scenes.items():
        first = slots[min(slots)]
        files['scene%d.bin' % f] = pack([slots.get(i, first) for i in range(max(slots) + 1)])
    files['lmap.png'] = png(300, 140, 0x4a7a4a, [(20, 50, 260, 8, 0xa0a080), (110, 10, 8, 120, 0xa0a080)])
    files['w1.png'] = png(320, 240, 0x101830, [(0, 180, 320, 60, 0x202a50)])
    files['w2.png'] = png(80, 40, 0xc02020)
    files['w3.png'] = png(200, 40, 0xe0b030)
    files['w4.png'] = png(60, 120, 0x2060ff)
    for i, (w, h, c) in enumerate([(320, 240, 0x202838), (30, 30, 0xffffa0), (30, 30, 0xffff60), (320, 240, 0x302020),
                                   (40, 100, 0x805030), (40, 100, 0x906040), (40, 100, 0xa07050), (60, 100, 0x909090),
                                   (40, 16, 0xc04040), (320, 240, 0x203020), (16, 16, WHITE), (30, 30, 0x404040),
                                   (64, 80, 0xc090e0)]):
        files['l%d.png' % i] = png(w, h, c)
    for name, data in files.items():
        with open(os.path.join(RES, name), 'wb') as f: f.write(data)
    print('%d files written to %s' % (len(files), os.path.normpath(RES)))


if __name__ == '__main__':
    main()
