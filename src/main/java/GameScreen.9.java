import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This file is one section of the GameScreen class. It covers the item list, the category
 * menus, the shop and the level-up screens, along with their drawing code. Members it uses
 * that are declared in other sections:
 *   private static final String[] menuCommandLabels
 *   private static final String[] rewardMessages
 *   private static final String[] purchaseMessages
 *   private void drawScene(boolean canStep)
 *   public void changeScene(int scene)
 *   public void playEffect(int effect)
 *   private void updateCategoryChange()
 *   int clamp(int value, int min, int max)
 *   void drawAlignedString(Graphics graphics, String text, int x, int y, int align)
 *   void drawArrows(Graphics graphics, boolean left, boolean right, boolean flag)
 *   void drawFramePanel(Graphics graphics, int x, int y, int width, int height)
 *   public static void drawSelectableList(String[] lines)
 *   public static void drawOptionList(String[] lines)
 *   private void drawHint(Graphics graphics)
 *   public void handleInput()
 *   public void refreshMessage()
 */
public class GameScreen implements Runnable {
    public static int menuState = 0;
    public static int listIndex = 0;
    public static Graphics screenGraphics;
    public static PlayerData playerData;
    public EquipTable[] adTemplates;
    public static int gold2;
    /**
     * Unlock steps for the level cap, in order. Each successful "14" purchase moves
     * defaultThreshold one step along, for example 30 to 50, and it stops at 99.
     */
    public static final short[] levelThresholds = { 30, 50, 80, 99 };
    public static short defaultThreshold = levelThresholds[0];
    boolean dirty;
    public static boolean paused = false;
    private int gridCols;
    private int gridRows;
    private final int itemTypeA;
    private final int itemTypeB;
    private final int itemTypeC;
    private Image bgImage;
    private Image frameImage;
    private Actor[] decks;
    public static int chapterIndex = 0;
    public static int rankingScore = 0;
    public int palX;
    public int palY;
    public int columnWidth;
    public static short bonusAmount = 5;
    private ItemPrice[] items;
    private int[] itemCounts;
    private static Image overlayImage;
    private static Image iconImage;
    /**
     * In this section this is the horizontal offset of the scrolling description line in
     * drawItemList, not a track id. It starts at 202 and is reset to 156 after each pass.
     */
    private static int bgmTrackId = 202;
    public int equipSlotsUsed;
    private int equipAtk;
    private String confirmText;
    private int rowCount;
    private int rowCursor;
    boolean canAdvance;
    private int lastCategory;
    private int categoryChanged;
    public static int shakeX = 0;
    public static int diamondCount = 0;
    public static int animStep = 0;
    public static int animCount = 0;
    public static int pageDirection = 0;
    public static int currentIndex = 0;
    public int bestScore;
    public int lastScore;
    public int lastKey;
    private String bossHint;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    public static Image iconAImage;
    public static Image cloudImage;

