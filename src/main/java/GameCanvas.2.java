/*
 * Runs the loading and title screens of the game. load steps 1 to 11 read the label strings, build
 * the world and scene controller, fill the data tables and set up the title art. handleMessage
 * runs a second 11-step sequence that starts or restores a game and loads a map. Every step of
 * either sequence first paints a progress bar of step/11 of the 240-pixel width. After loading,
 * drawFrame calls updateCurrent and then drawCurrent, which both switch on itemCount to pick the
 * title sub-screen; setState2 changes that value and lets initState prepare text and scroll
 * bounds.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/* class file version 47.3 */
public class GameCanvas implements Runnable {
    public static int gameMode = 0;
    public static String upgradeTitle = "装备升级";
    public static KeyInput canvas;
    public static Graphics screenGraphics;
    public MIDlet midlet;
    private GameWorld renderer;
    public static boolean[] switches;
    private SceneController mapData;
    private Flag[] flags;
    public static PlayerData playerData;
    public Equipment[] equipSlots;
    public NPC[] actors;
    public Item[] effectArray;
    public int frameCount = 0;
    public static DataLoader dataLoader;
    /**
     * Holds the row picked in the edition menu, 0 or 1, copied from expPoints when that choice is
     * confirmed.
     */
    public static byte directionByte = 0;
    /**
     * Becomes 1 only after both messages in updateWoman report success; until then, row 1 of the
     * edition menu leads to the purchase prompt.
     */
    public byte editionMode = 0;
    public static boolean isPaying = false;
    /**
     * Steps 1 and 4 to 8 of load only do their work while this is true; step 11 clears it.
     */
    boolean active;
    /**
     * Passed to mapData.loadActors at handleMessage step 7 and cleared right after, so it affects
     * one map load only.
     */
    boolean isAddHero;
    private static int animTick = 0;
    public static String hint = "";
    String[] buttonLabels;
    /**
     * Selects what handleMessage step 2 does: 0 starts a new game, 1 restores slot index, and -1
     * marks it as handled.
     */
    private int nextAction;
    public static boolean newGameStarted = false;
    /**
     * Title sub-screen selector read by updateCurrent and drawCurrent: 1 intro, 2 main menu, 3
     * controls help, 4 credits, 5 exit, 6 edition menu, 7 purchase prompt, 8 notice.
     */
    private int itemCount;
    /**
     * Highlighted row of the two-row edition menu, toggled between 0 and 1.
     */
    private int expPoints;
    /**
     * Drives the blinking of the intro prompt text in drawIntro.
     */
    private int blinkCounter;
    /**
     * Horizontal positions of the two scrolling cloud images, both advanced by bgSpeed every frame
     * of the title screens.
     */
    private int bgX1;
    private int bgX2;
    private int bgSpeed;
    private String[] equipNames = new String[] { "\u6f47\u6d12\u7537\u751f\u7248", "\u67d4\u60c5\u5973\u751f\u7248" };
    /**
     * Main menu cursor, kept in 0..4; the action for it is armorIds[4 - equipSlot].
     */
    private int equipSlot;
    /**
     * Action codes for the main menu, read from the far end so that equipSlot 4 maps to code 0 and
     * equipSlot 0 maps to code 5.
     */
    public static final byte[] armorIds = {0, 1, 2, 3, 5};
    String[] helpLines;
    /**
     * Current vertical scroll offset of the help text, kept between scrollY and 15 by
     * updateScroll.
     */
    private int cellY;
    /**
     * Lower scroll bound computed in initState from the number of text lines.
     */
    private int scrollY;
    private final int fadeSpeed;
    String[] controlLines;
    private Image splashImage;
    private Image splashOverlay;
    private static int loadStep = 0;
    public static int[] idTable = null;
    public static int[] cps = null;
    public static int[] HpItemNum = null;
    public static int[] md2Table = null;
    private boolean busy;
    private int tickCount;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public int timer;
    public static int stageIndex = 0;
    public static int sceneId;
    public int selectedRow;
    public int selectedColumn;
    public int pageIndex;
    public int pageCount;
    public int itemTotal;
    private String dialogTitle;
    public static int eventId;
    public static boolean mateFlag = false;
    /**
     * Save slot used by startLoadGame; slot 5 is turned back into 1 after handleMessage loads it.
     */
    private int index;
    public static short progressValue = 5;
    public final int layoutSize;
    private static Image cachedImage;
    private static Image cachedOverlay;
    public int cursor;
    public static int markerX = 0;
    public static int markerY = 0;
    public static int markerWidth = 0;
    public static int markerHeight = 0;
    public int textOffset;
    public static int themeColor = 6697728;
    public static Image promoImage;
    public static Image backIcon;
    public static Image iconImageQ;
    public static Image backgroundImage;
    public static Image cloudImage;
    public static Image buttonImage;
    public static Image bottomBar;
    public int menuDepth;

