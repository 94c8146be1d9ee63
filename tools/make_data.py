#!/usr/bin/env python3
"""Writes every binary data file of the game into src/main/resources/.

Content (all ids are record order; positions are tiles (col,row), stored as x = col*16+8, y = row*16+15):
  /z      0 tile0.png 1 tile1.png 2 chr0.png 3 chr1.png 4 chr2.png 5 chr3.png 6 fx0.png
  /a      templates 0 member 0, 1 member 1, 2 NPC, 3 monster, 4 effects; members 0, 1
  maps    2 青石村 24x18 (start (5,8)), 3 村外小路 24x18; walls on the edges; door 2:(0,8) <-> 3:(23,8)
  /s2     0 长老 (5,6) script 2 | 1 苏晴 (8,8) script 3 (joins) | 2 掌柜 (5,11) script 4 (she leaves)
          | 3 door (0,8) script 5 -> map 3 at (22,8);  no random battles
  /s3     0 door (23,8) script 6 -> map 2 at (1,8) | 1 守关人 (20,8) script 7 (battle 1)
          | 2 妖狼王 (22,5) map monster, battle 2;  random battles 15% per step: 0, 3
  scripts 0 flying offer (Player.unlockOffer), 1 new-game intro (banner: cmd 37, shows the map: cmd 51), 2 长老: pages,
          yes/no, gifts, choice, shop, battle 0, 3 苏晴 joins, 4 苏晴 leaves, 5/6 doors,
          7 守关人 battle 1 (no escape, too strong)
  /hd     0 林风 (male, class 0, own code 0), 1 苏晴 (female, class 1, own code 1)
  /id     0 金创药 1 回气丹 2 还魂丹 3 大还丹 (party) 4 疾风剑谱 (skill 2) 5 狂刀谱 (skill 4, level 5)
          6 铁矿石 7 灵草 (materials) 8 精铁 (炼化 result) 9 长老的信 (quest)
  /ad1    0/1 铁剑/精钢剑 2/3 布衣/锁子甲 4/5 皮帽/铁盔 6/7 玉佩/灵玉佩 (slots 0..3; even id upgrades to id+1)
          8/9 玄铁剑/玄铁重剑 (level 10) 10/11 彩云衣/霓裳衣 (women) 12/13 晴雪簪/晴雪玉簪 (苏晴 only)
  /sd1    0 旋风斩 (MP) 1 怒斩 (rage) 2 疾风剑 (MP) 3 冰心诀 (MP) 4 狂刀 (rage)
  /md2    0 野狗 1 山贼 (weak) 2 木人阵 3 妖狼王 (strong)
  /bd     0 [野狗] weak, 1 [木人阵] strong, 2 [妖狼王] strong, 3 [野狗, 山贼] weak
The tables in GameUtil.java (shops, 炼化, map tables, start position) use these ids.
Run: python3 tools/make_data.py
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def s16(*v):
    return struct.pack('>%dh' % len(v), *v)


def shorts(v):
    return struct.pack('>B', len(v)) + s16(*v)


def table(records):
    """int n, n u16 offsets from the end of the header, then the records."""
    head, pos = struct.pack('>i', len(records)), 0
    for r in records:
        head += struct.pack('>H', pos)
        pos += len(r)
    return head + b''.join(records)


def pos(col, row):
    return col * 16 + 8, row * 16 + 15


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---- /z: image names ----
Z = ['tile0.png', 'tile1.png', 'chr0.png', 'chr1.png', 'chr2.png', 'chr3.png', 'fx0.png']
write('z', struct.pack('>h', len(Z)) + b''.join(utf(s) for s in Z))

# ---- /a: templates (cells of 32x32; walkers: 0 up 1 down 2 left 3 right, +4 walking) ----
WALK = [[0], [1], [2], [2], [0, 8], [1, 9], [2, 10], [2, 10]]
FX = [[0, 1, 2, 3], [4, 5, 6, 7], [8, 9, 10, 11], [12, 13, 14, 15]]


def template(image, anims):
    b = struct.pack('>BBBB', image, 32, 32, len(anims))
    for a in anims:
        b += struct.pack('>B', len(a)) + bytes(a)
    return b


TEMPLATES = [template(2, WALK), template(3, WALK), template(4, WALK), template(5, WALK), template(6, FX)]
write('a', struct.pack('>B', len(TEMPLATES)) + b''.join(TEMPLATES)
      + struct.pack('>BBB', 2, 0, 1) + struct.pack('>BB', 4, 4))


# ---- maps /m2, /m3: 24x18, attribute 0 walkable, 1 wall; walls also get an upper-layer tile ----
def make_map(door, blocks):
    cols, rows = 24, 18
    attr = []
    for r in range(rows):
        for c in range(cols):
            edge = c in (0, cols - 1) or r in (0, rows - 1)
            attr.append(1 if (edge and (c, r) != door) or (c, r) in blocks else 0)
    lower = [1 if a else 0 for a in attr]
    upper = [0 if a else -1 for a in attr]
    return (struct.pack('>qqBBHHBB', 0, 0, 0, 1, cols, rows, 16, 16)
            + s16(*lower) + s16(*upper) + bytes(attr))


HOUSE = [(c, r) for c in range(10, 14) for r in range(3, 6)]
write('m2', make_map((0, 8), HOUSE + [(15, 12), (16, 12)]))
write('m3', make_map((23, 8), [(6, 10), (7, 10), (14, 5), (15, 13)]))


# ---- /s<n>: scenes ----
def scene(entry, facing, rate, battles, chars):
    b = struct.pack('>B', 1) + s16(*entry) + struct.pack('>B', facing)
    b += struct.pack('>BBB', 0, rate, len(battles)) + b''.join(struct.pack('>H', x) for x in battles)
    b += struct.pack('>B', len(chars))
    for t, (c, r), facing, kind, event, active in chars:
        b += struct.pack('>B', t) + s16(*pos(c, r)) + struct.pack('>BB', facing, kind) + s16(event)
        b += struct.pack('>?', active)
    return b


NPC_SUQING = 1      # index of 苏晴 in /s2
GUARD = 1           # index of 守关人 in /s3
write('s2', scene(pos(5, 8), 0, 0, [], [
    (2, (5, 6), 1, 1, 2, True),       # 0 长老, talk: script 2
    (1, (8, 8), 2, 1, 3, True),       # 1 苏晴, talk: script 3
    (2, (5, 11), 0, 1, 4, True),      # 2 掌柜, talk: script 4
    (255, (0, 8), 1, 2, 5, True),     # 3 door to map 3: script 5
]))
write('s3', scene(pos(22, 8), 2, 15, [0, 3], [
    (255, (23, 8), 1, 2, 6, True),    # 0 door to map 2: script 6
    (2, (20, 8), 3, 1, 7, True),      # 1 守关人, talk: script 7
    (3, (22, 5), 1, 0, 2, True),      # 2 妖狼王, map monster: battle 2
]))

# ---- /r.bin: strings, variables, scripts ----
STRINGS = []


def S(text):
    if text not in STRINGS:
        STRINGS.append(text)
    return STRINGS.index(text)


def asm(items):
    """items: label strings and (op, args); a str arg is a label (word offset in the script)."""
    labels, pc = {}, 0
    for it in items:
        if isinstance(it, str):
            labels[it] = pc
        else:
            pc += 2 + len(it[1])
    words = []
    for it in items:
        if not isinstance(it, str):
            words += [it[0], len(it[1])] + [labels[a] if isinstance(a, str) else a for a in it[1]]
    return words


def talk(name, text, portrait=99):
    return (2, [S(name), S(text), portrait, 2])


def toast(text, colour=5):
    return (3, [S(text), colour, 2])


def ask(var, text):
    return (13, [var, S(text + '+')])


def if_eq(var, value, label):
    return (11, [var, value, label])


def setv(var, value):
    return (9, [var, value])


def gift(kind, id, count):
    return (17, [kind, id, count])


END = (28, [])
# variables: 7 story progress (GameUtil.texts), 10 elder's gift given, 11 elder yes/no, 12 elder choice,
# 13 money result, 14 battle result, 15 苏晴 in the party, 16 join answer, 17 leave answer, 20 flying offer
SCRIPTS = [
    asm([   # 0: flying is locked (Player.unlockOffer)
        talk('提示', '驾雾腾云术尚未开启。'),
        ask(20, '要开启驾雾腾云术吗？'),
        (40, [20]),                         # acts only after "yes" (var 20 == 0); the SMS fails
    ]),
    asm([   # 1: new-game intro (GameUtil.nextScenes[2] = 9 runs the open script after the map loads)
        (37, []),                           # the map again in place, with its name banner (shown on the map)
        (51, [0]),                          # show the map (a new game starts with it hidden)
        talk('林风', '村里好像出了什么事，|去找长老问问吧。', 0),
        setv(7, 1),
    ]),
    asm([   # 2: 长老
        if_eq(10, 1, 'menu'),
        talk('长老', '年轻人，最近村外小路上|有妖狼王出没，|村民们都不敢出门了。'),
        ask(11, '你愿意帮忙吗？'),
        if_eq(11, 1, 'no'),
        talk('长老', '好孩子！这些东西你拿去用吧。路上千万小心，遇到打不过的妖怪，就赶快回村里来找我。'),
        (15, [4, 100]),                     # every member +100 exp
        (54, [0, 1500, 13]),                # +1500 gold
        gift(0, 0, 5), gift(0, 1, 3), gift(0, 2, 1), gift(0, 3, 2), gift(0, 4, 1), gift(0, 5, 1),
        gift(0, 6, 2), gift(0, 7, 2), gift(0, 9, 1),
        gift(1, 4, 1), gift(1, 6, 1), gift(1, 8, 1), gift(1, 10, 1), gift(1, 12, 1),
        toast('得到了长老的礼物'),
        setv(7, 2),
        setv(10, 1),
        'menu',
        talk('长老', '你还需要什么？'),
        (74, [12, S('买装备|买药品|切磋武艺|告辞')]),
        if_eq(12, 0, 'shop0'),
        if_eq(12, 1, 'shop1'),
        if_eq(12, 2, 'fight'),
        END,
        'shop0', (12, [0, 0]),               # equipment shop (GameUtil.itemIds[0])
        'shop1', (12, [1, 1]),               # item shop (GameUtil.itemIds[2])
        'fight', (31, [0, 14]),              # battle 0 (weak)
        if_eq(14, 0, 'won'),
        (78, [0, 999]),
        toast('下次再来切磋吧'),
        END,
        'won', talk('长老', '身手不错！'),
        END,
        'no', talk('长老', '唉，那就算了。|改变主意了再来找我。'),
    ]),
    asm([   # 3: 苏晴 joins
        talk('苏晴', '我想出去历练一番，|能带上我吗？', 1),
        ask(16, '让苏晴加入队伍吗？'),
        if_eq(16, 1, 'no'),
        (34, [1]),
        (50, [NPC_SUQING]),
        setv(15, 1),
        toast('苏晴加入了队伍'),
        END,
        'no', talk('苏晴', '那我再等等吧。', 1),
    ]),
    asm([   # 4: 掌柜; 苏晴 leaves
        if_eq(15, 1, 'ask'),
        talk('掌柜', '客官里面请，小店可以歇脚。'),
        END,
        'ask', ask(17, '让苏晴留在客栈休息吗？'),
        if_eq(17, 1, 'end'),
        (6, []),                            # curtain closes
        (35, [1]),
        (49, [NPC_SUQING, 2] + list(pos(8, 8))),
        setv(15, 0),
        (7, []),                            # curtain opens
        toast('苏晴离开了队伍'),
        'end', END,
    ]),
    asm([(8, [3] + list(pos(22, 8)))]),     # 5: door of map 2 -> map 3
    asm([(8, [2] + list(pos(1, 8)))]),      # 6: door of map 3 -> map 2
    asm([   # 7: 守关人
        talk('守关人', '前面就是妖狼王的地盘。|想过去，先过我这一关！'),
        (31, [1, 14]),                      # battle 1 (strong, no escape)
        if_eq(14, 0, 'won'),
        (78, [0, 999]),
        toast('你被打败了，回去再练练吧', 1),
        END,
        'won', (50, [GUARD]),
        setv(7, 3),
    ]),
]
r = struct.pack('>H', len(STRINGS)) + b''.join(utf(s) for s in STRINGS)
r += struct.pack('>HH', 32, len(SCRIPTS))
for code in SCRIPTS:
    r += struct.pack('>H', len(code)) + s16(*code)
write('r.bin', r)


# ---- /id: consumables, books, quest items: name, text, kind, type, price, skill, 3 effects ----
def item(name, text, kind, type, price, skill=-1, effects=(0, 0, 0)):
    return utf(name) + utf(text) + struct.pack('>BBH', kind, type, price) + s16(skill, *effects)


write('id', table([
    item('金创药', '恢复100点生命', 0, 0, 20, effects=(100, 0, 0)),
    item('回气丹', '恢复50点内力', 0, 0, 30, effects=(0, 50, 0)),
    item('还魂丹', '救活倒下的队员', 0, 0, 100, effects=(50, 0, 1)),
    item('大还丹', '全体恢复80点生命', 0, 2, 80, effects=(80, 0, 0)),
    item('疾风剑谱', '学会疾风剑', 1, 0, 200, 2, (1, 0, 0)),
    item('狂刀谱', '学会狂刀，需要5级', 1, 0, 300, 4, (5, 0, 0)),
    item('铁矿石', '炼化用的材料', 0, 0, 10),
    item('灵草', '炼化用的材料', 0, 0, 10),
    item('精铁', '炼化得到的好铁', 0, 0, 50),
    item('长老的信', '长老写给妖狼王的信', 2, 1, 0),
]))


# ---- /ad1: equipment: name, text, slot, slot, price, level, class (2 any), own code (4 any), 6 bonuses ----
def equip(name, text, slot, price, bonus, level=1, cls=2, own=4):
    return (utf(name) + utf(text) + struct.pack('>BBHBBB', slot, slot, price, level, cls, own)
            + s16(*bonus))


write('ad1', table([
    equip('铁剑', '普通的铁剑', 0, 100, (3, 5, 0, 0, 0, 0)),
    equip('精钢剑', '升级后的铁剑', 0, 300, (6, 10, 0, 0, 100, 0)),
    equip('布衣', '普通的布衣', 1, 80, (0, 0, 3, 0, 0, 10)),
    equip('锁子甲', '升级后的布衣', 1, 250, (0, 0, 8, 0, 0, 30)),
    equip('皮帽', '普通的皮帽', 2, 60, (0, 0, 2, 0, 0, 5)),
    equip('铁盔', '升级后的皮帽', 2, 200, (0, 0, 5, 0, 0, 15)),
    equip('玉佩', '增加闪避', 3, 120, (0, 0, 0, 300, 0, 0)),
    equip('灵玉佩', '升级后的玉佩', 3, 350, (0, 0, 0, 600, 100, 0)),
    equip('玄铁剑', '10级才能使用', 0, 3000, (15, 25, 0, 0, 200, 0), level=10),
    equip('玄铁重剑', '升级后的玄铁剑', 0, 5000, (25, 40, 0, 0, 300, 0), level=10),
    equip('彩云衣', '女子穿的衣服', 1, 150, (0, 0, 5, 200, 0, 20), cls=1),
    equip('霓裳衣', '升级后的彩云衣', 1, 400, (0, 0, 10, 400, 0, 40), cls=1),
    equip('晴雪簪', '苏晴专用', 2, 200, (0, 0, 3, 0, 200, 20), own=1),
    equip('晴雪玉簪', '升级后的晴雪簪', 2, 500, (0, 0, 6, 0, 400, 40), own=1),
]))


# ---- /sd1: skills: name, text, type (0 MP, 1 rage), data[16] ([0..1] damage, [2] MP, [4] rage) ----
def skill(name, text, type, lo, hi, mp=0, rage=0):
    return utf(name) + utf(text) + struct.pack('>B', type) + s16(lo, hi, mp, 0, rage, *([0] * 11))


write('sd1', table([
    skill('旋风斩', '消耗内力的剑招', 0, 10, 20, mp=10),
    skill('怒斩', '消耗怒气的重击', 1, 30, 50, rage=30),
    skill('疾风剑', '快如疾风的剑法', 0, 20, 30, mp=15),
    skill('冰心诀', '寒气伤敌', 0, 8, 16, mp=8),
    skill('狂刀', '消耗大量怒气', 1, 60, 90, rage=50),
]))


# ---- /md2: monsters: name, 6 stats, exp, gold, drop, drop %, image ----
def monster(name, stats, exp, gold, drop, rate, image):
    return utf(name) + s16(*stats) + struct.pack('>HH', exp, gold) + s16(drop) + struct.pack('>BB', rate, image)


write('md2', table([
    monster('野狗', (2, 4, 0, 0, 0, 8), 15, 20, 0, 30, 0),
    monster('山贼', (3, 5, 0, 0, 0, 10), 20, 30, 6, 50, 1),
    monster('木人阵', (300, 400, 500, 0, 0, 9999), 0, 0, -1, 0, 2),
    monster('妖狼王', (200, 300, 300, 0, 0, 5000), 500, 500, 2, 100, 3),
]))

# ---- /bd: formations ----
write('bd', table([shorts([0]), shorts([2]), shorts([3]), shorts([0, 1])]))


# ---- /hd: members: name, job, class, own code, level, 7 start, 7 growth, speed, 4 stats, points,
#      4 equipment, skills ----
def member(name, job, cls, own, level, start, growth, equips, skills):
    return (utf(name) + struct.pack('>BBBB', job, cls, own, level) + s16(*start) + s16(*growth) + s16(100)
            + bytes([5, 5, 5, 5, 5]) + s16(*equips) + shorts(skills))


write('hd', table([
    member('林风', 0, 0, 0, 1, (10, 12, 3, 0, 500, 120, 40), (2, 3, 1, 0, 10, 20, 8),
           (0, 2, -1, -1), [0, 1]),
    member('苏晴', 1, 1, 1, 2, (8, 10, 2, 0, 300, 100, 60), (2, 2, 1, 0, 10, 15, 10),
           (-1, 10, -1, -1), [3]),
]))
