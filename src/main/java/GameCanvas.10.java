/*
 * Drives the system menu and a material-refining screen of a game canvas, and supplies shared
 * drawing and image-loading helpers. Each update method reads KeyInput and steps a small state
 * machine: systemState for saving, the sound toggle and the exit prompt, and forgeState for the
 * refining slots. The matching draw methods render whatever those fields hold. In the refining
 * flow, state 0 picks a slot, state 1 fills it from a list built out of playerData, state 2
 * charges gold and calls rollReward, and state 3 shows the result message. Static images and
 * playerData are shared across screens, and the load and unload helpers fill those image fields
 * and set them back to null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    public static int mode = 0;
    public static GameCanvas instance;
    public static PlayerData playerData;
    public static boolean busy = false;
    public boolean running;
    private static int columnCount2 = 2;
    private static int barHeight2 = 3;
    public static int viewX = 0;
    public static int viewY = 0;
    public int lineCount;
    public static int frameCount = 0;
    public int columnIndex;
    public int rowIndex;
    public static boolean saveRequested = false;
    private int pendingSlot;
    private boolean[] slotUsed = new boolean[3];
    /**
     * Holds one byte per save slot, indexed by saveSlot - 1, taken from the first party member's
     * level just before saving; the byte cast truncates, so a level of 130 is stored as -126.
     */
    private byte[] saveBytes = new byte[] { 0, 0, 0, 0 };
    private int menuIndex;
    private static Image packIcon;
    private static Image packIconName;
    /**
     * Horizontal offset of the scrolling description in drawScreen2; each drawn frame lowers it by
     * 8, and it jumps back to 156 once the text has left the clip.
     */
    private static int scrollX = 202;
    private int selectedLine;
    private String[] menuLabels3;
    public static Image backgroundImage2;
    public static int cursorRow = 0;
    public static int listCursor = 0;
    /**
     * drawScreen2 treats the last index holding the value 3 as the selected row, and falls back to
     * row 0 when none does.
     */
    public static int[] listStates = new int[0];
    public int tick;
    private String message;
    private int cursorX;
    private int cursorMax;
    public static Image titleImage;
    public static Image buttonSheet2;
    public static Image iconSheet;
    public static Image MMSbg;
    public static Image MMSmsg;
    public static Image equipIconImage;
    public Image numberSheet;
    public Image bottomBkImage;
    public static Image backgroundImage4;
    public static Image sceneImage;
    public static Image[] frameImages;
    public static Image cursorImage;
    public static int panelBorder = 4;
    public static Image frameImage;
    public final int canvasId;
    private int cursorStart;
    private int systemState;
    private int systemCursor;
    /**
     * One-based save slot in the range 1 to 3, kept there by the clamps in updateSystemMenu.
     */
    private int saveSlot = 1;
    private int slotOffset;
    private String selectLabelB;
    /**
     * Holds the sound choice while it is being toggled; it reaches GameUtil.soundOn only when
     * select is pressed with the cursor on row 1.
     */
    private static boolean isAudioEnabled = GameUtil.soundOn;
    private String forgeTitle = "\u8bf7\u9009\u62e9\u6750\u6599";
    /**
     * The first three entries label the refining slots and are reset to empty by resetSelection;
     * the fourth labels the refine row drawn by drawMainMenu3 and never changes.
     */
    private String[] slotNames = new String[] { "\u7a7a", "\u7a7a", "\u7a7a", "\u70bc\u5316" };
    private int[] slotIds = new int[3];
    /**
     * 0 choosing a slot, 1 choosing from the material list, 2 attempting the refine, 3 showing
     * message until dismissed.
     */
    public int forgeState;
    /**
     * Rows of the refining menu: 0 is the weapon slot, 1 and 2 are the item slots, 3 starts the
     * refine; it wraps around at both ends.
     */
    public int forgeCursor;
    /**
     * Ids placed in the weapon slot and the two item slots, with -1 meaning empty; they index
     * AltItemTable for slot 0 and ConsumableTemplate for the others.
     */
    public int[] itemContents = new int[] { -1, -1, -1 };
    /**
     * Index into listLabels, listNames and listItemIds while forgeState is 1, clamped to 0 through
     * listCount - 1.
     */
    public int whichItem;
    private String[] listLabels;
    private String[] listNames;
    private int[] listItemIds;
    private int listCount;
    /**
     * Index of the matched combo found by rollReward; -1 stands for no match, and resetSelection
     * sets it back to -1.
     */
    private int rewardItem;
    private int rewardGroup;
    private int hintIndex;

    // States: 0 main options, 1 slot choice, 2 overwrite confirm, 3 save result notice, 6 exit confirm
    private void updateSystemMenu() {
        switch (systemState) {
            case 0:
                // Key code 64 or 4 flips only the pending flag while the cursor is on the sound
                // row; music is not touched until select applies it.
                if ((KeyInput.isKeyDown(64) || KeyInput.isKeyDown(4)) && systemCursor == 1) {
                    isAudioEnabled = !isAudioEnabled;
                }
                // Leaving the menu first makes sure the two MMS images are loaded, returns to mode
                // 0 and draws a new hint index for the tip box.
                if (KeyInput.backPressed()) {
                    if (MMSbg == null) {
                        MMSbg = GameUtil.loadImage("/MMSbg.png");
                    }
                    if (MMSmsg == null) {
                        MMSmsg = GameUtil.loadImage("/MMSmsg.png");
                    }
                    setMode(0, false);
                    hintIndex = GameUtil.randomBetween(0, GameUtil.hintTexts.length - 1);
                }
                if (KeyInput.selectPressed()) {
                    switch (systemCursor) {
                        case 0:
                            // Slot flags are read from storage only when it exists; otherwise
                            // slotUsed keeps its current values, all false at construction.
                            if (saveStoreExists()) {
                                loadSaveSlots();
                            }
                            systemState = 1;
                            break;
                        case 1:
                            GameUtil.soundOn = isAudioEnabled;
                            if (GameUtil.bgmPlayer != null) {
                                if (GameUtil.soundOn) {
                                    GameUtil.playMusic(0);
                                } else {
                                    GameUtil.stopMusic();
                                }
                            }
                            break;
                        case 2:
                            systemState = 6;
                            break;
                        default:
                            break;
                    }
                }
                // Key code 1 moves up and 16 moves down; the cursor stops at 0 and 2 instead of
                // wrapping.
                if (KeyInput.isKeyDown(1) && systemCursor > 0) {
                    systemCursor--;
                }
                if (KeyInput.isKeyDown(16) && systemCursor < 2) {
                    systemCursor++;
                }
                break;
            case 1:
                if (KeyInput.backPressed()) {
                    systemState = 0;
                }
                if (KeyInput.selectPressed()) {
                    // An occupied slot goes to the overwrite prompt in state 2 first, while an
                    // empty slot is written at once with the same steps state 2 uses.
                    if (slotUsed[saveSlot - 1]) {
                        systemState = 2;
                    } else {
                        pendingSlot = slotOffset + 1;
                        saveRequested = true;
                        saveBytes[saveSlot - 1] = (byte) ((Hero) playerData).party[0].level;
                        // slotUsed is set only when saveToSlot reports success, so a failed write
                        // leaves the slot's flag as it was; either outcome sets a result label and
                        // moves to state 3.
                        if (saveToSlot(saveSlot)) {
                            slotUsed[saveSlot - 1] = true;
                            selectLabelB = "储存进度成功";
                        } else {
                            selectLabelB = "储存进度失败";
                        }
                        systemState = 3;
                    }
                }
                // saveSlot stays in the range 1 to 3, which keeps saveSlot - 1 a valid index into
                // slotUsed and saveBytes.
                if (KeyInput.isKeyDown(1) && saveSlot > 1) {
                    saveSlot--;
                }
                if (KeyInput.isKeyDown(16) && saveSlot < 3) {
                    saveSlot++;
                }
                break;
            case 2:
                if (KeyInput.backPressed()) {
                    systemState = 1;
                }
                if (KeyInput.selectPressed()) {
                    // Confirmed overwrite: repeats the save sequence of state 1 for the occupied
                    // slot.
                    pendingSlot = slotOffset + 1;
                    saveRequested = true;
                    saveBytes[saveSlot - 1] = (byte) ((Hero) playerData).party[0].level;
                    if (saveToSlot(saveSlot)) {
                        slotUsed[saveSlot - 1] = true;
                        selectLabelB = "储存进度成功";
                    } else {
                        selectLabelB = "储存进度失败";
                    }
                    systemState = 3;
                }
                break;
            // Either select or back dismisses the result notice and returns to slot choice.
            case 3:
                if (KeyInput.selectPressed()) {
                    systemState = 1;
                }
                if (KeyInput.backPressed()) {
                    systemState = 1;
                }
                break;
            case 6:
                // Select calls changeState(1); back returns to the main options.
                if (KeyInput.selectPressed()) {
                    changeState(1);
                }
                if (KeyInput.backPressed()) {
                    systemState = 0;
                }
                // These five images are set to null on every update spent in state 6, whichever
                // key is pressed, including the update where back returns to state 0.
                cursorImage = null;
                titleImage = null;
                buttonSheet2 = null;
                iconSheet = null;
                backgroundImage4 = null;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the cursors, the reward lookups and the three refining slots without returning their
     * contents to the inventory; in the code shown it runs only after a reward has been granted,
     * when the materials have been used up.
     */
    public void resetSelection() {
        forgeCursor = 0;
        cursorRow = 0;
        listCursor = 0;
        rewardItem = -1;
        rewardGroup = -1;
        for (int i = 0; i < 3; i++) {
            slotNames[i] = "空"; 
            slotIds[i] = -1;
            itemContents[i] = -1;
        }
        // listItemIds is left in place; only the label and name arrays are dropped.
        listLabels = null;
        listNames = null;
    }

    public void drawScreen2(Graphics g) {
        // The scene is drawn first, and the overlay for the current forgeState goes on top; state
        // 2 adds no overlay because updateScreen3 resolves it in one step.
        renderScene(false);
        switch (forgeState) {
            case 0:
                drawMainMenu3(g);
                break;
            case 1:
                drawSelectableList(listLabels);
                // The last listStates entry equal to 3 wins; with no such entry, row 0 is used.
                int selectedRow = 0;
                for (int i2 = 0; i2 < listStates.length; i2++) {
                    if (listStates[i2] == 3) {
                        selectedRow = i2;
                    }
                }
                // The clip confines the scrolling description to a 136 by 40 strip starting at x
                // 52, whose right edge is at x 188.
                g.setClip(52, 228, 136, 40);
                g.setColor(16750899);
                // Scroll the selected entry's description from right to left
                scrollX -= 8;
                // Slot 0 lists weapons, so names come from AltItemTable; slots 1 and 2 list
                // consumables, matching how updateScreen3 built listItemIds.
                if (forgeCursor == 0) {
                    g.drawString(AltItemTable.altItems[listItemIds[selectedRow]].displayName, 32 + scrollX, 228, 0);
                    int len = g.getFont().stringWidth(AltItemTable.altItems[listItemIds[selectedRow]].displayName);
                    // The string is drawn at 32 + scrollX, so it has fully left the strip once its
                    // right end, 32 + scrollX + len, is below 52; for len 60 that happens when
                    // scrollX drops under -40, and the reset to 156 restarts it at x 188, the
                    // strip's right edge.
                    if (scrollX < (20 - len)) {
                        scrollX = 156;
                    }
                } else if (forgeCursor == 1 || forgeCursor == 2) {
                    g.drawString(ConsumableTemplate.consumables[listItemIds[selectedRow]].displayName, 32 + scrollX, 228, 0);
                    int len = g.getFont().stringWidth(ConsumableTemplate.consumables[listItemIds[selectedRow]].displayName);
                    if (scrollX < (20 - len)) {
                        scrollX = 156;
                    }
                }
                break;
            case 3:
                drawMessage2(g);
                break;
            default:
                break;
        }
    }

    public void drawMainMenu3(Graphics g) {
        drawPanelImage(g, null, frameImage, 33, 57, 174, 206);
        int row = 0;
        drawPanelFrame(g, 32, 56, 176, 208, 4);
        g.setColor(16777062);
        g.drawString(forgeTitle, 120 - g.getFont().stringWidth(forgeTitle) / 2, 61, 0);
        for (int i2 = 0; i2 < 4; i2++) {
            // Row i's panel top works out to 84 + 35 * i, so the four rows sit at 84, 119, 154 and
            // 189; the highlight is drawn 5 px below that and the text 7 px below.
            drawPanelImage(g, null, null, 52, 56 + (-20 + (i2 + 1) * 35) + 13, 136, 35);
            if (forgeCursor == i2) {
                g.setColor(11898368);
                g.fillRoundRect(57, 56 + (-20 + (i2 + 1) * 35) + 18, 126, 25, 50, 100);
            }
            g.setColor(16777062);
            // Each label is centred on x 120, half of the 240 px screen width used by the clips in
            // this code.
            g.drawString(slotNames[i2], 120 - g.getFont().stringWidth(slotNames[i2]) / 2, 56 + (-20 + (i2 + 1) * 35) + 20, 0);
        }
        drawNumberLabel(g, String.valueOf(playerData.gold));
    }

    public void updateScreen3() {
        switch (forgeState) {
            case 0:
                // Unlike the system menu, this cursor wraps: up from 0 goes to 3 and down from 3
                // goes to 0.
                if (KeyInput.isKeyDown(1)) {
                    if (forgeCursor <= 0) {
                        forgeCursor = 3;
                    } else {
                        forgeCursor--;
                    }
                }
                if (KeyInput.isKeyDown(16)) {
                    if (forgeCursor >= 3) {
                        forgeCursor = 0;
                    } else {
                        forgeCursor++;
                    }
                }
                if (KeyInput.selectPressed()) {
                    // Three parallel arrays are built: a label of the form "name × count" for
                    // display, the bare name for the slot caption, and the table itemId that is
                    // later stored in itemContents.
                    if (forgeCursor == 0) {
                        forgeState = 1;
                        listCount = playerData.weaponIds.length;
                        String[] labels = new String[listCount];
                        String[] names = new String[listCount];
                        int[] ids = new int[listCount];
                        for (int i2 = 0; i2 < listCount; i2++) {
                            labels[i2] = ((ItemDef) AltItemTable.altItems[playerData.weaponIds[i2]]).name + "       × " + playerData.weaponCounts[i2];
                            names[i2] = ((ItemDef) AltItemTable.altItems[playerData.weaponIds[i2]]).name;
                            ids[i2] = AltItemTable.altItems[playerData.weaponIds[i2]].itemId;
                        }
                        listLabels = labels;
                        listNames = names;
                        listItemIds = ids;
                        // With no weapons the list is skipped and the notice in state 3 is shown
                        // instead; the notice reads "no weapons".
                        if (listCount == 0) {
                            message = "没有武器"; 
                            forgeState = 3;
                        }
                    } else if (forgeCursor != 3) {
                        forgeState = 1;
                        listCount = playerData.itemIds.length;
                        String[] labels = new String[listCount];
                        String[] names = new String[listCount];
                        int[] ids = new int[listCount];
                        for (int i2 = 0; i2 < listCount; i2++) {
                            labels[i2] = ((ItemDef) ConsumableTemplate.consumables[playerData.itemIds[i2]]).name + "       × " + playerData.itemCounts[i2];
                            names[i2] = ((ItemDef) ConsumableTemplate.consumables[playerData.itemIds[i2]]).name;
                            ids[i2] = ConsumableTemplate.consumables[playerData.itemIds[i2]].itemId;
                        }
                        listLabels = labels;
                        listNames = names;
                        listItemIds = ids;
                        if (listCount == 0) {
                            message = "没有物品"; 
                            forgeState = 3;
                        }
                    } else if (forgeCursor == 3) {
                        // State 2 needs no key press: the next updateScreen3 call resolves it
                        // immediately.
                        forgeState = 2;
                    }
                }
                if (KeyInput.backPressed()) {
                    // Return whatever is still placed in the slots to the inventory
                    if (itemContents[0] != -1) {
                        // The weapon slot is returned through addEquipment and the two item slots
                        // through addItem, matching the tables their ids come from.
                        playerData.addEquipment(itemContents[0]);
                    }
                    if (itemContents[1] != -1) {
                        playerData.addItem(itemContents[1]);
                    }
                    if (itemContents[2] != -1) {
                        playerData.addItem(itemContents[2]);
                    }
                    // This exit passes true to setMode, whereas the other exits in this code pass
                    // false; the scene image is then released and the two MMS images are reloaded
                    // if missing.
                    setMode(0, true);
                    sceneImage = null;
                    if (MMSbg == null) {
                        MMSbg = GameUtil.loadImage("/MMSbg.png"); 
                    }
                    if (MMSmsg == null) {
                        MMSmsg = GameUtil.loadImage("/MMSmsg.png"); 
                    }
                }
                break;
            case 1:
                if (KeyInput.selectPressed()) {
                    if (forgeCursor == 0) {
                        // An occupied slot first hands its previous id back to the inventory, so
                        // swapping a material loses nothing; the new id is then also passed to
                        // equipWeapon or equipItem.
                        if (itemContents[0] == -1) {
                            itemContents[0] = listItemIds[whichItem];
                        } else {
                            playerData.addEquipment(itemContents[0]);
                            itemContents[0] = listItemIds[whichItem];
                        }
                        slotNames[0] = listNames[whichItem];
                        playerData.equipWeapon(listItemIds[whichItem]);
                        // The list cursors are zeroed so the next list opens at its top.
                        cursorRow = 0;
                        listCursor = 0;
                        whichItem = 0;
                    } else {
                        if (itemContents[forgeCursor] == -1) {
                            itemContents[forgeCursor] = listItemIds[whichItem];
                        } else {
                            playerData.addItem(itemContents[forgeCursor]);
                            itemContents[forgeCursor] = listItemIds[whichItem];
                        }
                        slotNames[forgeCursor] = listNames[whichItem];
                        playerData.equipItem(listItemIds[whichItem]);
                        cursorRow = 0;
                        listCursor = 0;
                        whichItem = 0;
                    }
                    forgeState = 0;
                }
                if (KeyInput.backPressed()) {
                    forgeState = 0;
                    cursorRow = 0;
                    listCursor = 0;
                    whichItem = 0;
                }
                // cursorRow records the direction of the last move, -1 for up and +1 for down,
                // while whichItem moves by one.
                if (KeyInput.isKeyDown(1)) {
                    whichItem = whichItem - 1;
                    cursorRow = -1;
                }
                if (KeyInput.isKeyDown(16)) {
                    whichItem = whichItem + 1;
                    cursorRow = 1;
                }
                // median clamps the index: with 5 entries, pressing down at index 4 gives 5, and
                // median(5, 0, 4) brings it back to 4.
                whichItem = median(whichItem, 0, listCount - 1);
                listCursor = whichItem;
                break;
            case 2:
                // Both item slots must be filled and the gold must cover refineCost; the weapon
                // slot is optional and only decides which reward table applies.
                if (itemContents[1] != -1 && itemContents[2] != -1) {
                    if (playerData.gold >= GameUtil.refineCost) {
                        // Gold is taken before the roll; for example 500 gold with a cost of 200
                        // leaves 300, and every branch of rollReward grants something.
                        playerData.gold = playerData.gold - GameUtil.refineCost;
                        rollReward();
                    } else {
                        message = "金钱不足"; 
                        forgeState = 3;
                    }
                } else {
                    // Missing materials show the notice "not enough materials"; nothing is charged
                    // and the slots keep their contents.
                    message = "材料不足"; 
                    forgeState = 3;
                }
                break;
            case 3:
                // The notice stays until dismissPressed, then control returns to slot selection.
                if (KeyInput.dismissPressed()) {
                    forgeState = 0;
                }
                break;
            default:
                break;
        }
    }

    // Without a weapon in slot 0 the materials yield an item, otherwise a piece of equipment
    public void rollReward() {
        if (itemContents[0] == -1) {
            // Looks for the first combo whose ordered pair equals the two item slots exactly;
            // swapping the two materials can give a different result.
            for (int i = 0; i < GameUtil.comboPairs.length; i++) {
                if (itemContents[1] == GameUtil.comboPairs[i][0] && itemContents[2] == GameUtil.comboPairs[i][1]) {
                    rewardItem = i;
                    break;
                }
            }
            // An exact pair grants the item listed at the same index of rewardItems.
            if (rewardItem != -1) {
                playerData.addItem((int) GameUtil.rewardItems[rewardItem]);
                message = "得到物品 " + ((ItemDef) ConsumableTemplate.consumables[GameUtil.rewardItems[rewardItem]]).name; 
                forgeState = 3;
                resetSelection();
                return;
            } else {
                // Failing an exact pair, a combo whose first material matches item slot 1 alone is
                // enough to try the group lookup.
                for (int i = 0; i < GameUtil.comboPairs.length; i++) {
                    if (itemContents[1] == GameUtil.comboPairs[i][0]) {
                        rewardItem = i;
                        break;
                    }
                }
                if (rewardItem != -1) {
                    // The loops do not break, so if item slot 1 appears in several groups the last
                    // of them is used.
                    for (int i = 0; i < GameUtil.itemGroups.length; i++) {
                        for (int j = 0; j < GameUtil.itemGroups[i].length; j++) {
                            if (itemContents[1] == GameUtil.itemGroups[i][j]) {
                                rewardGroup = i;
                            }
                        }
                    }
                    if (rewardGroup != -1) {
                        // A random member of that group is granted, which can be the material that
                        // was just used.
                        int rand = GameUtil.randomBetween(0, GameUtil.itemGroups[rewardGroup].length - 1);
                        playerData.addItem((int) GameUtil.itemGroups[rewardGroup][rand]);
                        message = "得到物品 " + ((ItemDef) ConsumableTemplate.consumables[GameUtil.itemGroups[rewardGroup][rand]]).name; 
                        forgeState = 3;
                    } else {
                        // Item slot 1 appears in a combo but in no group, so a random fallback
                        // item is granted.
                        int rand = GameUtil.randomBetween(0, GameUtil.fallbackItems.length - 1);
                        playerData.addItem((int) GameUtil.fallbackItems[rand]);
                        message = "得到物品 " + ((ItemDef) ConsumableTemplate.consumables[GameUtil.fallbackItems[rand]]).name; 
                        forgeState = 3;
                    }
                    resetSelection();
                } else {
                    // Item slot 1 appears in no combo at all, so the reward is again a random
                    // fallback item.
                    int rand = GameUtil.randomBetween(0, GameUtil.fallbackItems.length - 1);
                    playerData.addItem((int) GameUtil.fallbackItems[rand]);
                    message = "得到物品 " + ((ItemDef) ConsumableTemplate.consumables[GameUtil.fallbackItems[rand]]).name; 
                    forgeState = 3;
                    resetSelection();
                }
            }
        } else {
            // With a weapon placed, all three slots must match one equipCombos entry in order for
            // the fixed equipment reward.
            for (int i = 0; i < GameUtil.equipCombos.length; i++) {
                if (itemContents[0] == GameUtil.equipCombos[i][0] && itemContents[1] == GameUtil.equipCombos[i][1] && itemContents[2] == GameUtil.equipCombos[i][2]) {
                    rewardItem = i;
                    break;
                }
            }

            if (rewardItem != -1) {
                playerData.addEquipment((int) GameUtil.equipRewards[rewardItem]);
                message = "得到装备 " + ((ItemDef) AltItemTable.altItems[GameUtil.equipRewards[rewardItem]]).name; 
                forgeState = 3;
                resetSelection();
                return;
            } else {
                // As with items, the last equipment group containing the weapon decides the random
                // pool.
                for (int i = 0; i < GameUtil.equipGroups.length; i++) {
                    for (int j = 0; j < GameUtil.equipGroups[i].length; j++) {
                        if (itemContents[0] == GameUtil.equipGroups[i][j]) {
                            rewardGroup = i;
                        }
                    }
                }
                if (rewardGroup != -1) {
                    int rand = GameUtil.randomBetween(0, GameUtil.equipGroups[rewardGroup].length - 1);
                    message = "得到装备 " + ((ItemDef) AltItemTable.altItems[GameUtil.equipGroups[rewardGroup][rand]]).name; 
                    // This grant passes the table entry's itemId, while the exact-combo grant
                    // above passes the raw equipRewards value.
                    playerData.addEquipment(AltItemTable.altItems[GameUtil.equipGroups[rewardGroup][rand]].itemId);
                    forgeState = 3;
                } else {
                    // A weapon found in no group yields equipment 0.
                    playerData.addEquipment(0);
                    message = "得到装备 " + ((ItemDef) AltItemTable.altItems[0]).name; 
                    forgeState = 3;
                }
                // Clearing the slots consumes all three materials, since resetSelection does not
                // hand them back.
                resetSelection();
            }
        }
    }

    private void drawTipBox(Graphics g) {
        drawPanelImage(g, null, frameImage, 33, 57, 174, 206);
        g.setColor(16750899);
        // Two adjacent 1 px lines form a 2 px divider between the panel text above and the hint
        // below.
        g.drawLine(37, 156, 202, 156);
        g.drawLine(37, 157, 202, 157);
        drawTextBox(g, GameUtil.panelTexts[ImageIndex.indices[7]], 42, 66, 156, 110, 10); 
        g.setColor(16777062);
        // The hint is centred in a 176 by 78 area starting at (32, 166); a 100 px wide string, for
        // example, starts at x 32 + 38 = 70.
        g.drawString(GameUtil.hintTexts[hintIndex], 32 + (176 - g.getFont().stringWidth(GameUtil.hintTexts[hintIndex])) / 2, 166 + (78 - g.getFont().getHeight()) / 2, 0);
    }

    private void refreshTip() {
        // Select and back both leave the tip the same way the system menu does, and pick a fresh
        // hint for the next time it is shown.
        if (KeyInput.selectPressed() || KeyInput.backPressed()) {
            if (MMSbg == null) {
                MMSbg = GameUtil.loadImage("/MMSbg.png"); 
            }
            if (MMSmsg == null) {
                MMSmsg = GameUtil.loadImage("/MMSmsg.png"); 
            }
            setMode(0, false);
            hintIndex = GameUtil.randomBetween(0, GameUtil.hintTexts.length - 1);
        }
    }

    public void drawPurchaseSuccess(Graphics g) {
        // Draws a 160 by 61 panel and centres the text "purchase succeeded" at y 151 within the
        // 176 px width starting at x 32.
        drawPanelImage(g, null, null, 40, 139, 160, 61);
        g.setColor(0);
        String message = "购买成功"; 
        int border = 4;
        int offset = 0;
        int purchaseX = 32;
        int purchaseY = 56;
        int cX = purchaseX + 38;
        int cY = purchaseY + 70;
        int pointSize = 100;
        int textY = cY + (90 / 2 - g.getFont().getHeight() / 2);
        int contentX = cX + 20;
        int contentY = textY + 45;
        int contentW = pointSize - 40;
        int margin = 5;
        g.setColor(16777062);
        g.drawString(message, 32 + (176 - g.getFont().stringWidth(message)) / 2, 151, 0);
    }

    public void drawPurchaseFailure(Graphics g) {
        // Uses the same panel and centring as drawPurchaseSuccess, with the text "purchase
        // failed".
        drawPanelImage(g, null, null, 40, 139, 160, 61); 
        g.setColor(0);
        String message = "购买失败"; 
        int border = 4;
        int purchaseX = 32;
        int purchaseY = 56;
        int cX = purchaseX + 38;
        int cY = purchaseY + 70;
        int pointSize = 100;
        int textY = cY + (90 / 2 - g.getFont().getHeight() / 2);
        g.setColor(16777062);
        g.drawString(message, 32 + (176 - g.getFont().stringWidth(message)) / 2, 151, 0);
    }

    // The digit strip holds 0-9 followed by '/', '+' and '-', each one thirteenth of its width
    public static void drawDigitString(String n, int x, int y, Image digits, Graphics g) {
        int iW = digits.getWidth();
        int iH = digits.getHeight();
        int numW = iW / 13;
        int numH = iH;
        // The full-screen clip is set before and after the loop, so later drawing is not held
        // inside the last digit cell.
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < n.length(); i++) {
            String ch = n.substring(i, i + 1);
            // Each character gets a one-cell clip, and the whole strip is shifted left by the
            // glyph's index so only that glyph shows; with a 130 px strip (10 px cells), a '4' at
            // position 0 and x 100 puts the strip at x 60, exposing its columns 40 to 49.
            g.setClip(x + i * numW, y, numW, numH);
            if (ch.equals("/")) {
                g.drawImage(digits, x + (i - 10) * numW, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(digits, x + (i - 11) * numW, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(digits, x + (i - 12) * numW, y, 0);
            } else {
                // Any character other than a digit, '/', '+' or '-' makes Integer.parseInt throw
                // NumberFormatException.
                g.drawImage(digits, x + (i - Integer.parseInt(ch)) * numW, y, 0);
            }
        }
        g.setClip(0, 0, 240, 320); 
    }

    /**
     * Works like drawDigitString, but takes the cell size from the width and height arguments
     * instead of the image, so width should be the strip's full width; each cell is width / 13.
     */
    public static void drawClippedDigitString(String s, int x, int y, Image digits, Graphics g, int width, int height) {
        int w = width;
        int h = height;
        int w2 = w / 13;
        int h2 = h;
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < s.length(); i++) {
            String ch = s.substring(i, i + 1);
            g.setClip(x + i * w2, y, w2, h2);
            if (ch.equals("/")) {
                g.drawImage(digits, x + (i - 10) * w2, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(digits, x + (i - 11) * w2, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(digits, x + (i - 12) * w2, y, 0);
            } else {
                g.drawImage(digits, x + (i - Integer.parseInt(ch)) * w2, y, 0);
            }
        }
        g.setClip(0, 0, 240, 320); 
    }

    public static void drawTextBox(Graphics g, String text, int x, int y, int width, int height, int padding) {
        // Lines are wrapped to the width minus padding on both sides; each following line sits one
        // font height lower, with a 1 px offset.
        String[] lines = GameUtil.wrapText(text, width - 2 * padding);
        g.setClip(0, 0, 240, 320); 
        for (int i2 = 0; i2 < lines.length; i2++) {
            g.setColor(16777062);
            g.drawString(lines[i2], x + padding, y + padding + i2 * g.getFont().getHeight() + 1, 0);
        }
        g.setClip(0, 0, 240, 320); 
    }

    public static void drawSoftKeyBar(Graphics g, int x, int y, int height, int keyY) {
        drawPanelImage(g, null, null, 32 + x, 56 + y, 160, height);
        // The two button images, 23 by 11 regions at y 99 and y 88 of buttonSheet2, trade sides
        // when KeyInput.swapButtons is set; the left one is placed 11 px and the right one 126 px
        // from the bar's x.
        if (!KeyInput.swapButtons) {
            drawAlignedImage(g, buttonSheet2, 0, 99, 23, 11, 0, 32 + x + 11, 56 + y + keyY, 0); 
            drawAlignedImage(g, buttonSheet2, 0, 88, 23, 11, 0, 32 + x + 126, 56 + y + keyY, 0); 
        } else {
            drawAlignedImage(g, buttonSheet2, 0, 88, 23, 11, 0, 32 + x + 11, 56 + y + keyY, 0); 
            drawAlignedImage(g, buttonSheet2, 0, 99, 23, 11, 0, 32 + x + 126, 56 + y + keyY, 0); 
        }
    }

    public void drawMenuLabels(Graphics g) {
        drawPanelImage(g, null, null, 53, 124, 135, 90);
        // The selected line takes one color and the rest another; the lines are 25 px apart
        // starting at y 144.
        for (int i = 0; i < menuLabels3.length; i++) {
            if (selectedLine == i) {
                g.setColor(16777062);
            } else {
                g.setColor(16750899);
            }
            g.drawString(menuLabels3[i], 90, 144 + (i * 25), 0);
        }
    }

    public void loadImages() {
        // backgroundImage4 and frameImages are reloaded on every call, while equipIconImage and
        // backgroundImage2 load only when they are null.
        backgroundImage4 = GameUtil.loadImage("/jm006.png");
        // The two extra sheets are loaded only when menuIndex is 3; otherwise numberSheet and
        // bottomBkImage keep their previous values.
        if (menuIndex == 3) {
            numberSheet = GameUtil.loadImage("/bk08.png"); 
            bottomBkImage = GameUtil.loadImage("/bk10.png"); 
        }
        if (equipIconImage == null) {
            equipIconImage = GameUtil.loadImage("/equipicon.png");
        }
        if (backgroundImage2 == null) {
            backgroundImage2 = GameUtil.loadImage("/jingyan.png");
        }
        frameImages = new Image[4];
        frameImages[0] = GameUtil.loadImage("/jm11.png");  
        frameImages[1] = GameUtil.loadImage("/jm12.png"); 
        frameImages[2] = GameUtil.loadImage("/jm13.png"); 
        frameImages[3] = GameUtil.loadImage("/jm014.png"); 
    }

    /**
     * Needs loadImages to have run first, since frameImages is indexed before it is set to null.
     */
    public void unloadImages() {
        backgroundImage4 = null;
        equipIconImage = null;
        backgroundImage2 = null;
        numberSheet = null;
        bottomBkImage = null;
        frameImages[0] = null;
        frameImages[1] = null;
        frameImages[2] = null;
        frameImages[3] = null;
        frameImages = null;
    }

    public void loadPackImages() {
        // packIcon is kept once loaded, while the background and the icon-name image are loaded
        // again on each call.
        if (packIcon == null) {
            packIcon = GameUtil.loadImage("/packicon.png");
        }
        backgroundImage4 = GameUtil.loadImage("/jm006.png");
        packIconName = GameUtil.loadImage("/packiconname.png");
    }

    public void unloadPackImages() {
        packIcon = null;
        backgroundImage4 = null;
        packIconName = null;
    }

    public void initCursor() {
        // Starts the cursor at 0 with an upper limit of 3 and loads the shared background image.
        cursorX = 0;
        cursorMax = 3;
        cursorStart = 0;
        backgroundImage4 = GameUtil.loadImage("/jm006.png");
    }

    public void releaseBackground() {
        backgroundImage4 = null;
    }
}