    // 分步加载资源，进度按 step/11 绘制
    private void load(int step) {
        // The bar is painted before the step's work, so the screen shows progress even when the
        // step itself takes a while.
        drawLoading(step, 11);
        // Any exception from a step is caught and dropped here, so this method returns normally
        // for every step number.
        try {
            switch (step) {
                case 1:
                    if (active) {
                        readStrings();
                    }
                    break;
                case 2:
                    // The scene data is loaded first, and then the renderer is paused and
                    // refreshed.
                    loadMap();
                    unloadLoading();
                    break;
                case 3:
                    unloadMap();
                    splashImage = null;
                    splashOverlay = null;
                    GameUtil.delay(200);
                    break;
                case 4:
                    if (active) {
                        // Depends on buttonLabels from step 1; the scene controller wraps the
                        // renderer created just before it.
                        renderer = new GameWorld(canvas, buttonLabels);
                        mapData = new SceneController(renderer, buttonLabels);
                        setupWorld();
                    }
                    break;
                case 5:
                    if (active) {
                        // Old arrays are dropped before the new ones are loaded, so both copies
                        // are not held at the same time.
                        flags = null;
                        actors = null;
                        idTable = loadIntTable("/id");
                        actors = loadActors();
                        GameUtil.delay(50);
                    }
                    break;
                case 6:
                    if (active) {
                        equipSlots = null;
                        // loadEquipSlots and loadEffectArray also fill the static cps and
                        // HpItemNum tables as a side effect.
                        equipSlots = loadEquipSlots();
                        effectArray = null;
                        effectArray = loadEffectArray();
                        GameUtil.delay(50);
                    }
                    break;
                case 7:
                    if (active) {
                        md2Table = loadIntTable("/md2");
                    }
                    break;
                case 8:
                    if (active) {
                        GameUtil.delay(100);
                    }
                    break;
                case 9:
                    loadTitleImages();
                    initTitle();
                    break;
                case 10:
                    setCursor(-1, -1);
                    break;
                case 11:
                    // Ends loading: the two clouds are placed one screen apart, the intro screen
                    // is selected and the bar images are released. For example, with a 300-pixel
                    // cloud image, bgX1 = -60 and bgX2 = -540.
                    active = false;
                    setState(13);
                    // Needs cloudImage, which step 9 loads through loadTitleImages.
                    this.bgX1 = 240 - this.cloudImage.getWidth();
                    this.bgX2 = -(this.cloudImage.getWidth() + 240);
                    this.itemCount = 1;
                    unloadLoadingImage();
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex) {
        }
    }

    private void unloadLoading() {
        if (renderer != null) {
            renderer.pause = true;
            renderer.refresh(true);
        }
    }

    private PlayerData loadPlayerData() {
        return dataLoader.loadPlayerData();
    }

    private Flag[] loadFlags() {
        return dataLoader.loadFlags();
    }

    private NPC[] loadActors() {
        return dataLoader.loadActors();
    }

    private Equipment[] loadEquipSlots() {
        cps = loadIntTable("/ad1");
        return dataLoader.loadEquipment();
    }

    private Item[] loadEffectArray() {
        HpItemNum = loadIntTable("/sd1");
        return dataLoader.loadItems();
    }

    private void unloadMap() {
        if (mapData != null)
            mapData.unload();
    }

    private void loadMap() {
        if (mapData != null)
            mapData.load();
    }

    private void loadLoadingImage() {
        // Reloads the bar image after unloadLoadingImage has cleared the fields.
        if (buttonImage == null || bottomBar == null)
            buttonImage = GameUtil.loadImage("/jm26.png");
    }

    private void unloadLoadingImage() {
        buttonImage = null;
        bottomBar = null;
    }

    private void drawLoading(int current, int all) {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, 240, 320);
        // Widens the clip well past the 240x320 screen so that bar parts drawn at negative x are
        // not cut off by an earlier clip.
        screenGraphics.setClip(-240, -320, 480, 640);
        Hero.drawEnabled = false;
        loadLoadingImage();
        // The addition binds before the shift, so this is (320 + h) / 2; for a 20-pixel bar it
        // gives 170, and the loading text goes at 215.
        int x = 320 + buttonImage.getHeight() >> 1;
        if (hint != null) {
            screenGraphics.setColor(0xFFFF66);
            drawAlignedString(screenGraphics, "正在加载资源...", 240 >> 1, x + 45, 18);
            // The hint is wrapped at 230 pixels and its lines are drawn 20 pixels apart starting
            // at y 30.
            String tips[] = GameUtil.splitText(hint, 230);
            screenGraphics.drawString("小提示", 5, 10, 0);
            for (int i = 0; i < tips.length; i++)
                drawAlignedString(screenGraphics, tips[i], 5, 30 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        int x_, y_, w_, h_, count;
        x_ = 120 - (buttonImage.getWidth() >> 1);
        y_ = 160 - (buttonImage.getHeight() >> 1);
        w_ = 240;
        h_ = buttonImage.getHeight();
        int i = 240 * current / all;
        // Bar fill width; for step 3 of 11 it is 240 * 3 / 11 = 65, and it is capped at the full
        // 240 once current reaches all.
        count = current >= all ? 240 : 240 * current / all;
        // Draws the bar image twice along the bottom: once ending at the fill edge, and once with
        // transform 3 starting at that edge.
        drawAlignedImage(screenGraphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(),
                0, count - buttonImage.getWidth(), 320 - buttonImage.getHeight(), 0);
        drawAlignedImage(screenGraphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(),
                3, count, 320 - buttonImage.getHeight(), 0);
        pushClip(screenGraphics, x_, y_, count, h_);
        popClip(screenGraphics);
    }

    private void readStrings() {
        try {
            // The resource holds a short count followed by that many UTF strings; any read failure
            // is printed and leaves buttonLabels as far as it got.
            DataInputStream in = new DataInputStream("/z".getClass().getResourceAsStream("/z"));
            short count = in.readShort();
            buttonLabels = new String[count];
            for (int n = 0; n < count; n++)
                buttonLabels[n] = in.readUTF();
            in.close();
            in = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMessage(int m, int next) {
        // m is the map number used by steps 5, 7 and 11; next is the step, also drawn as loading
        // progress.
        drawLoading(next, 11);
        try {
            switch (next) {
                case 1:
                    prepareLoading();
                    break;
                case 2:
                    // Step 2 runs the action chosen on the title screen and then marks it handled
                    // with -1.
                    if (nextAction == 0)
                        startNewGame();
                    else if (nextAction == 1) {
                        loadGameSlot(index);
                        // Slot 5 is used when continuing from a paid state; after loading it, the
                        // slot goes back to 1 and the paying flag is cleared.
                        if (index == 5) {
                            index = 1;
                            isPaying = false;
                        }
                    }
                    nextAction = -1;
                    break;
                case 3:
                    mapData.unload();
                    mapData.load();
                    sleepAndGc();
                    break;
                case 4:
                    screenGraphics.setColor(0xFF0000);
                    renderer.refresh(true);
                    sleepAndGc();
                    break;
                case 5:
                    renderer.loadLayer("/m", m);
                    sleepAndGc();
                    break;
                case 6:
                    renderer.release(true);
                    sleepAndGc();
                    break;
                case 7:
                    // Actors are loaded before the scene, and the leader is then moved to the
                    // start position held in GameUtil.
                    mapData.loadActors("/a", isAddHero);
                    isAddHero = false;
                    mapData.loadScene("/s", m);
                    Hero.leader.posX = GameUtil.startX;
                    Hero.leader.posY = GameUtil.startY;
                    sleepAndGc();
                    break;
                case 8:
                    // facing % 8 keeps the direction in 0..7 before the leader's step counters are
                    // reset.
                    Hero.leader.turn(Hero.leader.facing % 8, false);
                    Hero.leader.moveStep = 0;
                    Hero.stepCount = 0;
                    break;
                case 9:
                    // Scene logic starts before the leader refreshes; sortSprites then rebuilds
                    // the party follow chain.
                    mapData.init();
                    mapData.start();
                    Hero.leader.refresh();
                    sortSprites();
                    break;
                case 11:
                    // There is no step 10, so that step only paints the bar; step 11 passes
                    // through state 3 and then moves to the state that nextStates gives for this
                    // map.
                    setState(3);
                    unloadLoadingImage();
                    setState(GameUtil.nextStates[m]);
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 按编号排序队伍成员（首位保持不动），并依次串成跟随链
    private void sortSprites() {
        // Leaves the chain untouched in the special scene. Otherwise it sorts ids from the second
        // entry onward with exchange passes, so the first member stays leader. For example,
        // {7,5,2,9} becomes {7,2,5,9}: 2 follows 7, 5 follows 2, and 9 follows 5.
        if (GameUtil.same(mapData.sceneKey, GameUtil.specialScene))
            return;
        Hero hero = null;
        short ids[] = new short[playerData.partySize];
        GameUtil.copy(playerData.partyIds, 0, ids, 0, ids.length);
        // Both loops skip when the party has one or two members, since with two there is nothing
        // after the fixed leader to reorder.
        for (int i = 1; i < playerData.partySize - 1; i++)
            for (int j = i + 1; j < playerData.partySize; j++)
                if (ids[i] > ids[j]) {
                    short temp;
                    temp = ids[i];
                    ids[i] = ids[j];
                    ids[j] = temp;
                }
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                Hero.leader = Hero.members[ids[i]];
                hero = Hero.leader;
            } else {
                Hero.members[ids[i]].follow(hero);
                hero = Hero.members[ids[i]];
            }
            hero.inParty = true;
        }
        // The leader is at the head of the chain, so it follows no one.
        Hero.leader.followed = null;
    }

    /**
     * Asks the VM to collect garbage and pauses 200 ms between heavy loading steps.
     */
    private void sleepAndGc() throws InterruptedException {
        System.gc();
        Thread.sleep(200L);
    }

    private void _nop_() {
    }

    private void drawFrame() {
        // Clears the screen, then updates before drawing so each frame shows the state after this
        // frame's input.
        Graphics g = canvas.screen;
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        updateCurrent();
        drawCurrent(g);
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // Marks a new game for handleMessage step 2 and drops the help and credits text to save
        // memory; unlike startLoadGame, it also resets progressValue.
        nextAction = 0;
        setState(2);
        controlLines = null;
        helpLines = null;
        newGameStarted = true;
        progressValue = 0;
    }

    private void startLoadGame() {
        nextAction = 1;
        setState(2);
        controlLines = null;
        helpLines = null;
    }

    private void updateCurrent() {
        switch (itemCount) {
            case 1:
                updateIntro();
                break;
            case 2:
                updateMainMenu();
                break;
            case 3:
                updateScroll();
                break;
            case 4:
                updateCredits();
                break;
            case 5:
                updateExit();
                break;
            case 6:
                updateMenu();
                break;
            case 7:
                updateWoman();
                break;
            case 8:
                updateConfirm2();
                break;
            default:
                break;
        }
    }

    private void drawCurrent(Graphics g) {
        switch (itemCount) {
            case 1:
                drawIntro(g);
                break;
            case 2:
                drawTitle(g);
                break;
            case 3:
                drawHelpText(g);
                break;
            case 4:
                paintCredits(g);
                break;
            case 5:
                drawEmpty(g);
                break;
            case 6:
                drawMainMenu2(g);
                break;
            case 7:
                drawFramedImage(g, promoImage, 0, 0, 240, 320);
                drawFrameBorder(g, 0, 0, 240, 320, 11);
                drawTextBox(g, "立刻开启女生版！发送2条短信秘籍，只需4元，2元/条，不含通信费。|客服电话：|000-0000000", 0, 0, 240, 320, 11);
                break;
            case 8:
                drawPrompt();
                break;
            default:
                break;
        }
    }

    private void setState2(int newState) {
        itemCount = newState;
        initState(newState);
    }

    /**
     * Case 2 puts the cursor on equipSlot 4, which is action code armorIds[0]. Cases 3 and 4 build
     * their text once and set the scroll bound. With 8 or fewer lines the bound equals the top,
     * 15, so nothing scrolls; with 12 lines it is -(12 - 2) * 30 = -300.
     */
    private void initState(int state) {
        switch (state) {
            case 2:
                equipSlot = 4;
                break;
            case 3:
                if (controlLines == null)
                    controlLines = GameUtil.splitText("【操作说明】" + "|方向键上（或2键）：菜单指令向上/角色向上移动" + "|方向键下（或8键）：菜单指令向下/角色向下移动" + "|方向键左（或4键）：菜单指令向左/角色向左移动" + "|方向键右（或6键）：菜单指令向右/角色向右移动" + "|方向键中（或5键）：确定/对话/开启宝箱" + "|7键：剧情提示" + "|9键：开启腾云术" + "|左软键：确定/游戏中调出系统菜单" + "|右软键：返回/游戏中调出角色属性菜单", 210);
                if ((controlLines.length - 8) <= 0) {
                    scrollY = 15;
                } else {
                    scrollY = -(controlLines.length - 2) * 30;
                }
                cellY = 15;
                break;
            case 4:
                String text = "《混世群侠韦小宝》"
                        + "|　"
                        + "|示例工作室出品"
                        + "|　"
                        + "|客服电话"
                        + "|　"
                        + "|000-1111111";
                if (helpLines == null)
                    helpLines = GameUtil.splitText(text, 210);
                if ((helpLines.length - 8) <= 0) {
                    scrollY = 15;
                } else {
                    scrollY = -(helpLines.length - 2) * 30;
                }
                cellY = 15;
                break;
            default:
                break;
        }
    }

    public void updateMenu() {
        // Keys 16 and 1 both toggle between the two rows, so either key wraps from one edge to the
        // other.
        if (KeyInput.isPressed(16)) {
            if (expPoints == 1) {
                expPoints--;
            } else {
                expPoints++;
            }
        }

        if (KeyInput.isPressed(1)) {
            if (expPoints == 0) {
                expPoints++;
            } else {
                expPoints--;
            }
        }

        if (KeyInput.isBack()) {
            setState2(2);
        }

        if (KeyInput.isConfirm()) {
            // Row 1 without the paid edition opens the purchase prompt; in every other case the
            // choice is stored and the main menu's action code decides what follows.
            if (editionMode != 1 && expPoints == 1) {
                setState2(7);
            } else {
                directionByte = (byte) expPoints;
                // Code 0 is a new game: flags and player data are loaded fresh and a new game is
                // queued.
                if (armorIds[4 - equipSlot] == 0) {
                    flags = loadFlags();
                    playerData = loadPlayerData();
                    enterGame();
                    loadGameSlot(6);
                }

                // Code 1 continues a game: slots 6 and 4 are loaded; state 21 is then entered
                // unless the paying flag is set, in which case slot 5 is queued for loading.
                if (armorIds[4 - equipSlot] == 1) {
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawString("loadmates debug 1", 10, 10, 0);
                    flags = loadFlags();
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawString("loadmates debug 2", 10, 10, 0);
                    playerData = loadPlayerData();
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawString("loadmates debug 3", 10, 10, 0);
                    mateFlag = false;
                    loadGameSlot(6);
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawString("loadmates debug 4", 10, 10, 0);
                    loadGameSlot(4);
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawString("loadmates debug 5", 10, 10, 0);

                    if (isPaying == false) {
                        setState(21);
                    } else {
                        index = 5;
                        isPaying = false;

                        startLoadGame();
                    }
                }
            }
        }
    }

    public void updateWoman() {
        if (KeyInput.isConfirm()) {
            // Both messages must report success before the edition is unlocked and saved; if
            // either fails, nothing changes and the prompt stays on screen.
            boolean vaild1 = GameUtil.sendSms("12");
            boolean vaild2 = GameUtil.sendSms("12");
            if (vaild1 && vaild2) {
                editionMode = 1;
                saveSetting();
                showNotice("女生版已开启", 5, 20);
                setState2(8);
            }
        }

        // Back leaves the prompt with a failure notice and shows the notice screen.
        if (KeyInput.isBack()) {
            showNotice("短信发送失败", 5, 20);
            setState2(8);
        }
    }

    public void updateConfirm2() {
        if (KeyInput.isAnyKey()) {
            setState2(2);
        }
    }

    private void updateIntro() {
        if (KeyInput.isAnyKey()) {
            setState2(2);
        }
    }

    private void drawIntro(Graphics g) {
        // A cloud that moves past the right edge at 240 jumps back to -(width + 240), so the two
        // clouds keep cycling.
        this.bgX1 += this.bgSpeed;
        this.bgX2 += this.bgSpeed;
        if (this.bgX1 >= 240) {
            this.bgX1 = -(this.cloudImage.getWidth() + 240);
        }
        if (this.bgX2 >= 240) {
            this.bgX2 = -(this.cloudImage.getWidth() + 240);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX1, 0, 20);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX2, 0, 20);
        drawAlignedImage(g, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 0, 20);
        // Compares the counter's old value. The prompt is hidden while that value is 6 to 10, then
        // the counter resets to 1, so the text shows for 5 frames and hides for 5 (6 on the first
        // cycle, from 0).
        if (this.blinkCounter++ > 5) {
            if (this.blinkCounter > 10) {
                this.blinkCounter = 1;
            }
            return;
        }
        g.setColor(0xFFFF66);
        drawAlignedString(g, "任意键继续", 120, 213, 18);
    }

    public void drawMainMenu2(Graphics g) {
        int px = 62;
        // (320 - 62) >> 1 = 129, so the two rows sit at 129 + 20 * (i + 1), which is y 149 and y
        // 169.
        int x = 320 - px >> 1;
        int y = 240 - 160 >> 1;
        this.bgX1 += this.bgSpeed;
        this.bgX2 += this.bgSpeed;
        if (this.bgX1 >= 240) {
            this.bgX1 = -(this.cloudImage.getWidth() + 240);
        }
        if (this.bgX2 >= 240) {
            this.bgX2 = -(this.cloudImage.getWidth() + 240);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX1, 0, 20);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX2, 0, 20);
        drawAlignedImage(g, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 0, 20);
        drawPanelFrame(g, 8, 64, 100, 82);
        for (int i = 0; i < equipNames.length; i++) {
            // The selected row is drawn yellow and the other row orange.
            if (this.expPoints != i)
                g.setColor(0xFF9933);
            else
                g.setColor(0xFFFF66);
            drawAlignedString(g, equipNames[i], 120, x + (px / 3 * (i + 1)), Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void drawPrompt() {
        this.bgX1 += this.bgSpeed;
        this.bgX2 += this.bgSpeed;
        if (this.bgX1 >= 240) {
            this.bgX1 = -(this.cloudImage.getWidth() + 240);
        }
        if (this.bgX2 >= 240) {
            this.bgX2 = -(this.cloudImage.getWidth() + 240);
        }
        // Draws through the static screenGraphics and shows dialogTitle in a title box over the
        // cloud background.
        screenGraphics.setColor(0xFFFFFF);
        screenGraphics.fillRect(0, 0, 240, 320);
        drawAlignedImage(screenGraphics, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX1, 0, 20);
        drawAlignedImage(screenGraphics, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX2, 0, 20);
        drawAlignedImage(screenGraphics, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 0, 20);
        drawTitleBox(screenGraphics, dialogTitle, 0xFFFF66);
    }

    // 主菜单
    private void updateMainMenu() {
        // The cursor moves without wrapping and stays clamped to 0..4.
        if (KeyInput.isPressed(16)) {
            equipSlot--;
            equipSlot = clamp(equipSlot, 0, 4);
        } else if (KeyInput.isPressed(1)) {
            equipSlot++;
            equipSlot = clamp(equipSlot, 0, 4);
        } else if (KeyInput.isConfirm()) {
            // Codes 0 and 1 open the edition menu, 2 the controls help, 3 the credits, and 5 or 7
            // the exit screen.
            switch (armorIds[4 - equipSlot]) {
                case 0:
                    setState2(6);
                    break;
                case 1:
                    setState2(6);
                    break;
                case 2:
                    setState2(3);
                    break;
                case 3:
                    setState2(4);
                    break;
                case 4:
                case 6:
                    try {
                        if (false)
                            quit();
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                case 5:
                case 7:
                    setState2(5);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawTitle(Graphics g) {
        this.bgX1 += this.bgSpeed;
        this.bgX2 += this.bgSpeed;
        if (this.bgX1 >= 240) {
            this.bgX1 = -(this.cloudImage.getWidth() + 240);
        }
        if (this.bgX2 >= 240) {
            this.bgX2 = -(this.cloudImage.getWidth() + 240);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX1, 0, 20);
        drawAlignedImage(g, this.cloudImage, 0, 0, this.cloudImage.getWidth(), this.cloudImage.getHeight(), 0, this.bgX2, 0, 20);
        drawAlignedImage(g, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 0, 20);
        // iconImageQ is a vertical strip of 13-pixel labels; only the label for the current cursor
        // is drawn, centered at x 120 and y 293 - height / 8.
        int rh = this.iconImageQ.getHeight() >> 1;
        int x = 120 - (this.iconImageQ.getWidth() / 8 + 10 << 1);
        int y = 293 - this.iconImageQ.getHeight() / 8;
        int y_ = -3;
        for (int i = 0; i < 5; i++) {
            int rowHeight = rh;
            if (i == equipSlot) {
                int offset = 0;
                int cx = 120;
                int cy = y;
                // Bobbing offset from animTick % 6: 0 adds nothing, 1, 2 and 5 add 1, and 3 and 4
                // add 2.
                int cnt = (animTick % 6);
                if (((cnt >= 1) && (cnt <= 2)) || ((cnt > 4) && (cnt <= 6))) {
                    y_++;
                } else if ((cnt > 2) && (cnt <= 4)) {
                    y_ += 2;
                }
            }
        }
        // Labels are stored in reverse cursor order, so strip row 4 - equipSlot is shown.
        int index = 4 - equipSlot;
        drawAlignedImage(g, this.iconImageQ, 0, 0 + index * 13, this.iconImageQ.getWidth(), 13, 0, 120,
                y + y_, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void updateExit() {
        quit();
    }

    private void drawEmpty(Graphics g) {
    }

    private void updateCredits() {
        if (KeyInput.isConfirm() || KeyInput.isBack()) {
            setState2(2);
        }
    }

    private void paintCredits(Graphics g) {
        g.setColor(0xFFFFFF);
        // Lines are centered at x 120, 22 pixels apart from y 25; the back icon goes in the corner
        // that matches the soft key layout.
        for (int i = 0; i < helpLines.length; i++)
            drawAlignedString(g, helpLines[i], 120, 25 + i * 22, 18);
        if (!KeyInput.softKeysSwapped)
            drawAlignedImage(g, backIcon, 0, 0, backIcon.getWidth(), backIcon.getHeight(), 0, 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
        else
            drawAlignedImage(g, backIcon, 0, 0, backIcon.getWidth(), backIcon.getHeight(), 0, 5, 315, Graphics.BOTTOM | Graphics.LEFT);
    }

    private void updateScroll() {

        if (KeyInput.isConfirm() || KeyInput.isBack()) {
            setState2(2);
        }

        // Holding down moves the text up 17 pixels per frame, and holding up moves it down.
        if (KeyInput.isDownHeld() || KeyInput.isDownPressed()) {
            cellY -= 17;
        }

        if (KeyInput.isUpHeld() || KeyInput.isUpPressed()) {
            cellY += 17;
        }

        // Keeps the offset between the bound from initState and the top value 15.
        cellY = GameUtil.limit(cellY, scrollY, 15);
    }
}
