/*
 * Runs a shop overlay and an item list panel for a game canvas. paintEntries lists owned items of
 * one category in a four-row scrolling window, with the selected item's description scrolling
 * across a clipped box. The shop is a state machine on payState: updateScreen and paintScreen
 * dispatch to the main menu (0), the purchase screen for the row in dialogX (1) or a status
 * message (2). Purchase handlers call GameUtil.sendSms with a code and, on success, change static
 * totals such as money, bonusAmount, bonusPoints, firstPrice and expMultiplier. The level purchase
 * row has its own sub-state in lootX, driven by updateConfirm3 and drawn by paintConfirm.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    /**
     * Set by rotateUnits to the cardId of whichever card ends up at index 0.
     */
    public static int freeSkillCount = 0;
    public static int bonusCounter = 0;
    public static Graphics screenGraphics;
    public static PlayerData playerData;
    public AltItemTable[] equipSlots;
    public static int bonusPoints;
    /**
     * Level caps in ascending order; firstPrice steps through them one entry per successful
     * unlock.
     */
    public static final short[] levelCaps = { 30, 50, 80, 99 };
    /**
     * Starts at the first cap (30); purchases advance it 30 → 50 → 80 → 99, and at 99 no further
     * unlock is offered.
     */
    public static short firstPrice = levelCaps[0];
    boolean active;
    private int bgX1;
    private int bgX2;
    private int bgSpeed;
    private int equipSlot;
    private final int cardX;
    private Image background;
    private Image cursorImage;
    private AreaSprite[] skillCards;
    public static int rewardCount = 0;
    public int alpha;
    public static int defense = 0;
    public int blinkCount;
    public int columnD;
    /**
     * Pill count; most purchase paths clamp it to GameUtil.maxPills, while the row 3 path clamps
     * it to 99.
     */
    public static short bonusAmount = 5;
    private Item[] entries;
    private int[] counts;
    private static Image sheetA;
    private static Image sheetB;
    /**
     * Static marquee offset, so it keeps moving across frames and is shared by every instance;
     * paintEntries lowers it by 8 per paint.
     */
    private static int textScrollX = 202;
    public int entryCount;
    /**
     * Category whose items paintEntries lists; entries are matched through
     * equipSlots[itemId].category.
     */
    private int category2;
    private String backgroundText;
    /**
     * Reused by paintEntries as the number of listed entries; bgY is the selected row within them.
     */
    private int bgX;
    private int bgY;
    boolean canConfirm;
    /**
     * Selected row of the shop menu; while payState is 1 it also chooses which purchase handler
     * and text apply.
     */
    private int dialogX;
    /**
     * Shop state: 0 is the menu, 1 is the purchase screen for dialogX, 2 is the status message in
     * message.
     */
    private int payState;
    /**
     * prevX, gold2 and bonusTotal count consecutive purchases of rows 1, 4 and 0. Each stops at 4
     * and selects the row of GameUtil.bonusTable used for that purchase's reward.
     */
    public static int prevX = 0;
    public static int gold2 = 0;
    public static int bonusTotal = 0;
    /**
     * Set to 1 or -1 on cursor moves and to 2 when backing out of a purchase screen; reset to 0 on
     * leaving the shop.
     */
    public static int coin = 0;
    /**
     * -1 or 1 from keys 1 and 16 on purchase screens; cleared at the start of each menu update.
     */
    public static int horizontalMove = 0;
    /**
     * Mirrors dialogX after every menu update.
     */
    public static int cursorRow = 0;
    /**
     * Sub-state of the level purchase: 0 shows the level offer, 3 the level cap offer, 4 the
     * result. lootY holds the sub-state to return to after the result.
     */
    public int lootX;
    public int lootY;
    public int lineCount;
    private String message;
    public static Image barImage;
    public static Image buttonSheet2;
    public static Image fontImage;
    public static Image backgroundImage4;
    public static Image cachedImage;

    /**
     * Draws the item panel for category2. If no owned item matches, it shows backgroundText
     * centred in a frame. Otherwise it draws up to four rows of names with right-aligned counts,
     * scroll hints, and a marquee of the selected item's description.
     */
    private void paintEntries(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        this.canConfirm = false;
        int index = 0;
        // First pass only decides whether any owned item is in the category; canConfirm also tells
        // callers the list is not empty.
        for (index = 0; index < playerData.itemIds.length; ++index) {
            if (this.equipSlots[playerData.itemIds[index]].category == this.category2) {
                this.canConfirm = true;
                break;
            }
        }
        if (!this.canConfirm) {
            graphics.setClip(0, 0, 240, 320);
            this.drawPanelFrame(graphics, 8, 83, 61, 45);
            graphics.setColor(16777062);
            // Centres the text in a 176-pixel area starting at x 32; a 100-pixel string gives x =
            // 32 + 38 = 70.
            graphics.drawString(this.backgroundText, 32 + (176 - graphics.getFont().stringWidth(this.backgroundText)) / 2, 151, 0); // 文字居中
        } else {
            String[] names = new String[this.entryCount]; // 物品名字
            String[] amounts = new String[this.entryCount]; // 数量
            String[] descriptions = new String[this.entryCount]; // 说明
            // entries and counts are read by the same index as itemIds. The guard stops at the end
            // of itemIds and after entryCount matches, so the three arrays are never overrun.
            int found = 0;
            for (int i = 0; i < this.entries.length; ++i) {
                if (playerData.itemIds.length > i && this.equipSlots[playerData.itemIds[i]].category == this.category2
                        && found < names.length) {
                    names[found] = ((ItemDef) this.entries[i]).name;
                    amounts[found] = this.counts[i] + "个";
                    descriptions[found] = this.entries[i].description;
                    ++found;
                }
            }
            // Storing the count here lets canScrollDown compare the selection with the last listed
            // index.
            this.bgX = found;
            boolean canScrollUp = this.bgY != 0;
            boolean canScrollDown = this.bgY != this.bgX - 1;
            boolean nearTop = this.bgY < 3;
            // The window starts at 0 until the selection passes row 3, then keeps it on the bottom
            // row; bgY 5 gives firstRow 2, showing rows 2 to 5.
            int firstRow = nearTop ? 0 : this.bgY - 3;
            int row = 0;
            // 最多显示4行
            for (int i = firstRow; i < found && i < firstRow + 4; ++i) {
                if (this.bgY != i) {
                    graphics.setColor(16750899);
                } else {
                    graphics.setColor(16777062);
                }
                // Rows are 24 pixels apart starting at y 121; the selected row is drawn in the
                // brighter colour.
                this.drawAlignedString(graphics, names[i], 62, 121 + row * 24,
                        0);
                this.drawAlignedString(graphics, amounts[i],
                        178 - graphics.getFont().stringWidth(amounts[i]),
                        121 + row * 24, 0); // 数量右对齐
                ++row;
            }
            this.drawBottomHint(graphics, canScrollDown, canScrollUp, true);
            // Clips drawing to the 136 by 40 description box, so the marquee appears only inside
            // it.
            graphics.setClip(52, 220, 136, 40);
            graphics.setColor(16750899);
            textScrollX -= 8; // 逐渐左移
            graphics.drawString(descriptions[this.bgY], 32 + textScrollX, 220, 0);
            final int n = graphics.getFont().stringWidth(descriptions[this.bgY]);
            // Once 32 + textScrollX + n falls below 52, the string's right edge has left the box.
            // Resetting to 156 makes it start again at x 188, the box's right edge (52 + 136).
            if (textScrollX < 20 - n) {
                textScrollX = 156;  // 然后从右边来
            }
            // Restores the full-screen clip so later drawing is not confined to the description
            // box.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Rotates skillCards by one place and records the new front card's id. For example, [A,B,C]
     * becomes [C,A,B] for direction 0 and [B,C,A] for direction 1. Other values change nothing,
     * and the array must not be empty.
     */
    private void rotateUnits(int direction) {
        switch (direction) {
            case 0: { // 循环右移
                final AreaSprite last = this.skillCards[this.skillCards.length - 1];
                for (int i = this.skillCards.length - 1; i > 0; --i) {
                    this.skillCards[i] = this.skillCards[i - 1];
                }
                this.skillCards[0] = last;
                freeSkillCount = this.skillCards[0].cardId;
                break;
            }
            case 1: { // 循环左移
                final AreaSprite first = this.skillCards[0];
                for (int i = 0; i < this.skillCards.length - 1; ++i) {
                    this.skillCards[i] = this.skillCards[i + 1];
                }
                this.skillCards[this.skillCards.length - 1] = first;
                freeSkillCount = this.skillCards[0].cardId;
                break;
            }
        }
    }

    /**
     * Per-frame input handling for the shop; any payState other than 0, 1 or 2 does nothing.
     */
    private void updateScreen() {
        switch (this.payState) {
            case 0: {
                this.updateMainMenu2();
                break;
            }
            case 1: {
                this.updatePurchase();
                break;
            }
            case 2: {
                this.updateCursorChanged();
                break;
            }
        }
    }

    /**
     * Draws the scene first and then the overlay for the current payState on top of it.
     */
    private void paintScreen(final Graphics graphics) {
        this.renderScene(false);
        switch (this.payState) {
            case 0: {
                this.drawSelectableList(MAIN_MENU);
                break;
            }
            case 1: {
                this.drawPayOptions(graphics);
                break;
            }
            case 2: {
                this.drawPayStatus(graphics);
                break;
            }
        }
    }

    /**
     * Chooses one of up to four options for slot columnD and stores it in ImageIndex.choices. Keys
     * 16 and 4 move down, keys 1 and 64 move up, and the range is limited by bonusCounter.
     */
    private void updateSlotSelection() {
        // setState(3) does not end this method, so confirm and movement are still read in the same
        // frame.
        if (KeyInput.backPressed()) {
            this.setState(3);
        }
        // Values above 3 wrap back to 0, keeping dialogX inside the four handled cases.
        if (this.dialogX > 3) {
            this.dialogX = 0;
        }
        if (KeyInput.confirmPressed()) {
            // Each case stores the option index itself and clears rewardCount, so the choice
            // equals dialogX.
            switch (this.dialogX) {
                case 0: {
                    ImageIndex.choices[this.columnD] = 0;
                    rewardCount = 0;
                    break;
                }
                case 1: {
                    ImageIndex.choices[this.columnD] = 1;
                    rewardCount = 0;
                    break;
                }
                case 2: {
                    ImageIndex.choices[this.columnD] = 2;
                    rewardCount = 0;
                    break;
                }
                case 3: {
                    ImageIndex.choices[this.columnD] = 3;
                    rewardCount = 0;
                    break;
                }
            }
        }
        if ((KeyInput.keyPressed(16) || KeyInput.keyPressed(4)) && this.dialogX < GameCanvas.bonusCounter - 1) {
            ++this.dialogX;
        }
        if ((KeyInput.keyPressed(1) || KeyInput.keyPressed(64)) && this.dialogX > 0) {
            --this.dialogX;
        }
    }

    /**
     * Moves the cursor on the shop menu and chooses the next state for the selected row. Rows
     * whose limit is already reached go straight to the status message instead of the purchase
     * screen.
     */
    private void updateMainMenu2() {
        // Leaving the shop drops the shop images and resets the purchase counters, so the
        // consecutive-purchase bonuses restart on the next visit.
        if (KeyInput.backPressed()) {
            this.setState(3);
            cachedImage = null;
            barImage = null;
            buttonSheet2 = null;
            fontImage = null;
            backgroundImage4 = null;
            coin = 0;
            cursorRow = 0;
            prevX = 0;
            gold2 = 0;
            bonusTotal = 0;
        }
        horizontalMove = 0;
        if (KeyInput.confirmPressed()) {
            switch (this.dialogX) {
                case 0:
                case 1:
                case 4:
                case 6: {
                    this.payState = 1;
                    break;
                }
                case 2: {
                    // The pack offer opens only when packMode is 0, or when packMode is 1 and
                    // fewer than 3 packs were bought; otherwise packMessages[2] is shown.
                    if (GameUtil.packMode != 0 && (GameUtil.packMode != 1 || GameUtil.packCount >= 3)) {
                        this.message = GameUtil.packMessages[2];
                        this.payState = 2;
                        break;
                    }
                    this.payState = 1;
                    break;
                }
                case 3: { // 经验翻倍
                    // expMultiplier doubles per purchase, so this allows purchases until it
                    // reaches 4.
                    if (GameUtil.expMultiplier < 4) {
                        this.payState = 1;
                        break;
                    }
                    this.message = "已经开启最高经验";
                    this.payState = 2;
                    break;
                }
                case 5: { // 加修
                    if (GameCanvas.bonusPoints >= 2) {
                        this.message = "最多可加修为 2点";
                        this.payState = 2;
                        break;
                    }
                    this.payState = 1;
                    break;
                }
                // Row 7 resets lineCount and the shared cursor values before its own screen takes
                // over.
                case 7: {
                    this.lineCount = 0;
                    GameCanvas.coin = 0;
                    GameCanvas.cursorRow = 0;
                    this.payState = 1;
                    break;
                }
            }
        }
        if (KeyInput.keyPressed(16) || KeyInput.keyPressed(4)) {
            ++this.dialogX;
            GameCanvas.coin = 1;
        }
        if (KeyInput.keyPressed(1) || KeyInput.keyPressed(64)) {
            --this.dialogX;
            GameCanvas.coin = -1;
        }
        // Passed with 0 and the last menu index as bounds, keeping dialogX on a real menu row
        // before cursorRow copies it.
        this.dialogX = median(this.dialogX, 0, MAIN_MENU.length - 1);
        GameCanvas.cursorRow = this.dialogX;
    }

    /**
     * Handles the purchase screen for row dialogX. Confirm calls sendSms with that row's code; on
     * success it applies the reward, calls applyPurchase(4) and sets a message. Most rows then
     * switch to payState 2, while rows 4 and 7 delegate to their own handlers.
     */
    private void updatePurchase() {
        switch (this.dialogX) {
            case 0: {
                if (KeyInput.confirmPressed()) {
                    int index = 0;
                    // Refuses without calling sendSms once pills are already at the limit.
                    if (GameCanvas.bonusAmount == GameUtil.maxPills) {
                        this.message = "逆天丹超过上限";
                    } else if (GameUtil.sendSms("06")) {
                        // The reward comes from the bonusTable row for the current streak: column
                        // 0 is money and column 1 is pills. With maxPills 99, 95 pills and a
                        // 10-pill row, the result is clamped to 99.
                        GameCanvas.playerData.money += GameUtil.bonusTable[GameCanvas.bonusTotal][0];
                        if (GameCanvas.bonusAmount + GameUtil.bonusTable[GameCanvas.bonusTotal][1] >= GameUtil.maxPills) {
                            GameCanvas.bonusAmount = (short) GameUtil.maxPills;
                        } else {
                            GameCanvas.bonusAmount += GameUtil.bonusTable[GameCanvas.bonusTotal][1];
                        }
                        if (GameCanvas.bonusAmount + GameUtil.pillBonus >= GameUtil.maxPills) {
                            GameCanvas.bonusAmount = (short) GameUtil.maxPills;
                        } else {
                            GameCanvas.bonusAmount += GameUtil.pillAmounts[index];
                        }
                        this.message = SHOP_MENU[this.dialogX];
                        // The streak stops at 4, so row 4 of bonusTable is reused for every later
                        // purchase.
                        if (GameCanvas.bonusTotal < 4) {
                            ++GameCanvas.bonusTotal;
                        }
                        this.applyPurchase(4);
                    } else {
                        this.message = "逆天丹购买失败";
                    }
                    this.payState = 2;
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 1: {
                if (KeyInput.confirmPressed()) {
                    if (GameUtil.sendSms("03")) {
                        if (GameCanvas.bonusAmount + GameUtil.bonusTable[GameCanvas.prevX][1] >= GameUtil.maxPills) {
                            GameCanvas.bonusAmount = (short) GameUtil.maxPills;
                        } else {
                            GameCanvas.bonusAmount += GameUtil.bonusTable[GameCanvas.prevX][1];
                        }
                        // This row grants a flat 9999 money on top of the bonusTable money for the
                        // prevX streak.
                        GameCanvas.playerData.money += 9999;
                        GameCanvas.playerData.money += GameUtil.bonusTable[GameCanvas.prevX][0];
                        if (GameCanvas.prevX < 4) {
                            ++GameCanvas.prevX;
                        }
                        this.message = SHOP_MENU[this.dialogX];
                        this.applyPurchase(4);
                    } else {
                        this.message = "短信发送失败";
                    }
                    this.payState = 2;
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 2: {
                if (KeyInput.confirmPressed()) {
                    // The limit of 3 packs is checked again here, as well as in the menu, before
                    // sendSms is called.
                    if (GameUtil.packCount < 3) {
                        if (GameUtil.sendSms("02")) {
                            ++GameUtil.packCount;
                            if (GameCanvas.bonusAmount + GameUtil.pillBonus >= GameUtil.maxPills) {
                                GameCanvas.bonusAmount = (short) GameUtil.maxPills;
                            } else {
                                GameCanvas.bonusAmount += GameUtil.pillBonus;
                            }
                            this.applyPurchase(4);
                            this.message = SHOP_MENU[2];
                        } else {
                            this.message = "短信发送失败";
                        }
                    } else {
                        this.message = GameUtil.packMessages[2];
                    }
                    this.payState = 2;
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 3: { // 经验翻倍
                if (KeyInput.confirmPressed()) {
                    if (GameUtil.sendSms("01")) {
                        GameCanvas.playerData.money += GameUtil.moneyBonus;
                        // This path clamps pills to the literal 99 instead of GameUtil.maxPills.
                        if (GameCanvas.bonusAmount + GameUtil.pillBonus >= 99) {
                            GameCanvas.bonusAmount = 99;
                        } else {
                            GameCanvas.bonusAmount += GameUtil.pillBonus;
                        }
                        this.message = SHOP_MENU[this.dialogX];
                        GameUtil.expMultiplier *= 2;
                        this.applyPurchase(4);
                        // The message is chosen from the new multiplier: SHOP_MENU[3] after it
                        // reaches 2 and SHOP_MENU[4] after it reaches 4.
                        if (GameUtil.expMultiplier == 2) {
                            this.message = SHOP_MENU[3];
                        } else if (GameUtil.expMultiplier == 4) {
                            this.message = SHOP_MENU[4];
                        }
                    } else {
                        this.message = "短信发送失败";
                    }
                    this.payState = 2;
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 4: { // 购买等级
                // Runs every frame on this row. If any member's level has reached the current cap,
                // the sub-state is forced to 3, so the cap unlock is offered instead of a level.
                for (int i = 0; i < ((ItemList) playerData).memberCount; ++i) {
                    if (((ItemList) playerData).members[i].level >= GameCanvas.firstPrice) {
                        this.lootX = 3;
                        break;
                    }
                }
                this.updateConfirm3();
                break;
            }
            case 5: { // 赠送修为点
                if (KeyInput.confirmPressed()) {
                    if (GameUtil.sendSms("03")) {
                        // Only the success branch raises bonusPoints; both branches set the same
                        // message and call applyPurchase(4).
                        ++GameCanvas.bonusPoints;
                        this.message = SHOP_MENU[5];
                    } else {
                        this.message = SHOP_MENU[5];
                    }
                    this.applyPurchase(4);
                    this.payState = 2;
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 6: { // 提升上限
                if (KeyInput.confirmPressed()) {
                    // At the last cap it reports that everything is unlocked without calling
                    // sendSms.
                    if (GameCanvas.firstPrice >= GameCanvas.levelCaps[3]) {
                        this.message = "已开启所有限制";
                        this.payState = 2;
                    } else if (GameUtil.sendSms("14")) {
                        // Advances the cap by exactly one entry of levelCaps; a firstPrice
                        // matching no entry below the last is left unchanged.
                        if (GameCanvas.firstPrice == GameCanvas.levelCaps[0]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[1];
                        } else if (GameCanvas.firstPrice == GameCanvas.levelCaps[1]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[2];
                        } else if (GameCanvas.firstPrice == GameCanvas.levelCaps[2]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[3];
                        }
                        this.applyPurchase(4);
                        this.message = "等级上限开启成功";
                        this.payState = 2;
                    } else {
                        this.message = "等级上限开启失败";
                        this.payState = 2;
                    }
                }
                if (KeyInput.keyPressed(1)) {
                    GameCanvas.horizontalMove = -1;
                }
                if (KeyInput.keyPressed(16)) {
                    GameCanvas.horizontalMove = 1;
                }
                break;
            }
            case 7: {
                this.updateState2();
                break;
            }
        }
        // Rows 4 and 7 are left out here; row 4 reads the back key inside updateConfirm3. Setting
        // coin to 2 marks a return from a purchase screen.
        if (KeyInput.backPressed() && this.dialogX != 4 && this.dialogX != 7) {
            this.payState = 0;
            GameCanvas.coin = 2;
        }
    }

    /**
     * Draws the purchase screen text for row dialogX. Segments joined with '|' are passed to
     * GameUtil.wrapText with width 156, and the result is shown by drawScrollableList.
     */
    private void drawPayOptions(final Graphics graphics) {
        final Object unused = null;
        switch (this.dialogX) {
            case 0: {
                String[] helpStr0;
                // Below 3 the "next purchase" lines show the following bonusTable row. At 3 or 4
                // they repeat the current row, so index bonusTotal + 1 never exceeds 4.
                if (GameCanvas.bonusTotal < 3) {
                    helpStr0 = GameUtil.wrapText(String.valueOf(HELP_TEXTS[this.dialogX])
                            + "|本次购买将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.bonusTotal][0] + "|逆天丹: "
                            + GameUtil.bonusTable[GameCanvas.bonusTotal][1] + "|下次连续发送短信将赠送|金钱: "
                            + GameUtil.bonusTable[GameCanvas.bonusTotal + 1][0]
                            + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.bonusTotal + 1][1] + "|", 156);
                } else {
                    helpStr0 = GameUtil.wrapText(String.valueOf(HELP_TEXTS[this.dialogX])
                            + "|本次购买将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.bonusTotal][0] + "|逆天丹: "
                            + GameUtil.bonusTable[GameCanvas.bonusTotal][1] + "|下次连续发送短信将赠送|金钱: "
                            + GameUtil.bonusTable[GameCanvas.bonusTotal][0]
                            + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.bonusTotal][1], 156);
                }
                this.drawScrollableList(helpStr0);
                break;
            }
            case 1: {
                String[] helpStr1;
                if (GameCanvas.prevX < 3) {
                    helpStr1 = GameUtil.wrapText(String.valueOf(HELP_TEXTS[this.dialogX])
                            + "|本次购买将赠送得|金钱: " + GameUtil.bonusTable[GameCanvas.prevX][0] + "|逆天丹: "
                            + GameUtil.bonusTable[GameCanvas.prevX][1] + "|下次连续发送短信将赠送|金钱: "
                            + GameUtil.bonusTable[GameCanvas.prevX + 1][0]
                            + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.prevX + 1][1], 156);
                } else {
                    helpStr1 = GameUtil.wrapText(String.valueOf(HELP_TEXTS[this.dialogX])
                            + "|本次购买将获得|金钱: " + GameUtil.bonusTable[GameCanvas.prevX][0] + "|逆天丹: "
                            + GameUtil.bonusTable[GameCanvas.prevX][1] + "|下次连续发送短信将获得|金钱: "
                            + GameUtil.bonusTable[GameCanvas.prevX][0]
                            + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.prevX][1], 156);
                }
                this.drawScrollableList(helpStr1);
                break;
            }
            case 2: {
                if (GameUtil.packCount < 3) {
                    StringBuffer buffer = new StringBuffer();
                    // Shows the pack message for the current count. Drawing here can also switch
                    // payState to 2 once 3 packs were bought.
                    buffer.append(GameUtil.packMessages[GameUtil.packCount - 1]);
                    final String[] lines = GameUtil.wrapText(buffer.toString(), 156);
                    this.drawScrollableList(lines);
                    break;
                }
                this.message = GameUtil.packMessages[2];
                this.payState = 2;
                break;
            }
            case 3: { // 经验翻倍药
                String[] helpStr2 = GameUtil.wrapText(HELP_TEXTS[this.dialogX], 156);
                this.drawScrollableList(helpStr2);
                break;
            }
            case 4: { // 购买级别
                this.paintConfirm();
                break;
            }
            case 5: { // 购买修为点
                this.drawScrollableList(GameUtil.wrapText("所有人物升级时修为加1！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000", 156));
                break;
            }
            case 6: { // 游戏上限
                this.drawScrollableList(GameUtil.wrapText("解除当前级别限制！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000", 156));
                break;
            }
            case 7: {
                this.renderState2();
                break;
            }
        }
    }

    /**
     * Runs the level purchase sub-states. In state 0, confirm levels up the party; in state 3,
     * confirm raises the level cap; in state 4, the result stays up until any key returns to
     * lootY. Back in states 0 and 3 leaves to the menu with lootX reset to 0.
     */
    public void updateConfirm3() {
        switch (this.lootX) {
            case 0: {
                if (KeyInput.confirmPressed()) {
                    if (GameUtil.sendSms("14")) {
                        // Every party member gains one level and 5 + bonusPoints training points;
                        // with bonusPoints 2 each gains 7 points.
                        for (int i = 0; i < ((ItemList) playerData).memberCount; ++i) {
                            AreaSprite hero = (AreaSprite) ((ItemList) playerData).members[i];
                            hero.levelUpFlag = true;
                            hero.levelUp();
                            hero.trainingPoints += 5 + GameCanvas.bonusPoints;
                            hero.refresh(1);
                        }
                        this.message = "购买等级成功";
                        this.lootY = 0;
                        // Also grants money and pills from the bonusTable row for the gold2
                        // streak, which stops at 4.
                        GameCanvas.playerData.money += GameUtil.bonusTable[GameCanvas.gold2][0];
                        if (GameCanvas.bonusAmount + GameUtil.bonusTable[GameCanvas.gold2][1] >= GameUtil.maxPills) {
                            GameCanvas.bonusAmount = (short) GameUtil.maxPills;
                        } else {
                            GameCanvas.bonusAmount += GameUtil.bonusTable[GameCanvas.gold2][1];
                        }
                        if (GameCanvas.gold2 < 4) {
                            ++GameCanvas.gold2;
                        }
                        this.lootX = 4;
                    } else {
                        this.message = "短信发送失败";
                        this.lootY = 0;
                        this.lootX = 4;
                    }
                }
                if (KeyInput.backPressed()) {
                    this.payState = 0;
                    this.lootX = 0;
                    GameCanvas.coin = 2;
                    break;
                }
                break;
            }
            case 3: {
                if (KeyInput.confirmPressed()) {
                    if (GameUtil.sendSms("14")) {
                        if (GameCanvas.firstPrice == GameCanvas.levelCaps[0]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[1];
                        } else if (GameCanvas.firstPrice == GameCanvas.levelCaps[1]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[2];
                        } else if (GameCanvas.firstPrice == GameCanvas.levelCaps[2]) {
                            GameCanvas.firstPrice = GameCanvas.levelCaps[3];
                        }
                        this.message = "等级上限开启成功";
                        this.lootY = 0;
                        this.lootX = 4;
                        this.applyPurchase(4);
                    } else {
                        this.message = "等级上限开启失败";
                        // On failure the result screen returns to the cap offer (3); on success it
                        // returns to state 0. updatePurchase forces state 3 again while any member
                        // is still at the cap.
                        this.lootY = 3;
                        this.lootX = 4;
                    }
                }
                if (KeyInput.backPressed()) {
                    this.payState = 0;
                    this.lootX = 0;
                    GameCanvas.coin = 2;
                    break;
                }
                break;
            }
            case 4: {
                if (KeyInput.anyKeyPressed()) {
                    // Any key dismisses the result and restores the sub-state saved in lootY.
                    this.lootX = this.lootY;
                    GameCanvas.horizontalMove = 0;
                    break;
                }
                break;
            }
        }
        // Read after the switch, so arrow keys set horizontalMove in every sub-state.
        if (KeyInput.keyPressed(1)) {
            GameCanvas.horizontalMove = -1;
        }
        if (KeyInput.keyPressed(16)) {
            GameCanvas.horizontalMove = 1;
        }
    }

    /**
     * Draws the text for the current level purchase sub-state. The result screen (4) is drawn
     * through the static screenGraphics, which must already be set.
     */
    public void paintConfirm() {
        final int width = 156;
        switch (this.lootX) {
            case 0: {
                String[] emptyLines = new String[0];
                String[] dialogStr;
                // Same rule as the other streak offers: below 3 the next row is shown, and from 3
                // on the current gold2 row is repeated.
                if (GameCanvas.gold2 < 3) {
                    dialogStr = GameUtil.wrapText("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.gold2][0] + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.gold2][1] + "|下次连续发送短信将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.gold2 + 1][0] + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.gold2 + 1][1], width);
                } else {
                    dialogStr = GameUtil.wrapText("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.gold2][0] + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.gold2][1] + "|下次连续发送短信将赠送|金钱: " + GameUtil.bonusTable[GameCanvas.gold2][0] + "|逆天丹: " + GameUtil.bonusTable[GameCanvas.gold2][1], width);
                }
                this.drawScrollableList(dialogStr);
                break;
            }
            case 3: { // 提升上限
                this.drawScrollableList(GameUtil.wrapText("解除当前级别限制！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000", width));
                break;
            }
            case 4: { // 提示购买成功与否
                this.drawPayStatus(GameCanvas.screenGraphics);
                break;
            }
        }
    }

}
