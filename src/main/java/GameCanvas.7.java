/*
 * Drives two menu flows of the game canvas. Each flow has an update method that reads KeyInput and
 * a render method that draws the current state. A reward screen steps lineCount through list,
 * description and message states, granting each of five tiers once when hp reaches its threshold
 * and recording the claim in itemCounts. A shop dispatches on screenMode through main menu, item
 * list, action menu, detail, quantity, message and SMS-payment screens, and setScreen records the
 * prior mode so the message screen can return to it. Purchases read prices from the item table
 * chosen by eventIndex and move money through playerData.messageText.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    public static int phase = 0;
    /**
     * Reused by drawPopupMenu as its row counter, so after that call it holds the number of rows
     * drawn.
     */
    public static int bonusCounter = 0;
    public static Graphics screenGraphics;
    public static PlayerData playerData;
    public int itemCount3 = 0;
    /**
     * Compared against the tier thresholds 6, 12, 18, 24 and 30 in updateState2 to decide which
     * rewards are unlocked.
     */
    public static int hp = 0;
    private static int animTick = 0;
    public static boolean debug = false;
    Panel currentScene;
    private final int cardX;
    private final int cardY;
    private final int cardWidth;
    private final int cardHeight;
    private final int cardPadding;
    private final int cardGap;
    private final int cardStep;
    private final int cardLimit;
    private int scrollY;
    public static int defense = 0;
    public int blinkCount;
    public static short pillCount = 5;
    private static Image buttonSheet;
    private int dialogX;
    private int payState;
    public static int coin = 0;
    public static int horizontalMove = 0;
    public static int cursorRow = 0;
    /**
     * Replaced with a fresh zeroed array when the reward list is cancelled.
     */
    public static int[] inactiveIds = new int[0];
    /**
     * State of the reward screen: 0 is the tier list, 1 is the tier description, 2 is the result
     * message.
     */
    public int lineCount;
    public final int boardX;
    public final int boardY;
    public final int boardWidth;
    /**
     * Selected tier on the reward screen, kept between 0 and the last menuLabels2 index.
     */
    public int cursor;
    /**
     * One flag per reward tier: 0 means unclaimed and 1 means claimed, so each tier pays out once.
     */
    public static int[] itemCounts = {0, 0, 0, 0, 0};
    public String[] menuLabels2;
    public String completeText;
    public String nickText;
    public String lockedText;
    /**
     * Result text chosen on confirm in reward state 1 and drawn in state 2.
     */
    private String message;
    /**
     * Current shop screen, 0 to 7, read by updateScreen2 and drawScreen.
     */
    private int screenMode;
    /**
     * Screen that was active before the last setScreen call; updateReturn goes back to it.
     */
    private int previousMode2;
    private final String[] mainMenuItems;
    private final String[] actionItems;
    /**
     * Message strings for the message screen: index 0 after a purchase or payment succeeds, 1 when
     * money is short, 2 when nothing can be bought.
     */
    private final String[] loginParams;
    /**
     * Index of the first shop row shown; together with cursorMax it frames the visible window of
     * the item list.
     */
    private int cursorX;
    /**
     * Index of the last shop row shown. It is set from eventWidth on entry and shifted together
     * with cursorX as the selection scrolls.
     */
    private int cursorMax;
    public static int exitCode = 0;
    /**
     * Picks the shop list: GameUtil.shopItems[category * 2] holds the item ids that are shown.
     */
    public static int category = 0;
    /**
     * Chooses the item table: 1 reads ConsumableTemplate.items and 0 reads AltItemTable.items.
     */
    public static int eventIndex = 0;
    /**
     * Cursor on the shop main menu.
     */
    private int eventX;
    /**
     * Index of the selected item within the current shop list, not within the visible window.
     */
    private int eventY;
    private int eventWidth;
    /**
     * Cursor on the buy/detail action menu.
     */
    private int actionCursor2;
    /**
     * Quantity being bought on the quantity screen, kept between 1 and the player's maximum buy
     * count.
     */
    int eventDelay;
    /**
     * Text shown by the message screen (mode 6).
     */
    private String eventText;
    public static int backColor = 6697728;
    public static Image barImage;
    public static Image buttonSheet2;
    public static Image fontImage;
    public static Image backgroundImage3;
    public static Image buttonImage;
    public static Image backgroundImage4;
    public static Image buttonImage2;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image cachedImage;
    public static Image clipImage;

    public void updateState2() {
        // Each branch reads input for the current reward state only; render uses the same
        // lineCount to pick what to draw.
        switch (lineCount) {
            case 0:
                // Key 1 steps back and key 16 steps forward; coin keeps the direction of the last
                // step as -1 or 1.
                if (KeyInput.isKeyPressed(1)) {
                    cursor--;
                    coin = -1;
                }
                if (KeyInput.isKeyPressed(16)) {
                    cursor++;
                    coin = 1;
                }
                // Cancel resets the list cursor, the row trackers used by updateCursorChanged, and
                // the inactiveIds array.
                if (KeyInput.isCancelPressed()) {
                    coin = 0;
                    cursorRow = 0;
                    inactiveIds = new int[menuOptions.length];
                    dialogX = 0;
                    cursor = 0;
                    payState = 0;
                }
                if (KeyInput.isConfirmPressed()) {
                    lineCount = 1;
                }
                // Bounded by median against 0 and the last label index, so holding a key at either
                // end stays on the first or last tier.
                cursor = median(cursor, 0, menuLabels2.length - 1);
                cursorRow = cursor;
                break;
            case 1:
                if (KeyInput.isKeyPressed(1)) {
                    horizontalMove = -1;
                }
                if (KeyInput.isKeyPressed(16)) {
                    horizontalMove = 1;
                }
                if (KeyInput.isCancelPressed()) {
                    lineCount = 0;
                }
                if (KeyInput.isConfirmPressed()) {
                    // Each tier follows the same order: grant when unclaimed and hp is high
                    // enough, otherwise report claimed or locked. For example, hp 15 on tier 2
                    // (threshold 18) sets lockedText, and the dialog still moves to state 2.
                    switch (cursor) {
                        case 0:
                            if (itemCounts[0] == 0 && hp >= 6) {
                                itemCounts[0] = 1;
                                // Tier 0 pays money straight into the balance held in
                                // playerData.messageText.
                                playerData.messageText += 5000;
                                message = completeText;
                                break;
                            }
                            // Tier 0 has no break here, so when both the claimed check and the hp
                            // check hold, the later lockedText is what shows.
                            if (itemCounts[cursor] == 1) {
                                message = nickText;
                            }
                            if (hp < 6) {
                                message = lockedText;
                            }
                            break;
                        case 1:
                            if (itemCounts[1] == 0 && hp >= 12) {
                                itemCounts[1] = 1;
                                pillCount += GameUtil.pillReward;
                                message = completeText;
                                break;
                            }
                            if (itemCounts[1] == 1) {
                                message = nickText;
                                break;
                            }
                            if (hp < 12) {
                                message = lockedText;
                            }
                            break;
                        case 2:
                            if (itemCounts[2] == 0 && hp >= 18) {
                                itemCounts[2] = 1;
                                // Each rewardTable18 row is an id and a count; the id is added
                                // count times. A row of id 7 and count 3 makes three addConsumable
                                // calls.
                                for (int i = 0; i < GameUtil.rewardTable18[0][1]; i++) {
                                    playerData.addConsumable((int) GameUtil.rewardTable18[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable18[1][1]; i++) {
                                    playerData.addConsumable((int) GameUtil.rewardTable18[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable18[2][1]; i++) {
                                    playerData.addConsumable((int) GameUtil.rewardTable18[2][0]);
                                }
                                message = completeText;
                                break;
                            }
                            if (itemCounts[2] == 1) {
                                message = nickText;
                                break;
                            }
                            if (hp < 18) {
                                message = lockedText;
                            }
                            break;
                        case 3:
                            if (itemCounts[3] == 0 && hp >= 24) {
                                itemCounts[3] = 1;
                                // Tiers 3 and 4 use addItem rather than addConsumable, which
                                // matches renderState2 naming them from AltItemTable.
                                for (int i = 0; i < GameUtil.rewardTable24[0][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable24[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable24[1][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable24[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable24[2][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable24[2][0]);
                                }
                                message = completeText;
                                break;
                            }
                            if (itemCounts[3] == 1) {
                                message = nickText;
                                break;
                            }
                            if (hp < 24) {
                                message = lockedText;
                            }
                            break;
                        case 4:
                            if (itemCounts[4] == 0 && hp >= 30) {
                                itemCounts[4] = 1;
                                for (int i = 0; i < GameUtil.rewardTable30[0][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable30[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable30[1][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable30[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardTable30[2][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardTable30[2][0]);
                                }
                                message = completeText;
                                break;
                            }
                            if (itemCounts[4] == 1) {
                                message = nickText;
                                break;
                            }
                            if (hp < 30) {
                                message = lockedText;
                            }
                            break;
                    }
                    // Set after any tier outcome, so a message always follows a confirm, even if
                    // no branch changed it.
                    lineCount = 2;
                }
                break;
            case 2:
                // Any key dismisses the message and returns to the tier list with the cursor kept.
                if (KeyInput.isAnyKeyPressed()) {
                    lineCount = 0;
                    break;
                }
                break;
        }
    }

    public void renderState2() {
        switch (lineCount) {
            case 0:
                drawOptionMenu(menuLabels2);
                break;
            case 1:
                // Starts empty so drawInfoText gets an empty array if cursor is outside 0 to 4.
                String[] dynamic_menu = new String[0];
                switch (cursor) {
                    case 0:
                        dynamic_menu = GameUtil.wrapText("感谢对本游戏的支持,消费满6元将获得 5000金钱", 156);
                        break;
                    case 1:
                        dynamic_menu = GameUtil.wrapText("感谢对本游戏的支持,消费满12元将获得 10 逆天丹", 156);
                        break;
                    case 2:
                        // Names come from ConsumableTemplate because tier 2 grants consumables;
                        // each entry appends a name, a count and a separator, and the text is
                        // wrapped to width 156.
                        dynamic_menu = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满18元将获得 ").append(((ItemDef) ConsumableTemplate.items[GameUtil.rewardTable18[0][0]]).name).append(GameUtil.rewardTable18[0][1]).append("个,").append(((ItemDef) ConsumableTemplate.items[GameUtil.rewardTable18[1][0]]).name).append(GameUtil.rewardTable18[1][1]).append("个,").append(((ItemDef) ConsumableTemplate.items[GameUtil.rewardTable18[2][0]]).name).append(GameUtil.rewardTable18[2][1]).append("个").toString(), 156);
                        break;
                    case 3:
                        // Tiers 3 and 4 read names from AltItemTable, the same table their rewards
                        // are added to.
                        dynamic_menu = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满24元将获得 ").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable24[0][0]]).name).append(GameUtil.rewardTable24[0][1]).append("个,").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable24[1][0]]).name).append(GameUtil.rewardTable24[1][1]).append("个,").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable24[2][0]]).name).append(GameUtil.rewardTable24[2][1]).append("个").toString(), 156);
                        break;
                    case 4:
                        dynamic_menu = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满30元将获得 ").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable30[0][0]]).name).append(GameUtil.rewardTable30[0][1]).append("个,").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable30[1][0]]).name).append(GameUtil.rewardTable30[1][1]).append("个,").append(((ItemDef) AltItemTable.items[GameUtil.rewardTable30[2][0]]).name).append(GameUtil.rewardTable30[2][1]).append("个").toString(), 156);
                        break;
                }
                drawInfoText(dynamic_menu);
                break;
            case 2:
                drawMessage2(screenGraphics);
                break;
        }
    }

    private void updateCursorChanged() {
        // payState becomes 1 only when the confirmed row differs from the one stored in dialogX.
        // Pressing twice on row 2 gives 1 then 0, because the second press finds dialogX already
        // 2.
        if (KeyInput.isCancelPressed() || KeyInput.isConfirmPressed()) {
            payState = 1;
            if (cursorRow == dialogX) {
                payState = 0;
            } else {
                dialogX = cursorRow;
            }
        }
    }

    private void drawMessage2(Graphics graphics) {
        drawMessageBox(graphics, message, 16750899);
    }

    private void updateScreen2() {
        // Modes 1 and 4 share the item list update.
        switch (screenMode) {
            case 0:
                updateMainMenu3();
                break;
            case 1:
                updateItemList();
                break;
            case 2:
                updateItemAction();
                break;
            case 3:
                updateConfirm();
                break;
            case 4:
                updateItemList();
                break;
            case 5:
                updateQuantity();
                break;
            case 6:
                updateReturn();
                break;
            case 7:
                updateSmsPay();
                break;
        }
    }

    /**
     * Mirrors updateScreen2 so that each mode has one update and one draw.
     */
    private void drawScreen(Graphics graphics) {
        switch (screenMode) {
            case 0:
                drawMainMenu(graphics);
                break;
            case 1:
                drawItemList(graphics);
                break;
            case 2:
                drawItemAction(graphics);
                break;
            case 3:
                drawItemDetail2(graphics);
                break;
            case 4:
                drawItemList(graphics);
                break;
            case 5:
                drawQuantity(graphics);
                break;
            case 6:
                drawMessageScreen(graphics);
                break;
            case 7:
                drawThanks(graphics);
                break;
        }
    }

    // Remembers the previous screen; with reset, the new screen's cursor starts over.
    private void setScreen(int mode, boolean reset) {
        // The previous mode is saved before switching. Calling setScreen(1, false) and then
        // setScreen(6, true) makes the message screen return to the item list rather than to the
        // screen that opened it.
        this.previousMode2 = this.screenMode;
        this.screenMode = mode;
        if (reset) {
            switch (this.screenMode) {
                case 0:
                    this.eventX = 0;
                    return;
                case 1:
                    this.eventY = 0;
                    this.cursorX = 0;
                    // The window shows eventWidth + 1 rows, or all rows when the list is shorter.
                    // With 3 items and eventWidth 4, cursorMax is 2; with 10 items it is 4.
                    this.cursorMax = GameUtil.shopItems[category * 2].length < this.eventWidth + 1 ? GameUtil.shopItems[category * 2].length - 1 : this.eventWidth;
                    return;
                case 2:
                    this.actionCursor2 = 0;
                    return;
                case 5:
                    this.eventDelay = 1;
                    return;
                default:
                    return;
            }
        }
    }

    private void updateMainMenu3() {
        // Leaving the shop sends state 3 to setState and drops the shop image references so they
        // can be reclaimed.
        if (KeyInput.isCancelPressed()) {
            setState(3);
            barImage = null;
            buttonSheet2 = null;
            fontImage = null;
            backgroundImage4 = null;
            buttonImage2 = null;
        }
        if (KeyInput.isConfirmPressed()) {
            switch (this.eventX) {
                case 0:
                    // Arrow images are loaded on first entry only; later entries reuse the loaded
                    // images.
                    if (arrowLeft == null) {
                        arrowLeft = GameUtil.loadImage("/jm24.png");
                    }
                    if (arrowRight == null) {
                        arrowRight = GameUtil.loadImage("/jm23.png");
                    }
                    // Reset on entry puts the selection and the window back at the top of the
                    // list.
                    setScreen(1, true);
                    break;
                case 1:
                    // The second main menu entry leaves through setState(3) as cancel does, but it
                    // keeps the images.
                    setState(3);
                    break;
            }
        }
        if (KeyInput.isKeyPressed(1)) {
            this.eventX--;
        }
        if (KeyInput.isKeyPressed(16)) {
            this.eventX++;
        }
        this.eventX = median(this.eventX, 0, this.mainMenuItems.length - 1);
    }

    private void drawMainMenu(Graphics graphics) {
        prepareScreen(false);
        drawFramedImage(graphics, buttonImage, 73, 118, 94, 83);
        graphics.setColor(16777215);
        drawText(graphics, "欢迎光临", 120, 127, 18);
        // Rows are 18 pixels apart starting at y 150, and the selected row takes the second
        // colour.
        for (int i = 0; i < this.mainMenuItems.length; i++) {
            if (i != this.eventX) {
                graphics.setColor(16750899);
            } else {
                graphics.setColor(16777062);
            }
            drawText(graphics, this.mainMenuItems[i], 120, 150 + (i * 18), 18);
        }
    }

    private void updateItemList() {
        if (KeyInput.isKeyPressed(1)) {
            this.eventY--;
            // The selection is clamped first, then the window follows it. With window 0..4 and
            // eventY 4, pressing down gives eventY 5, which is beyond cursorMax, so the window
            // becomes 1..5.
            this.eventY = GameUtil.clamp(this.eventY, 0, GameUtil.shopItems[category * 2].length - 1);
            if (this.eventY < this.cursorX) {
                this.cursorX--;
                this.cursorMax--;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            this.eventY++;
            this.eventY = GameUtil.clamp(this.eventY, 0, GameUtil.shopItems[category * 2].length - 1);
            if (this.eventY > this.cursorMax) {
                this.cursorX++;
                this.cursorMax++;
            }
        }
        if (KeyInput.isConfirmPressed()) {
            // A reset opens the action menu on its first entry.
            setScreen(2, true);
        }
        if (KeyInput.isCancelPressed()) {
            // No reset, so the main menu keeps its cursor.
            setScreen(0, false);
        }
    }

    private void drawItemList(Graphics graphics) {
        drawShopItems(graphics);
    }

    private void drawStatusBar(Graphics graphics, boolean showCoin) {
        drawBackground(graphics);
        if (showCoin) {
            drawMoney(graphics, String.valueOf(playerData.messageText));
        }
    }

    private void drawShopItems(Graphics graphics) {
        // An empty list draws nothing, not even the status bar.
        if (GameUtil.shopItems[category * 2].length <= 0) {
            return;
        }
        Item[] items = null;
        short[] ids = GameUtil.shopItems[category * 2];
        // Category 18 hides the money display; every other category shows it.
        boolean showCoin = category != 18;
        if (category == 18) {
            showCoin = false;
        }
        if (eventIndex == 1) {
            items = ConsumableTemplate.items;
        } else if (eventIndex == 0) {
            items = AltItemTable.items;
        }
        drawStatusBar(graphics, showCoin);
        // One slot for each visible row, from cursorX through cursorMax inclusive.
        String[] names = new String[(this.cursorMax - this.cursorX) + 1];
        String[] prices = new String[(this.cursorMax - this.cursorX) + 1];
        int row = 0;
        int selected = 0;
        int idx = this.cursorX;
        while (idx <= this.cursorMax) {
            names[row] = ((ItemDef) items[ids[idx]]).name;
            int price = ((Item) items[ids[idx]]).price;
            int rate = GameUtil.priceRates[GameUtil.priceRateIndex];
            prices[row] = new StringBuffer().append(price).append("金钱").toString();
            // selected is the row within the window. With window 3..7 and eventY 5, it is 2.
            if (this.eventY == idx) {
                selected = row;
            }
            idx++;
            row++;
        }
        boolean canGoUp = this.eventY != 0;
        // The down arrow is shown unless the last item is selected, and the up arrow unless the
        // first is.
        drawPriceList(graphics, names, prices, selected, this.eventY != ids.length - 1, canGoUp, 20, 60);
    }

    private void updateItemAction() {
        if (KeyInput.isKeyPressed(1)) {
            this.actionCursor2--;
        }
        if (KeyInput.isKeyPressed(16)) {
            this.actionCursor2++;
        }
        this.actionCursor2 = median(this.actionCursor2, 0, this.actionItems.length - 1);
        if (KeyInput.isConfirmPressed()) {
            // The maximum count the player can buy is read for the selected id and table before
            // acting.
            int owned = playerData.getMaxBuyCount(GameUtil.shopItems[category * 2][this.eventY], eventIndex);
            switch (this.actionCursor2) {
                case 0:
                    // Nothing buyable: the list is set as the previous screen, so the message from
                    // loginParams[2] returns there.
                    if (owned <= 0) {
                        setScreen(1, false);
                        this.eventText = this.loginParams[2];
                        setScreen(6, true);
                        return;
                    }
                    // Reset starts the quantity at 1.
                    setScreen(5, true);
                    break;
                case 1:
                    // Option 1 opens the item detail, which returns here on any confirm or cancel.
                    setScreen(3, true);
                    break;
                default:
                    break;
            }
        }
        if (KeyInput.isCancelPressed()) {
            setScreen(1, false);
        }
    }

    private void drawItemAction(Graphics graphics) {
        drawItemList(graphics);
        drawMenuList(graphics, this.actionItems, this.actionCursor2);
    }

    private void updateConfirm() {
        // Returns without reset, so the action cursor stays on the option that opened the detail.
        if (KeyInput.isConfirmPressed() || KeyInput.isCancelPressed()) {
            setScreen(2, false);
        }
    }

    private void drawItemDetail2(Graphics graphics) {
        drawItemList(graphics);
        Item[] items = null;
        short[] ids = GameUtil.shopItems[category * 2];
        if (eventIndex == 1) {
            items = ConsumableTemplate.items;
        } else if (eventIndex == 0) {
            items = AltItemTable.items;
        }
        // Shows the name and description of the selected item over the list.
        drawItemDetail(graphics, ((ItemDef) items[ids[this.eventY]]).name, items[ids[this.eventY]].description);
    }

    private void updateQuantity() {
        if (KeyInput.isLeftPressed()) {
            this.eventDelay--;
            // Quantity never drops below 1.
            this.eventDelay = this.eventDelay < 1 ? 1 : this.eventDelay;
        }
        if (KeyInput.isRightPressed()) {
            this.eventDelay++;
            int owned = playerData.getMaxBuyCount(GameUtil.shopItems[category * 2][this.eventY], eventIndex);
            // Quantity is capped at the current maximum buy count. If that maximum is 0, the next
            // press sets it to 0.
            this.eventDelay = this.eventDelay > owned ? owned : this.eventDelay;
        }
        if (KeyInput.isCancelPressed()) {
            setScreen(2, false);
        }
        if (KeyInput.isConfirmPressed()) {
            Item[] items = null;
            short[] ids = GameUtil.shopItems[category * 2];
            if (eventIndex == 1) {
                items = ConsumableTemplate.items;
            } else if (eventIndex == 0) {
                items = AltItemTable.items;
            }
            // Total cost is unit price times quantity; 3 items at 120 cost 360.
            int total = ((Item) items[ids[this.eventY]]).price * this.eventDelay;
            short id = ids[this.eventY];
            // The purchase goes through only when the balance covers the full total; items are
            // added before the money is taken.
            if (playerData.messageText >= total) {
                if (eventIndex == 1) {
                    playerData.addConsumables(id, (short) this.eventDelay);
                } else if (eventIndex == 0) {
                    playerData.addItems(id, (short) this.eventDelay);
                }
                playerData.messageText -= total;
                // Marks the list as the previous screen so the success message goes back to it.
                setScreen(1, false);
                this.eventText = this.loginParams[0];
                setScreen(6, true);
            } else {
                // The SMS payment screen is marked as the previous screen, so dismissing the
                // shortage message leads to the payment offer.
                setScreen(7, true);
                this.eventText = this.loginParams[1];
                setScreen(6, true);
            }
        }
    }

    private void drawQuantity(Graphics graphics) {
        drawItemList(graphics);
        Item[] items = null;
        short[] ids = GameUtil.shopItems[category * 2];
        if (eventIndex == 1) {
            items = ConsumableTemplate.items;
        } else if (eventIndex == 0) {
            items = AltItemTable.items;
        }
        int owned = playerData.getMaxBuyCount(GameUtil.shopItems[category * 2][this.eventY], eventIndex);
        // Arrow flags hide the left arrow at quantity 1 and the right arrow at the maximum.
        boolean canDecrease = this.eventDelay != 1;
        boolean canIncrease = this.eventDelay != owned;
        int price = ((Item) items[ids[this.eventY]]).price;
        // The total passed in is quantity times unit price, recomputed each frame.
        drawQuantityDialog(graphics, arrowRight, ((ItemDef) items[ids[this.eventY]]).name, String.valueOf(this.eventDelay), String.valueOf(this.eventDelay * price), canDecrease, canIncrease);
    }

    private void updateReturn() {
        if (KeyInput.isCancelPressed() || KeyInput.isConfirmPressed()) {
            // Goes back to the mode recorded by setScreen, without reset, so that screen keeps its
            // cursors.
            setScreen(this.previousMode2, false);
        }
    }

    private void drawMessageScreen(Graphics graphics) {
        drawItemList(graphics);
        drawMessageBox(graphics, this.eventText, 16777062);
    }

    private void updateSmsPay() {
        if (KeyInput.isConfirmPressed()) {
            // On success the balance grows by 9999 and the message returns to the quantity screen,
            // where the purchase can be retried.
            if (GameUtil.sendSms("05")) {
                playerData.messageText += 9999;
                setScreen(5, false);
                this.eventText = this.loginParams[0];
                setScreen(6, true);
            } else {
                setScreen(5, false);
                this.eventText = "短信发送失败";
                setScreen(6, true);
            }
        }
        // Cancel returns to the quantity screen with the chosen quantity kept.
        if (KeyInput.isCancelPressed()) {
            setScreen(5, false);
        }
    }

    private void drawThanks(Graphics graphics) {
        drawItemList(graphics);
        // Help text 1 is wrapped to width 156 and drawn over the item list.
        drawDialogBox(GameUtil.wrapText(helpTexts[1], 156));
    }

    private void drawAnimatedIcon(Graphics graphics) {
        int dy = 2;
        int dx = 176;
        int baseY = 102;
        // Six-step cycle: frame 0 adds no offset, frames 1, 2 and 5 shift the pair by 1, and
        // frames 3 and 4 shift it by 2. The frame <= 6 test can only match 5 here.
        int frame = animTick % 6;
        if ((frame >= 1 && frame <= 2) || (frame > 4 && frame <= 6)) {
            // dy and dx move in opposite directions, so the two copies move apart or together as
            // the frame changes.
            dy--;
            dx++;
        } else if (frame > 2 && frame <= 4) {
            dy -= 2;
            dx += 2;
        }
        // Both copies are drawn at y 158 from the full cached image, one at x 32 + dy and one at x
        // 32 + dx, with different transform and anchor arguments.
        drawAlignedImage(graphics, cachedImage, 0, 0, cachedImage.getWidth(), cachedImage.getHeight(), 0, 32 + dy, 56 + baseY, 5);
        drawAlignedImage(graphics, cachedImage, 0, 0, cachedImage.getWidth(), cachedImage.getHeight(), 2, 32 + dx, 56 + baseY, 9);
    }

    private void drawQuantityDialog(Graphics graphics, Image image, String s1, String s2, String s3, boolean z1, boolean z2) {
        // Builds the total line from s3, the quantity-times-price string.
        StringBuffer buffer = new StringBuffer();
        buffer.append("总价");
        buffer.append(":  ");
        buffer.append(s3);
        buffer.append(" 金钱");
        drawPanel(graphics, null, null, 47, 113, 146, 93);
        graphics.setColor(16750899);
        drawText(graphics, s1, 120, 118, 18);
        graphics.setColor(16777062);
        // The quantity is drawn at x 100 with its unit text at x 130, between the two arrow
        // positions at 80 and 110.
        drawText(graphics, s2, 100, 139, 18);
        graphics.setColor(16750899);
        drawText(graphics, "个", 130, 139, 20);
        drawText(graphics, buffer.toString(), 120, 161, 18);
        // Both arrows use the same image with different transform arguments, and each is drawn
        // only when its flag allows that direction.
        if (image != null) {
            if (z1) {
                drawAlignedImage(graphics, image, 0, 0, image.getWidth(), image.getHeight(), 0, 80, 148, 20);
            }
            if (z2) {
                drawAlignedImage(graphics, image, 0, 0, image.getWidth(), image.getHeight(), 1, 110, 148, 20);
            }
        }
    }

    public static void drawPopupMenu(Graphics graphics, String[] items, int selected) {
        int height = 60;
        // Vertical start for a 320-high screen: (320 - 167) >> 1 is 76, and rows start at 88.
        int frontStartY = (320 - (height + 107)) >> 1;
        int totalHeight = 240 - (height * 2);
        int startY = frontStartY + 12;
        // The frame height follows the row count.
        drawFramedImage(graphics, backgroundImage3, 45, frontStartY, 150, ((startY + ((items.length - 1) * 24)) + 11) - 50);
        bonusCounter = 0;
        // bonusCounter is a static field, so this loop resets it and leaves it equal to
        // items.length afterwards.
        while (bonusCounter < items.length) {
            if (selected != bonusCounter) {
                graphics.setColor(16750899);
            } else {
                graphics.setColor(16777062);
            }
            // Rows are centred at x 120 and spaced 24 apart from y 99, using anchor 3.
            drawText(graphics, items[bonusCounter], 120, startY + (bonusCounter * 24) + 11, 3);
            bonusCounter++;
        }
    }

    public void drawBottomPanel(Graphics graphics, int[][] grid, Image[] images, Image image) {
        // The clip limits the panel to the 75-pixel strip from y 245 down, then the full 240 by
        // 320 area is restored so the grid is not cut by it.
        graphics.setClip(0, 245, 240, 75);
        drawPanel(graphics, null, clipImage, 0, 245, 240, 75);
        graphics.setClip(0, 0, 240, 320);
        drawItemGrid(graphics, images, image, grid, 0, 259);
    }
}