    /**
     * Draws the items of type equipAtk with their counts, four rows at a time. If the player has
     * none of that type, it draws confirmText in a panel instead.
     */
    private void drawItemList(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        
        // 装备存在检测逻辑
        this.canAdvance = false;
        // Only the ids in playerData.equipIds are checked, so equipAtk items in other slots do not
        // count.
        for (int i = 0; i < playerData.equipIds.length; i++) {
            if (adTemplates[playerData.equipIds[i]].type == this.equipAtk) {
                this.canAdvance = true;
                break;
            }
        }
        
        if (!this.canAdvance) {
            // === 空状态文本面板 ===
            graphics.setClip(0, 0, 320, 240);
            
            int panelX = 8;
            int panelW = 61;
            int w = 45;
            drawFramePanel(graphics, panelX, 83, panelW, w);
            
            graphics.setColor(0xFFFF66);
            int strW = graphics.getFont().stringWidth(this.confirmText);
            // Centres the text in the 176-pixel area that starts at x = 72. A 100-pixel string
            // starts at 72 + 38 = 110.
            graphics.drawString(this.confirmText, 72 + (176 - strW) / 2, 114, 0);
        } else {
            // === 正常装备列表 ===
            String[] nameList = new String[this.equipSlotsUsed];
            String[] countList = new String[this.equipSlotsUsed];
            String[] descList = new String[this.equipSlotsUsed];
            int validCount = 0;
            
            // 过滤有效装备
            for (int i = 0; i < this.items.length; i++) {
                // items may be longer than equipIds. Slots without an equip id are skipped instead
                // of being indexed.
                if (playerData.equipIds.length <= i) continue;
                if (adTemplates[playerData.equipIds[i]].type != this.equipAtk) continue;
                if (validCount >= nameList.length) continue;
                
                nameList[validCount] = ((EquipItem) this.items[i]).name;
                countList[validCount] = this.itemCounts[i] + "个";
                descList[validCount] = ((EquipItem) this.items[i]).description;
                validCount++;
            }
            this.rowCount = validCount;
            
            // === 滚动条标志 ===
            int scrollTopFlag = (this.rowCursor != 0) ? 1 : 0;
            // With one row, rowCursor 0 equals rowCount - 1, so neither arrow is shown.
            int scrollBottomFlag = (this.rowCursor != this.rowCount - 1) ? 1 : 0;
            
            int listStart = 0;
            // The window is four rows and keeps the cursor on the last visible row once it passes
            // row 3. rowCursor 5 shows rows 2 to 5.
            if (this.rowCursor >= 3) {
                listStart = this.rowCursor - 3;
            }
            int rowNum = 0;
            
            // === 列表项 ===
            for (int i = listStart; i < validCount && i < listStart + 4; i++) {
                int color = (this.rowCursor == i) ? 0xFFFF66 : 0xFF9933;
                graphics.setColor(color);
                int baseY = 81 + rowNum * 26;
                drawAlignedString(graphics, nameList[i], 66 + 36, baseY, 0);
                // 数量右对齐
                int countX = 218 - graphics.getFont().stringWidth(countList[i]);
                drawAlignedString(graphics, countList[i], countX, baseY, 0);
                rowNum++;
            }
            // === 滚动箭头 ===
            drawArrows(graphics, scrollBottomFlag != 0, scrollTopFlag != 0, true);
            // === 描述滚动 ===
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(0xFF9933);
            // The description moves 8 pixels left on every draw.
            bgmTrackId -= 8;  // 滚动速度
            // rowCursor must be below rowCount here, or descList holds no entry (or null) at that
            // index.
            graphics.drawString(descList[this.rowCursor], 72 + bgmTrackId, 180, 0);
            // 滚动重置逻辑
            int textWidth = graphics.getFont().stringWidth(descList[this.rowCursor]);
            // This resets once the right edge has passed the clip's left side (72 + offset + width
            // < 92). For a 100-pixel text, that happens when the offset drops below -80.
            if (bgmTrackId < 20 - textWidth) {
                // 72 + 156 = 228 is the clip's right edge, so the text enters again from the
                // right.
                bgmTrackId = 156;
            }
            graphics.setClip(0, 0, 320, 240);
        }
    }

    /**
     * Direction 0 moves the last deck to the front and direction 1 moves the front deck to the
     * back. Other values change nothing. menuState then follows the hero at the front.
     */
    private void rotateDecks(int direction) {
        switch (direction) {
            case 0:
                Actor last = this.decks[this.decks.length - 1];
                for (int i = this.decks.length - 1; i > 0; i--)
                    this.decks[i] = this.decks[i - 1];
                this.decks[0] = last;
                menuState = this.decks[0].heroId;
                break;
            case 1:
                Actor first = this.decks[0];
                for (int i = 0; i < this.decks.length - 1; i++)
                    this.decks[i] = this.decks[i + 1];
                this.decks[this.decks.length - 1] = first;
                menuState = this.decks[0].heroId;
                break;
        }
    }

    private void updateCategory() {
        // categoryChanged selects the sub-screen: 0 is the command list, 1 is the offer for
        // lastCategory, and 2 is the bossHint message. Other values do nothing.
        switch (this.categoryChanged) {
            case 0:
                updateMainMenu();
                return;
            case 1:
                updateShopMenu();
                return;
            case 2:
                updateCategoryChange();
                return;
        }
    }

