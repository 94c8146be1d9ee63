import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameScreen implements Runnable {
    public static int sceneState = 0;
    public static GameScreen instance;
    public static PlayerData playerData;
    boolean running;
    public static boolean paused = false;
    int frameTick;
    public static int menuState = 0;
    public static int dialogTimer = 0;
    public int lastKey;
    public static int coins = 0;
    public int cursorX2;
    public int cursorX3;
    private int originX;
    private int originY;
    public static boolean busy3 = false;
    private int damageTaken;
    private boolean[] boolFlags;
    private byte[] bytePalette;
    private int focusIndex;
    private static Image packIconImage;
    private static Image packIconNameImage;
    private static int bgmTrackId = 202;
    private int confirmChoice;
    private String[] equipDescriptions;
    public static Image barImage;
    public static int currentIndex = 0;
    public static int animCount = 0;
    public static int[] clearedLevels = new int[0];
    public int selectedTab;
    private String bossHint;
    private int bossTimer;
    private int bossKillCount;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    public static Image bgImage2;
    public static Image frameImage2;
    public static Image equipIcons;
    public Image backdropA;
    public Image backdropB;
    public static Image iconAImage;
    public static Image digitSheet;
    public static Image[] effectImages;
    public static Image overlayImage;
    public static int fontScale = 4;
    public static Image panelBackground;
    public final int screenId;
    private int hoverColor;
    private int dialogType;
    private int menuCursor;
    private int bankLevel;
    private int bankStep;
    private static boolean isDebugBuild = GameUtil.debugEnabled;
    private String debugTag;
    private String[] debugLines;
    private int[] debugCounters;
    public int displayX;             //0主菜单2，1列表，2兑换，3提示
    public int currentMenuRow;
    public int[] equippedSlots;    // 0武器，1、2道具
    public int listCursor;
    private String[] listItems;
    private String[] listNames;
    private int[] listItemIds;
    private int listSize;
    private int pickedIndex;
    private int groupIndex;
    private int textSpacing;

    private void handleSlotInput() {
        switch (dialogType) {
            case 0:
                // Either key 4 or key 64 toggles the pending option while row 1 is selected. It
                // takes effect only when fire is pressed.
                if ((KeyInput.isHeld(64) || KeyInput.isHeld(4)) && menuCursor == 1)
                    isDebugBuild = !isDebugBuild;
                if (KeyInput.wasCancelPressed()) {
                    if (bgImage2 == null)
                        bgImage2 = GameUtil.loadImage("/MMSbg.png");
                    if (frameImage2 == null)
                        frameImage2 = GameUtil.loadImage("/MMSmsg.png");
                    setSubMenu(0, false);
                    textSpacing = GameUtil.randomInt(0, GameUtil.tipTexts.length - 1);
                }
                if (KeyInput.wasFirePressed()) {
                    switch(menuCursor) { //主菜单项
                    case 0:
                        if (hasSaveData())
                            refreshSaveLabels();
				dialogType = 1;
                        break;
                    case 1:
                        GameUtil.debugEnabled = isDebugBuild;
                        if (GameUtil.musicPlayer != null) {
                            if (GameUtil.debugEnabled) {
                                GameUtil.playMusic(0);
                                // This break leaves the menu switch, so stopMusic is skipped when
                                // the option is on.
                                break;
                            }
                            GameUtil.stopMusic();
                        }
                break;
                case 2:
				dialogType = 6;
                break;
                default :
                    break;
                }
            }
                if (KeyInput.isHeld(1) && menuCursor > 0) { //上
                menuCursor--;

            }
            if (KeyInput.isHeld(16) && menuCursor < 2) { //下
                menuCursor++;

            }
                break;
            case 1://存档！
                if (KeyInput.wasCancelPressed())
                    dialogType = 0;
                // Fire on a used slot asks to overwrite it (state 2). On a free slot it writes at
                // once. bankLevel is 1-based (1..3), and the arrays are indexed with bankLevel -
                // 1.
                if (KeyInput.wasFirePressed())
                     if(boolFlags[bankLevel - 1])
                         dialogType = 2;
                    else {
                        damageTaken = bankStep + 1;  //写入存档的存档信息
                        busy3 = true;
                        // Narrowing to byte wraps levels above 127 to negative values.
                        bytePalette[bankLevel - 1]  = (byte)((EntryList) playerData).entries[0].level;
                        commitBankSlot(bankLevel);
                        boolFlags[bankLevel - 1] = true;
                        dialogType = 3;
                    }
                    // Up and down are handled whether or not fire was pressed, and they keep
                    // bankLevel within 1..3.
                    if (KeyInput.isHeld(1) && bankLevel > 1) //上
                        bankLevel--;
                     if (KeyInput.isHeld(16) && bankLevel < 3) //下
                        bankLevel ++;
                break;
            case 2:
                if (KeyInput.wasCancelPressed())
                    dialogType = 1;
                if (KeyInput.wasFirePressed()) {
                    damageTaken = bankStep+1; //写入存档的存档信息
                    busy3 = true;
                    bytePalette[bankLevel - 1]  = (byte)((EntryList) playerData).entries[0].level;
                    commitBankSlot(bankLevel);
                    boolFlags[bankLevel - 1] = true;
                    dialogType = 3;
                }
                break;
            case 3:
                if (KeyInput.wasFirePressed())
                    dialogType = 1;
                if (KeyInput.wasCancelPressed())
                    dialogType = 1;
                break;
            case 6:
                if (KeyInput.wasFirePressed())
                    changeScene(1);
                if (KeyInput.wasCancelPressed())
                    dialogType = 0;

                    // These images are cleared on every frame spent in state 6, not only on
                    // cancel.
                    overlayImage = null;
                    panelImage = null;
                    arrowImage = null;
                    fontImage = null;
                    iconAImage = null;
                break;
            default :
            break;
        }

    }

    public void resetSelection() {
        currentMenuRow = 0;
        currentIndex = 0;
        animCount = 0;
        pickedIndex = -1;
        groupIndex = -1;
        // The arrays must hold at least 3 entries. paintMainMenu2 draws four debugLines, and the
        // fourth is not reset here.
        for (int i = 0; i < 3; i++) {
            debugLines[i] = "空";
            debugCounters[i] = -1;
            equippedSlots[i] = -1;
        }
        listItems = null;
        listNames = null;
    }


    public void paintScreen(Graphics g) {
        drawScene(false);
        switch (displayX) {
            case 0:
                paintMainMenu2(g);
                break;
            case 1:
                drawSelectableList(listItems);
                // Takes the last index whose clearedLevels entry is 3, or 0 when there is none.
                // The marquee shows the name at that list index, not at the cursor, so listItemIds
                // must be longer than that index.
                int i_for_Green_Text = 0;
                for (int i = 0; i < clearedLevels.length; i++) {
                    if (clearedLevels[i] == 3) {
                        i_for_Green_Text = i;
                    }
                }
                g.setClip(92, 188, 136, 40);
                g.setColor(16750899);
                // bgmTrackId is the marquee offset here. Each paint moves the name 8 px left, and
                // the name is drawn at x = 72 + bgmTrackId inside the clip 92..228. Once 72 +
                // bgmTrackId + width < 92, which is bgmTrackId < 20 - width, the name has fully
                // left the clip. It then restarts at 156, which puts it at x = 228, the clip's
                // right edge. The starting value 202 first draws it at x = 274, off to the right.
                bgmTrackId = bgmTrackId - 8;

                // 名称从右向左滚动
                if (currentMenuRow == 0) {
                    g.drawString(((EquipItem) EquipTable.equips[listItemIds[i_for_Green_Text]]).label, 72 + bgmTrackId, 188, 0);
                    int stringWidth = g.getFont().stringWidth(((EquipItem) EquipTable.equips[listItemIds[i_for_Green_Text]]).label);
                    if (bgmTrackId < 20 - stringWidth)
                        bgmTrackId = 156;
                } else if (currentMenuRow == 1 || currentMenuRow == 2) {
                    g.drawString(((EquipItem) ItemCatalog.items[listItemIds[i_for_Green_Text]]).label, 72 + bgmTrackId, 188, 0);
                    int stringWidth = g.getFont().stringWidth(((EquipItem) ItemCatalog.items[listItemIds[i_for_Green_Text]]).label);
                    if (bgmTrackId < 20 - stringWidth)
                        bgmTrackId = 156;
                }
                break;
            case 3:
                drawHint(g);
                break;
            default:
                break;
        }
    }

    public void paintMainMenu2(Graphics g) {
        drawPanelWithOverlay(g, null, panelBackground,  73, 17, 174, 206);

        drawFramePanel(g, 72, 16, 176, 208, 4);
        // 标题
        g.setColor(16777062);
        // 160 is the centre of the 176-wide panel starting at x = 72.
        g.drawString(debugTag, 160 - (g.getFont()).stringWidth(debugTag) / 2, 21, 0);
        // Row tops are y = 35i + 44, which gives 44, 79, 114 and 149. The highlight sits 5 px
        // lower and is 25 px tall, and the text sits 7 px lower.
        for (int i = 0; i < 4; i++) {
            drawPanelWithOverlay(g, null, null, 92, 16 + (-20 + (i+1) * 35)+ 13, 136, 35);

            if (currentMenuRow == i) {
                g.setColor(11898368);
                g.fillRoundRect(97, 16 + (-20 + (i+1) * 35)+ 18, 126, 25, 50,100);
            }
            g.setColor(16777062);
            g.drawString(debugLines[i], 160 - (g.getFont()).stringWidth(debugLines[i]) / 2, 16 + (-20 + (i+1) * 35)+ 20, 0);
        }
        drawPrefixedNumber(g, String.valueOf(playerData.gold));
    }

    public void updateMenuInput2() {
        switch (displayX) {
            case 0:
                // The four rows wrap: up from 0 goes to 3, and down from 3 goes to 0.
                if (KeyInput.isHeld(1)) {
                    if (currentMenuRow <= 0)
                        currentMenuRow = 3;
                    else
                        currentMenuRow--;
                }
                if (KeyInput.isHeld(16)) {
                    if (currentMenuRow >= 3)
                        currentMenuRow = 0;
                    else
                        currentMenuRow++;
                }
                if (KeyInput.wasFirePressed()) {
                    if (currentMenuRow == 0) {
                        displayX = 1;
                        // weaponCounts is read in parallel with ownedWeapons, so it must be at
                        // least as long.
                        listSize = playerData.ownedWeapons.length;
                        String[] labels = new String[listSize];
                        String[] plainNames = new String[listSize];
                        int[] rowIds = new int[listSize];
                        for (int i = 0; i < listSize; i++) {
                            labels[i] = ((EquipItem) EquipTable.equips[playerData.ownedWeapons[i]]).name + "       × " + playerData.weaponCounts[i];
                            plainNames[i] = ((EquipItem) EquipTable.equips[playerData.ownedWeapons[i]]).name;
                            // Rows store the entry's itemId. paintScreen indexes EquipTable.equips
                            // with these ids, so each must be a valid index there.
                            rowIds[i] = EquipTable.equips[playerData.ownedWeapons[i]].itemId;
                        }
                        listItems = labels;
                        listNames = plainNames;
                        listItemIds = rowIds;
                        // An empty inventory shows a hint instead of the list, so the list state
                        // never runs with listSize 0.
                        if (listSize == 0) {
                            bossHint = "没有武器";
                            displayX = 3;
                        }
                    } else if (currentMenuRow == 3) {
                        if (currentMenuRow == 3) {
                            displayX = 2;
                        }
                    } else {
                        displayX = 1;
                        listSize = playerData.ownedItems.length;
                        String[] labels = new String[listSize];
                        String[] plainNames = new String[listSize];
                        int[] rowIds = new int[listSize];
                        for (int i = 0; i < listSize; i++) {
                            labels[i] = ((EquipItem) ItemCatalog.items[playerData.ownedItems[i]]).name + "       × " + playerData.itemCounts[i];
                            plainNames[i] = ((EquipItem) ItemCatalog.items[playerData.ownedItems[i]]).name;
                            rowIds[i] = ItemCatalog.items[playerData.ownedItems[i]].itemId;
                        }
                        listItems = labels;
                        listNames = plainNames;
                        listItemIds = rowIds;
                        if (listSize == 0) {
                            bossHint = "没有物品";
                            displayX = 3;
                        }
                    }
                }
                if (KeyInput.wasCancelPressed()) {
                    // Whatever sits in a slot goes back to the inventory before leaving, so
                    // nothing slotted is lost. Slot 0 holds a weapon and slots 1 and 2 hold items.
                    if (equippedSlots[0] != -1)
                        playerData.addWeapon(equippedSlots[0]);
                    if (equippedSlots[1] != -1)
                        playerData.addItem(equippedSlots[1]);
                    if (equippedSlots[2] != -1)
                        playerData.addItem(equippedSlots[2]);
                    setSubMenu(0, true);
                    digitSheet = null;
                    if (bgImage2 == null)
                        bgImage2 = GameUtil.loadImage("/MMSbg.png");
                    if (frameImage2 == null)
                        frameImage2 = GameUtil.loadImage("/MMSmsg.png");
                }

                break;
            case 1:
                if (KeyInput.wasFirePressed()) {
                    if (currentMenuRow == 0) {
                        if (equippedSlots[0] == -1) {
                            equippedSlots[0] = listItemIds[listCursor];
                        } else {
                            // The weapon already in the slot is returned before it is replaced.
                            playerData.addWeapon(equippedSlots[0]);
                            equippedSlots[0] = listItemIds[listCursor];
                        }
                        debugLines[0] = listNames[listCursor];
                        playerData.equipWeapon(listItemIds[listCursor]);
                        currentIndex = 0;
                        animCount = 0;
                        listCursor = 0;
                    } else {
                        // Menu rows 1 and 2 map directly to equippedSlots 1 and 2.
                        if (equippedSlots[currentMenuRow] == -1) {
                            equippedSlots[currentMenuRow] = listItemIds[listCursor];
                        } else {
                            playerData.addItem(equippedSlots[currentMenuRow]);
                            equippedSlots[currentMenuRow] = listItemIds[listCursor];
                        }
                        debugLines[currentMenuRow] = listNames[listCursor];
                        playerData.equipItem(listItemIds[listCursor]);
                        currentIndex = 0;
                        animCount = 0;
                        listCursor = 0;
                    }
                    displayX = 0;
                }
                if (KeyInput.wasCancelPressed()) {
                    displayX = 0;
                    currentIndex = 0;
                    animCount = 0;
                    listCursor = 0;
                }
                // currentIndex records the scroll direction, -1 for up and 1 for down. animCount
                // follows the cursor.
                if (KeyInput.isHeld(1)) {
                    listCursor--;
                    currentIndex = -1;
                }
                if (KeyInput.isHeld(16)) {
                    listCursor++;
                    currentIndex = 1;
                }
                // The clamp runs after the up/down moves, so the cursor stays within 0..listSize-1
                // for the rest of the frame.
                listCursor = clamp(listCursor, 0, listSize - 1);
                animCount = listCursor;
                break;
            case 2:
                // This state acts on the frame it is entered, without waiting for a key. Every
                // branch sets displayX to 3, either directly or through rollReward, so it runs for
                // one frame only. Both material slots are required and the weapon slot is
                // optional. Gold is taken before the roll.
                if (equippedSlots[1] == -1 || equippedSlots[2] == -1) {
                    bossHint = "材料不足";
                    displayX = 3;
                } else if (playerData.gold < GameUtil.purchaseCost) {
                    bossHint = "金钱不足";
                    displayX = 3;
                } else {
                    playerData.gold -= GameUtil.purchaseCost;
                    rollReward();
                }
                break;
            case 3:
                if (KeyInput.wasAnyKeyPressed()) {
                    displayX = 0;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Relies on pickedIndex and groupIndex being -1 on entry, because the searches below assign
     * them only on a match. resetSelection sets both back to -1 on every exit path.
     */
    public void rollReward() {
        if (equippedSlots[0] == -1) {//兑换道具时
            for (int i = 0; i < GameUtil.rewardPairs.length; i++) {
                // The pair is ordered: slot 1 must equal element 0 and slot 2 must equal element
                // 1.
                if (equippedSlots[1] == GameUtil.rewardPairs[i][0] && equippedSlots[2] == GameUtil.rewardPairs[i][1]) {
                    pickedIndex = i;
                    break;
                }
            }
            if (pickedIndex != -1) {
                playerData.addItem((int) GameUtil.rewardItemIds[pickedIndex]);
                bossHint = "得到物品 " + ((EquipItem) ItemCatalog.items[GameUtil.rewardItemIds[pickedIndex]]).name;
                displayX = 3;
                resetSelection();
                return;
            }
            // With no exact pair, a known first material still earns a random pick from the group
            // containing slot 1. Otherwise the pick comes from randomPool.
            for (int i = 0; i < GameUtil.rewardPairs.length; i++) {
                if (equippedSlots[1] == GameUtil.rewardPairs[i][0]) {
                    pickedIndex = i;
                    break;
                }
            }
            if (pickedIndex != -1) {
                // There is no break, so if slot 1 appears in several groups the last matching
                // group wins.
                for (int i = 0; i < GameUtil.rewardGroups.length; i++) {
                    for (int j = 0; j < GameUtil.rewardGroups[i].length; j++) {
                        if (equippedSlots[1] == GameUtil.rewardGroups[i][j])
                            groupIndex = i;
                    }
                }
                if (groupIndex != -1) {
                    pickedIndex = GameUtil.randomInt(0, GameUtil.rewardGroups[groupIndex].length - 1);
                    playerData.addItem((int) GameUtil.rewardGroups[groupIndex][pickedIndex]);
                    bossHint = "得到物品 " + ((EquipItem) ItemCatalog.items[GameUtil.rewardGroups[groupIndex][pickedIndex]]).name;
                    displayX = 3;
                } else {
                    pickedIndex = GameUtil.randomInt(0, GameUtil.randomPool.length - 1);
                    playerData.addItem((int) GameUtil.randomPool[pickedIndex]);
                    bossHint = "得到物品 " + ((EquipItem) ItemCatalog.items[GameUtil.randomPool[pickedIndex]]).name;
                    displayX = 3;
                }
                // resetSelection clears equippedSlots without returning their contents, so the
                // materials are consumed here.
                resetSelection();
                return;
            }

            // Slot 1 matches no pair at all, so the reward is a random entry of randomPool.
            pickedIndex = GameUtil.randomInt(0, GameUtil.randomPool.length - 1);
            playerData.addItem((int) GameUtil.randomPool[pickedIndex]);
            bossHint = "得到物品 " + ((EquipItem) ItemCatalog.items[GameUtil.randomPool[pickedIndex]]).name;
            displayX = 3;
            resetSelection();
            return;
        }
        //兑换武器时
        for (int i = 0; i < GameUtil.cardSets.length; i++) {
            // Weapon exchange needs all three slots to match a cardSets row in order. Failing
            // that, it takes a random member of the weapon's equipGroups group, and failing that,
            // weapon 0.
            if (equippedSlots[0] == GameUtil.cardSets[i][0] && equippedSlots[1] == GameUtil.cardSets[i][1] && equippedSlots[2] == GameUtil.cardSets[i][2]) {
                pickedIndex = i;
                break;
            }
        }
        if (pickedIndex != -1) {
            playerData.addWeapon((int) GameUtil.equipRewardIds[pickedIndex]);
            bossHint = "得到装备 " + ((EquipItem) EquipTable.equips[GameUtil.equipRewardIds[pickedIndex]]).name;
            displayX = 3;
            resetSelection();
            return;
        }

        for (int i = 0; i < GameUtil.equipGroups.length; i++) {
            for (int j = 0; j < GameUtil.equipGroups[i].length; j++) {
                if (equippedSlots[0] == GameUtil.equipGroups[i][j])
                    groupIndex = i;
            }
        }
        if (groupIndex != -1) {
            pickedIndex = GameUtil.randomInt(0, GameUtil.equipGroups[groupIndex].length - 1);
            bossHint = "得到装备 " + ((EquipItem) EquipTable.equips[GameUtil.equipGroups[groupIndex][pickedIndex]]).name;
            playerData.addWeapon(EquipTable.equips[GameUtil.equipGroups[groupIndex][pickedIndex]].itemId);
            displayX = 3;
            resetSelection();
            return;
        }

        // Fallback when the weapon is in no group: the player always receives equips[0].
        playerData.addWeapon(0);
        bossHint = "得到装备 " + ((EquipItem) EquipTable.equips[0]).name;
        displayX = 3;
        resetSelection();
    }

    private void drawTipPanel(Graphics g) {
        drawPanelWithOverlay(g, null, panelBackground, 73, 17, 174, 206);
        g.setColor(16750899);
        g.drawLine(77, 116, 242, 116);
        g.drawLine(77, 117, 242, 117);
        // GameState.progress[7] must be a valid index into helpTexts.
        drawWrappedText(g, GameUtil.helpTexts[GameState.progress[7]], 82, 26, 156, 110, 10);
        g.setColor(16777062);
        // Centres the tip in the box x 72..248, y 126..204.
        g.drawString(GameUtil.tipTexts[textSpacing], 72 + (176 - g.getFont().stringWidth(GameUtil.tipTexts[textSpacing])) / 2,
                126 + (78 - g.getFont().getHeight()) / 2, 0);
    }

    private void handleTipInput() {
        if (KeyInput.wasFirePressed() || KeyInput.wasCancelPressed()) {
            if (bgImage2 == null)
                bgImage2 = GameUtil.loadImage("/MMSbg.png");
            if (frameImage2 == null)
                frameImage2 = GameUtil.loadImage("/MMSmsg.png");
            setSubMenu(0, false);
            textSpacing = GameUtil.randomInt(0, GameUtil.tipTexts.length - 1);
        }
    }

    public void drawPurchaseSuccess(Graphics g) {
        drawPanelWithOverlay(g, null, null, 80, 99, 160, 61);
        g.setColor(0);
        String text = "购买成功";
        int border = 4;
        int offset = 0;
        int left = 72;
        int top = 16;
        int boxX = left + 38;
        int boxY = top + 70;
        int boxWidth = 100;
        int textY = boxY + (90 / 2 - g.getFont().getHeight() / 2);
        int buttonX = boxX + 20;
        int buttonY = textY + 45;
        int buttonWidth = boxWidth - 40;
        int padding = 5;
        g.setColor(16777062);
        g.drawString(text, 72 + (176 - g.getFont().stringWidth(text)) / 2, 114, 0);
    }

    public void drawPurchaseFailure(Graphics g) {
        drawPanelWithOverlay(g, null, null, 80, 99, 160, 61);
        g.setColor(0);
        String text = "购买失败";
        int border = 4;
        int left = 72;
        int top = 16;
        int boxX = left + 38;
        int boxY = top + 70;
        int boxWidth = 100;
        int textY = boxY + (90 / 2 - g.getFont().getHeight() / 2);
        g.setColor(16777062);
        g.drawString(text, 72 + (176 - g.getFont().stringWidth(text)) / 2, 114, 0);
    }

    // 数字图片为 13 格横条：0-9、"/"、"+"、"-"
    public static void drawDigits(String digits, int x, int y, Image image, Graphics g) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The strip holds 13 equal glyphs, so the glyph width is the image width / 13.
        int glyphWidth = width / 13;
        int glyphHeight = height;
        g.setClip(0, 0, 240, 320);
        for (int n = 0; n < digits.length(); n++) {
            String ch = digits.substring(n, n + 1);
            // Each glyph cell is clipped, and the whole strip is drawn shifted left by the glyph's
            // index so that only the wanted glyph shows. For example, with glyphWidth 10 and '7'
            // at n = 2, the strip is drawn at x - 50, and glyph 7 lands on x + 20..x + 30.
            g.setClip(x + n * glyphWidth, y, glyphWidth, glyphHeight);
            if (ch.equals("/")) {
                g.drawImage(image, x + (n - 10) * glyphWidth, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(image, x + (n - 11) * glyphWidth, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(image, x + (n - 12) * glyphWidth, y, 0);
            } else {
                // Only the digits and '/', '+' and '-' are accepted. Any other character makes
                // parseInt throw NumberFormatException.
                g.drawImage(image, x + (n - Integer.parseInt(ch)) * glyphWidth, y, 0);
            }
        }
        // Restores the full 240x320 clip for later drawing.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Same as the overload above, but it uses the given strip size instead of the image's own
     * size.
     */
    public static void drawDigits(String digits, int x, int y, Image image, Graphics g, int width, int height) {
        int stripWidth = width;
        int stripHeight = height;
        int glyphWidth = stripWidth / 13;
        int glyphHeight = stripHeight;
        g.setClip(0, 0, 240, 320);
        for (int n = 0; n < digits.length(); n++) {
            String ch = digits.substring(n, n + 1);
            g.setClip(x + n * glyphWidth, y, glyphWidth, glyphHeight);
            if (ch.equals("/")) {
                g.drawImage(image, x + (n - 10) * glyphWidth, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(image, x + (n - 11) * glyphWidth, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(image, x + (n - 12) * glyphWidth, y, 0);
            } else {
                g.drawImage(image, x + (n - Integer.parseInt(ch)) * glyphWidth, y, 0);
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int padding) {
        // Text wraps to the inner width. For example, 156 - 2 * 10 gives 136 for the tip panel.
        String[] lines = GameUtil.wrapText(text, width - 2 * padding);
        g.setClip(0, 0, 240, 320);
        for (int line = 0; line < lines.length; line++) {
            g.setColor(16777062);
            g.drawString(lines[line], x + padding, y + padding + line * g.getFont().getHeight() + 1, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    public static void drawHeaderWithImage(Graphics g, int offsetX, int offsetY, int headerHeight, int arrowOffsetY) {
        drawPanelWithOverlay(g, null, null, 72 + offsetX, 16 + offsetY,
                160, headerHeight);

        // Left-handed mode swaps the two arrow sprites (source y 99 and 88) between the left and
        // right positions.
        if (!KeyInput.leftHanded) {
            drawAlignedImage(g, arrowImage, 0, 99, 23, 11, 0, 72 + offsetX + 11, 16 + offsetY + arrowOffsetY, 0);
            drawAlignedImage(g, arrowImage, 0, 88, 23, 11, 0, 72 + offsetX + 126, 16 + offsetY + arrowOffsetY, 0);
        } else {

            drawAlignedImage(g, arrowImage, 0, 88, 23, 11, 0, 72 + offsetX + 11, 16 + offsetY + arrowOffsetY, 0);
            drawAlignedImage(g, arrowImage, 0, 99, 23, 11, 0, 72 + offsetX + 126, 16 + offsetY + arrowOffsetY, 0);
        }

    }

    public void paintSlotList(Graphics g) {
        drawPanelWithOverlay(g, null, null, 93, 84, 135, 90);
        for (int row = 0; row < equipDescriptions.length; row++) {
            if (confirmChoice == row)
                g.setColor(16777062);
            else
                g.setColor(16750899);
            // Rows are 25 px apart. The row equal to confirmChoice gets the highlight colour.
            g.drawString(equipDescriptions[row], 130, 104 + row * 25, 0);
        }
    }

    public void loadImages() {
        iconAImage = GameUtil.loadImage("/jm006.png");
        // The two backdrops are loaded only when focusIndex is 3, so otherwise they stay as they
        // were.
        if (focusIndex == 3) {
            backdropA = GameUtil.loadImage("/bk08.png");
            backdropB = GameUtil.loadImage("/bk10.png");
        }
        // These two load only if absent. releaseImages nulls them, so they reload on the next
        // call.
        if (equipIcons == null)
            equipIcons = GameUtil.loadImage("/equipicon.png");
        if (barImage == null)
            barImage = GameUtil.loadImage("/jingyan.png");
        // A new array is allocated on every call.
        effectImages = new Image[4];
        effectImages[0] = GameUtil.loadImage("/jm11.png");
        effectImages[1] = GameUtil.loadImage("/jm12.png");
        effectImages[2] = GameUtil.loadImage("/jm13.png");
        effectImages[3] = GameUtil.loadImage("/jm014.png");
    }

    public void releaseImages() {
        iconAImage = null;
        equipIcons = null;
        barImage = null;
        backdropA = null;
        backdropB = null;
        // Requires effectImages to be non-null, so loadImages must have run since the last
        // release.
        effectImages[0] = null;
        effectImages[1] = null;
        effectImages[2] = null;
        effectImages[3] = null;
        effectImages = null;
    }

    public void loadPackImages() {
        if (packIconImage == null)
            packIconImage = GameUtil.loadImage("/packicon.png");
        // iconAImage is shared with loadImages and resetPage. Releasing it through any release
        // method clears it for all of them.
        iconAImage = GameUtil.loadImage("/jm006.png");
        packIconNameImage = GameUtil.loadImage("/packiconname.png");
    }

    public void releasePackImages() {
        packIconImage = null;
        iconAImage = null;
        packIconNameImage = null;
    }

    public void resetPage() {
        bossTimer = 0;
        bossKillCount = 3;
        hoverColor = 0;
        iconAImage = GameUtil.loadImage("/jm006.png");
    }

    public void releaseMainImage() {
        iconAImage = null;
    }
}
