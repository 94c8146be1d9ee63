import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==================== 游戏主界面类 ====================

public class GameScreen implements Runnable {

    /**
     * Screen id; changeScreen(0, false) on back from the overview sets the screen to 0.
     */
    public static int currentScreen = 0;
    public static String changeSys = "\u88c5\u5907\u5347\u7ea7";
    public static String changeCostInfo = "\u5347\u7ea7\u9700\u82b1\u8d391000\u91d1\u94b1";
    public static KeyInput handler;
    public int shownLevel;
    public static PlayerData playerData;
    public EquipTable[] equipTables;
    boolean busy;
    public static boolean paused = false;
    private int animTick;
    private final int lineSpeed;
    private final int ACCURACY_RATE;
    private int expPoint;
    private int blinkTimer;
    private final int MAX_LEVEL;
    private Image bg;
    private Actor[] playerTable;
    public static int demonValue = 0;
    public static int frameCounter = 0;
    public int viewX;
    public int viewY;
    public int mapId;
    public int columnWidth;
    public int sceneId;
    public static int selectedMember;
    public static short goldCount = 5;
    public final int teamSize;
    private Item[] items;
    private int listTop;
    private int statCursor;
    private int[] statCosts;
    private int[] statGains;
    private int selectedItem;
    private int pageRows;
    // 底部说明文字的滚动位置
    private static int scrollX = 202;
    private String message;
    private int menuState;
    public int itemCount;
    private int optionCursor;
    private int slotCursor;
    private String confirmText;
    private int backDrawState;
    public static Image barImage;
    private int listSize;
    private int listCursor;
    private Vector slotItems;
    boolean canEquip;
    public static int markerX = 0;
    public static int markerY = 0;
    public static int markerW = 0;
    public static int markerH = 0;
    private int listFirst;
    private int listLast;
    public static int textColor = 6697728;
    public static Image hudIcons;
    public static Image labelImage;
    public static Image fontImg;
    public static Image mmsBackground;
    public static Image mmsMessage;
    public static Image slotIcons;
    public Image statLabels;
    public Image cursorBar;
    public static Image jobIcons;
    public static Image[] portraits;
    public static Image panelBackground;

    // 重绘背景并显示当前选中物品的名称与说明
    private void redrawGraphics(Graphics graphics) {
        paintBg(graphics);
        drawInfoBox(graphics, ((EquipItem) items[selectedItem]).name, ((EquipItem) items[selectedItem]).description);
    }

    // 重绘背景并显示装备升级的提示
    private void drawUpgradeInfo(Graphics graphics) {
        paintBg(graphics);
        drawInfoBox(graphics, changeSys, changeCostInfo);
    }

    // 按子状态分派按键处理
    private void updateMenu() {
        // Sub-states: 0 overview, 1 slot choice, 2 item list, 3 equip confirm, 4 message, 5
        // unequip/replace dialog. Other values ignore input.
        switch (menuState) {
            case 0:
                mainMenuInput();
                break;
            case 1:
                equipListInput();
                break;
            case 2:
                slidePageInput();
                break;
            case 3:
                confirmEquipInput();
                break;
            case 4:
                messageInput();
                break;
            case 5:
                confirmDlgInput();
                break;
            default:
                break;
        }
    }

    // 0.属性总览
    private void mainMenuInput() {
        if (KeyInput.isDown(64)) {
            moveCursor(0);
        }
        if (KeyInput.isDown(4)) {
            moveCursor(1);
        }
        if (KeyInput.isConfirmPressed()) {
            // itemCount restarts at 0 whenever state 1 is entered, so the count made on confirm in
            // state 1 starts from zero.
            itemCount = 0;
            menuState = 1;
        }
        if (KeyInput.isBackPressed()) {
            // Images are released before the two MMS images load, and each loads only when null,
            // so repeat exits reuse them.
            releaseImages();
            if (mmsBackground == null) {
                mmsBackground = GameUtil.loadImage("/MMSbg.png");
            }
            if (mmsMessage == null) {
                mmsMessage = GameUtil.loadImage("/MMSmsg.png");
            }
            changeScreen(0, false);
        }
    }