    private void drawCategory(Graphics g) {
        // The scene is drawn first so that the menu, offer or hint sits on top of it.
        drawScene(false);
        switch (this.categoryChanged) {
            case 0:
                drawSelectableList(menuCommandLabels);
                return;
            case 1:
                drawConfirmMessage(g);
                return;
            case 2:
                drawHint(g);
                return;
        }
    }

    private void updateCategoryMenu() {
        if (KeyInput.isCancelPressed())
            changeScene(3);
        // Values above 3 wrap back to 0 before OK is read, so values[columnWidth] only ever
        // receives 0 to 3.
        if (this.lastCategory > 3)
            this.lastCategory = 0;
        if (KeyInput.isOkPressed()) {
            switch (this.lastCategory) {
                case 0:
                    GameConfig.values[this.columnWidth] = 0;
                    chapterIndex = 0;
                    break;
                case 1:
                    GameConfig.values[this.columnWidth] = 1;
                    chapterIndex = 0;
                    break;
                case 2:
                    GameConfig.values[this.columnWidth] = 2;
                    chapterIndex = 0;
                    break;
                case 3:
                    GameConfig.values[this.columnWidth] = 3;
                    chapterIndex = 0;
                    break;
                default:
                    break;
            }
        }
        // Keys 16 and 4 move down and keys 1 and 64 move up, each bounded by 0 and listIndex - 1.
        if ((KeyInput.isKeyDown(16) || KeyInput.isKeyDown(4)) && this.lastCategory < listIndex - 1)
            this.lastCategory++;
        if ((KeyInput.isKeyDown(1) || KeyInput.isKeyDown(64)) && this.lastCategory > 0)
            this.lastCategory--;
    }

    private void updateMainMenu() {
        // Leaving the shop frees its images and resets the counters that pick reward tiers and the
        // menu animation, so the next visit starts from tier 0.
        if (KeyInput.isCancelPressed()) {
            changeScene(3);
            cloudImage = null;
            panelImage = null;
            arrowImage = null;
            fontImage = null;
            iconAImage = null;
            currentIndex = 0;
            animCount = 0;
            shakeX = 0;
            diamondCount = 0;
            animStep = 0;
        }
        // This is cleared every frame. Sub-screens set it again only while a page key is held.
        pageDirection = 0;
        if (KeyInput.isOkPressed())
            switch (this.lastCategory) {
                case 0:
                    this.categoryChanged = 1;
                    break;
                case 1:
                    this.categoryChanged = 1;
                    break;
                case 2:
                    // This option opens its offer only while smsStage is 0, or while it is 1 and
                    // fewer than 3 messages have been sent. Otherwise it jumps to the limit
                    // message.
                    if (GameUtil.smsStage == 0 || (
                            GameUtil.smsStage == 1 && GameUtil.smsCount < 3)) {
                        this.categoryChanged = 1;
                        break;
                    }
                    this.bossHint = GameUtil.smsTexts[2];
                    this.categoryChanged = 2;
                    break;
                case 3:
                    // The offer stays available until the multiplier reaches 4, which takes two
                    // doublings in updateShopMenu.
                    if (GameUtil.multiplier < 4) {
                        this.categoryChanged = 1;
                        break;
                    }
                    this.bossHint = "\u5df2\u7ecf\u5f00\u542f\u6700\u9ad8\u7ecf\u9a8c";
                    this.categoryChanged = 2;
                    break;
                case 4:
                    this.categoryChanged = 1;
                    break;
                case 5:
                    // The cap of 2 matches the gold2 increments made by shop option 5.
                    if (gold2 >= 2) {
                        this.bossHint = "\u6700\u591a\u53ef\u52a0\u4fee\u4e3a 2\u70b9";
                        this.categoryChanged = 2;
                        break;
                    }
                    this.categoryChanged = 1;
                    break;
                case 6:
                    this.categoryChanged = 1;
                    break;
                case 7:
                    this.lastKey = 0;
                    animCount = 0;
                    currentIndex = this.lastKey;
                    this.categoryChanged = 1;
                    break;
            }  
        if (KeyInput.isKeyDown(16) || KeyInput.isKeyDown(4)) {
            this.lastCategory++;
            animCount = 1;
        }
        if (KeyInput.isKeyDown(1) || KeyInput.isKeyDown(64)) {
            this.lastCategory--;
            animCount = -1;
        }
        // Moves are applied first and then clamped, so pressing past either end keeps the cursor
        // there. animCount still records the attempted direction.
        this.lastCategory = clamp(this.lastCategory, 0, menuCommandLabels.length - 1);
        currentIndex = this.lastCategory;
    }

