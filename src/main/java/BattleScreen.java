/*
 * One turn-based battle between the party and an enemy formation, run modally by start() in its
 * own 80 ms frame loop. Each living party member picks attack, skill, item or escape; then each
 * living enemy attacks. A win pays exp (times GameUtil.multiplier), gold and drops, with level-ups.
 * result: 0 won, 1 lost (the party is wiped out), 2 escaped.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
    /** False for the battles listed in GameUtil.noEscapeBattles; GameScreen sets it before each fight. */
    public static boolean escapeAllowed = true;
    private static final String[] COMMANDS = {"攻击", "技能", "物品", "逃跑"};

    public Image background;
    public int result;
    /** 0 command menu, 1 skill list, 2 item list, 3 target choice, 4 message, 5 over. */
    public int phase;
    /** Round number, from 1. */
    public int turn;
    /** Index into units of the unit whose turn it is. */
    public int actor;
    /** Menu row, list row, or the index into units of the target in phase 3. */
    public int cursor;
    public String message;
    /** Party members first (heroCount of them), then the enemies. */
    public HeroStats[] units;
    public int heroCount;
    /** 怒气 of each party member during this battle. */
    public int[] rage;

    private PlayerData party;
    private SceneData enemies;
    private ItemSprite[] skills;
    private ItemCatalog[] items;
    private Image[] images;
    private int[] unitX, unitY;
    private int command, choice, timer, next;
    private short[] list;
    private String[] rows;
    private int rowCount;

    public BattleScreen(GameScreen owner, PlayerData party, SceneData enemies, int mode, int a, int b,
            boolean c, Item[] unitSprites, ItemSprite[] skills, ItemCatalog[] items) {
        this.party = party;
        this.enemies = enemies;
        this.skills = skills;
        this.items = items;
    }

    /** One image per unit, in the order of units: /zdrw<job>.png for members, /zdgw<imageId>.png for enemies. */
    public void loadImages() {
        images = new Image[party.size + enemies.size];
        for (int i = 0; i < images.length; i++) {
            images[i] = GameUtil.loadImage(i < party.size ? "/zdrw" + ((Actor) party.entries[i]).job + ".png"
                    : "/zdgw" + ((Item) enemies.entries[i - party.size]).imageId + ".png");
        }
    }

    /** Puts the members and the enemy copies in units; enemies start with full HP. */
    public void placeUnits() {
        heroCount = party.size;
        units = new HeroStats[heroCount + enemies.size];
        rage = new int[heroCount];
        for (int i = 0; i < units.length; i++) {
            units[i] = i < heroCount ? party.entries[i] : enemies.entries[i - heroCount];
            if (i >= heroCount)
                units[i].curStats[5] = units[i].baseStats[5];
        }
    }

    /** Members in a column on the right, enemies in columns of three on the left. */
    public void layout() {
        unitX = new int[units.length];
        unitY = new int[units.length];
        for (int i = 0; i < units.length; i++) {
            int k = i - heroCount;
            unitX[i] = k < 0 ? 200 : 10 + k / 3 * 90;
            unitY[i] = k < 0 ? 4 + i * 40 : 10 + k % 3 * 50;
        }
    }

    /** Runs the battle until it is over (or the game quits), then returns. */
    public void start() {
        turn = 1;
        actor = -1;
        advance();
        while (phase != 5 && GameScreen.gameRunning) {
            long nextFrame = System.currentTimeMillis() + 80L;
            KeyInput.begin();
            update();
            KeyInput.end();
            draw(GameScreen.renderer.graphics);
            GameScreen.renderer.flush();
            while (nextFrame > System.currentTimeMillis())
                Thread.yield();
        }
    }

    // Passes the turn to the next living unit; members act first, then enemies, then a new round.
    private void advance() {
        if (!alive(heroCount, units.length)) {
            win();
            return;
        }
        if (!alive(0, heroCount)) {
            result = 1;
            say("全军覆没", 5);
            return;
        }
        for (actor++; actor < units.length; actor++) {
            if (units[actor].curStats[5] > 0) {
                if (actor < heroCount) {
                    phase = 0;
                    cursor = 0;
                } else {
                    int t;
                    do {
                        t = GameUtil.randomInt(0, heroCount - 1);
                    } while (units[t].curStats[5] <= 0);
                    say(hit(actor, t, 0), -1);
                }
                return;
            }
        }
        actor = -1;
        turn++;
        advance();
    }

    private boolean alive(int from, int to) {
        for (int i = from; i < to; i++) {
            if (units[i].curStats[5] > 0)
                return true;
        }
        return false;
    }

    // Shows text; afterwards phase 'then' is entered, or the turn passes on when then is -1.
    private void say(String text, int then) {
        message = text;
        next = then;
        timer = then == 5 ? 40 : 15;
        phase = 4;
    }

    // Attack damage is random in [min, max attack] plus bonus, doubled on a crit, minus defence,
    // at least 1. Dodge and crit are chances in 1/100 %.
    private String hit(int from, int to, int bonus) {
        HeroStats a = units[from], t = units[to];
        if (GameUtil.randomInt(0, 9999) < t.baseStats[3])
            return t.name + "闪避了" + a.name + "的攻击";
        String s = a.name + "攻击" + t.name;
        int d = GameUtil.randomInt(a.baseStats[0], a.baseStats[1]) + bonus;
        if (GameUtil.randomInt(0, 9999) < a.baseStats[4]) {
            d *= 2;
            s += "，暴击";
        }
        d -= t.baseStats[2];
        if (d < 1)
            d = 1;
        t.curStats[5] = t.curStats[5] > d ? t.curStats[5] - d : 0;
        // Members gain 10 rage (max 100) for every blow they deal or take.
        if (from < heroCount)
            rage[from] = rage[from] < 90 ? rage[from] + 10 : 100;
        if (to < heroCount)
            rage[to] = rage[to] < 90 ? rage[to] + 10 : 100;
        return s + "，造成" + d + "点伤害";
    }

    private void win() {
        int exp = 0, gold = 0;
        String s = "";
        for (int i = heroCount; i < units.length; i++) {
            Item m = (Item) units[i];
            exp += m.expReward;
            gold += m.goldReward;
            if (m.dropItemId >= 0 && GameUtil.randomInt(0, 99) < m.dropRate) {
                party.addItem(m.dropItemId);
                s += "|获得" + items[m.dropItemId].name;
            }
        }
        exp *= GameUtil.multiplier;
        party.gold += gold;
        for (int i = 0; i < heroCount; i++) {
            Actor a = (Actor) units[i];
            if (a.curStats[5] <= 0)
                continue;
            a.exp += exp;
            int level = a.level;
            // The same steps as the paid level-up: points first, then addLevels(1).
            while (a.level < GameScreen.defaultThreshold && a.level < GameUtil.expTable.length
                    && a.exp >= GameUtil.expTable[a.level]) {
                a.exp -= GameUtil.expTable[a.level];
                a.freePoints += 5 + GameScreen.gold2;
                a.addLevels(1);
            }
            if (a.level > level)
                s += "|" + a.name + "升到" + a.level + "级";
        }
        say("战斗胜利|获得经验" + exp + " 金钱" + gold + s, 5);
    }

    private void update() {
        int d = KeyInput.isKeyPressed(1 | 64) ? -1 : KeyInput.isKeyPressed(16 | 4) ? 1 : 0;
        boolean ok = KeyInput.isConfirmPressed();
        switch (phase) {
        case 0:
            cursor = (cursor + d + 4) % 4;
            if (ok)
                choose(cursor);
            break;
        case 1:
        case 2:
            cursor = (cursor + d + rowCount) % rowCount;
            if (KeyInput.isBackPressed()) {
                phase = 0;
                cursor = command;
            } else if (ok) {
                choice = list[cursor];
                if (phase == 2) {
                    if (items[choice].type == 2)
                        useItem();
                    else
                        aim(false);
                } else if (skills[choice].type == 0 ? units[actor].mp < skills[choice].data[2]
                        : rage[actor] < skills[choice].data[4]) {
                    say(skills[choice].type == 0 ? "内力不足" : "怒气不足", 1);
                } else {
                    aim(true);
                }
            }
            break;
        case 3:
            if (d != 0)
                step(d);
            if (KeyInput.isBackPressed()) {
                phase = 0;
                cursor = command;
            } else if (ok) {
                if (command == 2) {
                    useItem();
                } else if (command == 1) {
                    ItemSprite k = skills[choice];
                    if (k.type == 0)
                        units[actor].mp -= k.data[2];
                    else
                        rage[actor] -= k.data[4];
                    say(units[actor].name + "使用" + k.name + "|" + hit(actor, cursor, GameUtil.randomInt(k.data[0], k.data[1])), -1);
                } else {
                    say(hit(actor, cursor, 0), -1);
                }
            }
            break;
        case 4:
            if (--timer <= 0 || ok) {
                if (next < 0) {
                    advance();
                } else {
                    phase = next;
                    if (next == 0)
                        cursor = command;
                }
            }
            break;
        }
    }

    // A command from the menu: 0 attack, 1 skill, 2 item, 3 escape.
    private void choose(int c) {
        command = c;
        if (c == 0) {
            aim(true);
        } else if (c == 3) {
            if (escapeAllowed) {
                result = 2;
                say("逃跑成功", 5);
            } else {
                say("此战无法逃跑", 0);
            }
        } else {
            // Skill rows show the cost (内力 for type 0, else 怒气); item rows the usable bag items.
            short[] ids = c == 1 ? units[actor].skills : party.itemIds;
            list = new short[ids.length];
            rows = new String[ids.length];
            rowCount = 0;
            for (int i = 0; i < ids.length; i++) {
                if (c == 1) {
                    ItemSprite k = skills[ids[i]];
                    rows[rowCount] = k.name + (k.type == 0 ? "  内力" + k.data[2] : "  怒气" + k.data[4]);
                } else if (items[ids[i]].kind == 0) {
                    rows[rowCount] = items[ids[i]].name + " x" + party.itemCounts[i];
                } else {
                    continue;
                }
                list[rowCount++] = ids[i];
            }
            if (rowCount == 0) {
                say(c == 1 ? "没有技能" : "没有可用的物品", 0);
            } else {
                phase = c;
                cursor = 0;
            }
        }
    }

    // Target choice: a living enemy for attacks and skills, a member for items.
    private void aim(boolean enemy) {
        phase = 3;
        cursor = (enemy ? units.length : heroCount) - 1;
        step(1);
    }

    // Moves the target by d, wrapping inside its side and skipping fallen enemies.
    private void step(int d) {
        int from = cursor < heroCount ? 0 : heroCount;
        int n = cursor < heroCount ? heroCount : units.length - heroCount;
        do {
            cursor = from + (cursor - from + d + n) % n;
        } while (cursor >= heroCount && units[cursor].curStats[5] <= 0);
    }

    // Uses the chosen item on the target, or on every member for items of type 2; one is removed.
    private void useItem() {
        ItemCatalog it = items[choice];
        int used = 0;
        for (int i = 0; i < heroCount; i++) {
            if ((it.type == 2 || i == cursor) && units[i].useItem(it) == 0)
                used++;
        }
        if (used == 0) {
            say("无法使用", 0);
            return;
        }
        party.removeItem(it.itemId);
        say(units[actor].name + "使用了" + it.name, -1);
    }

    private void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        if (background != null)
            g.drawImage(background, 0, 0, 0);
        for (int i = 0; i < units.length; i++) {
            HeroStats u = units[i];
            int x = unitX[i], y = unitY[i];
            if (i >= heroCount && u.curStats[5] <= 0)
                continue;
            if (images[i] != null)
                g.drawImage(images[i], x, y, 0);
            if (i == (phase == 3 ? cursor : phase < 3 ? actor : -1)) {
                g.setColor(0xFFFF66);
                g.drawRect(x - 2, y - 2, 100, 38);
            }
            g.setColor(0xFFFFFF);
            g.drawString(u.name, x, y, 0);
            if (i < heroCount) {
                g.drawString("生命" + u.curStats[5] + "/" + u.baseStats[5], x, y + 12, 0);
                g.drawString("内力" + u.mp + "/" + u.maxMp + " 怒" + rage[i], x, y + 24, 0);
            } else {
                g.setColor(0x800000);
                g.fillRect(x, y + 14, 60, 4);
                g.setColor(0xFF0000);
                g.fillRect(x, y + 14, 60 * u.curStats[5] / u.baseStats[5], 4);
            }
        }
        g.setColor(0);
        g.fillRect(0, 166, 320, 74);
        g.setColor(0xFFFFFF);
        g.drawRect(0, 166, 319, 73);
        if (phase == 0) {
            g.drawString(units[actor].name, 8, 172, 0);
            for (int k = 0; k < 4; k++) {
                g.setColor(k == cursor ? 0xFFFF66 : 0xFFFFFF);
                g.drawString(COMMANDS[k], 20 + k * 75, 200, 0);
            }
        } else if (phase < 3) {
            int top = cursor > 3 ? cursor - 3 : 0;
            for (int r = top; r < rowCount && r < top + 4; r++) {
                g.setColor(r == cursor ? 0xFFFF66 : 0xFFFFFF);
                g.drawString(rows[r], 16, 170 + (r - top) * 17, 0);
            }
        } else if (phase == 3) {
            g.drawString("选择目标：" + units[cursor].name, 8, 172, 0);
        } else {
            String[] lines = GameUtil.wrapText(message, 300);
            for (int r = 0; r < lines.length && r < 4; r++)
                g.drawString(lines[r], 8, 170 + r * 17, 0);
        }
    }
}