    // 1.装备栏位选择
    private void equipListInput() {
        if (KeyInput.isBackPressed()) {
            menuState = 0;
            listFirst = 0;
            listCursor = 0;
            itemCount = 0;
        }
        if (KeyInput.isConfirmPressed()) {
            menuState = 5;
            listFirst = 0;
            if (items.length > 0) {
                // listLast is the last visible row index. With pageRows 5, three items give 2 and
                // ten items give 5, so six rows show.
                listLast = items.length < pageRows + 1 ? items.length - 1 : pageRows;
            } else {
                listLast = 0;
            }
            // 收集可放入当前栏位的物品
            slotItems.removeAllElements();
            for (int i = 0; i < items.length; i++) {
                // Only indexes that are also inside equipIds are checked; the item's table entry
                // must match the slot under slotCursor (0..3).
                if (playerData.equipIds.length > i && equipTables[playerData.equipIds[i]].type == slotCursor) {
                    itemCount++;
                    // Vector stores objects, so the index is boxed by hand.
                    slotItems.addElement(new Integer(i));
                }
            }
        }
        if (KeyInput.isDown(1) && slotCursor > 0) {
            slotCursor--;
        }
        // Four slots, so slotCursor stays in 0..3.
        if (KeyInput.isDown(16) && slotCursor < 3) {
            slotCursor++;
        }
    }

    // 2.物品列表翻页
    private void slidePageInput() {
        if (KeyInput.isBackPressed()) {
            itemCount = 0;
            listCursor = 0;
            menuState = 1;
        }
        if (KeyInput.isConfirmPressed() && canEquip) {
            menuState = 3;
        }
        // Back and confirm are handled above so they still work on an empty list; only cursor
        // movement is skipped.
        if (items.length <= 0) {
            return;
        }
        if (KeyInput.isDown(1)) {
            listCursor--;
            // The cursor is clamped to 0..listSize-1. The window moves by one row only when the
            // cursor leaves listFirst..listLast, so its height stays the same.
            listCursor = GameUtil.clamp(listCursor, 0, listSize - 1);
            if (listCursor < listFirst) {
                listFirst--;
                listLast--;
            }
        }
        if (KeyInput.isDown(16)) {
            listCursor++;
            listCursor = GameUtil.clamp(listCursor, 0, listSize - 1);
            if (listCursor > listLast) {
                listFirst++;
                listLast++;
            }
        }
    }

    // 3.确认装备
    private void confirmEquipInput() {
        if (KeyInput.isBackPressed()) {
            menuState = 2;
        }
        if (KeyInput.isConfirmPressed()) {
            // Equip first so refreshStats recomputes with the new item, then the list resets to
            // the top.
            equipSelected();
            listTop = 0;
            listCursor = 0;
            refreshStats(true);
            listFirst = 0;
        }
    }

