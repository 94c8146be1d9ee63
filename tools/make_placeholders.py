#!/usr/bin/env python3
# Writes the blank placeholder PNGs the game loads into src/main/resources: each image is one
# flat colour (RGBA; alpha 0 = fully transparent), sized as the code slices it. Standard library
# only. Run from anywhere: python3 tools/make_placeholders.py
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# (path, width, height, 0xRRGGBBAA)
IMAGES = [
    # start-up and title
    ('tb1.png', 160, 80, 0x3060A0FF),            # splash logo 1, drawn whole at the screen centre
    ('tb.png', 160, 80, 0x60A030FF),             # splash logo 2, same
    ('jm21.png', 28, 14, 0x40C040FF),            # soft-key label, drawn whole in a bottom corner
    ('jm22.png', 28, 14, 0xC04040FF),            # soft-key label / corner arrow, drawn whole in a bottom corner
    ('jm26.png', 24, 20, 0xE0C040FF),            # loading-bar end piece, drawn whole twice at the fill edge (height 20 per its comment)
    ('coversmall_176.png', 176, 208, 0x204060FF),  # title cover, drawn whole at the centre
    ('jm28.png', 64, 65, 0xFFCC66FF),            # main-menu rows: 5 rows of 13 px at y = row*13, full width
    # panels (drawPanel / drawPanelWithBackground)
    ('bk01.png', 8, 8, 0xC89B3CFF),              # panel corner, drawn whole; its width is the edge inset
    ('bk02.png', 3, 3, 0xC89B3CFF),              # panel edge tile; its w x h also slices bk05/bk06; 3 = the y+h-3 / x+w-3 edge offset
    ('bk05.png', 3, 3, 0xC89B3CFF),              # left edge, sliced with bk02's size
    ('bk06.png', 3, 3, 0xC89B3CFF),              # right edge, sliced with bk02's size
    ('bk03.png', 320, 28, 0x502020FF),           # top message bar background, panel (0,0,320,28)
    ('bk04.png', 320, 64, 0x502020FF),           # bottom band background, panel (0,175,320,64)
    ('bk07.png', 174, 206, 0x4A1A10FF),          # menu panel background, panel (73,17,174,206)
    ('bk08.png', 26, 99, 0xFFCC66FF),            # stat labels 26x11 at y = 0..8 * 11
    ('bk10.png', 166, 28, 0x804020FF),           # stat-point cursor bar, steps by its height (rows 28 apart, x 77..242)
    ('jm02.png', 16, 16, 0x602020FF),            # only its height is read (text band at the panel top)
    # menu sprites
    ('shuxing.png', 23, 110, 0xFFCC66FF),        # labels/soft-key words 23x11 at y = 0..99
    ('artnum.png', 91, 8, 0xFFFFFFFF),           # digit strip: 13 glyphs (0-9 / + -) of 7 px
    ('jm14.png', 66, 8, 0xFFFFFFFF),             # digit strip: 6-px cells, 0-9 plus one spare cell for a non-digit
    ('jm006.png', 151, 14, 0x80C0FFFF),          # 4 job icons of 35 px, then an 11x11 label at x 140
    ('jm06.png', 151, 14, 0x80C0FFFF),           # loaded into the same field as jm006.png
    ('MMSbg.png', 50, 40, 0x703020FF),           # menu row button: 50x20 clip, focused row shows band 20..40
    ('MMSmsg.png', 36, 88, 0xFFCC66FF),          # menu row labels: 36x11 clip, row i shows band 11*i, 8 rows
    ('jm18.png', 12, 8, 0xFFFF66FF),             # up/down arrow, drawn whole
    ('jm19.png', 8, 12, 0xFFFF66FF),             # left/right side arrows, drawn whole
    ('jm23.png', 8, 10, 0xFFFF66FF),             # quantity arrows, drawn whole
    ('jm24.png', 10, 8, 0xFFFF66FF),             # icon before a number, drawn whole (10 px per its comment)
    ('battlekuang.png', 60, 54, 0xD0A040FF),     # HP/MP bars (16,25..33, up to 44 wide) and frames (1,38,48,8), (1..50,46..54)
    ('jingyan.png', 112, 8, 0x40C0FFFF),         # exp bar: frame (0,0,112,6), fill (0,6,w<=112,2)
    ('equipicon.png', 64, 16, 0xA0A0A0FF),       # 4 equipment-slot icons of 16x16
    ('packicon.png', 80, 19, 0x804020FF),        # bag tab: 2 frames of 40x19
    ('packiconname.png', 72, 13, 0xFFCC66FF),    # bag tab names: (0,25) (25,23) (48,24) x 13
    ('jm11.png', 100, 50, 0x6080C0FF),           # status portrait, 2 frames of 50 px under a 48x50 clip
    ('jm12.png', 100, 50, 0x6080C0FF),           # same, job 1
    ('jm13.png', 100, 50, 0x6080C0FF),           # same, job 2
    ('jm014.png', 100, 50, 0x6080C0FF),          # same, job 3
    # loaded by loadStageImages but never drawn by the given code
    ('jm04.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm05.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm07.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm08.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm16.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm17.png', 16, 16, 0xFFFFFFFF),            # size unknown
    ('jm20.png', 16, 16, 0xFFFFFFFF),            # size unknown
    # battle backgrounds
    ('zddt1.png', 320, 240, 0x304830FF),         # battle background (full screen)
    ('zddt2.png', 320, 240, 0x303048FF),         # same
    ('zddt3.png', 320, 240, 0x483030FF),         # same
    # map tile sheets (names are "/z" strings chosen by the content)
    ('tile0.png', 128, 128, 0x3C6E3CFF),         # lower layer: 8x8 tiles of 16 px, tile ids 0..63
    ('tile1.png', 128, 128, 0x6E5A3CFF),         # upper layer: same
    # map character sheets (names are "/z" strings named by "/a"; cells are cut by the cell size
    # in "/a", row by row): 32x32 cells, 8 per row, 2 rows = cells 0..15. The dialog portrait is
    # cell 0 drawn at x -20, so cells must be wider than 20 px to show.
    ('chr0.png', 256, 64, 0x3080FFFF),           # party member 0
    ('chr1.png', 256, 64, 0xFF8030FF),           # party member 1
    ('chr2.png', 256, 64, 0x30C0A0FF),           # NPC
    ('chr3.png', 256, 64, 0xC03030FF),           # map monster
    ('chr4.png', 256, 64, 0xC0C030FF),           # spare
    ('chr5.png', 256, 64, 0xA030C0FF),           # spare
    ('fx0.png', 256, 64, 0xFFFFFF80),            # action/effect template: half-transparent, drawn over characters
]

