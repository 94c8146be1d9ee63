/*
 * Draws every screen for a 240x320 display: two splash images, a music on/off prompt, a scrolling
 * help page, and a per-frame state machine that runs the map view. The state machine picks its
 * mode from the static rewardCount. Mode 0 updates the map through renderer and draws it through
 * mapData. The other modes lay boxes, cinematic bars, flashes, a scrolling text roll or a staged
 * battle load on top, and most return rewardCount to 0 when done. Several modes count frames in
 * shared fields (dialogTimer, defense, blinkCount, alpha), so one call to runStateMachine advances
 * each of them by exactly one step.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements Runnable {
    public static int stateCode = 0;
    public static MainCanvas canvas;
    public static Graphics screenGraphics;
    private GameWorld renderer;
    public static boolean[] flags;
    private SceneController mapData;
    public int currentItemId;
    public boolean[] stateFlags;
    private Frame[] spriteArray;
    private Decoration[] decorations;
    public static PlayerData playerData;
    private BattleScene battle;
    public Actor[] actors;
    public ItemSprite[] effectArray;
    /**
     * Id passed to the Panel built for a battle, and looked up in DataLoader.foughtIds to decide
     * BattleScene.firstBattle.
     */
    public int itemCount3 = 0;
    public static SpriteLoader dataLoader;
    public static boolean hasBought = false;
    public static short discount = 0;
    private static int animTick = 0;
    public static int tickCount = 0;
    public static String hint = "";
    /**
     * Index into DataLoader.mapTypes; the value found there, minus one, chooses the battle
     * background from imagePaths.
     */
    int cursorX2;
    Panel currentScene;
    public boolean dirty2;
    public int messageTimer;
    public String messageText;
    public static boolean fadeOut = false;
    private int idleCounter;
    /**
     * Vertical text offset shared by the help page and the mode-26 text roll; lines are drawn at
     * scrollY plus their row offset.
     */
    private int scrollY;
    String[] strBH;
    private Image background;
    private Image cursorImage;
    /**
     * Splash step counter for playSplash: 0 and 1 show an image, 2 only advances, 3 hands off to
     * state 14.
     */
    private static int lastCount = 0;
    private String lastMessage;
    /**
     * Battle backgrounds, indexed by a map type minus one, so map types 1 to 3 are the valid ones.
     */
    public static String[] imagePaths = {"/zddt1.png", "/zddt2.png", "/zddt3.png"};
    public String backgroundPath;
    private boolean dirty;
    /**
     * Number of characters of the current typewriter line shown so far.
     */
    private int animFrame;
    /**
     * The letterbox bars use 320 / 11 = 29 px units: the top bar is 2 units (58 px) and the bottom
     * bar is 3 units (87 px).
     */
    private static int letterBoxDivisor = 11;
    private static int columnCount2 = 2;
    private static int barHeight2 = 3;
    /**
     * Mode selector for runStateMachine; 0 is normal map play, and a value with no case only runs
     * the shared code above the switch.
     */
    public static int rewardCount = 0;
    /**
     * Width of each side bar in the mode-11/12 curtain, from 0 to 120; at 120 the left and right
     * bars together cover all 240 px.
     */
    public int alpha;
    public boolean isScrolling;
    /**
     * Frame countdown used by modes 6, 15 and 23.
     */
    public static int defense = 0;
    public boolean hasRewarded;
    public boolean hasDialog;
    public int blinkCount;
    /**
     * Frames spent on the current typewriter line; compared against colIndex.
     */
    public int cursorY;
    public String[] buttonTexts;
    public int lineIndex;
    /**
     * Frames each typewriter line stays up; mode 26 also uses it as the pixels scrolled per frame.
     */
    public int colIndex;
    public static int flashColor;
    public static boolean isBuying = false;
    public int barHeight;
    public int columnA;
    /**
     * Index of the first item on the current two-item page of listItems.
     */
    public int columnB;
    public String[] listItems;
    public String listTitle;
    public int columnC;
    /**
     * Slot in ImageIndex.vars that receives a yes/no answer: 0 on press, 1 on release.
     */
    public int columnD;
    /**
     * Slot in ImageIndex.vars that receives the battle's pendingCommand after mode 18 finishes.
     */
    public int columnE;
    private int listY;
    private String[] dialogLines;
    private boolean isDialogDone;
    private int dialogTimer;
    private String dialogTitle;
    private int dialogY;
    private boolean inputLocked;
    private int dialogX;
    public final int boardX;
    public final int boardY;
    public final int boardWidth;
    public int boardHeight;
    public static int frameTimer = 0;
    public static Image buttonImage;
    public static Image bottomBar;
    public static Image frameImage;

    private void drawHelpText(Graphics g) {
        if (strBH == null) {
            strBH = DataLoader.splitText(
                "【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|" +
                "方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向" +
                "键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|" +
                "7键：剧情提示|9键：开启腾云术|左软键：确定/游戏中调出系统菜单|" +
                "右软键：返回/游戏中调出角色属性菜单", 210);
        }
        g.setColor(16777215);
        pushClip(g, 0, 0, 240, 295);
        for (int i = 0; i < strBH.length; i++) {
            if (this.scrollY + i * 32 + 32 + 32 >= 0 && (
                    this.scrollY + i * 32) <= 320) {
                drawAlignedString(g, strBH[i], 15, this.scrollY + i * 32, 16 | 4);
            }
        }
        popClip(g);
        if (!MainCanvas.softKeysSwapped) {
            drawAlignedImage(g, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), 0, 235, 315, 8 | 32);
        } else {
            drawAlignedImage(g, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), 0, 5, 315, 4 | 32);
        }
    }

    private void drawMusicPrompt() {
        // The two soft-key images are loaded on first use and kept for later frames.
        if (background == null) {
            background = DataLoader.loadImage("/jm21.png");
            cursorImage = DataLoader.loadImage("/jm22.png");
        }
        Graphics g = canvas.screen;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777062);
        drawAlignedString(g, "是否开启音乐?", 240 / 2, 320 / 2, 2 | 1);
        // The two images swap sides when the soft keys are swapped, so each image stays next to
        // the key it labels.
        if (MainCanvas.softKeysSwapped) {
            drawAlignedImage(g, cursorImage, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 3, 317, 4 | 32);
            drawAlignedImage(g, background, 0, 0, background.getWidth(), background.getHeight(), 0, 237, 317, 8 | 32);
        } else {
            drawAlignedImage(g, background, 0, 0, background.getWidth(), background.getHeight(), 0, 3, 317, 4 | 32);
            drawAlignedImage(g, cursorImage, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 0, 237, 317, 8 | 32);
        }
        // The press and release checks act as the two soft-key answers. If both are true in the
        // same frame, release wins and music stays off; either answer moves on to state 22.
        if (MainCanvas.wasPressed() || MainCanvas.wasReleased()) {
            boolean b = MainCanvas.wasReleased();
            if (b) {
                DataLoader.musicEnabled = false;
            } else {
                DataLoader.musicEnabled = true;
            }
            setState(22);
        }
    }

    /**
     * Each call runs one step chosen by lastCount, so the sequence plays out over four calls. Each
     * image step blocks the calling thread for 1.6 s before blanking the screen to black.
     */
    private void playSplash() {
        String[] imagePaths = {"/tb1.png", "/tb.png"};
        int[] colors = {0, 0};
        Image splash = null;
        Graphics g = canvas.screen;
        g.setColor(0);
        switch (lastCount) {
        case 0:
            try {
                splash = Image.createImage(imagePaths[lastCount]);
            } catch (IOException _ex) {
            }
            g.setColor(colors[0]);
            g.fillRect(0, 0, 240, 320);
            drawAlignedImage(g, splash, 0, 0, splash.getWidth(), splash.getHeight(), 0, 240 / 2, 320 / 2, 2 | 1);
            canvas.refresh();
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException _ex) {
            }
            MainCanvas canvasRef = canvas;
            MainCanvas canvasRef2 = canvas;
            // Color is still 0 from colors[0], so this clears the screen to black before the next
            // step.
            g.fillRect(0, 0, 240, 320);
            lastCount++;
            break;

        case 1:
            try {
                splash = Image.createImage(imagePaths[lastCount]);
            } catch (IOException _ex) {
            }
            g.setColor(colors[0]);
            g.fillRect(0, 0, 240, 320);
            drawAlignedImage(g, splash, 0, 0, splash.getWidth(), splash.getHeight(), 0, 240 / 2, 320 / 2, 2 | 1);
            canvas.refresh();
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException _ex) {
            }
            MainCanvas canvasRef3 = canvas;
            MainCanvas canvasRef4 = canvas;
            g.fillRect(0, 0, 240, 320);
            lastCount++;
            break;

        case 2:
            lastCount++;
            break;

        case 3:
            setState(14);
            break;
        }
        canvas.refresh();
    }

    /**
     * Stores the text and arms a 15-tick timer; dirty2 marks that something needs redrawing.
     */
    public void setMessage(String _msg) {
        lastMessage = _msg;
        messageTimer = 15;
        dirty2 = true;
    }

    // Reads a count followed by that many unsigned shorts.
    public static int[] loadIntTable(String p) {
        // Any exception is swallowed. Failing before the count is read returns null; failing later
        // leaves the unread entries at 0. Values are big-endian, 0..65535.
        int arr[] = null;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(p.getClass().getResourceAsStream(p));
            arr = new int[dis.readInt()];
            for (int i = 0; i < arr.length; i++) {
                if (i % 10 == 0) {
                }
                arr[i] = dis.readUnsignedShort();
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
        }
        return arr;
    }

    /**
     * Delegates to the shared static loader, so every instance resolves sprites through the same
     * dataLoader.
     */
    public Frame[] loadSprites(short ids[]) {
        return dataLoader.loadSprites(ids);
    }

    /**
     * Draw order decides what each cover hides. The fadeOut fill comes before the map draw, so it
     * blanks only the background, while the dirty fill comes last and blacks out everything,
     * including the typewriter bars.
     */
    private void renderScene(boolean updateAnim) {
        if (!isBuying) {
            renderer.drawBackground();
        } else {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 240, 320);
        }
        if (fadeOut) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 240, 320);
        }
        if (updateAnim) {
            mapData.updateAnimation();
        }
        mapData.draw(updateAnim);
        if (hasRewarded) {
            drawTypewriterText();
        }
        if (dirty) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 240, 320);
        }
    }

    // Letterbox bars, with the current line revealed a letter at a time.
    private void drawTypewriterText() {
        // The bottom bar starts at 320 - 87 = 233. Text is centered with (240 - width) >> 1, since
        // subtraction binds tighter than the shift. It is placed vertically at 29 - fontHeight / 2
        // inside the 58 px top bar.
        int boxH2 = 320 / letterBoxDivisor * columnCount2;
        int boxH = 320 / letterBoxDivisor * barHeight2;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, 240, boxH2);
        screenGraphics.fillRect(0, 320 - boxH, 240, boxH);
        if (hasDialog) {
            cursorY++;
            int xPos = 240 - screenGraphics.getFont().stringWidth(buttonTexts[lineIndex]) >> 1;
            if (cursorY < colIndex) {
                screenGraphics.setColor(16777215);
                if (animFrame >= buttonTexts[lineIndex].length()) {
                    drawAlignedString(screenGraphics, buttonTexts[lineIndex], xPos, boxH2 / 2 - MainCanvas.font.getHeight() / 2, 16 | 4);
                } else {
                    drawAlignedString(screenGraphics, buttonTexts[lineIndex].substring(0, animFrame), xPos, boxH2 / 2 - MainCanvas.font.getHeight() / 2, 16 | 4);
                }
                // One more character is revealed every 5 frames. A line shows until cursorY
                // reaches colIndex; then the next line starts, and the last line clears hasDialog.
                if (cursorY % 5 == 0) {
                    animFrame++;
                }
            } else {
                lineIndex++;
                if (lineIndex >= buttonTexts.length) {
                    hasDialog = false;
                } else {
                    cursorY = 0;
                }
            }
        }
    }

    private void drawOptionList() {
        // Shows a page of two items starting at columnB and blanks slots past the end. For
        // example, with 5 items the pages start at 0, 2 and 4; page 4 shows item 4 and "", and the
        // next press makes columnB 6, which wraps it to 0 and ends the mode.
        String strs[] = new String[2];
        for (int x = 0; x < strs.length; x++) {
            if (x + columnB >= listItems.length) {
                strs[x] = "";
            } else {
                strs[x] = listItems[x + columnB];
            }
        }
        drawMessageBox(screenGraphics, listTitle, strs, listY);
        if (MainCanvas.wasPressed()) {
            columnB += 2;
            if (columnB >= listItems.length) {
                columnB = 0;
                rewardCount = 0;
            }
        }
    }

     private void runStateMachine() {
        // Cleared at the start of every frame, so a pending hero action lasts only until the next
        // frame.
        Hero.actionPending = false;
        // Mode 0 is handled before the switch; the map view is drawn only while the curtain has
        // not fully closed (isScrolling false).
        if (rewardCount == 0) {
            renderer.update(true);
            if (!isScrolling) {
                renderScene(false);
            }
            ImageIndex.update();
        }
        // Mode 27 has no case of its own; it draws the menu and handles slot selection here,
        // before the switch.
        if (rewardCount == 27) {
            drawMenuBox(screenGraphics, dialogLines, dialogX);
            updateSlotSelection();
        }
        switch (rewardCount) {
            case 1:
                renderer.update(true);
                renderScene(true);
                break;
            case 2:
                mapData.cutscene.step(false);
                renderScene(true);
                if (!mapData.cutscene.running) {
                    rewardCount = 0;
                }
                break;
            case 3:
                if (!isScrolling) {
                    renderer.update(true);
                    renderScene(true);
                } else {
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 240, 320);
                }
                // The box stays for dialogTimer frames; once isDialogDone is set, a press can end
                // it early.
                if (isDialogDone) {
                    if (MainCanvas.wasPressed()) {
                        rewardCount = 0;
                    }
                }
                if (dialogTimer > 0) {
                    drawTitleBox(screenGraphics, dialogTitle, dialogY);
                    dialogTimer--;
                } else {
                    rewardCount = 0;
                }
                break;
            case 4:
                if (!isScrolling) {
                    renderer.update(true);
                    renderScene(true);
                } else {
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 240, 320);
                }
                boolean dw;
                // The portrait is drawn only when columnA is a valid index into Hero.members and
                // that slot holds a member; the clip is reset to full screen first.
                if (columnA < Hero.members.length) {
                    dw = true;
                } else {
                    dw = false;
                }
                drawOptionList();
                if (dw) {
                    if (Hero.members[columnA] != null) {
                        screenGraphics.setClip(0, 0, 240, 320);
                        Hero.members[columnA].sprite.draw(canvas, 40, 210, false, false, 0);
                    }
                }
                break;
            case 6:
                renderer.update(true);
                renderScene(false);
                defense--;
                if (defense <= 0) {
                    rewardCount = 0;
                }
                break;
            case 7:
                renderer.update(true);
                renderScene(false);
                drawDialogBox(dialogLines);
                if (MainCanvas.wasPressed()) {
                    // Press writes 0 and release writes 1; when both happen in one frame the later
                    // write of 1 wins.
                    ImageIndex.vars[columnD] = 0;
                    rewardCount = 0;
                }
                if (MainCanvas.wasReleased()) {
                    ImageIndex.vars[columnD] = 1;
                    rewardCount = 0;
                }
                break;
            case 11:
                renderer.update(true);
                renderScene(false);
                // [begin] cinematic bars
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 240, barHeight);
                screenGraphics.fillRect(0, 320 - barHeight, 240, 320);
                screenGraphics.fillRect(0, 0, alpha, 320);
                screenGraphics.fillRect(240 - alpha, 0, 240, 320);
                // [end] cinematic bars
                if (alpha >= 120) {
                    rewardCount = 0;
                    isScrolling = true;
                    dirty = true;
                    alpha = 120;
                } else {
                    alpha += 6;
                    barHeight += 7;
                }
                break;
            case 12:
                if (Hero.actionPending) {
                    Hero.actionPending = false;
                }
                renderer.update(true);
                // The first frame after a closed curtain only clears isScrolling and draws
                // nothing. Later frames shrink the bars by the same 6 and 7 steps until alpha
                // reaches 0.
                if (isScrolling) {
                    isScrolling = false;
                    break;
                }
                renderScene(false);
                alpha -= 6;
                barHeight -= 7;
                if (alpha <= 0) {
                    rewardCount = 0;
                    alpha = 0;
                } else {
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 240, barHeight);
                    screenGraphics.fillRect(0, 320 - barHeight, 240, 320);
                    screenGraphics.fillRect(0, 0, alpha, 320);
                    screenGraphics.fillRect(240 - alpha, 0, 240, 320);
                }
                break;
            case 13:
                if (animTick >= columnC) {
                    renderer.resetRequested = true;
                    setState(1);
                    rewardCount = 0;
                    break;
                }
                for (int i = 0; i < listItems.length; i++) {
                    screenGraphics.setColor(16777215);
                    drawAlignedString(screenGraphics, listItems[i], 10, 10 + i * 13, 16 | 4);
                }
                break;
            case 14:
                renderer.update(true);
                renderScene(false);
                drawDialogBox(dialogLines);
                if (MainCanvas.wasPressed()) {
                    ImageIndex.vars[columnD] = 0;
                    rewardCount = 0;
                }
                if (MainCanvas.wasReleased()) {
                    ImageIndex.vars[columnD] = 1;
                    rewardCount = 0;
                }
                break;
            case 15:
                renderer.update(true);
                renderScene(true);
                defense--;
                if (defense <= 0) {
                    rewardCount = 0;
                    Hero.player.busy = false;
                }
                break;
            case 18:
                // Staged battle load, one step per frame counted by dialogTimer, which must be 0
                // on entry for step 1 to run. Frames 1 to 7 draw the loading screen with
                // dialogTimer of 7 as progress, and frame 1 also picks a random hint. Frame 4 has
                // no step of its own and only draws progress.
                dialogTimer++;
                if (dialogTimer < 8) {
                    if (dialogTimer == 1) {
                        hint = DataLoader.hints[DataLoader.randomInt(0, DataLoader.hints.length - 1)];
                    }
                    drawLoading(dialogTimer, 7);
                }
                switch (dialogTimer) {
                    case 1:
                        DataLoader.playTrack(1);
                        break;
                    case 2:
                        currentScene = new Panel(itemCount3);
                        Frame.frames = loadSprites(DataLoader.collectSpriteIds(currentScene.spriteIds, true));
                        break;
                    case 3:
                        // Copies each frame listed in spriteIds into the panel's own sprite slots,
                        // so the battle gets copies rather than the shared Frame.frames entries.
                        for (int i = 0; i < currentScene.spriteIds.length; i++) {
                            ((ItemList) currentScene).sprites[i] = (Frame) (Frame) Frame.frames[currentScene.spriteIds[i]].copy();
                        }
                        break;
                    case 5:
                        battle = new BattleScene(this, playerData, currentScene, 4, 0, 0, false, spriteArray, effectArray, actors);
                        backgroundPath = imagePaths[DataLoader.mapTypes[cursorX2] - 1];
                        battle.backgroundImage = DataLoader.loadIndexedImage(0, backgroundPath);
                        // firstBattle is true only when this id is not yet in foughtIds.
                        if (DataLoader.containsId(itemCount3, DataLoader.foughtIds)) {
                            BattleScene battleref = battle;
                            BattleScene.firstBattle = false;
                        } else {
                            BattleScene battleref = battle;
                            BattleScene.firstBattle = true;
                        }
                        break;
                    case 6:
                        battle.loadImages();
                        battle.setupUnits();
                        break;
                    case 7:
                        battle.initialize();
                        break;
                    case 8:
                        releaseLoadingImage();
                        battle.play();
                        // firstBattle is set back to true after play returns; the next frame reads
                        // the command play left in pendingCommand.
                        BattleScene battleref = battle;
                        BattleScene.firstBattle = true;
                        break;
                    case 9:
                        ImageIndex.vars[columnE] = (byte) battle.pendingCommand;
                        battle = null;
                        currentScene = null;
                        DataLoader.playTrack(0);
                        rewardCount = 0;
                        break;
                }
                break;
            case 19:
                screenGraphics.setColor(flashColor);
                // Even counts fill the screen with flashColor and odd counts draw the scene. For
                // example, a count of 4 gives fill, scene, fill, scene, and the mode ends on the
                // fifth frame, when the count reaches 0.
                if (blinkCount > 0) {
                    if (blinkCount % 2 == 0) {
                        screenGraphics.fillRect(0, 0, 240, 320);
                    } else {
                        renderScene(false);
                    }
                } else {
                    rewardCount = 0;
                }
                blinkCount--;
                break;
            case 23:
                renderer.update(true);
                renderScene(true);
                defense--;
                if (defense <= 0) {
                    rewardCount = 0;
                    Hero.follower.busy = false;
                }
                break;
            case 25:
                renderer.update(true);
                renderScene(false);
                drawTitledPanel(dialogLines);
                if (MainCanvas.wasPressed()) {
                    ImageIndex.vars[columnD] = 0;
                    rewardCount = 0;
                }
                if (MainCanvas.wasReleased()) {
                    ImageIndex.vars[columnD] = 1;
                    rewardCount = 0;
                }
                break;
            case 26:
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 240, 320);
                screenGraphics.setColor(16777215);
                pushClip(screenGraphics, 0, 0, 240, 320);
                int u = 0;
                // Lines are 24 px apart and use the same culling as the help page; after the loop
                // u equals the line count.
                for (u = 0; u < buttonTexts.length; u++) {
                    if (scrollY + u * 24 + 24 + 24 >= 0 && (
                            scrollY + u * 24) <= 320) {
                        drawAlignedString(screenGraphics, buttonTexts[u], 15, scrollY + u * 24, 16 | 4);
                    }
                }
                popClip(screenGraphics);
                // When the bottom of the last line (scrollY + count * 24) has moved above the top
                // edge, the roll ends and the game returns to state 1. Otherwise the text moves up
                // colIndex px per frame.
                if (scrollY + u * 24 <= 0) {
                    renderer.resetRequested = true;
                    setState(1);
                    rewardCount = 0;
                }
                scrollY -= colIndex;
                break;
            case 28:
                storeLeaderLevel();
                break;
        }
    }

    public void drawTitledPanel(String[] lines) {
        // The panel is a 100 px band at y = 100. Lines start at y = 110, 23 px apart and centered
        // at x = 120, so four lines (110, 133, 156, 179) begin inside it. The frame is drawn after
        // the text, so it overlays the text edges.
        int startY = 100 + 10;
        drawFramedImage(screenGraphics, buttonImage, 0, 100, 240, 100);
        for (int i = 0; i < lines.length; i++) {
            drawAlignedString(screenGraphics, lines[i], 240/2, startY + i * 23, 16 | 2);
        }
        drawPanelFrame(screenGraphics, 0, 100, 240, 100, 7);
    }

    public void drawDialogBox(String[] s) {
        // The box is 176 x 208 at (32, 56). Text starts 5 px below the top plus the height of
        // buttonImage, 23 px per line, and 15 px in from the left edge (x = 47).
        int boardH = 208;
        int startY = 56 + buttonImage.getHeight();
        drawFramedPanel(screenGraphics, null, frameImage, 32, 56, 176, boardH);
        screenGraphics.setColor(16777062);
        for (int i = 0; i < s.length; i++) {
            drawAlignedString(screenGraphics, s[i], 32 + 15, startY + i * 23 + 5, 16 | 4);
        }
        drawPanelFrame(screenGraphics, 32, 56, 176, boardH, 4);
    }

}
