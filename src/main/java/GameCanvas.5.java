/*
 * Runs the input handling and drawing for a hero equipment screen and an item sell or use panel.
 * `handleCurrentMode` and `drawCurrentMode` both switch on `classCount`, so one value picks both
 * the key handler and the drawing for that step. The handlers move between steps by assigning
 * `classCount` on confirm or cancel. Value 0 is the summary, 1 picks a slot, 5 chooses between
 * emptying the slot and browsing, 2 scrolls a list, 3 confirms and 4 shows a message. The hero
 * shown is always `characters[0]`; gold and owned items come from the static `playerData`, and
 * images are shared through static fields.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    public static int phase = 0;
    public static String equipUpgradeLabel = "装备升级";
    public static String upgradeCostLabel = "升级需花费1000金钱";
    public static int bonusCounter = 0;
    public static KeyInput canvas;
    public int currentItemId;
    public static PlayerData playerData;
    public AltItemTable[] equipSlots;
    public int counter = 0;
    public static boolean debug = false;
    private int expPoints;
    private final int originX;
    private final int originY;
    private final int viewWidth;
    private final int viewHeight;
    private final int marginX;
    private final int marginY;
    private int blinkCounter;
    private int blinkPhase;
    private final int lineHeight;
    private Image background;
    private AreaSprite[] characters;
    public static int frameTimer = 0;
    public int alpha;
    public static int defense = 0;
    public int blinkCount;
    public static int frameMs;
    public int columnA;
    public int columnC;
    public int columnD;
    public int columnE;
    public static int blinkTick;
    public static short bonusAmount = 5;
    public final int fadeSpeed;
    private Item[] entries;
    private int[] counts;

    private int effectFrame;
    private int effectCount;
    private int[] bonusValues;
    private int[] bonusLimits;
    private static int effectTotal;
    private int effectIndex;
    private int effectKind;
    private int visibleRows;

    /**
     * Horizontal offset of the scrolling description line in `drawEquipNames`. It is static, so it
     * keeps its position between screens and between calls.
     */
    private static int scrollX = 202;
    /**
     * Quantity chosen in the sell panel. `handleSellInput` bounds it between 1 and the owned count
     * `counts[effectKind]`.
     */
    private int classIndex;
    private String classText;
    /**
     * Step selector read by both `handleCurrentMode` and `drawCurrentMode`; see the overview for
     * what values 0 to 5 mean.
     */
    private int classCount;
    public int entryCount;

    /**
     * Which of the two options is highlighted in step 5, either 0 or 1.
     */
    private int selectedLine;
    /**
     * Selected equipment slot; `handleEquipListInput` keeps it within 0..3 so it can index the
     * four-entry `equipIds` array.
     */
    private int category2;
    private String stageText;
    private int previousMode;
    public static Image backgroundImage2;
    /**
     * `bgY` is the list cursor, bounded to 0..`bgX`-1. `cursorX` and `cursorMax` (fields 75–76)
     * are the first and last rows of the visible window.
     */
    private int bgX;
    private int bgY;
    /**
     * Holds boxed indices of entries whose equipped item's category equals `category2`; it is
     * rebuilt each time a slot is confirmed.
     */
    private Vector filteredIndices;
    boolean canConfirm;

    public static int prevX = 0;
    public static int bonusTotal = 0;
    public static int gold2 = 0;
    public static int coin = 0;
    private int cursorX;
    private int cursorMax;
    public static int panelColor = 6697728;
    public static Image barImage;
    public static Image buttonSheet2;
    public static Image fontImage;
    public static Image bgImage;
    public static Image chatMessage;
    public static Image bgImage2;
    public Image numberSheet;
    public Image bottomBkImage;
    public static Image backgroundImage4;
    public static Image[] frameImages;
    public static Image arrowRight;
    public static Image frameImage;

    /**
     * Left and right change the quantity; the bound is applied after both keys are read, so a
     * press past either end is undone in the same call.
     */
    private void handleSellInput() {
        if (KeyInput.isLeft()) {
            classIndex--;
        }

        if (KeyInput.isRight()) {
            classIndex++;
        }

        // For example, with 3 owned and a quantity of 3, pressing right gives 4, which is brought
        // back to 3 here.
        classIndex = GameUtil.clamp(classIndex, 1, counts[effectKind]);
        if (KeyInput.isCancel()) {
            setState(effectIndex, false);
        }

        // Gold is credited once for the whole quantity, then the loop applies one add or remove
        // per unit. For example, 3 units at price 20 add 60 gold and make three item calls.
        if (KeyInput.isConfirm()) {
            playerData.gold += classIndex * ((Item) entries[effectKind]).price;

            for (int i = 0; i < classIndex; i++) {
                // `isInSubMenu` chooses between adding and removing the item id; both branches set
                // the same result message.
                if (isInSubMenu()) {
                    playerData.addItem(entries[effectKind].id);
                    classText = "出售成功";
                } else {
                    playerData.removeItem(entries[effectKind].id);
                    classText = "出售成功";
                }
            }

            // After a sale the panel switches submode and sets `effectTotal` to 8. Cancel instead
            // returns through `setState` without changing gold.
            enterSubmode(true);
            effectTotal = 8;
        }
    }

    private void drawSellPanel(Graphics graphics) {
        paintUseOrSell(graphics);
        // These flags report whether the quantity is away from its lower bound (1) and its upper
        // bound (the owned count). They are passed to the dialog alongside the name, quantity and
        // total price.
        boolean flag1 = classIndex != 1;
        boolean flag2 = classIndex != counts[effectKind];
        drawPurchaseDialog(graphics, arrowRight, ((ItemDef) entries[effectKind]).name,
                String.valueOf(classIndex), String.valueOf(classIndex * ((Item) entries[effectKind]).price), flag1, flag2);
    }

    /**
     * Confirm and cancel both leave this panel through the same `setState(effectIndex, false)`
     * call.
     */
    private void handleReturnKeys() {
        if (KeyInput.isConfirm() || KeyInput.isCancel()) {
            setState(effectIndex, false);
        }
    }

    /**
     * Draws the item list first so that the message box in `classText` is painted over it.
     */
    private void drawMessagePanel(Graphics graphics) {
        paintItemList(graphics);
        drawTitleBox(graphics, classText, 16750899);
    }

    private void handleDismissKeys() {
        if (KeyInput.isCancel() || KeyInput.isConfirm()) {
            setState(effectIndex, false);
        }
    }

    private void handleCancelKeys() {
        if (KeyInput.isCancel() || KeyInput.isConfirm()) {
            setState(effectIndex, false);
        }
    }

    /**
     * Shows the name and description of the entry at `effectKind` over the use/sell background.
     */
    private void drawItemDetail(Graphics graphics) {
        paintUseOrSell(graphics);
        drawLabelPair(graphics, ((ItemDef) entries[effectKind]).name, entries[effectKind].description);
    }

    /**
     * Shows the two fixed equipment-upgrade strings defined as static fields.
     */
    private void drawTitlePanel(Graphics graphics) {
        paintUseOrSell(graphics);
        drawLabelPair(graphics, equipUpgradeLabel, upgradeCostLabel);
    }

    /**
     * Case 5 has no `break`, but the `default` branch is empty, so only `handleToggleInput` runs.
     */
    private void handleCurrentMode() {
        switch (classCount) {
            case 0:
                handleMainMenuInput();
                break;

            case 1:
                handleEquipListInput();
                break;

            case 2:
                handleScrollInput();
                break;

            case 3:
                handleConfirmInput();
                break;

            case 4:
                exitToMenu();
                break;

            case 5:
                handleToggleInput();

            default:
        }
    }

    /**
     * Key codes 64 and 4 rotate the unit order in opposite directions. Confirm opens slot
     * selection with a reset entry count.
     */
    private void handleMainMenuInput() {
        if (KeyInput.wasPressed(64)) {
            rotateUnits(0);
        }

        if (KeyInput.wasPressed(4)) {
            rotateUnits(1);
        }

        if (KeyInput.isConfirm()) {
            entryCount = 0;
            classCount = 1;
        }

        // Cancel unloads images first, then loads the two menu images only if their fields are
        // null, before switching back to mode 0.
        if (KeyInput.isCancel()) {
            unloadImages();
            if (bgImage == null) {
                bgImage = GameUtil.loadImage("/MMSbg.png");
            }

            if (chatMessage == null) {
                chatMessage = GameUtil.loadImage("/MMSmsg.png");
            }

            setMode(0, false);
        }
    }

    /**
     * Cancel returns to the summary and resets the cursor, the window and the filtered count.
     */
    private void handleEquipListInput() {
        if (KeyInput.isCancel()) {
            classCount = 0;
            cursorX = 0;
            bgY = 0;
            entryCount = 0;
        }

        if (KeyInput.isConfirm()) {
            classCount = 5;
            cursorX = 0;
            if (entries.length > 0) {
                // The window ends at the last entry when the list fits, otherwise at
                // `visibleRows`. For example, with `visibleRows` 5, a list of 3 gives 2 and a list
                // of 10 gives 5.
                cursorMax = entries.length < visibleRows + 1 ? entries.length - 1 : visibleRows;
            } else {
                cursorMax = 0;
            }

            // `entryCount` is not reset here; every path that reaches this step sets it to 0
            // beforehand, so it ends up equal to the filtered size.
            filteredIndices.removeAllElements();

            for (int i = 0; i < entries.length; i++) {
                // The length check keeps `i` inside `equippedIds`. Each id found there is used as
                // an index into `equipSlots` to compare categories.
                if (playerData.equippedIds.length > i && equipSlots[playerData.equippedIds[i]].category == category2) {
                    entryCount++;
                    filteredIndices.addElement(new Integer(i));
                }
            }
        }

        // Key codes 1 and 16 step the slot up or down and stop at 0 and 3.
        if (KeyInput.wasPressed(1) && category2 > 0) {
            category2--;
        }

        if (KeyInput.wasPressed(16) && category2 < 3) {
            category2++;
        }
    }

    private void handleScrollInput() {
        if (KeyInput.isCancel()) {
            entryCount = 0;
            bgY = 0;
            classCount = 1;
        }

        // Confirm moves to step 3 only while `canConfirm` is set; cancel goes back to slot
        // selection.
        if (KeyInput.isConfirm() && canConfirm) {
            classCount = 3;
        }

        // Movement is skipped for an empty list, so the cursor bounds below never see a negative
        // range.
        if (entries.length <= 0) {
            return;
        }

        if (KeyInput.wasPressed(1)) {
            bgY--;
            bgY = GameUtil.clamp(bgY, 0, bgX - 1);
            // Moving above the window shifts both window ends up by one. For example, a window of
            // 2..6 with the cursor going from 2 to 1 becomes 1..5.
            if (bgY < cursorX) {
                cursorX--;
                cursorMax--;
            }
        }

        if (KeyInput.wasPressed(16)) {
            bgY++;
            bgY = GameUtil.clamp(bgY, 0, bgX - 1);
            // Moving below the window shifts it down by one, so the window size set on entry stays
            // the same.
            if (bgY > cursorMax) {
                cursorX++;
                cursorMax++;
            }
        }
    }

    private void handleConfirmInput() {
        if (KeyInput.isCancel()) {
            classCount = 2;
        }

        // Confirm equips the chosen entry, then resets the animation frame and cursor and reloads
        // the entries; `classCount` is left unchanged.
        if (KeyInput.isConfirm()) {
            equipFromIndex();
            effectFrame = 0;
            bgY = 0;
            loadEntries(true);
            cursorX = 0;
        }
    }

    public void exitToMenu() {
        if (KeyInput.isConfirm() || KeyInput.isCancel()) {
            classCount = 0;
        }
    }

    /**
     * With only two options, both up (key 1) and down (key 16) just swap `selectedLine` between 0
     * and 1.
     */
    public void handleToggleInput() {
        if (KeyInput.wasPressed(1)) {
            if (selectedLine == 0) {
                selectedLine = 1;
            } else {
                selectedLine = 0;
            }
        }

        if (KeyInput.wasPressed(16)) {
            if (selectedLine == 1) {
                selectedLine = 0;
            } else {
                selectedLine = 1;
            }
        }

        if (KeyInput.isConfirm()) {
            // Option 0 sets the current slot to -1, which the drawing code treats as empty, then
            // reloads the entries and returns to slot selection. Option 1 opens the list.
            if (selectedLine == 0) {
                characters[0].setEquipSlot(category2, -1);
                loadEntries(true);
                classCount = 1;
                entryCount = 0;
            } else {
                classCount = 2;
            }
        }

        if (KeyInput.isCancel()) {
            classCount = 1;
            entryCount = 0;
        }
    }

    /**
     * Uses the same step numbers as `handleCurrentMode`. Case 5 falls into an empty `default`.
     */
    private void drawCurrentMode(Graphics graphics) {
        switch (classCount) {
            case 0:
                drawEquipSummary(graphics);
                break;

            case 1:
                drawHeroStats(graphics);
                drawEquipNames(graphics);
                break;

            case 2:
                drawHeroStats(graphics);
                paintEntries(graphics);
                break;

            case 3:
                drawHeroStats(graphics);
                paintEntries(graphics);
                drawPanelFrame(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 176, 208);
                // Centres the text in a 176-wide area shifted right by 32. For example, a width of
                // 60 gives x = 32 + 58 = 90.
                graphics.drawString(stageText,
                        32 + (176 - graphics.getFont().stringWidth(stageText)) / 2, 151, 0);
                break;

            case 4:
                drawHeroStats(graphics);
                drawPanelFrame(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString(classText,
                        32 + (176 - graphics.getFont().stringWidth(classText)) / 2, 151, 0);
                break;

            case 5:
                drawHeroStats(graphics);
                drawMenuLabels(graphics);

            default:
        }
    }

    /**
     * Saves the step being left in `previousMode` before the new value replaces it.
     */
    private void setMode2(int mode, boolean flag) {
        previousMode = classCount;
        classCount = mode;
        if (!flag) {
            return;
        }
    }

    public void storeLeaderLevel() {
        // The cast to `byte` wraps values above 127; for example, a level of 130 is stored as
        // -126.
        ImageIndex.indexTable[columnD] = (byte) ((ItemList) playerData).items[0].level;
    }

    /**
     * Draws the frame and dividers, a 35-pixel-wide portrait cell chosen by `frameIndex`, the
     * level and four stat rows. Each stat row pairs an 11-pixel icon row from `buttonSheet2` with
     * digits.
     */
    private void drawHeroStats(Graphics graphics) {
        drawPanelImage(graphics, null, frameImage, 33, 57, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(37, 117, 202, 117);
        graphics.drawLine(37, 118, 202, 118);
        graphics.drawLine(37, 216, 202, 216);
        graphics.drawLine(37, 217, 202, 217);
        graphics.setClip(0, 0, 176, 208);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, backgroundImage4, characters[0].frameIndex * 35, 0, 35,
                backgroundImage4.getHeight(), 0, 49, 71, 0);
        drawAlignedImage(graphics, backgroundImage4, 11 * 10 + 30, 0, 11, backgroundImage4.getHeight(), 0, 116, 71, 0);
        String label = String.valueOf(characters[0].level);
        // Right-aligns the level using a glyph width of `fontImage` width / 13. For example, with
        // a width of 91, "12" starts at 32 - 14 + 81 = 99.
        drawDigitString(label, 32 + -label.length() * fontImage.getWidth() / 13 + 84 - 3, 74, fontImage, graphics);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, buttonSheet2, 0, 11 * 3, 23, 11, 0, 49, 88, 0);
        drawDigitString(String.valueOf(characters[0].stats[1]), 82, 88 + 1, fontImage, graphics);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, buttonSheet2, 0, 11 * 4, 23, 11, 0, 133, 87, 0);
        drawDigitString(String.valueOf(characters[0].stats[2]), 165, 87 + 1, fontImage, graphics);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, buttonSheet2, 0, 11 * 5, 23, 11, 0, 49, 101, 0);
        // HP is shown divided by 10 and `stats[4]` divided by 100.
        drawDigitString(String.valueOf(characters[0].hpStats[0] / 10), 82, 101 + 1, fontImage, graphics);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, buttonSheet2, 0, 11 * 6, 23, 11, 0, 133, 101, 0);
        drawDigitString(String.valueOf(characters[0].stats[4] / 100), 165, 101 + 1, fontImage, graphics);
        // `swapKeys` exchanges which of the two soft-key label images appears at the left and
        // right corners.
        if (!KeyInput.swapKeys) {
            drawAlignedImage(graphics, buttonSheet2, 0, 99, 23, 11, 0, 47, 246, 0);
            drawAlignedImage(graphics, buttonSheet2, 0, 88, 23, 11, 0, 172, 246, 0);
        } else {
            drawAlignedImage(graphics, buttonSheet2, 0, 88, 23, 11, 0, 47, 246, 0);
            drawAlignedImage(graphics, buttonSheet2, 0, 99, 23, 11, 0, 172, 246, 0);
        }

        graphics.setClip(0, 0, 240, 320);
    }

    private void drawHeroSummary(Graphics graphics) {
        AreaSprite sprite = characters[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(sprite.stats[0]);
        buffer.toString();
        int frameIndex = sprite.frameIndex;
        int level = sprite.level;
        int[] summary = {sprite.baseStats[5], sprite.stats[5], sprite.value, sprite.power};
        currentItemId = sprite.level;
        graphics.setClip(0, 0, 176, 208);
        drawPanelImage(graphics, null, frameImage, 33, 57, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(37, 117, 202, 117);
        graphics.drawLine(37, 118, 202, 118);
        drawStatusPanel(graphics, frameIndex, frameImages[frameIndex], level, summary);
        // The first four values are derived figures: `stats[1]`/3, `stats[2]`/2, `stats[5]`/10 and
        // `power`/8. The last four are the raw values; each row shows one of each.
        int[] stats = new int[]{sprite.stats[1] / 3, sprite.stats[2] / 2, sprite.stats[5] / 10, sprite.power / 8,
                sprite.stats[1], sprite.stats[2], sprite.stats[5], sprite.power};

        drawAlignedImage(graphics, numberSheet, 0, 0, 26, 11, 0, 87, 246, 0);
        drawDigitString(String.valueOf(sprite.costValue), 127, 250, fontImage, graphics);

        // Rows are 28 pixels apart starting at y 134; for example, i = 3 is drawn at y 190.
        for (int i = 1; i < 5; i++) {
            drawAlignedImage(graphics, numberSheet, 0, 11 * i, 26, 11, 0, 42, 134 + (i - 1) * 28, 0);
            drawDigitString(String.valueOf(stats[i - 1]), 72, 134 + (i - 1) * 28 + 3, fontImage, graphics);
            drawAlignedImage(graphics, numberSheet, 0, 11 * (i + 4), 26, 11, 0, 117, 134 + (i - 1) * 28, 0);
            drawDigitString(String.valueOf(stats[i + 3]), 147, 134 + (i - 1) * 28 + 3, fontImage, graphics);
        }

        // The animated icon is drawn only when there is more than one character.
        if (characters.length > 1) {
            drawAnimatedIcon(graphics);
        }

        int i = 0;
        drawBevelPanel(graphics, 32, 56, 176, 208, 4);
    }

    private void drawHeroSummaryWithBonus(Graphics graphics) {
        AreaSprite sprite = characters[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(sprite.stats[0]);
        buffer.toString();
        int frameIndex = sprite.frameIndex;
        int level = sprite.level;
        int[] summary = {sprite.baseStats[5], sprite.stats[5], sprite.value, sprite.power};
        currentItemId = sprite.level;
        graphics.setClip(0, 0, 176, 208);
        drawPanelImage(graphics, null, frameImage, 33, 57, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(37, 117, 202, 117);
        graphics.drawLine(37, 118, 202, 118);
        drawStatusPanel(graphics, frameIndex, frameImages[frameIndex], level, summary);
        int[] stats = new int[]{sprite.stats[1] / 3, sprite.stats[2] / 2, sprite.stats[5] / 10, sprite.power / 8,
                sprite.stats[1], sprite.stats[2], sprite.stats[5], sprite.power};

        drawAlignedImage(graphics, numberSheet, 0, 0, 26, 11, 0, 87, 246, 0);
        drawDigitString(String.valueOf(sprite.costValue), 127, 250, fontImage, graphics);
        // The highlight bar sits on row `effectCount`, offset by one bar height per row from y
        // 121.
        drawAlignedImage(graphics, bottomBkImage, 0, 0, bottomBkImage.getWidth(), bottomBkImage.getHeight(), 0, 37,
                121 + effectCount * bottomBkImage.getHeight(), 0);

        int bonusIndex = 0;
        for (bonusIndex = 1; bonusIndex < 5; bonusIndex++) {
            drawAlignedImage(graphics, numberSheet, 0, 11 * bonusIndex, 26, 11, 0, 42, 134 + (bonusIndex - 1) * 28, 0);
            drawDigitString(String.valueOf(stats[bonusIndex - 1]), 72, 134 + (bonusIndex - 1) * 28 + 3, fontImage,
                    graphics);
            drawAlignedImage(graphics, numberSheet, 0, 11 * (bonusIndex + 4), 26, 11, 0, 117,
                    134 + (bonusIndex - 1) * 28, 0);
            drawDigitString(String.valueOf(stats[bonusIndex + 3]), 147, 134 + (bonusIndex - 1) * 28 + 3, fontImage,
                    graphics);
            // Bonus figures are shown only on the highlighted row, and only when its limit is not
            // negative.
            if (bonusLimits[bonusIndex - 1] < 0 || effectCount != bonusIndex - 1) {
                continue;
            }

            // The bonus text starts 7 pixels per stat digit to the right. For example, stat "45"
            // with limit 2 and value 3 draws "+2" at x 86 and "+6" at x 171.
            drawDigitString("+" + String.valueOf(bonusLimits[bonusIndex - 1]),
                    72 + String.valueOf(stats[bonusIndex - 1]).length() * 7, 134 + (bonusIndex - 1) * 28,
                    fontImage, graphics);
            drawDigitString("+" + String.valueOf(bonusLimits[bonusIndex - 1] * bonusValues[bonusIndex - 1]),
                    72 + 85 + String.valueOf(stats[bonusIndex - 1]).length() * 7, 134 + (bonusIndex - 1) * 28,
                    fontImage, graphics);
        }

        if (characters.length > 1) {
            drawAnimatedIcon(graphics);
        }

        bonusIndex = 0;
        drawBevelPanel(graphics, 32, 56, 176, 208, 4);
    }

    private void drawEquipSummary(Graphics graphics) {
        drawPanelImage(graphics, null, frameImage, 33, 57, 174, 206);
        AreaSprite sprite = characters[0];
        StringBuffer buffer = new StringBuffer();
        // Builds "current/next" from the level's entry in `helpLines`, or "-/-" when the level is
        // past the end of the table. `drawEquipList` parses this string.
        if (characters[0].level < GameUtil.helpLines.length) {
            buffer.append(sprite.current);
            buffer.append("/");
            buffer.append(GameUtil.helpLines[sprite.level]);
        } else {
            buffer.append("-");
            buffer.append("/");
            buffer.append("-");
        }

        String label = buffer.toString();
        buffer.delete(0, buffer.length());
        buffer.append(sprite.stats[1]);
        String text = buffer.toString();
        String[] texts = new String[]{label, text, String.valueOf(sprite.stats[2]),
                String.valueOf(sprite.hpStats[0] / 10), String.valueOf(sprite.stats[4] / 100),
                String.valueOf(sprite.stats[3] / 100)};

        int frameIndex = sprite.frameIndex;
        int level = sprite.level;
        int[] summary = {sprite.baseStats[5], sprite.stats[5], sprite.value, sprite.power};
        currentItemId = sprite.level;
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16750899);
        graphics.drawLine(37, 117, 202, 117);
        graphics.drawLine(37, 118, 202, 118);
        // Four pieces of `barImage` frame the gold and bonus readouts at the bottom, which are
        // drawn just after.
        canvas.drawAlignedImage(graphics, barImage, 1, 46, 10, 8, 0, 77, 247, 0);
        canvas.drawAlignedImage(graphics, barImage, 11, 46, 10, 4, 0, 77, 243, 0);
        canvas.drawAlignedImage(graphics, barImage, 21, 46, 14, 8, 0, 107, 247, 0);
        canvas.drawAlignedImage(graphics, barImage, 35, 47, 15, 7, 0, 107, 240, 0);
        graphics.setClip(0, 0, 240, 320);
        drawDigitString(String.valueOf(playerData.gold), 126, 247, fontImage, graphics);
        graphics.setClip(0, 0, 240, 320);
        drawDigitString(String.valueOf(bonusAmount), 210 - 120, 247, fontImage, graphics);

        drawStatusPanel(graphics, frameIndex, frameImages[frameIndex], level, summary);
        drawEquipList(graphics, texts, level);
        if (characters.length > 1) {
            drawAnimatedIcon(graphics);
        }
    }

    /**
     * `texts[0]` is the progress string and `texts[1]` to `texts[4]` fill the four icon rows;
     * `value` is drawn as the level.
     */
    public void drawEquipList(Graphics graphics, String[] texts, int value) {
        int i;
        for (i = 0; i < 4; i++) {
            graphics.setClip(0, 0, 240, 320);
            drawAlignedImage(graphics, buttonSheet2, 0, 11 * (i + 3), 23, 11, 0, 48, 148 + 26 * i, 0);
            graphics.setClip(0, 0, 240, 320);
            drawDigitString(texts[i + 1], 74, 148 + 25 * i + 3, fontImage, graphics);
        }

        drawAlignedImage(graphics, buttonSheet2, 0, 11 * 2, 23, 11, 0, 48, 129, 0);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, backgroundImage2, 0, 0, 112, 6, 0, 78, 133, 0);
        int barWidth = 112;
        // The bar is full width (112) for "-/-". Otherwise its width is |current - 1| * 112 /
        // next; for example, "51/101" gives 50 * 112 / 101 = 55.
        if (!texts[0].startsWith("-")) {
            int parseInt = Integer.parseInt(texts[0].substring(0, texts[0].indexOf("/")));
            int parseInt1 = Integer.parseInt(texts[0].substring(texts[0].indexOf("/") + 1));
            barWidth = Math.abs(parseInt - 1) * 112 / parseInt1;
        }
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, backgroundImage2, 0, 6, barWidth, 2, 0, 78, 135, 0);
        i = fontImage.getWidth() / 13;
        int length = texts[0].length();
        graphics.setClip(0, 0, 240, 320);
        // Centres the progress text on x 134 using the glyph width of `fontImage` width / 13.
        drawDigitString(texts[0], 134 - i * length / 2, 126, fontImage, graphics);
        String[] names = new String[4];

        for (i = 0; i < 4; i++) {
            // An id of -1 marks an empty slot and gets the fixed placeholder name; any other id
            // indexes `AltItemTable.items`.
            if (characters[0].equipIds[i] != -1) {
                names[i] = ((ItemDef) AltItemTable.items[characters[0].equipIds[i]]).name;
            } else {
                names[i] = "没有装备";
            }
        }

        for (i = 0; i < 4; i++) {
            graphics.setClip(0, 0, 240, 320);
            graphics.getFont().stringWidth(names[i]);
            int height = graphics.getFont().getHeight();
            graphics.setColor(16777062);
            graphics.drawString(names[i], 124, 146 + (22 - height) / 2 + i * 24, 0);
        }

        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, backgroundImage4, 140, 0, 11, 11, 0, 115, 72, 0);
        graphics.setClip(0, 0, 240, 320);
        String label = Integer.toString(value);
        // Right-aligns the level the same way as in `drawHeroStats`, against a different right
        // edge.
        drawDigitString(label, 32 + (-label.length() * fontImage.getWidth() / 13 + 110 - 30), 74, fontImage, graphics);
        if (!KeyInput.swapKeys) {
            drawAlignedImage(graphics, buttonSheet2, 0, 77, 23, 11, 0, 46, 245, 0);
            drawAlignedImage(graphics, buttonSheet2, 0, 99 - 11, 23, 11, 0, 171, 245, 0);
        } else {
            drawAlignedImage(graphics, buttonSheet2, 0, 99 - 11, 23, 11, 0, 46, 245, 0);
            drawAlignedImage(graphics, buttonSheet2, 0, 77, 23, 11, 0, 171, 245, 0);
        }
    }

    private void drawEquipNames(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        String[] names = new String[4];
        int i;
        for (i = 0; i < 4; i++) {
            if (characters[0].equipIds[i] != -1) {
                names[i] = ((ItemDef) AltItemTable.items[characters[0].equipIds[i]]).name;
            } else {
                names[i] = "没有装备";
            }
        }

        for (i = 0; i < 4; i++) {
            graphics.getFont().stringWidth(names[i]);
            graphics.getFont().getHeight();
            // The selected slot's name is drawn in the highlight colour and the others in the
            // normal text colour.
            if (i == category2) {
                graphics.setColor(16777062);
            } else {
                graphics.setColor(16750899);
            }

            graphics.drawString(names[i], 32 + (176 - graphics.getFont().stringWidth(names[i])) / 2, 119 + 25 * i, 0);
            drawAlignedImage(graphics, bgImage2, 16 * i, 0, 16, 16, 0, 52, 119 + 26 * i, 0);
        }

        // The description ticker moves 8 pixels left per call inside the clip rectangle. Once the
        // text has passed fully out on the left (`scrollX` < 20 - width), it restarts at 156; for
        // example, a 100-pixel text restarts once `scrollX` drops below -80.
        if (characters[0].equipIds[category2] != -1) {
            graphics.setClip(52, 220, 136, 40);
            graphics.setColor(16750899);
            scrollX -= 8;
            String description = AltItemTable.items[characters[0].equipIds[category2]].description;
            graphics.drawString(description, 32 + scrollX, 220, 0);
            i = graphics.getFont().stringWidth(description);
            if (scrollX < 20 - i) {
                scrollX = 156;
            }

            graphics.setClip(0, 0, 240, 320);
        } else {
            graphics.setClip(52, 220, 136, 40);
            graphics.setColor(16750899);
            scrollX -= 8;
            String label = "当前无装备！";
            graphics.drawString(label, 32 + scrollX, 220, 0);
            i = graphics.getFont().stringWidth(label);
            if (scrollX < 20 - i) {
                scrollX = 156;
            }

            graphics.setClip(0, 0, 176, 208);
        }
    }
}
