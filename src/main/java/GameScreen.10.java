import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameScreen implements Runnable {
    public static int menuState;
    public static int listIndex;
    public static Graphics screenGraphics;
    public int level;
    public static PlayerData playerData;
    public static int coinCount;
    boolean dirty;

    private static int animFrame;

    SceneData battleData;

    private final int itemTypeC;
    private final int itemTypeD;
    private final int itemTypeE;
    private final int itemTypeF;
    private final int itemSpacing;
    private final int bonusBase;
    private int scrollOffset;
    private int bagUsed;
    private final int maxLevel2;
    int questIndex;
    public int cursorX2;


    public int cursorX3;
    public static short bonusAmount;
    private static Image iconImage;
    private int lastCategory;
    private int categoryChanged;
    public static int animCount;
    public static int pageDirection;
    public static int currentIndex;
    public static int[] clearedLevels;
    public int lastKey;
    public final int cellWidth;
    public final int cellHeight;
    public final int averageScore;
    public int selectedIndex;
    public static int[] starRatings;
    public String[] mainMenuItems;
    public String bagMsg;
    public String doneText;
    public String lockedText;
    private String bossHint;
    private int bossId;
    private int bossHp2;
    private final String[] bossTexts;
    private final String[] actionLabels;
    private final String[] bossTips;
    private int bossTimer;
    private int bossKillCount;
    public static int dailyCount;
    public static int currentCategory;
    public static int categoryType;
    private int arenaRank;
    private int arenaScore;
    private int arenaWins;
    private int actionIndex2;
    int arenaPoints;
    private String arenaStatus;
    public static int backgroundColor;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    public static Image backgroundImage;
    public static Image boxImage;
    public static Image iconAImage;
    public static Image digitSheet;
    public static Image arrowImage3;
    public static Image confirmImage;
    public static Image cloudImage;
    public static Image bk04Image;

    static {
        menuState = 0;
        listIndex = 0;
        coinCount = 0;
        animFrame = 0;
        bonusAmount = (short) 5;
        animCount = 0;
        pageDirection = 0;
        currentIndex = 0;
        clearedLevels = new int[0];
        // One flag per reward tier, indexed by selectedIndex 0..4. A flag of 1 means the tier has
        // already been granted.
        starRatings = new int[]{0, 0, 0, 0, 0};
        dailyCount = 0;
        currentCategory = 0;
        categoryType = 0;
        backgroundColor = 6697728;
    }

    public void handleInput() {
        // lastKey works as a three-step state: 0 is the tier list, 1 is the tier detail, and 2
        // shows the result hint.
        switch (this.lastKey) {
            case 0:
                if (KeyInput.isPressed(1)) {
                    this.selectedIndex--;
                    animCount = -1;
                }
                if (KeyInput.isPressed(16)) {
                    this.selectedIndex++;
                    animCount = 1;
                }
                if (KeyInput.isCancel()) {
                    animCount = 0;
                    currentIndex = 0;
                    clearedLevels = new int[menuCommandLabels.length];
                    this.lastCategory = 0;
                    this.selectedIndex = 0;
                    this.categoryChanged = 0;
                }
                if (KeyInput.isConfirm()) {
                    this.lastKey = 1;
                }
                // The clamp runs after both moves, so up and down at the ends stay on the first or
                // last entry.
                this.selectedIndex = clamp(this.selectedIndex, 0, this.mainMenuItems.length - 1);
                currentIndex = this.selectedIndex;
                return;
            case 1:
                if (KeyInput.isPressed(1)) {
                    pageDirection = -1;
                }
                if (KeyInput.isPressed(16)) {
                    pageDirection = 1;
                }
                if (KeyInput.isCancel()) {
                    this.lastKey = 0;
                }
                if (KeyInput.isConfirm()) {
                    // each reward tier is granted once, when the spent amount reaches its threshold
                    switch (this.selectedIndex) {
                        case 0:
                            // The tier thresholds are 6, 12, 18, 24 and 30, which is 6 *
                            // (selectedIndex + 1).
                            if (starRatings[0] == 0 && coinCount >= 6) {
                                starRatings[0] = 1;
                                playerData.coins += 5000;
                                this.bossHint = this.bagMsg;
                                break;
                            }
                            if (starRatings[this.selectedIndex] == 1) {
                                this.bossHint = this.doneText;
                            }
                            if (coinCount < 6) {
                                this.bossHint = this.lockedText;
                                break;
                            }
                            break;
                        case 1:
                            if (starRatings[1] == 0 && coinCount >= 12) {
                                starRatings[1] = 1;
                                // Compound assignment to a short narrows silently, so the sum
                                // wraps once it passes 32767.
                                bonusAmount += GameUtil.bonusStep;
                                this.bossHint = this.bagMsg;
                                break;
                            }
                            if (starRatings[1] == 1) {
                                this.bossHint = this.doneText;
                                break;
                            }
                            if (coinCount < 12) {
                                this.bossHint = this.lockedText;
                                break;
                            }
                            break;
                        case 2:
                            if (starRatings[2] == 0 && coinCount >= 18) {
                                starRatings[2] = 1;
                                // Each rewardItems row is an id and a count. Every unit is added
                                // with its own call, and only the first three rows are granted.
                                for (int i = 0; i < GameUtil.rewardItems[0][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardItems[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems[1][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardItems[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems[2][1]; i++) {
                                    playerData.addItem((int) GameUtil.rewardItems[2][0]);
                                }
                                this.bossHint = this.bagMsg;
                                break;
                            }
                            if (starRatings[2] == 1) {
                                this.bossHint = this.doneText;
                                break;
                            }
                            if (coinCount < 18) {
                                this.bossHint = this.lockedText;
                                break;
                            }
                            break;
                        case 3:
                            if (starRatings[3] == 0 && coinCount >= 24) {
                                starRatings[3] = 1;
                                // Same layout as rewardItems, but it is granted as equipment from
                                // rewardItems2.
                                for (int i = 0; i < GameUtil.rewardItems2[0][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems2[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems2[1][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems2[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems2[2][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems2[2][0]);
                                }
                                this.bossHint = this.bagMsg;
                                break;
                            }
                            if (starRatings[3] == 1) {
                                this.bossHint = this.doneText;
                                break;
                            }
                            if (coinCount < 24) {
                                this.bossHint = this.lockedText;
                                break;
                            }
                            break;
                        case 4:
                            if (starRatings[4] == 0 && coinCount >= 30) {
                                starRatings[4] = 1;
                                // Equipment from rewardItems3 is granted in the same way.
                                for (int i = 0; i < GameUtil.rewardItems3[0][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems3[0][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems3[1][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems3[1][0]);
                                }
                                for (int i = 0; i < GameUtil.rewardItems3[2][1]; i++) {
                                    playerData.addEquip((int) GameUtil.rewardItems3[2][0]);
                                }
                                this.bossHint = this.bagMsg;
                                break;
                            }
                            if (starRatings[4] == 1) {
                                this.bossHint = this.doneText;
                                break;
                            }
                            if (coinCount < 30) {
                                this.bossHint = this.lockedText;
                                break;
                            }
                            break;
                    }
                    // After any confirm, the hint screen shows whatever bossHint the tier set.
                    this.lastKey = 2;
                    return;
                }
                return;
            case 2:
                // Any key leaves the hint and goes back to the tier list.
                if (KeyInput.isAnyKeyPressed()) {
                    this.lastKey = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void refreshMessage() {
        // Drawing mirrors the lastKey states handled in handleInput.
        switch (this.lastKey) {
            case 0:
                drawSelectableList(this.mainMenuItems);
                return;
            case 1:
                String[] msgs = new String[0];
                switch (this.selectedIndex) {
                    case 0:
                        // Every text is wrapped to a width of 156. msgs stays empty for a
                        // selectedIndex outside 0..4.
                        msgs = GameUtil.wrapText("感谢对本游戏的支持,消费满6元将获得 5000金钱", 156);
                        break;
                    case 1:
                        msgs = GameUtil.wrapText("感谢对本游戏的支持,消费满12元将获得 10 逆天丹", 156);
                        break;
                    case 2:
                        // The text is built from the same rewardItems table that handleInput
                        // grants from, so editing the table changes both.
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满18元将获得 ").append(((ItemDef) ItemCatalog.items[GameUtil.rewardItems[0][0]]).name).append(GameUtil.rewardItems[0][1]).append("个,").append(((ItemDef) ItemCatalog.items[GameUtil.rewardItems[1][0]]).name).append(GameUtil.rewardItems[1][1]).append("个,").append(((ItemDef) ItemCatalog.items[GameUtil.rewardItems[2][0]]).name).append(GameUtil.rewardItems[2][1]).append("个").toString(), 156);
                        break;
                    case 3:
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满24元将获得 ").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems2[0][0]]).name).append(GameUtil.rewardItems2[0][1]).append("个,").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems2[1][0]]).name).append(GameUtil.rewardItems2[1][1]).append("个,").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems2[2][0]]).name).append(GameUtil.rewardItems2[2][1]).append("个").toString(), 156);
                        break;
                    case 4:
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满30元将获得 ").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems3[0][0]]).name).append(GameUtil.rewardItems3[0][1]).append("个,").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems3[1][0]]).name).append(GameUtil.rewardItems3[1][1]).append("个,").append(((ItemDef) EquipCatalog.equips[GameUtil.rewardItems3[2][0]]).name).append(GameUtil.rewardItems3[2][1]).append("个").toString(), 156);
                        break;
                }
                drawOptionList(msgs);
                return;
            case 2:
                drawHint(screenGraphics);
                return;
            default:
                return;
        }
    }

    private void updateCategoryChange() {
        // categoryChanged becomes 1 only when a confirm or cancel happens while currentIndex
        // differs from the last recorded category.
        if (KeyInput.isCancel() || KeyInput.isConfirm()) {
            this.categoryChanged = 1;
            if (currentIndex == this.lastCategory) {
                this.categoryChanged = 0;
            } else {
                this.lastCategory = currentIndex;
            }
        }
    }

    private void drawHint(Graphics g) {
        drawTitle(g, this.bossHint, 16750899);
    }

    private void updateSubState() {
        // Sub-states 1 and 4 share the same list handling and drawing.
        switch (this.bossId) {
            case 0:
                updateMainMenu2();
                return;
            case 1:
                updateShopList();
                return;
            case 2:
                updateActions();
                return;
            case 3:
                updateResultScreen();
                return;
            case 4:
                updateShopList();
                return;
            case 5:
                updateQuantity();
                return;
            case 6:
                updateReturn();
                return;
            case 7:
                updateSmsPay();
                return;
            default:
                return;
        }
    }

    private void drawSubState(Graphics g) {
        switch (this.bossId) {
            case 0:
                drawMainMenu(g);
                return;
            case 1:
                drawShopBase(g);
                return;
            case 2:
                drawActions(g);
                return;
            case 3:
                drawPurchaseDetail(g);
                return;
            case 4:
                drawShopBase(g);
                return;
            case 5:
                drawQuantity(g);
                return;
            case 6:
                drawMessage(g);
                return;
            case 7:
                drawSmsPay(g);
                return;
            default:
                return;
        }
    }

    /**
     * Keeps the previous sub-state in bossHp2 so that state 6 can return to it. Callers that show
     * a message first call setSubState with the screen the message should return to, then
     * setSubState(6, true).
     */
    private void setSubState(int i, boolean z) {
        this.bossHp2 = this.bossId;
        this.bossId = i;
        if (z) {
            switch (this.bossId) {
                case 0:
                    this.arenaRank = 0;
                    return;
                case 1:
                    this.arenaScore = 0;
                    this.bossTimer = 0;
                    // bossKillCount is the last visible row of the scrolling window that starts at
                    // bossTimer. At most arenaWins + 1 rows are shown. For example, with arenaWins
                    // 5 and a list of 3 ids the window is 0..2, and with 10 ids it is 0..5.
                    this.bossKillCount = GameUtil.itemIds[currentCategory * 2].length < this.arenaWins + 1 ? GameUtil.itemIds[currentCategory * 2].length - 1 : this.arenaWins;
                    return;
                case 2:
                    this.actionIndex2 = 0;
                    return;
                case 5:
                    this.arenaPoints = 1;
                    return;
                default:
                    return;
            }
        }
    }

    private void updateMainMenu2() {
        // Leaving releases these images. The confirm check below still runs for the same key
        // press.
        if (KeyInput.isCancel()) {
            changeScene(3);
            panelImage = null;
            arrowImage = null;
            fontImage = null;
            iconAImage = null;
            digitSheet = null;
        }
        if (KeyInput.isConfirm()) {
            switch (this.arenaRank) {
                case 0:
                    // Images are loaded only once and then kept until they are released.
                    if (arrowImage3 == null) {
                        arrowImage3 = GameUtil.loadImage("/jm24.png");
                    }
                    if (confirmImage == null) {
                        confirmImage = GameUtil.loadImage("/jm23.png");
                    }
                    setSubState(1, true);
                    break;
                case 1:
                    changeScene(3);
                    break;
            }
        }
        if (KeyInput.isPressed(1)) {
            this.arenaRank--;
        }
        if (KeyInput.isPressed(16)) {
            this.arenaRank++;
        }
        // arenaRank always ends inside bossTexts.
        this.arenaRank = clamp(this.arenaRank, 0, this.bossTexts.length - 1);
    }

    private void drawMainMenu(Graphics g) {
        drawScene(false);
        drawPanel(g, boxImage, 113, 80, 94, 79);
        g.setColor(16777215);
        drawAlignedString(g, "欢迎光临", 160, 89, 18);
        for (int i = 0; i < this.bossTexts.length; i++) {
            if (i != this.arenaRank) {
                g.setColor(16750899);
            } else {
                g.setColor(16777062);
            }
            drawAlignedString(g, this.bossTexts[i], 160, 115 + (i * 16), 18);
        }
    }

    private void updateShopList() {
        if (KeyInput.isPressed(1)) {
            this.arenaScore--;
            // Only the even-indexed rows of itemIds hold the ids for a category. The cursor stays
            // within that row.
            this.arenaScore = GameUtil.clamp(this.arenaScore, 0, GameUtil.itemIds[currentCategory * 2].length - 1);
            // When the cursor moves above the window, the window moves up by one, so its size
            // stays constant. For example, window 3..8 with the cursor moving to 2 becomes 2..7.
            if (this.arenaScore < this.bossTimer) {
                this.bossTimer--;
                this.bossKillCount--;
            }
        }
        if (KeyInput.isPressed(16)) {
            this.arenaScore++;
            this.arenaScore = GameUtil.clamp(this.arenaScore, 0, GameUtil.itemIds[currentCategory * 2].length - 1);
            // When the cursor moves below the window, it moves down by one. For example, window
            // 0..5 with the cursor moving to 6 becomes 1..6.
            if (this.arenaScore > this.bossKillCount) {
                this.bossTimer++;
                this.bossKillCount++;
            }
        }
        if (KeyInput.isConfirm()) {
            setSubState(2, true);
        }
        if (KeyInput.isCancel()) {
            setSubState(0, false);
        }
    }

    private void drawShopBase(Graphics g) {
        drawShopList(g);
    }

    private void drawBalance(Graphics g, boolean z) {
        drawBackground(g);
        drawPrefixedNumber(g, String.valueOf(playerData.coins));
    }

    private void drawShopList(Graphics g) {
        // An empty id list draws nothing, not even the balance.
        if (GameUtil.itemIds[currentCategory * 2].length > 0) {
            PricedItem[] catalog = null;
            short[] ids = GameUtil.itemIds[currentCategory * 2];
            boolean z = currentCategory != 18;
            if (currentCategory == 18) {
                z = false;
            }
            if (categoryType == 1) {
                catalog = ItemCatalog.items;
            } else if (categoryType == 0) {
                catalog = EquipCatalog.equips;
            }
            drawBalance(g, z);
            // One entry per visible row. The window size is bossKillCount - bossTimer + 1.
            String[] names = new String[((this.bossKillCount - this.bossTimer) + 1)];
            String[] prices = new String[((this.bossKillCount - this.bossTimer) + 1)];
            int i = 0;
            int i2 = 0;
            // only the visible window of rows is built
            for (int i3 = this.bossTimer; i3 <= this.bossKillCount; i3++) {
                names[i] = ((ItemDef) catalog[ids[i3]]).name;
                int i4 = catalog[ids[i3]].price;
                int i5 = GameUtil.priceTable[GameUtil.priceIndex];
                prices[i] = new StringBuffer().append(i4).append("金钱").toString();
                if (this.arenaScore == i3) {
                    // The row index is relative to the window, not to the whole id list.
                    i2 = i;
                }
                i++;
            }
            // The two flags are true while more rows exist below or above the cursor.
            drawMenuItems(g, names, prices, i2, this.arenaScore != ids.length - 1, this.arenaScore != 0, 20, 20);
        }
    }

    private void updateActions() {
        if (KeyInput.isPressed(1)) {
            this.actionIndex2--;
        }
        if (KeyInput.isPressed(16)) {
            this.actionIndex2++;
        }
        // actionIndex2 always ends inside actionLabels.
        this.actionIndex2 = clamp(this.actionIndex2, 0, this.actionLabels.length - 1);
        if (KeyInput.isConfirm()) {
            int ownedCount = playerData.ownedCount(GameUtil.itemIds[currentCategory * 2][this.arenaScore], categoryType);
            switch (this.actionIndex2) {
                case 0:
                    // Entering quantity selection needs at least one owned unit. Otherwise
                    // bossTips[2] is shown and the screen returns to the list.
                    if (ownedCount > 0) {
                        setSubState(5, true);
                    } else {
                        // Makes the shop list the state that the message returns to. The early
                        // return below skips the cancel check for this key press.
                        setSubState(1, false);
                        this.arenaStatus = this.bossTips[2];
                        setSubState(6, true);
                        return;
                    }
                    break;
                case 1:
                    setSubState(3, true);
                    break;
            }
        }
        if (KeyInput.isCancel()) {
            setSubState(1, false);
        }
    }

    private void drawActions(Graphics g) {
        drawShopBase(g);
        drawSimpleMenu(g, this.actionLabels, this.actionIndex2);
    }

    private void updateResultScreen() {
        if (KeyInput.isConfirm() || KeyInput.isCancel()) {
            setSubState(2, false);
        }
    }

    private void drawPurchaseDetail(Graphics g) {
        drawShopBase(g);
        PricedItem[] catalog = null;
        short[] ids = GameUtil.itemIds[currentCategory * 2];
        if (categoryType == 1) {
            catalog = ItemCatalog.items;
        } else if (categoryType == 0) {
            catalog = EquipCatalog.equips;
        }
        drawDialog(g, ((ItemDef) catalog[ids[this.arenaScore]]).name, ((ItemDef) catalog[ids[this.arenaScore]]).description);
    }

    private void updateQuantity() {
        if (KeyInput.isLeft()) {
            this.arenaPoints--;
            // Quantity never goes below 1.
            this.arenaPoints = this.arenaPoints < 1 ? 1 : this.arenaPoints;
        }
        if (KeyInput.isRight()) {
            this.arenaPoints++;
            int ownedCount = playerData.ownedCount(GameUtil.itemIds[currentCategory * 2][this.arenaScore], categoryType);
            // Quantity is capped at the owned count of this id.
            this.arenaPoints = this.arenaPoints > ownedCount ? ownedCount : this.arenaPoints;
        }
        if (KeyInput.isCancel()) {
            setSubState(2, false);
        }
        if (KeyInput.isConfirm()) {
            PricedItem[] catalog = null;
            short[] ids = GameUtil.itemIds[currentCategory * 2];
            if (categoryType == 1) {
                catalog = ItemCatalog.items;
            } else if (categoryType == 0) {
                catalog = EquipCatalog.equips;
            }
            // Total cost is the unit price times the quantity. For example, a price of 120 at
            // quantity 3 costs 360, and it is checked against the coins before anything changes.
            int i = catalog[ids[this.arenaScore]].price * this.arenaPoints;
            short s = ids[this.arenaScore];
            if (playerData.coins >= i) {
                if (categoryType == 1) {
                    // The quantity is narrowed to short, so only values up to 32767 keep their
                    // value.
                    playerData.setItemCount(s, (short) this.arenaPoints);
                } else if (categoryType == 0) {
                    playerData.setEquipCount(s, (short) this.arenaPoints);
                }
                playerData.coins -= i;
                // Makes the shop list the state that the message screen returns to.
                setSubState(1, false);
                this.arenaStatus = this.bossTips[0];
                setSubState(6, true);
                return;
            }
            // Going through state 7 first means the message's return lands on the SMS pay screen,
            // not the quantity screen.
            setSubState(7, true);
            this.arenaStatus = this.bossTips[1];
            setSubState(6, true);
        }
    }

    private void drawQuantity(Graphics g) {
        drawShopBase(g);
        PricedItem[] catalog = null;
        short[] ids = GameUtil.itemIds[currentCategory * 2];
        if (categoryType == 1) {
            catalog = ItemCatalog.items;
        } else if (categoryType == 0) {
            catalog = EquipCatalog.equips;
        }
        int ownedCount = playerData.ownedCount(GameUtil.itemIds[currentCategory * 2][this.arenaScore], categoryType);
        // Arrows are hidden at the quantity bounds, 1 and the owned count.
        boolean z = this.arenaPoints == 1;
        boolean z2 = this.arenaPoints == ownedCount;
        int i = catalog[ids[this.arenaScore]].price;
        drawPurchasePanel(g, confirmImage, ((ItemDef) catalog[ids[this.arenaScore]]).name, String.valueOf(this.arenaPoints), String.valueOf(this.arenaPoints * i), !z, !z2);
    }

    private void updateReturn() {
        if (KeyInput.isCancel() || KeyInput.isConfirm()) {
            // Returns to whichever sub-state was active before this message.
            setSubState(this.bossHp2, false);
        }
    }

    private void drawMessage(Graphics g) {
        drawShopBase(g);
        drawTitle(g, this.arenaStatus, 16777062);
    }

    private void updateSmsPay() {
        if (KeyInput.isConfirm()) {
            if (GameUtil.isSmsPaid("05")) {
                // The coins are granted only when GameUtil.isSmsPaid reports success.
                playerData.coins += 9999;
                setSubState(5, false);
                this.arenaStatus = this.bossTips[0];
                setSubState(6, true);
            } else {
                // Both outcomes return through the message screen to the quantity screen.
                setSubState(5, false);
                this.arenaStatus = "短信发送失败";
                setSubState(6, true);
            }
        }
        if (KeyInput.isCancel()) {
            setSubState(5, false);
        }
    }

    private void drawSmsPay(Graphics g) {
        drawShopBase(g);
        drawOptionMenu(GameUtil.wrapText(rewardMessages[1], 156));
    }

    private void drawCloud(Graphics g) {
        int i = 2;
        int i2 = 176;
        int i3 = 102;
        // animFrame % 6 gives a six-step cycle. Step 0 places the clouds at 74 and 248, steps 1, 2
        // and 5 at 73 and 249, and steps 3 and 4 at 72 and 250.
        int i4 = animFrame % 6;
        if ((i4 >= 1 && i4 <= 2) || (i4 > 4 && i4 <= 6)) {
            i = 1;
            i2++;
        } else if (i4 > 2 && i4 <= 4) {
            i = 0;
            i2 += 2;
        }
        drawAlignedImage(g, cloudImage, 0, 0, cloudImage.getWidth(), cloudImage.getHeight(), 0, 72 + i, 16 + i3, 5);
        drawAlignedImage(g, cloudImage, 0, 0, cloudImage.getWidth(), cloudImage.getHeight(), 8192, 72 + i2, 16 + i3, 9);
    }

    private void drawPurchasePanel(Graphics g, Image image, String str, String str2, String str3, boolean z, boolean z2) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总价");
        stringBuffer.append(":  ");
        stringBuffer.append(str3);
        stringBuffer.append(" 金钱");
        drawPanelWithOverlay(g, null, null, 90, 73, 140, 93);
        g.setColor(16750899);
        drawAlignedString(g, str, 160, 81, 18);
        g.setColor(16777062);
        drawAlignedString(g, str2, 140, 102, 18);
        g.setColor(16750899);
        drawAlignedString(g, "个", 170, 102, 20);
        drawAlignedString(g, stringBuffer.toString(), 160, 124, 18);
        if (image != null) {
            // The two flags control whether the decrease and increase arrows are drawn.
            if (z) {
                drawAlignedImage(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, 120, 108, 20);
            }
            if (z2) {
                drawAlignedImage(g, image, 0, 0, image.getWidth(), image.getHeight(), 8372, 150, 108, 20);
            }
        }
    }

    public static void drawMenuList(Graphics g, String[] strArr, int i) {
        int i2 = 80;
        // Subtraction binds tighter than the shift, so this is (240 - 145) >> 1 = 47, and the
        // first row's base is 57.
        int i4 = 240 - 145 >> 1;
        int i5 = 320 - (i2 << 1);
        int i6 = i4 + 10;
        // panel height follows the row count left from the previous draw
        drawPanel(g, backgroundImage, 85, i4, 150, i6 + (listIndex - 1) * 21 + 10);
        // When the loop ends, listIndex equals strArr.length, which the next call uses for the
        // panel height. For example, 4 rows give a height of 57 + 3 * 21 + 10 = 130.
        listIndex = 0;
        while (listIndex < strArr.length) {
            if (i != listIndex) {
                g.setColor(16750899);
            } else {
                g.setColor(16777062);
            }
            drawAlignedString(g, strArr[listIndex], 160, i6 + listIndex * 21 + 10, 3);
            listIndex++;
        }
    }

    public void drawFooter(Graphics g, int[][] iArr, Image[] imageArr, Image image) {
        // Drawing is limited to the bottom band, and the clip is then restored to the full 320 by
        // 240 screen before the stat rows are drawn.
        g.setClip(0, 144, 320, 64);
        drawPanelWithOverlay(g, null, bk04Image, 0, 175, 320, 64);
        g.setClip(0, 0, 320, 240);
        drawStatRows(g, imageArr, image, iArr, 0, 187);
    }
}