    /**
     * This handles the offer screen for lastCategory. Each purchase goes through GameUtil.sendSms,
     * and every outcome ends on the hint screen (categoryChanged = 2).
     */
    private void updateShopMenu() {
        int typeIndex;
        switch (this.lastCategory) {
            case 0:
                if (KeyInput.isOkPressed()) {
                    typeIndex = 0;
                    // At the cap nothing is sent. The player only sees the limit message.
                    if (bonusAmount == GameUtil.maxLevel) {
                        this.bossHint = "\u9006\u5929\u4e39\u8d85\u8fc7\u4e0a\u9650";
                    } else {
                        if (GameUtil.sendSms("06")) {
                            playerData.gold += GameUtil.rewardTable[animStep][typeIndex];
                            // bonusAmount is clamped to GameUtil.maxLevel and never passes it.
                            if (bonusAmount + GameUtil.rewardTable[animStep][1] >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.rewardTable[animStep][1];
                            }
                            if (bonusAmount + GameUtil.smsBonus >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.bonusTable[typeIndex];
                            }
                            this.bossHint = purchaseMessages[this.lastCategory];
                            // animStep counts consecutive purchases and stops at 4. rewardTable
                            // therefore needs at least five rows, and the offer text reads one row
                            // further.
                            if (animStep < 4)
                                animStep++;
                            playEffect(4);
                        } else {
                            this.bossHint = "\u9006\u5929\u4e39\u8d2d\u4e70\u5931\u8d25";
                        }
                    } 
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 1:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.sendSms("03")) {
                        if (bonusAmount + GameUtil.rewardTable[shakeX][1] >= GameUtil.maxLevel) {
                            bonusAmount = (short) GameUtil.maxLevel;
                        } else {
                            bonusAmount += GameUtil.rewardTable[shakeX][1];
                        }
                        // This option grants a flat 9999 gold on top of the tier reward from row
                        // shakeX.
                        playerData.gold += 9999;
                        playerData.gold += GameUtil.rewardTable[shakeX][0];
                        if (shakeX < 4)
                            shakeX++;
                        this.bossHint = purchaseMessages[this.lastCategory];
                        playEffect(4);
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 2:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.smsCount < 3) {
                        if (GameUtil.sendSms("02")) {
                            GameUtil.smsCount++;
                            if (bonusAmount + GameUtil.smsBonus >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.smsBonus;
                            }
                            playEffect(4);
                            this.bossHint = purchaseMessages[2];
                        } else {
                            this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                        }
                    } else {
                        this.bossHint = GameUtil.smsTexts[2];
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 3:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.sendSms("01")) {
                        playerData.gold += GameUtil.goldReward;
                        // This option caps bonusAmount at the literal 99, not at
                        // GameUtil.maxLevel.
                        if (bonusAmount + GameUtil.smsBonus >= 99) {
                            bonusAmount = 99;
                        } else {
                            bonusAmount += GameUtil.smsBonus;
                        }
                        this.bossHint = purchaseMessages[this.lastCategory];
                        // The multiplier doubles on each success. When it reaches 2 or 4, the
                        // generic purchase message is replaced by the message at index 3 or 4.
                        GameUtil.multiplier *= 2;
                        playEffect(4);
                        
                        if (GameUtil.multiplier == 2) {
                            this.bossHint = purchaseMessages[3];
                        } else if (GameUtil.multiplier == 4) {
                            this.bossHint = purchaseMessages[4];
                        }
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 4:
                // If any hero has already reached the current level cap, the level-up offer is
                // replaced by the cap-unlock offer (bestScore 3).
                for (int i = 0; i < ((EntryList) playerData).size; i++) {
                    if (((EntryList) playerData).entries[i].level >= defaultThreshold) {
                        this.bestScore = 3;
                        break;
                    }
                }
                updateLevelUp();
                break;
            case 5:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.sendSms("03")) {
                        // gold2 is only raised when the send succeeds, but the message and effect
                        // are the same either way.
                        gold2++;
                        this.bossHint = purchaseMessages[this.lastCategory];
                    } else {
                        this.bossHint = purchaseMessages[this.lastCategory];
                    }
                    playEffect(4);
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 6:
                if (KeyInput.isOkPressed()) {
                    // Once the last threshold is reached, nothing more is sent.
                    if (defaultThreshold >= levelThresholds[3]) {
                        this.bossHint = "\u5df2\u5f00\u542f\u6240\u6709\u9650\u5236";
                        this.categoryChanged = 2;
                    } else {
                        if (GameUtil.sendSms("14")) {
                            if (defaultThreshold == levelThresholds[0]) {
                                defaultThreshold = levelThresholds[1];
                            } else if (defaultThreshold == levelThresholds[1]) {
                                defaultThreshold = levelThresholds[2];
                            } else if (defaultThreshold == levelThresholds[2]) {
                                defaultThreshold = levelThresholds[3];
                            }
                            playEffect(4);
                            this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u6210\u529f";
                            this.categoryChanged = 2;
                        } else {
                            this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u5931\u8d25";
                            this.categoryChanged = 2;
                        }
                    }
                }
                if (KeyInput.isKeyDown(1))
                    pageDirection = -1;
                if (KeyInput.isKeyDown(16))
                    pageDirection = 1;
                break;
            case 7:
                handleInput();
                break;
        } 
        // Options 4 and 7 are excluded because their sub-screens read cancel themselves. For
        // option 4, that happens in updateLevelUp.
        if (KeyInput.isCancelPressed() && lastCategory != 4 && lastCategory != 7) {
            categoryChanged = 0;
            animCount = 2;
        }
    }