    // 4.提示信息
    public void messageInput() {
        if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
            menuState = 0;
        }
    }

    // 5.卸下或更换装备
    public void confirmDlgInput() {
        // Only two options exist, so up and down both just flip optionCursor between 0 and 1.
        if (KeyInput.isDown(1)) {
            if (optionCursor == 0) {
                optionCursor = 1;
            } else {
                optionCursor = 0;
            }
        }
        if (KeyInput.isDown(16)) {
            if (optionCursor == 1) {
                optionCursor = 0;
            } else {
                optionCursor = 1;
            }
        }
        if (KeyInput.isConfirmPressed()) {
            // Option 0 writes -1, the empty-slot marker also tested when names are drawn, then
            // recomputes stats. Option 1 opens the item list instead.
            if (optionCursor == 0) {
                playerTable[0].setEquip(slotCursor, -1);
                refreshStats(true);
                menuState = 1;
                itemCount = 0;
            } else {
                menuState = 2;
            }
        }
        if (KeyInput.isBackPressed()) {
            menuState = 1;
            itemCount = 0;
        }
    }

    // 按子状态绘制界面
    private void paintSelectType(Graphics graphics) {
        switch (menuState) {
            case 0:
                drawOverview(graphics);
                break;
            case 1:
                paintHpGoldBlock(graphics);
                drawEquipSlots(graphics);
                break;
            case 2:
                paintHpGoldBlock(graphics);
                drawItemList(graphics);
                break;
            case 3:
                paintHpGoldBlock(graphics);
                drawItemList(graphics);
                // States 3 and 4 draw their box over the screen of state 2 or 1 and reset the clip
                // before the text.
                drawFrame(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 176, 208);
                // Centred in the 176-wide area that starts at x 72. A 60 px string gives 72 + 58 =
                // 130. Anchor 0 is treated as TOP|LEFT.
                graphics.drawString(confirmText, 72 + (176 - graphics.getFont().stringWidth(confirmText)) / 2, 114, 0);
                break;
            case 4:
                paintHpGoldBlock(graphics);
                drawFrame(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString(message, 72 + (176 - graphics.getFont().stringWidth(message)) / 2, 114, 0);
                break;
            case 5:
                paintHpGoldBlock(graphics);
                drawSlotOptions(graphics);
                break;
            default:
                break;
        }
    }

    private void setState(int menuState, boolean redraw) {
        // Keeps the previous sub-state in backDrawState before switching.
        backDrawState = this.menuState;
        this.menuState = menuState;
        if (!redraw) {
            return;
        }
    }

    public void saveHeroLevel() {
        // Narrowing to byte wraps levels above 127, so 130 is stored as -126. playerData must be a
        // PartyData.
        GameConfig.values[columnWidth] = (byte) ((PartyData) playerData).members[0].level;
    }

    // 装备界面顶部：职业、等级与四项属性
    private void paintHpGoldBlock(Graphics graphics) {
        drawPanel(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        graphics.drawLine(77, 176, 242, 176);
        graphics.drawLine(77, 177, 242, 177);
        graphics.setClip(0, 0, 176, 208);
        graphics.setClip(0, 0, 320, 240);
        // Job icons are 35 px cells in one row, so job 2 starts at x 70. The 11 px cell at x 140
        // is drawn next.
        drawRegion(graphics, jobIcons, playerTable[0].job * 35, 0, 35, jobIcons.getHeight(), 0, 89, 31, 0);
        drawRegion(graphics, jobIcons, 140, 0, 11, jobIcons.getHeight(), 0, 156, 31, 0);
        String levelText = String.valueOf(playerTable[0].level);
        // Right-aligns the level. The digit width is the font strip width / 13. With a 91 px
        // strip, "12" gives 72 - 14 + 81 = 139, and the right edge is at 153.
        drawNumber(levelText, 72 + -levelText.length() * fontImg.getWidth() / 13 + 84 - 3, 34, fontImg, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, labelImage, 0, 33, 23, 11, 0, 89, 48, 0);
        drawNumber(String.valueOf(((HeroStats) playerTable[0]).baseStats[1]), 122, 49, fontImg, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, labelImage, 0, 44, 23, 11, 0, 173, 47, 0);
        drawNumber(String.valueOf(((HeroStats) playerTable[0]).baseStats[2]), 205, 48, fontImg, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, labelImage, 0, 55, 23, 11, 0, 89, 61, 0);
        // Integer division truncates, so 257 shows as 25. The overview texts use the same /10 and
        // /100 scaling.
        drawNumber(String.valueOf(((HeroStats) playerTable[0]).bonusStats[0] / 10), 122, 62, fontImg, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, labelImage, 0, 66, 23, 11, 0, 173, 61, 0);
        drawNumber(String.valueOf(((HeroStats) playerTable[0]).baseStats[4] / 100), 205, 62, fontImg, graphics);
        // 左右软键的图标位置可互换
        if (!KeyInput.swapSoftKeys) {
            drawRegion(graphics, labelImage, 0, 99, 23, 11, 0, 87, 206, 0);
            drawRegion(graphics, labelImage, 0, 88, 23, 11, 0, 212, 206, 0);
        } else {
            drawRegion(graphics, labelImage, 0, 88, 23, 11, 0, 87, 206, 0);
            drawRegion(graphics, labelImage, 0, 99, 23, 11, 0, 212, 206, 0);
        }
        graphics.setClip(0, 0, 320, 240);
    }

    // 属性查看界面
    private void drawStats(Graphics graphics) {
        Actor actor = playerTable[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(((HeroStats) actor).baseStats[0]);
        buffer.toString();
        int job = actor.job;
        int level = actor.level;
        // Order is current and max of stat 5, then mp and maxMp, as drawPortrait receives them.
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 176, 208);
        drawPanel(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        Object none = null;
        drawPortrait(graphics, job, portraits[job], level, bars);
        int[] values = new int[8];
        // Entries 0..3 are scaled from the raw entries 4..7. A baseStats[1] of 90 shows 30 on the
        // left and 90 on the right.
        values[0] = ((HeroStats) actor).baseStats[1] / 3;
        values[1] = ((HeroStats) actor).baseStats[2] / 2;
        values[2] = ((HeroStats) actor).baseStats[5] / 10;
        values[3] = actor.maxMp / 8;
        values[4] = ((HeroStats) actor).baseStats[1];
        values[5] = ((HeroStats) actor).baseStats[2];
        values[6] = ((HeroStats) actor).baseStats[5];
        values[7] = actor.maxMp;
        drawRegion(graphics, statLabels, 0, 0, 26, 11, 0, 127, 206, 0);
        drawNumber(String.valueOf(actor.statPoints), 167, 210, fontImg, graphics);
        for (int i1 = 1; i1 < 5; i1++) {
            // Row i1 sits at 94 + (i1-1)*28. Its labels come from 11 px rows in statLabels; row 0
            // is the points label drawn above.
            drawRegion(graphics, statLabels, 0, i1 * 11, 26, 11, 0, 82, 94 + (i1 - 1) * 28, 0);
            drawNumber(String.valueOf(values[i1 - 1]), 112, 94 + (i1 - 1) * 28 + 3, fontImg, graphics);
            drawRegion(graphics, statLabels, 0, (i1 + 4) * 11, 26, 11, 0, 157, 94 + (i1 - 1) * 28, 0);
            drawNumber(String.valueOf(values[i1 + 3]), 187, 94 + (i1 - 1) * 28 + 3, fontImg, graphics);
        }
        if (playerTable.length > 1) {
            drawSwitchHint(graphics);
        }
        int row = 0;
        drawBorder(graphics, 72, 16, 176, 208, 4);
    }

    // 属性点分配界面，选中行显示增加值
    private void drawStatAllocation(Graphics graphics) {
        Actor actor = playerTable[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(((HeroStats) actor).baseStats[0]);
        buffer.toString();
        int job = actor.job;
        int level = actor.level;
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 176, 208);
        drawPanel(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        Object none = null;
        drawPortrait(graphics, job, portraits[job], level, bars);
        int[] values = new int[8];
        values[0] = ((HeroStats) actor).baseStats[1] / 3;
        values[1] = ((HeroStats) actor).baseStats[2] / 2;
        values[2] = ((HeroStats) actor).baseStats[5] / 10;
        values[3] = actor.maxMp / 8;
        values[4] = ((HeroStats) actor).baseStats[1];
        values[5] = ((HeroStats) actor).baseStats[2];
        values[6] = ((HeroStats) actor).baseStats[5];
        values[7] = actor.maxMp;
        drawRegion(graphics, statLabels, 0, 0, 26, 11, 0, 127, 206, 0);
        drawNumber(String.valueOf(actor.statPoints), 167, 210, fontImg, graphics);
        // The cursor bar moves one bar height per statCursor step, starting at y 81.
        drawRegion(graphics, cursorBar, 0, 0, cursorBar.getWidth(), cursorBar.getHeight(), 0, 77, 81 + statCursor * cursorBar.getHeight(), 0);
        for (int i1 = 1; i1 < 5; i1++) {
            drawRegion(graphics, statLabels, 0, i1 * 11, 26, 11, 0, 82, 94 + (i1 - 1) * 28, 0);
            drawNumber(String.valueOf(values[i1 - 1]), 112, 94 + (i1 - 1) * 28 + 3, fontImg, graphics);
            drawRegion(graphics, statLabels, 0, (i1 + 4) * 11, 26, 11, 0, 157, 94 + (i1 - 1) * 28, 0);
            drawNumber(String.valueOf(values[i1 + 3]), 187, 94 + (i1 - 1) * 28 + 3, fontImg, graphics);
            // Only the selected row with a non-negative gain shows "+gain" and "+gain*cost". A
            // gain of 2 at cost 5 shows "+2" and "+10", offset 7 px per digit of the value.
            if (statGains[i1 - 1] >= 0 && statCursor == i1 - 1) {
                drawNumber(new StringBuffer().append("+").append(String.valueOf(statGains[i1 - 1])).toString(),
                        112 + String.valueOf(values[i1 - 1]).length() * 7, 94 + (i1 - 1) * 25, fontImg, graphics);
                drawNumber(new StringBuffer().append("+").append(String.valueOf(statGains[i1 - 1] * statCosts[i1 - 1])).toString(),
                        197 + String.valueOf(values[i1 - 1]).length() * 7, 94 + (i1 - 1) * 25, fontImg, graphics);
            }
        }
        if (playerTable.length > 1) {
            drawSwitchHint(graphics);
        }
        int row = 0;
        drawBorder(graphics, 72, 16, 176, 208, 4);
    }

    // 属性总览界面
    private void drawOverview(Graphics graphics) {
        drawPanel(graphics, null, panelBackground, 73, 17, 174, 206);
        Actor actor = playerTable[0];
        StringBuffer buffer = new StringBuffer();
        // 经验显示为 当前/升级所需，超出表长时显示 -/-
        if (playerTable[0].level < GameUtil.expTable.length) {
            buffer.append(actor.exp);
            buffer.append("/");
            buffer.append(GameUtil.expTable[actor.level]);
        } else {
            buffer.append("-");
            buffer.append("/");
            buffer.append("-");
        }
        String expText = buffer.toString();
        // The buffer is emptied and reused for the attack text.
        buffer.delete(0, buffer.length());
        buffer.append(((HeroStats) actor).baseStats[1]);
        String attackText = buffer.toString();
        String[] texts = new String[7];
        texts[0] = expText;
        texts[1] = attackText;
        texts[2] = String.valueOf(((HeroStats) actor).baseStats[2]);
        texts[3] = String.valueOf(((HeroStats) actor).bonusStats[0] / 10);
        texts[4] = String.valueOf(((HeroStats) actor).baseStats[4] / 100);
        texts[5] = String.valueOf(((HeroStats) actor).baseStats[3] / 100);
        int job = actor.job;
        int level = actor.level;
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        handler.drawRegion(graphics, hudIcons, 1, 46, 10, 8, 0, 117, 207, 0);
        handler.drawRegion(graphics, hudIcons, 11, 46, 10, 4, 0, 117, 203, 0);
        handler.drawRegion(graphics, hudIcons, 21, 46, 14, 8, 0, 147, 207, 0);
        handler.drawRegion(graphics, hudIcons, 35, 47, 15, 7, 0, 147, 200, 0);
        graphics.setClip(0, 0, 320, 240);
        drawNumber(String.valueOf(playerData.coins), 166, 207, fontImg, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawNumber(String.valueOf(goldCount), 130, 207, fontImg, graphics);
        Object none = null;
        drawPortrait(graphics, job, portraits[job], level, bars);
        drawStatusPanel(graphics, texts, level);
        if (playerTable.length > 1) {
            drawSwitchHint(graphics);
        }
    }

    // 绘制属性数值、经验条与当前装备名称
    public void drawStatusPanel(Graphics graphics, String[] texts, int level) {
        // Only texts[1..4] go in this loop; texts[0] is the experience text parsed below.
        for (int i1 = 0; i1 < 4; i1++) {
            graphics.setClip(0, 0, 320, 240);
            drawRegion(graphics, labelImage, 0, i1 * 11 + 33, 23, 11, 0, 88, 108 + i1 * 26, 0);
            graphics.setClip(0, 0, 320, 240);
            drawNumber(texts[i1 + 1], 114, 108 + i1 * 25 + 3, fontImg, graphics);
        }
        drawRegion(graphics, labelImage, 0, 22, 23, 11, 0, 88, 89, 0);
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, barImage, 0, 0, 112, 6, 0, 118, 93, 0);
        // texts[0] must be two integers split by "/". Integer.parseInt throws
        // NumberFormatException on anything else, and a total of 0 throws ArithmeticException
        // below.
        int current = Integer.parseInt(texts[0].substring(0, texts[0].indexOf("/")));
        int total = Integer.parseInt(texts[0].substring(texts[0].indexOf("/") + 1));
        // Width scales to the 112 px bar. Current 51 of total 200 gives 50*112/200 = 28 px.
        // Current 0 gives 112/total, which is 0 for any total above 112.
        int barWidth = Math.abs(current - 1) * 112 / total;
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, barImage, 0, 6, barWidth, 2, 0, 118, 95, 0);
        int digitWidth = fontImg.getWidth() / 13;
        int length = texts[0].length();
        graphics.setClip(0, 0, 320, 240);
        // Centres the text on x 174. "50/200" with 7 px digits starts at 174 - 21 = 153.
        drawNumber(texts[0], 174 - digitWidth * length / 2, 86, fontImg, graphics);
        String[] equipNames = new String[4];
        for (int i3 = 0; i3 < 4; i3++) {
            // -1 marks an empty slot; any other value indexes EquipTable.catalog and must be an
            // EquipItem.
            if (playerTable[0].equips[i3] != -1) {
                equipNames[i3] = ((EquipItem) EquipTable.catalog[playerTable[0].equips[i3]]).name;
            } else {
                equipNames[i3] = "\u6ca1\u6709\u88c5\u5907";
            }
        }
        for (int i3 = 0; i3 < 4; i3++) {
            graphics.setClip(0, 0, 320, 240);
            graphics.getFont().stringWidth(equipNames[i3]);
            int height = graphics.getFont().getHeight();
            graphics.setColor(16777062);
            graphics.drawString(equipNames[i3], 164, 106 + (22 - height) / 2 + i3 * 24, 0);
        }
        graphics.setClip(0, 0, 320, 240);
        drawRegion(graphics, jobIcons, 140, 0, 11, 11, 0, 155, 32, 0);
        graphics.setClip(0, 0, 320, 240);
        String levelText = Integer.toString(level);
        drawNumber(levelText, 72 + (-levelText.length() * fontImg.getWidth() / 13 + 80), 34, fontImg, graphics);
        if (!KeyInput.swapSoftKeys) {
            drawRegion(graphics, labelImage, 0, 77, 23, 11, 0, 86, 205, 0);
            drawRegion(graphics, labelImage, 0, 88, 23, 11, 0, 211, 205, 0);
        } else {
            drawRegion(graphics, labelImage, 0, 88, 23, 11, 0, 86, 205, 0);
            drawRegion(graphics, labelImage, 0, 77, 23, 11, 0, 211, 205, 0);
        }
    }

    // 四个装备栏位，底部滚动显示选中装备的说明
    private void drawEquipSlots(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            if (playerTable[0].equips[i] != -1) {
                names[i] = ((EquipItem) EquipTable.catalog[playerTable[0].equips[i]]).name;
            } else {
                names[i] = "\u6ca1\u6709\u88c5\u5907";
            }
        }
        for (int i = 0; i < 4; i++) {
            graphics.getFont().stringWidth(names[i]);
            graphics.getFont().getHeight();
            // The selected slot name is drawn in 0xFFFF66, the others in 0xFF9933.
            if (i == slotCursor) {
                graphics.setColor(16777062);
            } else {
                graphics.setColor(16750899);
            }
            graphics.drawString(names[i], 72 + (176 - graphics.getFont().stringWidth(names[i])) / 2, 79 + i * 25, 0);
            // Slot icons are 16 px cells side by side, so slot i starts at x 16*i.
            drawRegion(graphics, slotIcons, 16 * i, 0, 16, 16, 0, 92, 79 + i * 26, 0);
        }
        if (playerTable[0].equips[slotCursor] != -1) {
            // The clip limits the scrolling text to the 136 x 40 box at (92, 180).
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(16750899);
            // Marquee: each paint moves the text 8 px left. scrollX is static, so the position
            // carries over between slots and instances, and the first pass starts from 202.
            scrollX -= 8;
            String description = ((EquipItem) EquipTable.catalog[playerTable[0].equips[slotCursor]]).description;
            graphics.drawString(description, 72 + scrollX, 180, 0);
            int stringWidth = graphics.getFont().stringWidth(description);
            // Restarts at 156 once the right edge passes x 92 (72 + 20). A 100 px text restarts
            // when scrollX drops below -80.
            if (scrollX < 20 - stringWidth) {
                scrollX = 156;
            }
            graphics.setClip(0, 0, 320, 240);
        } else {
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(16750899);
            scrollX -= 8;
            String text = "\u5f53\u524d\u65e0\u88c5\u5907\uff01";
            graphics.drawString(text, 72 + scrollX, 180, 0);
            int stringWidth = graphics.getFont().stringWidth(text);
            if (scrollX < 20 - stringWidth) {
                scrollX = 156;
            }
            graphics.setClip(0, 0, 176, 208);
        }
    }
}
