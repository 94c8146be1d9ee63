import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Drives the title menus and the stepped loading screens. curState picks which update and paint
 * pair runs each frame, and the load steps count from 1 to 11 against a fixed total of 11.
 */
public class GameScreen implements Runnable {
        public static int coins = 0;
        //string
        public static String equipUpgradeLabel = "\u88c5\u5907\u5347\u7ea7";
        public static KeyInput renderer;
        public static Graphics screenGraphics;
        public MIDlet midlet;
        private Hud gameView;
        public static boolean[] flags;
        private ButtonGroup layerRenderer;
        public int stateCode;
        private Actor[] actors;
        public static PlayerData playerData;
        public EquipTable[] adTemplates;
        public ItemCatalog[] idTable;
        public Card[] objects;
        public static SaveStore dataLoader;
        public static byte GROWTH_TYPE = 0;
        public byte profileFlag = 0;
        //切换版本
        public static boolean isSaving = false;
        boolean dirty; //首次加载标记
        boolean isTimerRunning;
        private static int animFrame = 0;
        public static String loadingHint = "";
        String[] menuLabels;
        private int actionId;
        public static boolean paused = false;
        private int curState;
        private int currentExp;
        private int blinkCounter;
        private String[] genderNames;
        private int comboCount;
        /**
         * Maps a title-menu row to its action through index 4 - comboCount. The top row
         * (comboCount 4) reads index 0, which starts a new game. Below it come load (1), help (2),
         * credits (3) and the exit screen (5).
         */
        public static final byte[] rewardTierBytes = new byte[]{
                    (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 5};
        String[] detailLines;
        private int scrollOffset;
        private int bagUsed;
        String[] helpLines;
        private Image bgImage;
        private Image frameImage;
        private static int menuTick = 0;
        int counter;
        public static int[] idIndexes = null;
        public static int[] adIndexes = null;
        public static int[] levelDropTable = null;
        public static int[] levelCritTable = null;
        private boolean enabled;
        private int frameCounter;
        private static int barUnits = 11;
        private static int barStep = 2;
        public static int globalOffset = 0;
        public static int globalIndex = 0;
        public int unitIndex;
        public static int globalValue = 0;
        public int posX;
        public static int globalLevel;
        public int columnWidth;
        public int selectedIndex;
        public int bossHp;
        public int bossMaxHp;
        public int selectionItem;
        private String bossName;
        public static int globalStep;
        public static boolean busy3 = false;
        private int bossId;
        public static short modeValue = 5;
        public final int fixedValue;
        private static Image spareImage;
        private static Image backupImage;
        public int extraCount;
        public static int statusValue = 0;
        public static int statusIndex = 0;
        public static int statusOffset = 0;
        public static int statusTotal = 0;
        public int tickCount;
        public static int panelColor = 6697728;
        public static Image boxImage;
        public static Image arrowImage4;
        public static Image iceImage;
        public static Image coverSmallImage;
        public static Image loadingImage;
        public static Image darkImage;
        public int bonusValue;

        /**
         * Runs one step per call and paints the bar before the work, so step 11 shows a full bar.
         * Steps gated on dirty load the tables only on the first pass, because step 11 clears
         * dirty. Steps 2, 3, 9 and 10 run every time. Any exception is swallowed, so a failed step
         * leaves its fields as they were and loading still moves on.
         */
        private void runLoadStep(int step) {
            drawLoadingScreen(step, 11);
            try {
                switch (step) {
                    case 1:
                        if (this.dirty) {
                            readStrings();
                        }
                        break;
                    case 2:
                        startScene();
                        pauseGame();
                        break;
                    case 3:
                        pauseScene();
                        bgImage = null;
                        frameImage = null;
                        GameUtil.sleep(200);
                        break;
                    case 4:
                        if (this.dirty) {
                            gameView = new Hud(renderer, menuLabels);
                            layerRenderer = new ButtonGroup(gameView, menuLabels);
                            loadBackgrounds();
                        }
                        break;
                    case 5:
                        if (this.dirty) {
                            // Old arrays are dropped before reading new ones, so they can be
                            // collected while the new tables are allocated.
                            actors = null;
                            idTable = null;
                            idIndexes = loadIntTable("/id");
                            idTable = loadIdTable();
                            GameUtil.sleep(50);
                        }
                        break;
                    case 6:
                        if (this.dirty) {
                            adTemplates = null;
                            adTemplates = loadAdTable();
                            objects = null;
                            objects = loadSdTable();
                            GameUtil.sleep(50);
                        }
                        break;
                    case 7:
                        if (this.dirty) {
                            levelCritTable = loadIntTable("/md2");
                        }
                        break;
                    case 8:
                        if (this.dirty) {
                            GameUtil.sleep(100);
                        }
                        break;
                    case 9:
                        loadCoverImages();
                        loadIcons();
                        break;
                    case 10:
                        loadStageImages(-1, -1);
                        break;
                    case 11:
                        this.dirty = false;
                        changeScene(13);
                        curState = 1;
                        releaseLoadingImage();
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {
            }
        }

        private void pauseGame() {
            if (gameView != null) {
                gameView.suspended = true;
                gameView.reload(true);
            }
        }

        private PlayerData loadPlayerData() {
            return dataLoader.readPlayerData();
        }

        private Actor[] loadSkills() {
            return dataLoader.readActors();
        }

        private ItemCatalog[] loadIdTable() {
            return dataLoader.readIdTable();
        }

        private EquipTable[] loadAdTable() {
            // adIndexes is filled here as a side effect, before the table is read.
            adIndexes = loadIntTable("/ad1");
            return dataLoader.readAdTable();
        }

        private Card[] loadSdTable() {
            // levelDropTable is filled here as a side effect, before the table is read.
            levelDropTable = loadIntTable("/sd1");
            return dataLoader.readSdTable();
        }

        private void pauseScene() {
            if (layerRenderer != null) {
                layerRenderer.pause();
            }
        }

        private void startScene() {
            if (layerRenderer != null) {
                layerRenderer.start();
            }
        }

        private void loadLoadingImage() {
            if (loadingImage == null || darkImage == null) {
                loadingImage = GameUtil.loadImage("/jm26.png");
            }
        }

        /**
         * Clearing both fields makes the next loading screen load its image again.
         */
        private void releaseLoadingImage() {
            loadingImage = null;
            darkImage = null;
        }

        private void drawLoadingScreen(int progress, int totalSteps) {
            Graphics output = screenGraphics;
            output.setColor(0);
            output.fillRect(0, 0, 320, 240);
            // The clip is widened well past the 320x240 screen so the bar images are never cut
            // off.
            output.setClip(-240, -320, 480, 640);
            Player.drawEnabled = false;
            loadLoadingImage();
            // The + binds tighter than >>, so this is ((240 + h) >> 1) + 45. For h = 20 that gives
            // 130 + 45 = 175.
            int panelTop = (240 + loadingImage.getHeight() >> 1) + 45;
            String hint = "正在加载资源...";
            if (loadingHint != null) {
                output.setColor(0xffff66);
                drawAlignedString(output, hint, 160, panelTop, 18);
                String[] splitLines = GameUtil.splitLines(loadingHint, 310);
                output.drawString("小提示", 5, 10, 0);
                for (int i = 0; i < splitLines.length; i++) {
                    drawAlignedString(output, splitLines[i], 5, 30 + 20 * i, 20);
                }
            }
            int x = 160 - (loadingImage.getWidth() >> 1);
            int y = 120 - (loadingImage.getHeight() >> 1);
            int barWidth = 320;
            int barHeight = loadingImage.getHeight();
            // Multiplying before dividing keeps integer precision. Step 5 of 11 gives 320*5/11 =
            // 145, where 5/11 alone would give 0.
            int offsetX = 320 * progress / totalSteps;
            int fillBarWidth = 320 * progress / totalSteps;
            // Pins the bar to the full width at or past the last step.
            if (progress >= totalSteps) {
                fillBarWidth = 320;
            }
            // 进度条两端的图片随进度向右移动
            drawAlignedImage(output, loadingImage, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 0, fillBarWidth - loadingImage.getWidth(), 240 - loadingImage.getHeight(), 0);
            // The same image is drawn again rotated 180 degrees, starting where the first one
            // ends, so both halves meet at the fill edge.
            drawAlignedImage(output, loadingImage, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 180, fillBarWidth, 240 - loadingImage.getHeight(), 0);
            pushClip(output, x, y, fillBarWidth, barHeight);
            popClip(output);
        }

        private void readStrings() {
            try {
                // Resource layout is a short count followed by that many UTF strings. A negative
                // count throws and is only printed, and menuLabels then keeps its old value.
                DataInputStream reader = new DataInputStream("/z".getClass().getResourceAsStream("/z"));
                short string_count = reader.readShort();
                menuLabels = new String[string_count];
                for (int i = 0; i < string_count; i++) {
                    menuLabels[i] = reader.readUTF();
                }
                reader.close();
                reader = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * param is the load step, drawn against a total of 11. action is the scene index that step
         * 11 uses in nextScenes.
         */
        private void runCommand(int action, int param) {
            drawLoadingScreen(param, 11);
            try
            {
                switch (param) {
                    case 1:
                        prepareLoading();
                        break;
                    case 2:
                        // actionId is 0 for a new game and 1 to load the slot in bossId. It is set
                        // to -1 afterwards so a repeated step 2 does nothing.
                        if (actionId == 0) {
                            resetGameData();
                        } else if (actionId == 1) {
                            loadSlot(bossId);
                            // Slot 5 is a one-off load from the title menu. bossId goes back to 1
                            // and isSaving is cleared so the next load uses the normal slot.
                            if (bossId == 5) {
                                bossId = 1;
                                isSaving = false;
                            }
                        }
                        actionId = -1;
                        break;
                    case 3:
                        layerRenderer.pause();
                        layerRenderer.start();
                        gcAndSleep();
                        break;
                    case 4:
                        screenGraphics.setColor(0xff0000);
                        gameView.reload(true);
                        gcAndSleep();
                        break;
                    case 5:
                        gameView.load("/m", action);
                        gcAndSleep();
                        break;
                    case 6:
                        gameView.prepare(true);
                        gcAndSleep();
                        break;
                    case 7:
                        layerRenderer.loadResource("/a", isTimerRunning);
                        // isTimerRunning is used once, for this resource load, and then cleared.
                        isTimerRunning = false;
                        layerRenderer.loadIndexed("/s", action);
                        Player.current.posX = GameUtil.startX;
                        Player.current.posY = GameUtil.startY;
                        gcAndSleep();
                        break;
                    case 8:
                        // The modulo keeps facing within 0..7.
                        Player.current.setFacing(Player.current.facing % 8, false);
                        Player.current.moveStep = 0;
                        Player.stepIndex = 0;
                        break;
                    case 9:
                        layerRenderer.resetLayers();
                        layerRenderer.initLayers();
                        Player.current.resetState();
                        sortSprites();
                        break;
                    case 11:
                        // Scene 3 is set first, and the loading image is released before moving to
                        // the scene chosen by action.
                        changeScene(3);
                        releaseLoadingImage();
                        changeScene(GameUtil.nextScenes[action]);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the party chain unless the current layer set matches defaultIds. The first
         * member stays the leader, and each other member follows the one before it in ascending id
         * order.
         */
        private void sortSprites() {
            if (GameUtil.sameIds(this.layerRenderer.currentSet, GameUtil.defaultIds)) {
                return;
            }
            Player previousSprite = null;
            // The ids are copied so sorting does not reorder playerData's own member list.
            short[] klmIds = new short[playerData.memberCount];
            GameUtil.copyArray(((EntryList) playerData).memberIds, 0, klmIds, 0, klmIds.length);
            // 第一个保持不动，其余按ID从小到大排序
            for (int i = 1; i < playerData.memberCount - 1; ++i) {
                for (int j = i + 1; j < playerData.memberCount; ++j) {
                    if (klmIds[i] > klmIds[j]) {
                        short id = klmIds[i];
                        klmIds[i] = klmIds[j];
                        klmIds[j] = id;
                    }
                }
            }

            // 第一个作为当前角色，其余依次跟随前一个
            for (int i = 0; i < klmIds.length; i++) {
                if (i == 0) {
                    // The ids index Player.members directly, so each one must be a valid slot
                    // there.
                    Player.current = Player.members[klmIds[i]];
                    previousSprite = Player.current;
                }
                else {
                    Player.members[klmIds[i]].follow(previousSprite);
                    previousSprite = Player.members[klmIds[i]];
                }
                previousSprite.inParty = true;
            }
            // The leader is cleared last so it never follows another member, even if it followed
            // one before.
            Player.current.followTarget = null;
        }

        private void gcAndSleep() throws InterruptedException {
            System.gc();
            Thread.sleep(200L);
        }

        private void doNothing() {}

        /**
         * Update runs before paint, so a key press that changes curState is painted in the same
         * frame.
         */
        private void drawFrame() {
            Graphics screen = renderer.bufferGraphics;
            screen.setColor(0);
            screen.fillRect(0, 0, 320, 240);
            updateScreen();
            paintScreen2(screen);
        }

        /**
         * actionId 0 tells load step 2 to reset game data. The text arrays are dropped and will be
         * split again when next shown.
         */
        private void startNewGame() {
            actionId = 0;
            changeScene(2);
            helpLines = null;
            detailLines = null;
            paused = true;
            modeValue = 0;
        }

        /**
         * actionId 1 tells load step 2 to load the slot in bossId.
         */
        private void startLoadGame() {
            actionId = 1;
            changeScene(2);
            helpLines = null;
            detailLines = null;
        }

        private void updateScreen() {
            switch (curState) {
                case 1:
                    updateKeyToContinue();
                    break;
                case 2:
                    updateMenuInput();
                    break;
                case 3:
                    updateHelpScroll();
                    break;
                case 4:
                    updateAnyKeyExit();
                    break;
                case 5:
                    updateStop();
                    break;
                case 6:
                    updateMainMenu3();
                    break;
                case 7:
                    updateSmsPrompt();
                    break;
                case 8:
                    updateWaitKey();
                    break;
                default:
                    break;
            }
        }

        private void paintScreen2(Graphics output) {
            switch (curState) {
                case 1:
                    paintPressAnyKey(output);
                    break;
                case 2:
                    paintLevelSelect(output);
                    break;
                case 3:
                    drawHelpScreen(output);
                    break;
                case 4:
                    paintCredits(output);
                    break;
                case 5:
                    paintBlank(output);
                    break;
                case 6:
                    paintMainMenu(output);
                    break;
                case 7:
                    drawPanel(output, boxImage, 0, 0, 320, 240);
                    drawConfirmButtons(output, 0, 0, 320, 240, 11);
                    drawWrappedText(output, "立刻开启女生版！发送2条短信秘籍，只需4元，2元/条，不含通信费。|客服电话：|000-00000000", 0, 0, 320, 240, 11);
                    break;
                case 8:
                    paintFooterScreen();
                    break;
                default:
                    break;
            }
        }

        private void setScreen(int screen) {
            this.curState = screen;
            initScreen(screen);
        }

        private void initScreen(int i) {
            switch (i) {
                // A comboCount of 4 puts the cursor on the top row, the new-game entry.
                case 2:
                    comboCount = 4;
                    break;
                case 3:
                    if (helpLines == null) {
                        helpLines = GameUtil.splitLines("【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：开启腾云术|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单", 290);
                    }
                    // Eight lines or fewer fit on screen, so the lower bound equals the upper
                    // bound of 15 and the text cannot scroll. For 12 lines the bound is -(12-2)*30
                    // = -300.
                    if (helpLines.length - 8 <= 0) {
                        bagUsed = 15;
                    }
                    else {
                        bagUsed = -(helpLines.length - 2) * 30;
                    }
                    scrollOffset = 15;
                    break;
                case 4:
                    {
                        String line = "《混世群侠韦小宝》|　|示例工作室出品|　|客服电话|　|000-00000001";
                        if (detailLines == null) {
                            detailLines = GameUtil.splitLines(line, 290);
                        }
                        if (detailLines.length - 8 <= 0) {
                            bagUsed = 15;
                        }
                        else {
                            bagUsed = -(detailLines.length - 2) * 30;
                        }
                        scrollOffset = 15;
                        break;
                    }
                default:
                    break;
            }
        }

        public void updateMainMenu3() {
            // With only two entries, either key toggles currentExp between 0 and 1.
            if (KeyInput.isKeyPressed(16)) {
                if (currentExp == 1) {
                    currentExp--;
                }
                else {
                    currentExp++;
                }
            }
            if (KeyInput.isKeyPressed(1)) {
                if (currentExp == 0) {
                    currentExp++;
                }
                else {
                    currentExp--;
                }
            }
            if (KeyInput.isBackPressed()) {
                setScreen(2);
            }
            if (KeyInput.isConfirmPressed()) {
                // Entry 1 is available only once profileFlag is 1. Otherwise the SMS prompt is
                // shown.
                if (profileFlag != 1 && currentExp == 1) {
                    setScreen(7);
                } else {
                    // The chosen entry is kept as GROWTH_TYPE before either game path starts.
                    GROWTH_TYPE = (byte) currentExp;
                    if (rewardTierBytes[4 - comboCount] == 0) {
                        actors = loadSkills();
                        playerData = loadPlayerData();
                        startNewGame();
                        loadSlot(6);
                    }
                    if (rewardTierBytes[4 - comboCount] == 1) {
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 1", 10, 10, 0);
                        actors = loadSkills();
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 2", 10, 10, 0);
                        playerData = loadPlayerData();
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 3", 10, 10, 0);
                        busy3 = false;
                        loadSlot(6);
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 4", 10, 10, 0);
                        loadSlot(4);
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 5", 10, 10, 0);
                        // When isSaving is set, the load goes through slot 5 by way of bossId.
                        // Otherwise scene 21 opens.
                        if (!isSaving) {
                            changeScene(21);
                        } else {
                            bossId = 5;
                            isSaving = false;
                            startLoadGame();
                        }
                    }
                }
            }
        }

        public void updateSmsPrompt() {
            if (KeyInput.isConfirmPressed()) {
                boolean res = GameUtil.sendSms("12");
                boolean res2 = GameUtil.sendSms("12");
                // profileFlag is set only when both sends succeed. A failed send leaves the prompt
                // open for another try.
                if (res && res2) {
                    profileFlag = 1;
                    unlockFullVersion();
                    showTextAt("女生版已开启", 5, 20);
                    setScreen(8);
                }
            }
            if (KeyInput.isBackPressed()) {
                showTextAt("短信发送失败", 5, 20);
                setScreen(8);
            }
        }

        public void updateWaitKey() {
            if (KeyInput.isAnyKeyPressed()) {
                setScreen(2);
            }
        }

        private void updateKeyToContinue() {
            if (KeyInput.isAnyKeyPressed()) {
                setScreen(2);
            }
        }

        private void paintPressAnyKey(Graphics output) {
            output.setClip(0, 0, 320, 240);
            drawAlignedImage(output, coverSmallImage, 0, 0, coverSmallImage.getWidth(), coverSmallImage.getHeight(), 0, (320 - coverSmallImage.getWidth()) / 2, (240 - coverSmallImage.getHeight()) / 2, 0);
            // 闪烁提示文字
            if (this.blinkCounter++ > 5) {
                if (this.blinkCounter > 10) {
                    this.blinkCounter = 1;
                }
                return;
            }
            output.setColor(16777062);
            drawAlignedString(output, "任意键继续", 160, 160, 18);
        }

        public void paintMainMenu(Graphics output) {
            int height = 62;
            // Evaluates as (240 - 62) >> 1 = 89, so the two entries sit at 89 + 20 = 109 and 89 +
            // 40 = 129.
            int y = 240 - height >> 1;
            int x = 320 - 160 >> 1;
            output.setClip(0, 0, 320, 240);
            drawAlignedImage(output, coverSmallImage, 0, 0, coverSmallImage.getWidth(), coverSmallImage.getHeight(), 0, (320 - coverSmallImage.getWidth()) / 2, (240 - coverSmallImage.getHeight()) / 2, 0);
            drawFramePanel(output, 8, 64, 100, 82);
            for (int i = 0; i < genderNames.length; i++) {
                if (currentExp != i) {
                    output.setColor(0xff9933);
                } else {
                    output.setColor(0xffff66);
                }
                drawAlignedString(output, genderNames[i], 160, y + height / 3 * (i + 1), 3);
            }
        }

        public void paintFooterScreen() {
            Graphics g = screenGraphics;
            g.setClip(0, 0, 320, 240);
            drawAlignedImage(g, coverSmallImage, 0, 0, coverSmallImage.getWidth(), coverSmallImage.getHeight(), 0, (320 - coverSmallImage.getWidth()) / 2, (240 - coverSmallImage.getHeight()) / 2, 0);
            drawTitle(g, bossName, 0xffff66);
        }

        private void paintLevelSelect(Graphics output) {
            output.setClip(0, 0, 320, 240);
            drawAlignedImage(output, coverSmallImage, 0, 0, coverSmallImage.getWidth(), coverSmallImage.getHeight(), 0, (320 - coverSmallImage.getWidth()) / 2, (240 - coverSmallImage.getHeight()) / 2, 0);
            int h = iceImage.getHeight() >> 1;

            int x = 160 - (((iceImage.getWidth() / 8) + 10) << 1);
            int y = 240 - 27 - iceImage.getHeight() / 8;
            int yOffset = -3;
            for (int i = 0; i < 5; i++) {
                int y2 = h;
                if (i == comboCount) {
                    int xOffset = 0;
                    int x2 = 160;
                    int y3 = y;
                    // Bobs the cursor with a 6-frame cycle. The offset is -3 at step 0, -2 at
                    // steps 1-2 and 5, and -1 at steps 3-4.
                    int step = animFrame % 6;
                    if ((step >= 1 && step <= 2) || (step > 4 && step <= 6)) {
                        yOffset++;
                    }
                    else if (step > 2 && step <= 4) {
                        yOffset += 2;
                    }
                }
            }
            // The sprite sheet holds 13-pixel rows. The top entry (comboCount 4) uses row 0.
            int imgY = 4 - comboCount;
            drawAlignedImage(output, iceImage, 0, imgY * 13, iceImage.getWidth(), 13, 0, 160, y + yOffset, 3);
        }

        private void updateMenuInput() {
            if (KeyInput.isKeyPressed(16)) {
                // Key 16 moves toward the lower rows and key 1 toward the top. Both are clamped to
                // the five rows 0..4.
                comboCount--;
                comboCount = clamp(comboCount, 0, 4);
            }
            else if (KeyInput.isKeyPressed(1)) {
                comboCount++;
                comboCount = clamp(comboCount, 0, 4);
            }
            else if (KeyInput.isConfirmPressed()) {
                switch (rewardTierBytes[4 - comboCount]) {
                    case 0:
                        setScreen(6);
                        break;
                    case 1:
                        setScreen(6);
                        break;
                    case 2:
                        setScreen(3);
                        break;
                    case 3:
                        setScreen(4);
                        break;
                    case 4:
                    case 6:
                        try {
                            if (0 != 0) {
                                stop();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 5:
                    case 7:
                        setScreen(5);
                        break;
                    default:
                        break;
                }
            }
        }

        private void updateStop() {
            stop();
        }

        private void paintBlank(Graphics g) {
        }

        private void updateAnyKeyExit() {
            if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
                setScreen(2);
            }
        }

        private void paintCredits(Graphics output) {
            output.setColor(0xffffff);
            for (int i = 0; i < detailLines.length; i++) {
                drawAlignedString(output, detailLines[i], 160, 25 + 22 * i, 18);
            }
            // The arrow sits near the right edge, or near the left when the soft keys are swapped.
            if (!KeyInput.softKeysSwapped) {
                drawAlignedImage(output, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 315, 235, 40);
            } else {
                drawAlignedImage(output, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 5, 235, 36);
            }
        }

        private void updateHelpScroll() {
            if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
                setScreen(2);
            }
            if (KeyInput.isScrollDownPressed() || KeyInput.isScrollDownHeld()) {
                scrollOffset -= 12;
            }
            if (KeyInput.isScrollUpPressed() || KeyInput.isScrollUpHeld()) {
                scrollOffset += 12;
            }
            // Keeps scrollOffset between bagUsed and 15. Each press or held frame moves the text
            // by 12 pixels.
            scrollOffset = GameUtil.limit(scrollOffset, bagUsed, 15);
        }
}