# battle unit images (BattleScreen.loadImages), drawn whole at the unit's place with its name and
# HP text over it (cursor box 100x38 at x-2,y-2; heroes 40 px apart): "/zdrw" + job (job 0..3)
for n in range(4):
    IMAGES.append(('zdrw%d.png' % n, 32, 32, 0x3080FFFF))
# "/zdgw" + monster imageId (a u8 in the monster table, open: 0..15 covered)
for n in range(16):
    IMAGES.append(('zdgw%d.png' % n, 32, 32, 0xC03030FF))

# story pictures "/dh" + n + ".png" (script command 33, n open): drawn whole at (0,25) above the
# text window that starts at y 181
for n in range(16):
    IMAGES.append(('dh%d.png' % n, 320, 156, 0x203040FF))


def chunk(kind, data):
    body = kind + data
    return struct.pack('>I', len(data)) + body + struct.pack('>I', zlib.crc32(body) & 0xFFFFFFFF)


def png(width, height, rgba):
    pixel = struct.pack('>I', rgba)
    raw = (b'\x00' + pixel * width) * height
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9))
            + chunk(b'IEND', b''))


def main():
    os.makedirs(OUT, exist_ok=True)
    for path, width, height, rgba in IMAGES:
        with open(os.path.join(OUT, path), 'wb') as f:
            f.write(png(width, height, rgba))
    print('%d images written to %s' % (len(IMAGES), os.path.normpath(OUT)))


if __name__ == '__main__':
    main()