    /**
     * Draws the offer text for lastCategory. Options that show tiers also preview the next
     * purchase from the following rewardTable row.
     */
    private void drawConfirmMessage(Graphics graphics) {
        String[] tmp = null;
        int wrapWidth = 156;
        switch (this.lastCategory) {
            case 0:
                // Below tier 3 the next row is previewed. From tier 3 on, the current row is
                // repeated, so reading stays within rewardTable.
                if (animStep < 3) {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep + 1][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep + 1][1] + "|", wrapWidth);
                } else {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1], wrapWidth);
                } 
                drawOptionList(tmp);
                break;
            case 1:
                if (shakeX < 3) {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX + 1][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX + 1][1], wrapWidth);
                } else {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u83b7\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u83b7\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1], wrapWidth);
                } 
                drawOptionList(tmp);
                break;
            case 5:
                tmp = GameUtil.wrapText("\u6240\u6709\u4eba\u7269\u5347\u7ea7\u65f6\u4fee\u4e3a\u52a01\uff01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uff0c\u53ea\u97002\u5143\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uff1a|010-00000000", wrapWidth);
                drawOptionList(tmp);
                break;
            case 2:
                if (GameUtil.smsCount < 3) {
                    StringBuffer buffer = new StringBuffer();
                    // Reads smsTexts at smsCount - 1, so this relies on smsCount being at least 1
                    // when this offer is drawn.
                    buffer.append(GameUtil.smsTexts[GameUtil.smsCount - 1]);
                    tmp = GameUtil.wrapText(buffer.toString(), wrapWidth);
                    drawOptionList(tmp);
                } else {
                    // At the limit the offer is replaced by the limit message, and the state
                    // changes during drawing.
                    this.bossHint = GameUtil.smsTexts[2];
                    this.categoryChanged = 2;
                }
                break;
            case 3:
                tmp = GameUtil.wrapText(rewardMessages[this.lastCategory], wrapWidth);
                drawOptionList(tmp);
                break;
            case 4:
                drawLevelUpText();
                break;
            case 6:
                tmp = GameUtil.wrapText("\u89e3\u9664\u5f53\u524d\u7ea7\u522b\u9650\u5236\uff01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uff0c\u53ea\u97002\u5143\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uff1a|010-00000000", wrapWidth);
                drawOptionList(tmp);
                break;
            case 7:
                refreshMessage();
                break;
        }
    }

    /**
     * bestScore is the state of this sub-screen: 0 is the level-up offer, 3 is the cap-unlock
     * offer, and 4 is the result message. lastScore is the state to return to after the result.
     */
    public void updateLevelUp() {
        switch (this.bestScore) {
            case 0:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.sendSms("14")) {
                        // Every hero in the list levels up together.
                        for (int i = 0; i < ((EntryList) playerData).size; i++) {
                            Actor hero = (Actor) ((EntryList) playerData).entries[i];
                            ((HeroStats)hero).upgraded = true;
                            hero.recalculate();
                            // gold2 adds to the flat bonus. With gold2 = 2, each hero gains 7
                            // power.
                            hero.power += 5 + gold2;
                            hero.applyLevelUp(1);
                        }
                        this.bossHint = "\u8d2d\u4e70\u7b49\u7ea7\u6210\u529f";
                        this.lastScore = 0;
                        playerData.gold += GameUtil.rewardTable[diamondCount][0];
                        if (bonusAmount + GameUtil.rewardTable[diamondCount][1] >= GameUtil.maxLevel) {
                            bonusAmount = (short) GameUtil.maxLevel;
                        } else {
                            bonusAmount += GameUtil.rewardTable[diamondCount][1];
                        }
                        // diamondCount stops at 4, the same bound as the other tier counters.
                        if (diamondCount < 4) {
                            diamondCount++;
                        }
                        this.bestScore = 4;
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                        // On a failed send, the screen returns to the level-up offer after the
                        // message.
                        this.lastScore = 0;
                        this.bestScore = 4;
                    }
                }
                if (KeyInput.isCancelPressed()) {
                    this.categoryChanged = 0;
                    this.bestScore = 0;
                    animCount = 2;
                }
                break;
            case 3:
                if (KeyInput.isOkPressed()) {
                    if (GameUtil.sendSms("14")) {
                        if (defaultThreshold == levelThresholds[0]) {
                            defaultThreshold = levelThresholds[1];
                        } else if (defaultThreshold == levelThresholds[1]) {
                            defaultThreshold = levelThresholds[2];
                        } else if (defaultThreshold == levelThresholds[2]) {
                            defaultThreshold = levelThresholds[3];
                        }
                        this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u6210\u529f";
                        this.lastScore = 0;
                        this.bestScore = 4;
                        playEffect(4);
                    } else {
                        this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u5931\u8d25";
                        // On a failed send, the screen returns to the cap-unlock offer so it can
                        // be tried again.
                        this.lastScore = 3;
                        this.bestScore = 4;
                    }
                }
                if (KeyInput.isCancelPressed()) {
                    this.categoryChanged = 0;
                    this.bestScore = 0;
                    animCount = 2;
                }
                break;
            case 4:
                // Any key dismisses the result and goes back to the offer stored in lastScore.
                if (KeyInput.isAnyKeyPressed()) {
                    this.bestScore = this.lastScore;
                    pageDirection = 0;
                }
                break;
        } 
        if (KeyInput.isKeyDown(1))
            pageDirection = -1;
        if (KeyInput.isKeyDown(16))
            pageDirection = 1;
    }

    /**
     * This draws the sub-screen chosen by bestScore, using the same states as updateLevelUp. Other
     * states draw nothing.
     */
    public void drawLevelUpText() {
        int wrapWidth = 156;
        StringBuffer tmp = new StringBuffer();
        switch (this.bestScore) {
            case 3:
                tmp.append("解除当前级别限制！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000");
                drawOptionList(GameUtil.wrapText(tmp.toString(), wrapWidth));
                break;
            case 0:
                String[] strArray = new String[0];
                // The tier preview follows the same rule as drawConfirmMessage: the next row below
                // tier 3, the current row from tier 3 on.
                if (diamondCount < 3) {
                    tmp.append("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]).append("|下次连续发送短信将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount + 1][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount + 1][1]);
                    strArray = GameUtil.wrapText(tmp.toString(), wrapWidth);
                } else {
                    tmp.append("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]).append("|下次连续发送短信将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]);
                    strArray = GameUtil.wrapText(tmp.toString(), wrapWidth); 
                }
                drawOptionList(strArray);
                break;
            case 4:
                // This draws to screenGraphics, since this method takes no Graphics parameter.
                drawHint(screenGraphics);
                break;
        }
    }
}
