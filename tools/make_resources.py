#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources: the archives b to f (maps and
.ani animations in the layouts BinArchive, LevelData and GameStage.loadMap read), one blank
solid-colour PNG for every image the game loads, and the two MIDI tracks. Run it from the
repository's top folder: python3 tools/make_resources.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def write(path, data):
    path = os.path.join(OUT, path.lstrip("/"))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def png(w, h, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    row = b"\x00" + bytes(rgb) * w
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def shade(rgb, n):
    return tuple(max(0, min(255, c + (n % 5) * 12 - 24)) for c in rgb)


def archive(entries):
    """BinArchive: 3-byte header, entry count, entry lengths, entry names, then the data."""
    out = b"BIN" + struct.pack(">h", len(entries))
    out += b"".join(struct.pack(">i", len(d)) for _, d in entries)
    out += b"".join(bytes([len(n)]) + n.encode() for n, _ in entries)
    return out + b"".join(d for _, d in entries)


def ani(image, w, h, ox, oy, paths):
    """LevelData: one image, one clip its size, one frame drawn at (ox, oy) from the anchor,
    and paths of that frame with the given lengths."""
    out = b"ANI" + struct.pack(">h", 1) + bytes([len(image)]) + image.encode()
    out += struct.pack(">h", 1) + bytes([0, 0, 0, w, h])
    out += struct.pack(">h", 1) + struct.pack(">hhhh", 1, 0, ox, oy)
    out += struct.pack(">h", len(paths)) + b"".join(bytes([n] + [0] * n) for n in paths)
    return out


def sprite_set(folder, kind_rgb, specs):
    """specs: (ani name, w, h, ox, oy, path lengths); writes each image, returns the entries."""
    entries = []
    for i, (name, w, h, ox, oy, paths) in enumerate(specs):
        image = name + ".png"
        write(folder + image, png(w, h, shade(kind_rgb, i)))
        entries.append((name + ".ani", ani(image, w, h, ox, oy, paths)))
    return entries


# Archive c and /mushroom/: the player in both forms, its shot, impact, shield and transformation.
mush = sprite_set("/mushroom/", (255, 140, 0), [("m_attack", 8, 8, -12, -4, [4]), ("bomb", 16, 16, -16, -8, [4])])
mush += sprite_set("/mushroom/", (255, 255, 255), [("wudi", 32, 4, -16, -27, [2])])
mush += sprite_set("/mushroom/", (200, 0, 255), [("xgwbd", 32, 32, -16, -24, [10])])
for form, rgb, w, h, ox, oy, death_y in (("Mmush", (40, 60, 230), 32, 32, -16, -23, -16),
                                          ("Wmush", (0, 200, 220), 24, 24, -12, -15, -4)):
    specs = []
    for side in "lr":
        specs += [(form + "_" + side + pose, w, h, ox, oy, paths)
                  for pose, paths in (("m", [4]), ("a", [8]), ("s", [4]), ("b", [6]), ("t", [2, 2, 2]))]
    mush += sprite_set("/mushroom/", rgb, specs + [(form + "_c", w, h, ox, death_y, [9])])
write("c", archive(mush))

# Archive d and /monster/: the seven monster kinds, sized as Enemy sizes them.
monsters = []
for kind, w, h, down in (("ant", 20, 16, 0), ("cpa", 32, 16, 0), ("liz", 24, 24, 3), ("toa", 35, 24, 3),
                         ("spi", 39, 16, 0), ("bee", 32, 32, 0), ("bat", 24, 24, 0)):
    for pose in ("lm", "rm") if kind == "bee" else ("lm", "rm", "la", "ra"):
        monsters.append((kind + "_" + pose, w, h, -(w // 2), -(h // 2) - down, [4]))
write("d", archive(sprite_set("/monster/", (220, 30, 30), monsters)))

# Archive e and /MB/: the bosses' shots, and the spider's silk.
write("e", archive(sprite_set("/MB/", (250, 220, 0), [("Mbmon", 8, 8, -8, -8, [3, 3, 3]),
                                                       ("Mbhip", 8, 8, -8, -16, [3, 3, 3]),
                                                       ("Mbpre", 8, 8, -8, -8, [3])])))
write("/MB/zhizhuqiu_l.png", png(8, 8, (255, 255, 120)))
write("/MB/zhizhuqiu_r.png", png(8, 8, (255, 255, 120)))

# Archive f and /boss/: the four bosses, sized as Enemy2 sizes them and anchored where it draws.
bosses = []
for kind, w, h, down, death_down, poses in (("Bbear", 48, 48, 4, 14, "la ra"), ("Bmon", 48, 48, 4, 4, "la ra"),
                                            ("Bhip", 48, 64, 10, 8, "lt rt"), ("Bpre", 40, 56, 4, 4, "la ra")):
    attack = 16 if kind == "Bpre" else 4
    bosses += [(kind + "_lm", w, h, -(w // 2), -(h // 2) - down, [4]),
               (kind + "_rm", w, h, -(w // 2), -(h // 2) - down, [4])]
    bosses += [(kind + "_" + p, w, h, -(w // 2), -(h // 2) - down, [attack]) for p in poses.split()]
    bosses.append((kind + "_d", w, h, -(w // 2), -(h // 2) - death_down, [8]))
write("f", archive(sprite_set("/boss/", (150, 40, 170), bosses)))

# Archive b: the maps, and each stage's tiles, background, platforms and items.
BOSS_COLUMNS = (109, 90, 91, 90)
FLOOR_ROWS = (14, 14, 15, 17)
PITS = (78, 62, 50, 58)
TILE_COUNTS = (27, 62, 43, 16)
SCROLL_LIMITS = (480, 490, 241, 343)
BACK_TOPS = (28, 5, 0, 35)
MONSTERS = (((17, 5, 1), (23, 12, 5), (48, 13, 1), (52, 9, 1), (57, 13, 1), (53, 3, 0), (65, 3, 1), (92, 9, 0),
             (95, 13, 1)),
            ((14, 6, 3), (20, 12, 3), (25, 7, 0), (32, 2, 2), (31, 13, 4), (45, 12, 2), (48, 8, 3), (58, 11, 1),
             (74, 7, 4), (74, 13, 0), (81, 10, 2)),
            ((13, 7, 5), (19, 6, 1), (19, 14, 4), (35, 14, 4), (32, 2, 6), (44, 10, 1), (67, 6, 6), (69, 11, 2),
             (75, 6, 3)),
            ((17, 5, 3), (16, 11, 5), (19, 15, 5), (31, 5, 2), (43, 6, 4), (28, 9, 2), (38, 11, 6), (32, 15, 2),
             (74, 5, 6), (71, 16, 4)))
WIDTH, HEIGHT = 120, 20
maps = []
for s in range(4):
    tiles = [[0] * WIDTH for _ in range(HEIGHT)]
    floor = FLOOR_ROWS[s]

    def solid(row, col, tile):
        tiles[row][col] = tile

    # Solid ends and a solid top row, as the code reads cells past a box or a shot unchecked: the
    # right end is three columns thick, for a shot fired there is tested two columns ahead, and
    # the rising boss shots stop at the top row.
    for col in range(WIDTH):
        solid(0, col, 2)
    for row in range(HEIGHT):
        for col in (0, WIDTH - 3, WIDTH - 2, WIDTH - 1):
            solid(row, col, 2)
        for col in range(1, WIDTH - 3):
            if row >= floor and not PITS[s] <= col < PITS[s] + 3:
                solid(row, col, 1)
    # One-tile steps on both sides of the boss, where it turns; the player jumps over them.
    for col in (BOSS_COLUMNS[s] - 8, BOSS_COLUMNS[s] + 9):
        solid(floor - 1, col, 2)
    # A ledge under each monster that stands above the ground, clear of the player's walking rows.
    for col, row, kind in MONSTERS[s]:
        under = row + (2 if kind in (2, 3, 6) else 1)
        if kind != 5 and under < floor - 3:
            for c in range(col - 1, col + 5):
                solid(under, c, 3)
    body = bytes(t for r in tiles for t in r) + bytes(1 if t else 0 for r in tiles for t in r)
    maps.append(("m%d.m" % s, bytes([WIDTH, HEIGHT]) + body))
    for n in range(TILE_COUNTS[s]):
        write("/map/m%d/m%d_%d.png" % (s, s, n), png(16, 16, shade((120, 80, 40), n)))
    write("/map/back%d.png" % s, png(SCROLL_LIMITS[s], 320 - BACK_TOPS[s], shade((150, 210, 250), s)))
    write("/tools/flat%d_0.png" % s, png(16, 32, (230, 120, 0)))
    write("/tools/flat%d_1.png" % s, png(16, 32, (255, 180, 90)))
write("b", archive(maps))

for n, (w, h) in enumerate(((16, 16), (24, 24), (16, 16), (24, 24))):
    write("/item/item_%d.png" % n, png(w, h, ((255, 255, 255), (255, 100, 180), (255, 150, 200), (0, 180, 0))[n]))
for name, w, h, rgb in (("life", 16, 16, (0, 180, 0)), ("hua", 16, 16, (255, 150, 200)), ("mp", 48, 10, (90, 90, 255)),
                        ("VIC", 120, 40, (255, 215, 0)), ("gameover", 120, 40, (60, 60, 60))):
    write("/icon/%s.png" % name, png(w, h, rgb))
# The menu: c_7 the panel, c_4 c_2 c_8 c_6 its four entries, c_9 the cursor, c_10 the exit question.
for name, w, h, rgb in (("c_7", 160, 200, (250, 240, 200)), ("c_4", 120, 24, (200, 170, 120)),
                        ("c_2", 120, 24, (180, 150, 100)), ("c_8", 120, 24, (160, 130, 80)),
                        ("c_6", 120, 24, (140, 110, 60)), ("c_9", 12, 12, (255, 0, 0)),
                        ("c_10", 160, 60, (230, 230, 230))):
    write("/title/%s.png" % name, png(w, h, rgb))


def midi(notes):
    """A format 0 MIDI file that plays the notes one after another, an eighth note each."""
    track = b"\x00\xc0\x00"
    for note in notes:
        track += bytes([0, 0x90, note, 100, 0x30, 0x80, note, 0])
    track += b"\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">ihhh", 6, 0, 1, 96) + b"MTrk" + struct.pack(">i", len(track)) + track


write("/music/1.mid", midi([60, 64, 67, 72, 67, 64]))
write("/music/2.mid", midi([57, 60, 64, 69, 64, 60]))
