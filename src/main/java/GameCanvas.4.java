/*
 * Saves and loads game progress in the device record store and runs part of the in-game menu state
 * machine. Progress goes to one of two record stores chosen by directionByte: records 1-3 are game
 * slots, 4 the options, 5 a spare slot and 6 the per-slot levels held in saveBytes. saveGameSlot
 * writes records built by buildSaveRecord, and loadGameSlot passes them to loadRecord, which
 * checks a trailing checksum and then calls readGameState or readOptions; resetGame restores
 * defaults and then reapplies the stored options. changeState, updateState and renderState pick a
 * screen by saveOffset, and screen 2 routes through loadIndex and fontStyle to submenus such as
 * stat point allocation.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    public static int phase = 0;
    public static KeyInput canvas;
    private SceneController mapData;
    public static GameCanvas instance;
    /**
     * Indexed in step with the party members in resetGame, so it needs at least as many entries as
     * the members array.
     */
    private AreaSprite[] areaSprites;
    public static PlayerData playerData;
    public int frameCount = 0;
    public static int bonusPoints;
    /**
     * 0 selects store "game63_0" and the startX/startY start point; 1 selects "game63_1" and the
     * alternate start point.
     */
    public static byte directionByte = 0;
    public byte editionMode = 0;
    public static int hp = 0;
    /**
     * The first entry is the default and the floor for firstPrice; readOptions raises any stored
     * value below it to this value.
     */
    public static final short[] levelCaps = {30, 50, 80, 99};
    public static boolean hasBought = false;
    public static boolean hardMode = false;
    public static boolean fastMode = false;
    public static short firstPrice = levelCaps[0];
    public static boolean isVip = false;
    public static short discount = 0;
    public static boolean isPaying = false;
    boolean pending;
    private static boolean paused2 = false;
    public static boolean active2 = true;
    public static int difficulty = 1;
    public static boolean debug = false;
    int cursorX2;
    int cursorY;
    boolean isSelecting;
    private final int menuLeft;
    private int bgX1;
    private final int menuTop;
    private final int menuWidth;
    private Image cursorImage;
    private AreaSprite[] characters;
    int currentChapter;
    private boolean[] clickedFlags;
    private boolean locked;
    private static int itemRows = 11;
    private static int columnCount2 = 2;
    private static int barHeight2 = 3;
    public static int frameTimer = 0;
    public static int defense = 0;
    public int frameTimer2;
    public static int tickCount = 0;
    public int viewWidth;
    public int viewX;
    public int viewY;
    private final int menuHeight;
    public static boolean exitRequested = false;
    /**
     * Used as the record store name by saveSetting and loadSetting.
     */
    private String hintText;
    /**
     * Selected save slot, kept in 1..3 by median, so it never wraps.
     */
    private int hintIndex;
    /**
     * One flag per save slot; hasSaveRecords sets a flag to true when that slot's record is longer
     * than one byte.
     */
    private boolean[] hintFlags;
    /**
     * Entry 0 is the label shown for an empty slot; entry i+1 is the label for slot i+1.
     */
    private String[] hintLabels;
    private String nameText;
    private String addressText;
    private String contactText;
    /**
     * Contents of record 6: byte i holds the leader's level for slot i+1 and feeds the slot
     * labels.
     */
    private byte[] saveBytes;
    public static short bonusAmount = 5;
    /**
     * Current top-level screen, 1..3, used by updateState and renderState; changeState moves the
     * old value into loadOffset.
     */
    private int saveOffset;
    private int loadOffset;
    /**
     * Mode within screen 2: 0 is the entry menu and 1 the submode chosen by fontStyle.
     */
    private int loadIndex;
    public final int rowHeight;
    /**
     * Selected entry 0..7 of the screen-2 menu; it also picks the submode in updateSubmode,
     * renderSubmode and enterSubmode.
     */
    private int fontStyle;
    /**
     * Stays false until the first confirm or back press on screen 2, which only dismisses the
     * status overlay.
     */
    private boolean isBold;
    /**
     * Phase of stat allocation: 0 picks the member, 1 distributes points.
     */
    private int effectMax;
    /**
     * Stat under the cursor during allocation, 0..3, wrapping at both ends.
     */
    private int effectCount;
    /**
     * Points moved to each stat but not yet committed; confirm adds them to the stats and back
     * refunds them.
     */
    private int[] bonusLimits;
    private static Image sideImage;
    private int dialogX;
    private int payState;
    public static int bonusTotal = 0;
    public static int coin = 0;
    public int turn;
    public static int[] itemCounts = {0, 0, 0, 0, 0};
    public static int frameColor = 6697728;
    public static Image barImage;
    public static Image buttonSheet2;
    public static Image fontImage;
    public int[] choices;
    public static Image bgImage;
    public static Image chatMessage;
    public static int listAreaHeight = 150;
    public static int panelHeight = 155;
    public static Image bgImage2;
    private boolean finished;
    public static Image buttonImage;
    public static Image backgroundImage4;
    public static Image buttonImage2;
    public static Image[] frameImages;
    public static Image arrowLeft;
    public static Image gridImage;
    public static Image iconImageY;
    public static int pageSize = 4;
    public int listMode;
    public final int panelLeft;
    public final int panelTop;
    private int scrollOffset;
    private int menuIndex;
    public int cursorPos;
    public final int boxLeft;
    public final int boxTop;
    public final int boxWidth;
    public final int boxHeight;

    /**
     * Appends a one-byte record holding editionMode, creating the store if needed; record store
     * errors are printed and not passed on.
     */
    private void saveSetting() {
        try {
            RecordStore store = RecordStore.openRecordStore(hintText, true);
            byte[] data = {editionMode};
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreFullException ex) {
            ((Throwable) ex).printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ((Throwable) ex).printStackTrace();
        } catch (RecordStoreException ex) {
            ((Throwable) ex).printStackTrace();
        }
    }

    private void loadSetting() {
        try {
            RecordStore store = RecordStore.openRecordStore(hintText, true);
            // Only record 1 is read; on an empty store editionMode keeps its current value.
            if (store.getNumRecords() > 0) {
                editionMode = store.getRecord(1)[0];
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException ex) {
            ((Throwable) ex).printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ((Throwable) ex).printStackTrace();
        } catch (RecordStoreException ex) {
            ((Throwable) ex).printStackTrace();
        }
        // Runs even when the read failed, so the flow continues with whatever editionMode holds.
        setState(1);
    }

    // Records 1-3 hold the save slots, 4 the options, 5 a spare slot and 6 the slot levels.
    private boolean saveGameSlot(int slot, boolean init) {
        // Returns true only when every write and the close succeed; any exception closes the store
        // if it was opened and returns false.
        RecordStore store = null;
        try {
            Object unusedRef = null;
            if (directionByte == 0) {
                store = RecordStore.openRecordStore("game63_0", true);
            } else {
                store = RecordStore.openRecordStore("game63_1", true);
            }
            // Slot 4 stands for the options alone and goes to the branch that writes only record
            // 4.
            if (slot != 4) {
                // An existing store is updated in place; setRecord throws for an id that is not
                // there, so this path relies on all six records having been created before.
                if (store.getNumRecords() > 0) {
                    byte[] slotData = buildSaveRecord(1);
                    store.setRecord(slot, slotData, 0, slotData.length);
                    byte[] optionData = buildSaveRecord(2);
                    store.setRecord(4, optionData, 0, optionData.length);
                    store.setRecord(6, saveBytes, 0, saveBytes.length);
                } else {
                    byte[] emptyData = buildSaveRecord(0);
                    byte[] slotData = buildSaveRecord(1);
                    for (int i = 1; i <= 3; i++) {
                        if (i == slot) {
                            store.addRecord(slotData, 0, slotData.length);
                        } else {
                            store.addRecord(emptyData, 0, emptyData.length);
                        }
                    }
                    byte[] optionData = buildSaveRecord(2);
                    store.addRecord(optionData, 0, optionData.length);
                    store.addRecord(emptyData, 0, emptyData.length);
                    // Slot 5 lies outside the 1..3 loop, so its record is first added as a
                    // placeholder and then overwritten here.
                    if (slot == 5) {
                        store.setRecord(5, slotData, 0, slotData.length);
                    }
                    store.addRecord(saveBytes, 0, saveBytes.length);
                }
            } else if (store.getNumRecords() > 0) {
                byte[] optionData = buildSaveRecord(2);
                store.setRecord(4, optionData, 0, optionData.length);
            } else {
                // Builds the same six-record layout with every game slot empty, so later setRecord
                // calls find all ids.
                byte[] emptyData = buildSaveRecord(0);
                store.addRecord(emptyData, 0, emptyData.length);
                store.addRecord(emptyData, 0, emptyData.length);
                store.addRecord(emptyData, 0, emptyData.length);
                byte[] optionData = buildSaveRecord(2);
                store.addRecord(optionData, 0, optionData.length);
                store.addRecord(emptyData, 0, emptyData.length);
                store.addRecord(saveBytes, 0, saveBytes.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception ex) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
            return false;
        }
    }

    /**
     * After a game slot is read, record 4 is read as well so the options match the store; an empty
     * store gets the defaults from resetGame. Exceptions, including those rethrown by loadRecord,
     * are swallowed after closing the store.
     */
    private void loadGameSlot(int slot) {
        RecordStore store = null;
        try {
            Object unusedRef = null;
            if (directionByte == 0) {
                store = RecordStore.openRecordStore("game63_0", true);
            } else {
                store = RecordStore.openRecordStore("game63_1", true);
            }
            if (store.getNumRecords() > 0) {
                loadRecord(slot, store);
                if (slot != 4 && slot != 6) {
                    loadRecord(4, store);
                }
            } else {
                resetGame();
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
    }

    private void updateSaveMenu() {
        // Key code 16 moves to the next slot and key code 1 to the previous one; median clamps the
        // result to 1..3.
        if (KeyInput.isHeld(16)) {
            hintIndex++;
            hintIndex = median(hintIndex, 1, 3);
        }
        if (KeyInput.isHeld(1)) {
            hintIndex--;
            hintIndex = median(hintIndex, 1, 3);
        }
        if (KeyInput.isConfirmPressed()) {
            if (exitRequested) {
                // Writes the leader's level into saveBytes before storing, so record 6 is saved
                // with the new level.
                saveBytes[hintIndex - 1] = (byte) ((ItemList) playerData).members[0].level;
                boolean saved = storeSlot(hintIndex);
                if (saved) {
                    hintFlags[hintIndex - 1] = true;
                }
                // Returns to screen 3 and then enters state 17 to show the result message with the
                // parameters 4 and 20.
                setState(3);
                setState(17);
                showMessage(saved ? "当前游戏存储完毕" : "储存进度失败", 4, 20);
            } else if (hintFlags[hintIndex - 1]) {
                enterLoad();
            }
        }
        // Back leads to state 3 when saving and to state 13 when loading.
        if (KeyInput.isBackPressed()) {
            if (exitRequested) {
                setState(3);
            } else {
                setState(13);
            }
        }
    }

    private void drawSaveMenu(Graphics graphics) {
        if (exitRequested) {
            renderScene(false);
            drawSaveInfo(graphics, nameText);
        } else {
            drawTitle(graphics);
            drawSaveInfo(graphics, addressText);
        }
        // Rows are centred at x 120 with anchor 3 and y = 136 + (i-1)*24 + 11, which gives 147,
        // 171 and 195; the selected row is drawn in 0xFFFF66 and the others in 0xFF9933.
        for (int i = 1; i <= 3; i++) {
            if (i == hintIndex) {
                graphics.setColor(16777062);
            } else {
                graphics.setColor(16750899);
            }
            if (hintFlags[i - 1]) {
                drawAlignedString(graphics, hintLabels[i], 120, 136 + (i - 1) * 24 + 11, 3);
            } else {
                drawAlignedString(graphics, hintLabels[0], 120, 136 + (i - 1) * 24 + 11, 3);
            }
        }
    }

    /**
     * Labels each saved slot with the level kept in saveBytes, for example slot 2 with
     * saveBytes[1] = 12 gets "等级 12 级" in hintLabels[2]; empty slots keep their old label.
     */
    private void refreshSaveSlots() {
        boolean hasSaves = hasSaveRecords();
        if (hasSaves) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < hintFlags.length; i++) {
                if (hintFlags[i]) {
                    buffer.append("等级 ");
                    buffer.append(saveBytes[i]);
                    buffer.append(" 级");
                    hintLabels[i + 1] = buffer.toString();
                    // Clears the buffer so each label holds only its own slot's level.
                    buffer.delete(0, buffer.length());
                }
            }
        }
        // When loading with no save present, sets difficulty to 13 and shows contactText in state
        // 17.
        if (!exitRequested && !hasSaves) {
            setState(17);
            difficulty = 13;
            showMessage(contactText, 4, 20);
        }
    }

    /**
     * A slot counts as saved when its record is not one byte long, because one-byte records are
     * the empty placeholders that loadRecord also treats as empty. Flags are only set, never
     * cleared, and a failure leaves them as they were.
     */
    private boolean hasSaveRecords() {
        boolean found = false;
        try {
            Object unusedRef = null;
            RecordStore store;
            if (directionByte == 0) {
                store = RecordStore.openRecordStore("game63_0", true);
            } else {
                store = RecordStore.openRecordStore("game63_1", true);
            }
            if (store.getNumRecords() > 0) {
                // Reads records 1 through hintFlags.length, so a non-empty store must hold at
                // least that many records.
                for (int i = 1; i <= hintFlags.length; i++) {
                    if (store.getRecord(i).length != 1) {
                        hintFlags[i - 1] = true;
                        found = true;
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
        return found;
    }

    /**
     * Draws buttonImage framed with the values 40, 102, 160 and 115, then centres the title in
     * white at (120, 119).
     */
    private void drawSaveInfo(Graphics graphics, String title) {
        drawFramedImage(graphics, buttonImage, 40, 102, 160, 115);
        graphics.setColor(16777215);
        drawAlignedString(graphics, title, 120, 119, 3);
    }

    /**
     * The field order must match readGameState exactly: byte cursorX2, byte chapter, one boolean
     * per clickedFlags entry, two ints for the hero's map position, then a short for bonusAmount.
     */
    private void writeGameState(DataOutputStream stream) throws IOException {
        // writeByte keeps only the low 8 bits and readByte sign-extends, so values above 127 come
        // back negative; 2 and 39 from resetGame round-trip unchanged.
        stream.writeByte(cursorX2);
        stream.writeByte(currentChapter);
        for (int i = 0; i < clickedFlags.length; i++) {
            stream.writeBoolean(clickedFlags[i]);
        }
        stream.writeInt(Hero.current.mapX);
        stream.writeInt(Hero.current.mapY);
        stream.writeShort(bonusAmount);
    }

    /**
     * The field order must match readOptions exactly. One boolean per area is always written as
     * true, and readOptions reads it only to stay aligned.
     */
    private void writeOptions(DataOutputStream stream) throws IOException {
        stream.writeBoolean(hardMode);
        stream.writeBoolean(hasBought);
        stream.writeBoolean(fastMode);
        stream.writeBoolean(isVip);
        stream.writeShort(firstPrice);
        stream.writeByte(GameUtil.soundOption);
        stream.writeByte(GameUtil.musicOption);
        stream.writeByte(GameUtil.speedOption);
        stream.writeShort(bonusPoints);
        stream.writeShort(hp);
        for (int i = 0; i < itemCounts.length; i++) {
            stream.writeByte(itemCounts[i]);
        }
        for (int i = 0; i < AreaSprite.areas.length; i++) {
            stream.writeBoolean(true);
        }
        stream.writeShort(discount);
        stream.writeBoolean(isPaying);
    }

    /**
     * Record 6 is copied raw into saveBytes; other records are decoded from a DataInputStream, and
     * any exception is rethrown through rethrow.
     */
    private void loadRecord(int slot, RecordStore store) {
        try {
            byte[] record = store.getRecord(slot);
            if (slot == 6) {
                GameUtil.copyArray(record, 0, saveBytes, 0, record.length);
                return;
            }
            // A one-byte record is an empty slot placeholder, so the defaults are loaded instead.
            if (record.length == 1) {
                resetGame();
                return;
            }
            // The last four bytes of a record hold a checksum of the rest.
            if (GameUtil.checksum(record, 0, record.length - 4) == (GameUtil.bytesToInt(record[record.length - 4], record[record.length - 3],
                    record[record.length - 2], record[record.length - 1]) & 0xffffffffL)) {
                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                DataInputStream stream1 = new DataInputStream(stream);
                // Game slots continue after the basic state with progress, ImageIndex and
                // SceneController data in this order, which the record builder must follow.
                if (slot != 4) {
                    readGameState(stream1);
                    PlayerData.progress.readFrom(stream1);
                    ImageIndex.readFrom(stream1);
                    SceneController.readFrom(stream1);
                } else {
                    readOptions(stream1);
                }
                stream1.close();
                stream.close();
            } else {
                // On a checksum mismatch nothing is loaded: state 17 shows an error message, and
                // isSelecting and active2 are cleared.
                setState(17);
                showMessage("存档数据异常", 2, 10);
                isSelecting = false;
                active2 = false;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void readGameState(DataInputStream stream) throws IOException {
        // The saved byte goes into both cursorY and cursorX2.
        cursorY = stream.readByte();
        cursorX2 = cursorY;
        currentChapter = stream.readByte();
        // Reads one boolean per clickedFlags entry, so the array length must equal the length used
        // when the record was written.
        for (int i = 0; i < clickedFlags.length; i++) {
            clickedFlags[i] = stream.readBoolean();
        }
        // The saved position goes into GameUtil.savedX and savedY rather than straight onto the
        // hero.
        GameUtil.savedX = stream.readInt();
        GameUtil.savedY = stream.readInt();
        bonusAmount = stream.readShort();
    }

    private void readOptions(DataInputStream stream) throws IOException {
        hardMode = stream.readBoolean();
        hasBought = stream.readBoolean();
        fastMode = stream.readBoolean();
        isVip = stream.readBoolean();
        // VIP status sets maxHp and maxMp of every area to 300 as soon as it is read.
        if (isVip) {
            for (int i = 0; i < AreaSprite.areas.length; i++) {
                AreaSprite.areas[i].maxHp = 300;
                AreaSprite.areas[i].maxMp = 300;
            }
        }
        firstPrice = stream.readShort();
        // A stored price below the first level cap is raised to it, for example 20 becomes 30.
        if (firstPrice < levelCaps[0]) {
            firstPrice = levelCaps[0];
        }
        GameUtil.soundOption = stream.readByte();
        GameUtil.musicOption = stream.readByte();
        GameUtil.speedOption = stream.readByte();
        bonusPoints = stream.readShort();
        hp = stream.readShort();
        for (int i = 0; i < itemCounts.length; i++) {
            itemCounts[i] = stream.readByte();
        }
        // The stored flag is read only to keep the stream aligned; every area is unlocked whatever
        // it holds.
        for (int i = 0; i < AreaSprite.areas.length; i++) {
            stream.readBoolean();
            AreaSprite.areas[i].unlocked = true;
        }
        discount = stream.readShort();
        isPaying = stream.readBoolean();
    }

    /**
     * Restores a new-game state: the start point and cursorX2 (39 or 2) come from directionByte,
     * and party, progress, clicked flags and area values go back to their defaults.
     */
    private void resetGame() {
        if (directionByte == 1) {
            cursorX2 = 39;
            GameUtil.savedX = GameUtil.altStartX;
            GameUtil.savedY = GameUtil.altStartY;
        } else if (directionByte == 0) {
            cursorX2 = 2;
            GameUtil.savedX = GameUtil.startX;
            GameUtil.savedY = GameUtil.startY;
        }
        currentChapter = 0;
        playerData.reset();
        ImageIndex.reset();
        SceneController.reset();
        // Loops over the party member count but indexes areaSprites, which therefore needs at
        // least that many entries.
        for (int i = 0; i < ((ItemList) playerData).members.length; i++) {
            areaSprites[i].alive = true;
            areaSprites[i].restore();
            areaSprites[i].status = 0;
        }
        for (int i = 0; i < clickedFlags.length; i++) {
            clickedFlags[i] = false;
        }
        for (int i = 0; i < AreaSprite.areas.length; i++) {
            AreaSprite area = AreaSprite.areas[i];
            area.values = null;
            // Each area gets a fresh array filled from its initial values, so later changes to the
            // live values do not touch the initial ones.
            area.values = new short[area.initialValues.length];
            GameUtil.copyArray(area.initialValues, 0, area.values, 0, area.initialValues.length);
            ((PartyMember) area).extras = null;
            ((PartyMember) area).extras = new short[area.initialExtras.length];
            GameUtil.copyArray(area.initialExtras, 0, ((PartyMember) area).extras, 0, area.initialExtras.length);
            // Passes the difference between base level and current level, so updateStats brings
            // the stats back to the base level.
            area.updateStats(area.baseLevel - area.level);
            area.resetStatus();
            area.alive = true;
        }
        try {
            Object unusedRef = null;
            RecordStore store;
            if (directionByte == 0) {
                store = RecordStore.openRecordStore("game63_0", true);
            } else {
                store = RecordStore.openRecordStore("game63_1", true);
            }
            // Reloads the options record so settings such as VIP status and item counts survive
            // the reset.
            if (store.getNumRecords() > 0) {
                loadRecord(4, store);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Screen values other than 1..3 do nothing here and draw only the black clear in renderState.
     */
    private void updateState() {
        switch (saveOffset) {
            case 1 -> updateScreen();
            case 2 -> updateMode();
            case 3 -> updateScreen2();
        }
    }

    private void renderState() {
        Graphics graphics = canvas.screen;
        graphics.setColor(0);
        // Clears the full 240x320 screen to black before the screen-specific drawing.
        graphics.fillRect(0, 0, 240, 320);
        switch (saveOffset) {
            case 1 -> paintScreen(graphics);
            case 2 -> renderMode(graphics);
            case 3 -> drawScreen(graphics);
        }
    }

    /**
     * Enters state 8, keeps the old screen in loadOffset and loads the shared images only when
     * they are null, so they are reused until updateMenu2 drops them. With init false the new
     * screen keeps its previous state.
     */
    public void changeState(int state, boolean init) {
        setState(8);
        loadOffset = this.saveOffset;
        this.saveOffset = state;
        if (barImage == null) {
            barImage = GameUtil.loadImage("/battlekuang.png");
        }
        if (buttonSheet2 == null) {
            buttonSheet2 = GameUtil.loadImage("/shuxing.png");
        }
        if (fontImage == null) {
            fontImage = GameUtil.loadImage("/artnum.png");
        }
        if (backgroundImage4 == null) {
            backgroundImage4 = GameUtil.loadImage("/jm006.png");
        }
        if (init) {
            enterState(state);
        }
    }

    private void enterState(int state) {
        switch (state) {
            case 1 -> {
                dialogX = 0;
                payState = 0;
                coin = 0;
            }
            // Screen 2 always starts at menu mode 0 with a reset selection.
            case 2 -> setMode(0, true);
            case 3 -> {
                if (buttonImage2 == null) {
                    buttonImage2 = GameUtil.loadImage("/jm14.png");
                }
                setScreen(0, true);
            }
        }
    }

    private void updateMode() {
        switch (loadIndex) {
            // Until isBold is set, a back or confirm press only dismisses the status overlay; once
            // it is set, input goes to the menu.
            case 0 -> {
                if (isBold) {
                    updateMenu2();
                    break;
                } else {
                    if (KeyInput.isBackPressed()) {
                        isBold = true;
                    }
                    if (KeyInput.isConfirmPressed()) {
                        isBold = true;
                        break;
                    }
                }
            }
            case 1 -> updateSubmode();
        }
    }

    private void renderMode(Graphics graphics) {
        switch (loadIndex) {
            case 0 -> {
                renderMain(graphics);
                if (!isBold) {
                    drawStatusMenu(graphics);
                }
            }
            case 1 -> renderSubmode(graphics);
        }
    }

    /**
     * Mode 0 with init false only switches modes and keeps the current entry and scroll position.
     */
    public void setMode(int mode, boolean init) {
        this.loadIndex = mode;
        switch (mode) {
            case 0 -> {
                if (!init) {
                    return;
                }
                fontStyle = 0;
                scrollOffset = 0;
                menuIndex = 0;
            }
            case 1 -> enterSubmode(init);
        }
    }

    private void updateMenu2() {
        // Key code 16 moves down and key code 1 moves up; median keeps the entry in 0..7, with no
        // wrap.
        if (KeyInput.isHeld(16)) {
            fontStyle++;
        }
        if (KeyInput.isHeld(1)) {
            fontStyle--;
        }
        fontStyle = median(fontStyle, 0, 7);
        // Back returns to screen 3 and drops the cached images, which changeState reloads on the
        // next entry; runStep still runs after this in the same frame.
        if (KeyInput.isBackPressed()) {
            setState(3);
            fontStyle = 0;
            choices[0] = 0;
            sideImage = null;
            if (frameImages != null) {
                for (int i = 0; i < frameImages.length; i++) {
                    frameImages[i] = null;
                }
            }
            gridImage = null;
            iconImageY = null;
            bgImage2 = null;
            bgImage = null;
            chatMessage = null;
            barImage = null;
            buttonSheet2 = null;
            fontImage = null;
            backgroundImage4 = null;
        }
        runStep(fontStyle);
        // Confirm drops the message images, runs the loader for some entries, then enters submode
        // 1, where enterSubmode prepares the entry chosen by fontStyle.
        if (KeyInput.isConfirmPressed()) {
            bgImage = null;
            chatMessage = null;
            switch (fontStyle) {
                case 0 -> loadImages();
                case 1 -> unloadImages();
                case 2 -> initCursor();
                case 3 -> loadImages();
            }
            setMode(1, true);
        }
    }

    private void renderMain(Graphics graphics) {
        renderScene(false);
        drawColumnButtons(graphics);
    }

    private void updateSubmode() {
        switch (fontStyle) {
            case 0 -> updateConfirmNone();
            case 1 -> updateMenu3();
            case 2 -> updateStateFlag();
            case 3 -> updateAllocation();
            case 4 -> updateSaveFlag();
            case 5 -> updateScreen3();
            case 6 -> updateTipFlag();
            // Entry 7 leaves the menu only in hard mode or when GameUtil.canEnter allows the
            // current scene; otherwise it shows the locked hint and enters state 9.
            case 7 -> {
                if (!hardMode && !GameUtil.canEnter(mapData.sceneId, GameUtil.itemTable)) {
                    ImageIndex.show(Hero.lockedHint);
                    instance.setState(9);
                    break;
                } else {
                    finished = true;
                    setState(3);
                }
            }
        }
    }

    private void renderSubmode(Graphics graphics) {
        renderScene(false);
        switch (fontStyle) {
            case 0 -> drawCurrentMode(graphics);
            case 1 -> paintMenu(graphics);
            case 2 -> drawAreaList(graphics);
            case 3 -> drawInfoPanel(graphics);
            case 4 -> drawPanel(graphics);
            case 5 -> drawScreen2(graphics);
            case 6 -> drawTipBox(graphics);
        }
    }

    /**
     * Each branch rebuilds the character list from the current party only on init, so re-entry
     * without init keeps the existing order. Entries 4, 6 and 7 need no setup here.
     */
    private void enterSubmode(boolean init) {
        switch (fontStyle) {
            case 0 -> {
                if (arrowLeft == null) {
                    arrowLeft = GameUtil.loadImage("/jm24.png");
                }
                loadEntries(init);
                if (init) {
                    characters = new AreaSprite[playerData.memberCount];
                    for (int i = 0; i < playerData.memberCount; i++) {
                        characters[i] = (AreaSprite) ((ItemList) playerData).members[i];
                    }
                }
                setMode2(0, init);
            }
            case 1 -> {
                listMode = 1;
                loadEntries(init);
                resetSelection();
                if (init) {
                    characters = new AreaSprite[playerData.memberCount];
                    for (int i = 0; i < playerData.memberCount; i++) {
                        characters[i] = (AreaSprite) ((ItemList) playerData).members[i];
                    }
                }
            }
            case 2 -> {
                listMode = 1;
                resetSelection();
                if (init) {
                    characters = new AreaSprite[playerData.memberCount];
                    for (int i = 0; i < playerData.memberCount; i++) {
                        characters[i] = (AreaSprite) ((ItemList) playerData).members[i];
                    }
                }
            }
            case 3 -> {
                if (init) {
                    characters = new AreaSprite[playerData.memberCount];
                    for (int i = 0; i < playerData.memberCount; i++) {
                        characters[i] = (AreaSprite) ((ItemList) playerData).members[i];
                    }
                }
                // Allocation always starts in the member-choosing phase on stat 0.
                effectCount = 0;
                effectMax = 0;
            }
            case 5 -> {
                if (arrowLeft == null) {
                    arrowLeft = GameUtil.loadImage("/jm24.png");
                }
                if (buttonImage2 == null) {
                    buttonImage2 = GameUtil.loadImage("/jm14.png");
                }
                prepareScreen3();
            }
        }
    }

    /**
     * characters[0] is the member being edited; in phase 0 key codes 64 and 4 rotate the list to
     * change it. In phase 1, freePoints plus the sum of bonusLimits stays the same until confirm
     * commits the points.
     */
    private void updateAllocation() {
        AreaSprite member = characters[0];
        switch (effectMax) {
            case 0 -> {
                if (KeyInput.isHeld(64)) {
                    rotateUnits(0);
                }
                if (KeyInput.isHeld(4)) {
                    rotateUnits(1);
                }
                if (KeyInput.isConfirmPressed()) {
                    effectMax = 1;
                }
                // Back leaves allocation for the menu and reloads the message images that confirm
                // dropped when the submode was entered.
                if (KeyInput.isBackPressed()) {
                    setMode(0, true);
                    handleMenuStateInput();
                    if (bgImage == null) {
                        bgImage = GameUtil.loadImage("/MMSbg.png");
                    }
                    if (chatMessage == null) {
                        chatMessage = GameUtil.loadImage("/MMSmsg.png");
                    }
                }
            }
            case 1 -> {
                // Key code 64 takes a pending point back into freePoints and key code 4 moves a
                // free point onto the current stat. For example, with 3 free points, two presses
                // of 4 on stat 1 give freePoints 1 and bonusLimits[1] = 2.
                if (KeyInput.isHeld(64) && bonusLimits[effectCount] > 0) {
                    member.freePoints++;
                    bonusLimits[effectCount]--;
                }
                if (KeyInput.isHeld(4) && member.freePoints > 0) {
                    member.freePoints--;
                    bonusLimits[effectCount]++;
                }
                // Confirm adds each nonzero pending amount to its stat, clears it, then recomputes
                // with updateStats(0); the phase stays at 1.
                if (KeyInput.isConfirmPressed()) {
                    if (bonusLimits[0] != 0) {
                        member.stats[0] += bonusLimits[0];
                        bonusLimits[0] = 0;
                    }
                    if (bonusLimits[1] != 0) {
                        member.stats[1] += bonusLimits[1];
                        bonusLimits[1] = 0;
                    }
                    if (bonusLimits[2] != 0) {
                        member.stats[2] += bonusLimits[2];
                        bonusLimits[2] = 0;
                    }
                    if (bonusLimits[3] != 0) {
                        member.stats[3] += bonusLimits[3];
                        bonusLimits[3] = 0;
                    }
                    member.updateStats(0);
                }
                // Back refunds every pending point to freePoints and returns to member selection,
                // so uncommitted changes are never lost.
                if (KeyInput.isBackPressed()) {
                    for (int i = 0; i < bonusLimits.length; i++) {
                        member.freePoints += bonusLimits[i];
                        bonusLimits[i] = 0;
                    }
                    effectMax = 0;
                }
                // Key codes 1 and 16 cycle the stat cursor with wrap: 1 at stat 0 goes to 3, and
                // 16 at stat 3 goes to 0.
                if (KeyInput.isHeld(1)) {
                    if (effectCount > 0) {
                        effectCount--;
                    } else {
                        effectCount = 3;
                    }
                }
                if (KeyInput.isHeld(16)) {
                    if (effectCount < 3) {
                        effectCount++;
                    } else {
                        effectCount = 0;
                    }
                }
            }
        }
    }

}
