/*
 * Draws and runs the game's menus and popups on a 240x320 screen area: window skins, choice lists,
 * message panels, a paged text box, a skill list and a settings popup. A window is drawn in
 * layers. drawWindow fills the rectangle, drawBorder tiles the edges, and drawCornerFrame caps the
 * four corners, all from static skin images that the load methods must fill first. The per-frame
 * methods pair drawing with KeyInput polling and keep cursor, paging and scroll state in fields
 * between frames. The image fields, scrollX, bonusAmount and Hero.flying are static, so every
 * instance shares them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The many static Image fields are filled by the load methods below and read by the static drawing
 * helpers, so those helpers need no instance.
 */
public class GameCanvas implements Runnable {

    private int cellY;
    private final int cellSize;
    /**
     * lastCount and the other static counters live once per class, not per canvas.
     */
    private static int lastCount = 0;
    private AreaSprite[] characters;
    private int animFrame;
    private static int letterBoxDivisor = 11;
    public static int defense = 0;
    public int blinkCount;
    public static int phase = 0;
    public static int scrollStep = 0;
    private SceneController sceneData;
    private Frame[] currentItems;
    public static PlayerData playerData;
    public int itemCount3 = 0;
    /**
     * Gates markFinished and the three result popups: without it the finished flag is never raised
     * or acted on.
     */
    public static boolean hardMode = false;
    boolean active;
    public static boolean sharedFlag = false;
    public boolean ready;
    public int frameTimer2;
    public int columnA;
    public int columnB;
    public String[] textLines;
    public String listTitle;
    private int listY;
    private static final int[] dialogColors = {16777062, 16777062, 16777062, 16777062, 16777062, 16777062};
    public static int blinkTick;
    private boolean[] hintFlags;
    private String[] hintLabels;
    /**
     * A short counter read by the popups: a value below zero selects the "none left" message.
     * sendSms adds to it with +=, which narrows the sum back to short.
     */
    public static short bonusAmount = 5;
    private int saveOffset;
    private String effectText;
    /**
     * Set when an SMS send succeeds; effectText holds the line that drawPopupText shows.
     */
    private boolean isEffectShown ;
    private static int effectTotal;
    /**
     * Horizontal offset of the scrolling skill description in drawSkillList. It is static, so the
     * scroll position carries over between canvases.
     */
    private static int scrollX = 202;
    private final String[][] menuTexts;
    public int entryCount;
    /**
     * cursorX and cursorMax bound the visible window of skill rows (inclusive), set to 0..3 on
     * reset. cursorStart is the selected skill index within that window.
     */
    private int cursorX;
    private int cursorMax;

    public static int backColor = 6697728;
    public static Image buttonSheet2;
    public static Image fontImage;
    public static Image bgImage;
    public static Image chatMessage;
    public static int listAreaHeight = 150;
    public static int panelHeight = 155;
    private static int blinkTimer = 0;
    /**
     * Raised by markFinished only in hard mode and cleared by whichever result popup consumes it.
     */
    private boolean finished;
    /**
     * True while the paged text from initText is active. drawText clears it after the last page,
     * so initText can reload next time.
     */
    public boolean isHighlighted;
    public static Image buttonImage;
    public static Image bottomBarImage;
    public static Image iconImageD;
    public static Image backgroundImage4;
    public static Image iconImageF;
    public static Image buttonImage2;
    public static Image iconImageH;
    public static Image iconImageI;
    public static Image arrowLeft;
    public static Image iconImageK;
    public static Image iconImageL;
    public static Image iconImageM;
    public static Image bottomBar;
    public static Image iconImageO;
    public static Image arrowRight;
    public static Image iconImageQ;
    public static Image backgroundImage;
    public static Image cloudImage;
    public static Image cachedImage;
    public static Image iconImageW;
    public static int colorIndex = 4;
    private static Image cursorImage2;
    public static Image cursorImageA;
    public static Image cursorImageB;
    public static Image cursorImageC;
    public static Image cursorImageD;
    public static Image clipImage;
    public static Image frameImage;
    public static Image cursorImageG;
    public int pendingOp;
    private boolean isSelectShown;
    private int cursorStart;
    private int selectPadding;
    /**
     * Chooses which page drawPopup shows: 0, 1, 2, 3 or 6. Any other value draws only the frame.
     */
    private int scrollOffset;
    private String selectLabelA;
    private String selectLabelB;
    private String selectLabelC;
    private int menuIndex;
    private int selectCol;
    /**
     * Copied once from GameUtil.soundEnabled when the class initializes. Later changes to
     * GameUtil.soundEnabled are not seen here unless this field is reassigned.
     */
    private static boolean isAudioEnabled = GameUtil.soundEnabled;

    /**
     * Resets the clip to the full 240x320 area first, so a clip left by an earlier draw (such as
     * the skill marquee) cannot cut the window. The border inset is the corner image's width, so
     * cursorImageG must be loaded before any window is drawn.
     */
    public static void drawWindow(Graphics g, Image bg, Image clipImage,
                                  int x, int y, int width, int height) {

        int border = cursorImageG.getWidth();
        g.setClip(0, 0, 240, 320);
        g.setColor(3735809);
        g.fillRect(x, y, width, height);
        if (clipImage != null) {
            // The fill image goes at x, y at its own size, drawn after the background fill and
            // before the border, so the border tiles sit on top of it.
            drawImageAt(g, clipImage, x, y, width, height, border);
        }
        drawBorder(g, x, y, width, height, border);
        drawCornerFrame(g, cursorImageG, x, y, width, height);
    }

    /**
     * Tiles the top and bottom edges with cursorImageA, the left edge with cursorImageB and the
     * right edge with cursorImageC. The tiles start offset pixels in from each corner. The +1
     * covers a partial remainder: width 140, offset 8 and tile width 12 give (140-16)/12+1 = 11
     * tiles.
     */
    public static void drawBorder(Graphics g, int x, int y,
                                  int width, int height, int offset) {

        int w = cursorImageA.getWidth();
        int h = cursorImageA.getHeight();
        int horizontalCount = (width - 2 * offset) / w + 1;
        int verticalCount = (height - 2 * offset) / h + 1;

        for (int i = 0; i < horizontalCount; i++) {
            drawAlignedImage(g, cursorImageA, 0, 0, w, h, 0, x + offset + w * i, y, 20);
            // The bottom and right edges sit 3 pixels inside the far sides (y+height-3,
            // x+width-3).
            drawAlignedImage(g, cursorImageA, 0, 0, w, h, 1, x + offset + h * i, y + height - 3, 20);
        }
        for (int j = 0; j < verticalCount; j++) {
            drawAlignedImage(g, cursorImageB, 0, 0, w, h, 0, x, y + offset + j * h, 4);
            drawAlignedImage(g, cursorImageC, 0, 0, w, h, 1, x + width - 3, y + offset + j * h, 20);
        }
    }

    /**
     * Stamps one image at all four corners. The anchor values 20, 24, 36 and 40 match MIDP's
     * TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT, so each copy hugs its own corner of the
     * box.
     */
    public static void drawCornerFrame(Graphics g, Image frame,
                                       int x, int y, int width, int height) {

        int w = frame.getWidth();
        int h = frame.getHeight();
        drawAlignedImage(g, frame, 0, 0, w, h, 0, x, y, 20);
        drawAlignedImage(g, frame, 0, 0, w, h, 2, x + width, y, 24);
        drawAlignedImage(g, frame, 0, 0, w, h, 1, x, y + height, 36);
        drawAlignedImage(g, frame, 0, 0, w, h, 3, x + width, y + height, 40);
    }

    public static void drawImageAt(Graphics g, Image image,
                                   int x, int y, int width, int height,
                                   int offset) {

        drawAlignedImage(g, image, 0, 0,
                image.getWidth(), image.getHeight(),
                0, x, y, 20);
    }

    /**
     * Puts the OK and Cancel labels in the bottom corners, swapping sides when
     * KeyInput.swapSoftKeys is set. With the settings arguments (32, 56, 176, 208, 4), bottomY is
     * 56+208-4-5 = 255 and the labels sit at x 38 and 202.
     */
    public static void drawConfirmButtons(Graphics g, int x, int y, int width,
                                          int height, int offset) {

        g.setColor(16777062);
        int bottomY = y + height - offset - 5;
        if (KeyInput.swapSoftKeys == false) {
            drawAlignedString(g, "确定", x + offset + 2, bottomY, 36);
            drawAlignedString(g, "取消", x + width - offset - 2, bottomY, 40);
        } else {
            drawAlignedString(g, "取消", x + offset, bottomY, 36);
            drawAlignedString(g, "确定", x + width - offset, bottomY, 40);
        }
    }

    public static void drawChoiceMenu(Graphics g, String[] options, int selected) {
        int boxTop, boxHeight;
        // The box height depends on scrollStep: 96 when it is 0, 66 otherwise.
        if (scrollStep == 0) {
            boxHeight = 96;
        } else {
            boxHeight = 66;
        }
        // Subtraction binds tighter than >>, so this is (208 - boxHeight) / 2. For 96 the result
        // is 56, and with the +10 below it is 66. The first option then lands at y 66+56+11 = 133,
        // and each later option 24 pixels lower.
        boxTop = 208 - boxHeight >> 1;
        boxTop += 10;
        drawPanelFrame(g, 8, 64, 100, 82);
        if (scrollStep == 0) {
            for (int i = 0; i < options.length; i++) {
                if (selected != i) {
                    g.setColor(16750899);
                } else {
                    g.setColor(16777062);
                }
                drawAlignedString(g, options[i], 120, boxTop + 56 + i * 24 + 11, 3);
            }
        } else {
            // When scrollStep is nonzero, the last option is drawn only if effectTotal is 3. In
            // that case the selection is also stored in the static blinkTimer.
            if (effectTotal != 3) {
                for (int i = 0; i < options.length - 1; i++) {
                    if (selected != i) {
                        g.setColor(16750899);
                    } else {
                        g.setColor(16777062);
                    }
                    drawAlignedString(g, options[i], 120, boxTop + 56 + i * 24 + 11, 3);
                }
            } else {
                blinkTimer = selected;
                for (int i = 0; i < options.length; i++) {
                    if (selected != i) {
                        g.setColor(16750899);
                    } else {
                        g.setColor(16777062);
                    }
                    drawAlignedString(g, options[i], 120, boxTop + 56 + i * 24 + 11, 3);
                }
            }
        }
    }

    /**
     * Same row layout as drawChoiceMenu but fixed: row i is centered at x 120, y 141 + 24*i, and
     * the row matching index gets the highlight color.
     */
    public static void drawChoiceList(Graphics g, String[] itemA, int index) {
        drawPanelFrame(g, 8, 64, 100, 82);
        for (int i = 0; i < itemA.length; i++) {
            if (index != i) {
                g.setColor(16750899);
            } else {
                g.setColor(16777062);
            }
            drawAlignedString(g, itemA[i], 60 + 60, 70 + 60 + i * 24 + 11, 3);
        }
    }

    /**
     * Draws a fixed 140x150 window, a centered title at y 101, then the content wrapped by
     * GameUtil.splitText at width 122. The wrapped lines start at x 59, y 128, 24 pixels apart,
     * and the bottomBar image is anchored at (183, 228).
     */
    public static void drawMessagePanel(Graphics g, String title,
                                        String content) {

        drawWindow(g, null, null, 50, 85, 140, 150);
        g.setColor(16777215);
        drawAlignedString(g, title, 120, 101, 3);
        g.setColor(16750899);
        String[] paragraphs = GameUtil.splitText(content, 122);
        for (int i = 0; i < paragraphs.length; i++) {
            drawAlignedString(g, paragraphs[i], 120 - 61, 100 + 28 + i * 24, 5);
        }
        drawAlignedImage(g, bottomBar, 0, 0,
                bottomBar.getWidth(), bottomBar.getHeight(),
                0, 170 + 13, 5 + 6 + 217, 40);
    }

    public void markFinished() {
        if (hardMode) finished = true;
    }

    public void drawUseResult(Graphics g) {
        g.setColor(0);
        // Shared pattern with drawPopupNotice and drawPopupMessage. It acts only on the frame
        // after markFinished, shows one message, switches to state 17 and clears the flag, so it
        // fires once per markFinished.
        if (finished && hardMode) {
            if (bonusAmount < 0) {
                showMessage("您当前没有逆天丹", 2, 10);
            } else {
                // Flying is toggled only when bonusAmount is not negative. A negative count shows
                // the "none left" message and leaves the state unchanged.
                toggleHeroes();
                showMessage("已使用驾雾腾云术", 2, 10);
            }
            setState(17);
            finished = false;
            if (KeyInput.isCancelPressed()) finished = false;
        }
    }

    /**
     * Resets the counter of every hero whose kind is 0, then flips the shared Hero.flying flag.
     * Every canvas therefore sees the new mode.
     */
    public void toggleHeroes() {
        Hero[] heroes = sceneData.heroes;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].kind == 0) {
                heroes[i].counter = 0;
            }
        }
        if (Hero.flying) {
            Hero.flying = false;
        } else {
            Hero.flying = true;
        }
    }

    public void initText() {
        if (!isHighlighted) {
            columnA = 3;
            columnB = 0;
            // The first dialogColors entry is stored in listY and later passed as the last
            // argument to drawMessageBox.
            listY = dialogColors[0];
            textLines = GameUtil.splitText(GameUtil.buttonLabels[ImageIndex.textIds[7]], 196);
            listTitle = GameUtil.buttonLabels[0];
            isHighlighted = true;
        }
    }

    public void drawText(Graphics g) {
        if (isHighlighted) {
            final int PAGE_SIZE = 2;
            boolean flag = columnA < Hero.entries.length;
            String[] page = new String[PAGE_SIZE];
            for (int i = 0; i < PAGE_SIZE; i++) {
                page[i] = i + columnB >= textLines.length ? "" : textLines[i + columnB];
            }
            drawMessageBox(g, listTitle, page, listY);
            if (KeyInput.isConfirmPressed()) {
                // Confirm moves forward one page. Once columnB passes the last line, paging resets
                // and the text closes: with five lines, the third confirm makes columnB 6.
                columnB += PAGE_SIZE;
                if (columnB >= textLines.length) {
                    columnB = 0;
                    isHighlighted = false;
                    return;
                }
            }
        }
    }

    /**
     * Loads the window skin: the corner image, the three edge tiles and the fill images that
     * drawWindow, drawBorder and drawCornerFrame read.
     */
    private static void loadBackgroundImages() {
        cursorImageG = GameUtil.loadImage("/bk01.png");
        cursorImageA = GameUtil.loadImage("/bk02.png");
        cursorImageB = GameUtil.loadImage("/bk05.png");
        cursorImageC = GameUtil.loadImage("/bk06.png");
        cursorImageD = GameUtil.loadImage("/bk03.png");
        frameImage = GameUtil.loadImage("/bk07.png");
        clipImage = GameUtil.loadImage("/bk04.png");
    }

    private void loadIcons() {
        bottomBar = GameUtil.loadImage("/jm22.png");
        cursorImage2 = GameUtil.loadImage("/jm21.png");
        buttonImage = GameUtil.loadImage("/jm02.png");
        buttonSheet2 = GameUtil.loadImage("/shuxing.png");
        // The two extra images load only when saveOffset is 2.
        if (saveOffset == 2) {
            backgroundImage4 = GameUtil.loadImage("/jm006.png");
            fontImage = GameUtil.loadImage("/artnum.png");
        }
    }

    /**
     * The MMS background and message images load only if not already held, so they survive between
     * calls. The other images are reloaded on every call.
     */
    public void loadSceneImages() {
        if (bgImage == null) {
            bgImage = GameUtil.loadImage("/MMSbg.png");
        }
        if (chatMessage == null) {
            chatMessage = GameUtil.loadImage("/MMSmsg.png");
        }
        bottomBarImage = GameUtil.loadImage("/jm18.png");
        // Copies whatever iconImageH holds at this moment. It only becomes a loaded image after
        // loadStageImages has set iconImageH.
        iconImageF = iconImageH;
        cachedImage = GameUtil.loadImage("/jm19.png");
        arrowLeft = GameUtil.loadImage("/jm24.png");
        arrowRight = GameUtil.loadImage("/jm23.png");
    }

    /**
     * Loads the image set for a stage id, with cond choosing a subset when id is 2. Id 1, and any
     * id not matched, loads nothing new but still sets isSelectShown.
     */
    private void loadStageImages(int id, int cond) {
        if (id == -1 && cond == -1) {
            // loading everything does not mark the selection as shown
            bottomBarImage = GameUtil.loadImage("/jm18.png");
            arrowLeft = GameUtil.loadImage("/jm24.png");
            backgroundImage4 = GameUtil.loadImage("/jm006.png");
            iconImageH = GameUtil.loadImage("/jm05.png");
            iconImageF = iconImageH;
            iconImageI = GameUtil.loadImage("/jm16.png");
            cachedImage = GameUtil.loadImage("/jm19.png");
            buttonImage2 = GameUtil.loadImage("/jm14.png");
            iconImageW = buttonImage2;
            iconImageD = GameUtil.loadImage("/jm04.png");
            arrowRight = GameUtil.loadImage("/jm23.png");
            iconImageK = GameUtil.loadImage("/jm20.png");
            iconImageL = GameUtil.loadImage("/jm07.png");
            iconImageM = GameUtil.loadImage("/jm08.png");
            return;
        }else if (id == 1){

        }else if (id == 2){
            bottomBarImage = GameUtil.loadImage("/jm18.png");
            buttonImage2 = GameUtil.loadImage("/jm14.png");
            // With id 2, a cond other than 0 or 1 loads only the two common images above.
            if (cond == 0) {
                backgroundImage4 = GameUtil.loadImage("/jm06.png");
                iconImageH = GameUtil.loadImage("/jm05.png");
                iconImageF = iconImageH;
                iconImageI = GameUtil.loadImage("/jm16.png");
                iconImageO = GameUtil.loadImage("/jm17.png");
                cachedImage = GameUtil.loadImage("/jm19.png");
            } else if (cond == 1) {
                arrowLeft = GameUtil.loadImage("/jm24.png");
                iconImageD = GameUtil.loadImage("/jm04.png");
                arrowRight = GameUtil.loadImage("/jm23.png");
            }
        }else if (id ==  3 ){
            buttonImage2 = GameUtil.loadImage("/jm14.png");
            bottomBarImage = GameUtil.loadImage("/jm18.png");
            arrowLeft = GameUtil.loadImage("/jm24.png");
            arrowRight = GameUtil.loadImage("/jm23.png");

        }
        isSelectShown = true;
    }

    /**
     * Pairs with releaseCoverImages: the cover art is loaded here, and dropped there so the memory
     * can be reclaimed once no other reference holds it.
     */
    private void loadCoverImages() {
        backgroundImage = GameUtil.loadImage("/coverroles.png");
        cloudImage = GameUtil.loadImage("/corverbg.png");
        iconImageQ = GameUtil.loadImage("/jm28.png");
    }

    private void releaseCoverImages() {
        iconImageQ = null;
        cloudImage = null;
        backgroundImage = null;
    }

    /**
     * Same flow as drawUseResult, but shows a landing message and never toggles flying.
     */
    public void drawPopupNotice(Graphics g) {
        g.setColor(0);
        if (finished && hardMode) {
            if (bonusAmount < 0) {
                showMessage("您当前没有逆天丹", 2, 10);
            } else {
                showMessage("无法降落此处", 2, 10);
            }
            setState(17);
            finished = false;
            if (KeyInput.isCancelPressed()) finished = false;
        }
    }

    /**
     * Same flow as drawUseResult, with the stop message. Both call toggleHeroes, so the text shown
     * depends on the caller, not on the current Hero.flying value.
     */
    public void drawPopupMessage(Graphics g) {
        g.setColor(0);
        if (finished && hardMode) {
            if (bonusAmount < 0) {
                showMessage("您当前没有逆天丹", 2, 10);
            } else {
                toggleHeroes();
                showMessage("已停止驾雾腾云术", 2, 10);
            }
            setState(17);
            finished = false;
            if (KeyInput.isCancelPressed()) finished = false;
        }
    }

    /**
     * Returns 0 while waiting, 1 after a successful send on confirm, and 2 on a failed send or on
     * cancel. Cancel is checked last, so pressing it in the same frame as a successful confirm
     * still returns 2, though the rewards are already granted.
     */
    public int sendSms() {
        int outcome = 0;
        if (KeyInput.isConfirmPressed()) {
            if (GameUtil.sendSms("07")) {
                int index = 0;
                // On success the SMS money goes to the shared playerData and the first smsRewards
                // entry goes to bonusAmount.
                playerData.money += GameUtil.smsMoney;
                bonusAmount += GameUtil.smsRewards[index];
                isEffectShown = true;
                effectText = "短信发送成功";
                outcome = 1;
            } else {
                outcome = 2;
                effectText = "短信发送失败";
            }
        }
        if (KeyInput.isCancelPressed()) outcome = 2;

        return outcome;
    }

    public void drawSkillUseInfo(Graphics g) {
        g.setColor(0);
        String line1 = "逆天技能使用时";
        String line2 = "需要" + GameUtil.skillPillCost + "颗逆天丹";
        // Centers two lines in a 100-wide box whose left edge is at x 70. With a 16-pixel font,
        // startY is 126 + 45 - 8 = 163, so the lines sit at y 145 and 181.
        int boxWidth = 176 - 38 * 2;
        final int LINE_SPACING = 18;
        int left = 32 + 38;
        int top = 56 + 70;
        int contentHeight = 90;
        int startY = top + (contentHeight / 2 - g.getFont().getHeight() / 2);
        int textLeft = left + 20;
        int textTop1 = startY + 45;
        int textWidth = boxWidth - 2 * 20;
        int marginX = 5;
        drawPanelFrame(g, 8, 64, 100, 82);
        g.setColor(16777062);
        g.drawString(line1, left + (boxWidth / 2 - g.getFont().stringWidth(line1) / 2), startY - LINE_SPACING, 0);
        g.drawString(line2, left + (boxWidth / 2 - g.getFont().stringWidth(line2) / 2), startY + LINE_SPACING, 0);
    }

    public void drawPopupText(Graphics g) {
        g.setColor(0);
        String text = this.effectText;
        int charCount = 6;
        int boxWidth = 176 - 38 * 2;
        int left = 32 + 38;
        int top = 56 + 70;
        int contentHeight = 90;
        int startY = top + (contentHeight / 2 - g.getFont().getHeight() / 2);
        final int CHAR_SPACING = 18;
        // Centers the message as if it were 6 characters of 18 pixels each. The 108-pixel width
        // gives startX 70 + 50 - 54 = 66, whatever the real length of effectText.
        int textWidth = charCount * CHAR_SPACING;
        int startX = left + (boxWidth / 2 - textWidth / 2);
        g.setColor(16777215);
        g.drawString(text, startX, startY, 0);
    }

    /**
     * Draws the visible rows cursorX..cursorMax of the first party member's skills. Each row shows
     * the skill name plus its cost: stats[2] labeled 内力 when costType is 0, otherwise stats[4]
     * labeled 怒气. After the rows come the scrolling description and the arrow.
     */
    private void drawSkillList(Graphics g) {
        drawHeroStats(g);
        short[] skillIds = ((PartyMember) characters[0]).skills;
        StringBuffer[] skillBuffers = new StringBuffer[skillIds.length];
        int y = 0;
        for (int index = cursorX; index <= cursorMax && index < skillBuffers.length; index++) {
            ItemSprite skill = ItemSprite.table[skillIds[index]];
            skillBuffers[index] = new StringBuffer(((ItemDef) skill).name);
            if (index == cursorStart) {
                g.setColor(16777062);
            } else {
                g.setColor(16750899);
            }
            if (skill.costType == 0) {
                skillBuffers[index].append("   内力" + skill.stats[2]);
            } else {
                skillBuffers[index].append("   怒气" + skill.stats[4]);
            }
            // Row y counts only visible rows, so the first visible skill always sits at y 56+66 =
            // 122, and each later row 23 pixels lower.
            int yOffset = 66 + y * 23;
            y++;
            int x = 32 + (176 - g.getFont().stringWidth(skillBuffers[index].toString())) / 2;
            int yPos = 56 + yOffset;
            drawAlignedString(g, skillBuffers[index].toString(), x, yPos, 0);
        }
        ItemSprite skill = ItemSprite.table[skillIds[cursorStart]];
        g.setClip(0, 0, 240, 320);
        // Clips to a 136x40 strip so the description scrolls inside it. It moves 8 pixels left per
        // call and restarts at 156 once fully past the left margin: a 200-pixel text wraps when
        // scrollX drops below -180.
        g.setClip(52, 220, 136, 40);
        g.setColor(16750899);
        scrollX -= 8;
        g.drawString(skill.currentItemId, 32 + scrollX, 220, 0);
        int descWidth = g.getFont().stringWidth(skill.currentItemId);
        if (scrollX < 20 - descWidth) {
            scrollX = 176 - 20;
        }
        // The full clip is restored so the icon and arrow drawn next are not cut to the marquee
        // strip.
        g.setClip(0, 0, 240, 320);
        if (characters.length > 1) {
            drawAnimatedIcon(g);
        }
        // The arrow image uses a different argument (0 or 3) when the last skill is selected. Its
        // y bobs 0 to 2 pixels with blinkTick.
        if (cursorStart == skillBuffers.length - 1) {
            drawAlignedImage(g, bottomBarImage, 0, 0,
                    bottomBarImage.getWidth(), bottomBarImage.getHeight(),
                    0, 164 - 5, 212 - 4 + blinkTick % 3,
                    0);
        } else {
            drawAlignedImage(g, bottomBarImage, 0, 0,
                    bottomBarImage.getWidth(), bottomBarImage.getHeight(),
                    3, 164 - 5, 212 - 4 + blinkTick % 3,
                    0);
        }
    }

    /**
     * Moves the selection one step per key, clamped to 0..length-1. Stepping outside the visible
     * window shifts cursorX and cursorMax together, so the window keeps its size: selecting index
     * 4 in window 0..3 shifts it to 1..4.
     */
    private void updateSkillSelection() {
        short[] skillIds = ((PartyMember) characters[0]).skills;
        if (KeyInput.isKeyPressed(1)) {
            cursorStart--;
            cursorStart = cursorStart < 0 ? 0 : cursorStart;
            if (cursorStart < cursorX) {
                cursorX--;
                cursorMax--;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            cursorStart++;
            cursorStart = cursorStart > skillIds.length - 1 ? skillIds.length - 1
                    : cursorStart;
            if (cursorStart > cursorMax) {
                cursorX++;
                cursorMax++;
            }
        }
        // Groups of four skills: index 9 gives 2.
        selectPadding = cursorStart / 4;
        // Confirm or cancel leaves the list. It frees the background, makes sure the MMS images
        // are loaded, switches to mode 0 and resets the selection, but leaves the window bounds as
        // they are.
        if (KeyInput.isConfirmPressed() || KeyInput.isCancelPressed()) {
            releaseBackground();
            if (bgImage == null) {
                bgImage = GameUtil.loadImage("/MMSbg.png");
            }
            if (chatMessage == null) {
                chatMessage = GameUtil.loadImage("/MMSmsg.png");
            }
            setMode(0, false);
            cursorStart = 0;

        }
        // Both of these keys reset the window to rows 0..3 and the selection to 0 before
        // rotateUnits, so the new unit's list starts at the top.
        if (KeyInput.isKeyPressed(64)) {
            cursorX = 0;
            cursorMax = 3;
            cursorStart = 0;
            rotateUnits(0);
        }
        if (KeyInput.isKeyPressed(4)) {
            cursorX = 0;
            cursorMax = 3;
            cursorStart = 0;
            rotateUnits(1);
        }
    }

    /**
     * Always draws the frame first, then the page chosen by scrollOffset on top of it.
     */
    private void drawPopup(Graphics g) {
        drawBackgroundFrame(g);
        switch (scrollOffset) {
            case 0: {
                drawSettingsItems(g);
                break;
            }
            case 1: {
                drawTabs(g, selectCol);
                g.setColor(16750899);
                g.drawString(selectLabelC, 32 + (176 - g.getFont().stringWidth(selectLabelC)) / 2, 76, 0);
                break;
            }
            case 2: {
                drawTabs(g, selectCol);
                drawPanelFrame(g, 8, 83, 61, 45);
                g.setColor(16777062);
                g.drawString(selectLabelA, 32 + (176 - g.getFont().stringWidth(selectLabelA)) / 2, 151, 0);
                break;
            }
            case 3: {
                drawPanelFrame(g, 8, 83, 61, 45);
                g.setColor(16777062);
                g.drawString(selectLabelB, 32 + (176 - g.getFont().stringWidth(selectLabelB)) / 2, 151, 0);
                break;
            }
            case 6: {
                drawDialogBox(new String[]{"是否回到主菜单？"});
                break;
            }
        }
    }

    /**
     * Stacks three 136x40 buttons at y 86, 136 and 186, each label centered inside its button. The
     * sound label's suffix follows isAudioEnabled, and menuIndex picks the highlighted row.
     */
    private void drawSettingsItems(Graphics g) {
        String[] labels = {"储存进度", "声音 ", "返回主菜单"};
        if (!isAudioEnabled) labels[1] += "关闭";
        else labels[1] += "开启";
        int i = 0;
        while (i < labels.length) {
            drawWindow(g, null, null, 32 + 20, 56 + (-20 + (i + 1) * 50), 176 - 40, 40);
            int color = menuIndex == i ? 16777062 : 16750899;
            g.setColor(color);
            g.drawString(labels[i], 32 + (176 - g.getFont().stringWidth(labels[i])) / 2, 56 + (-20 + (i + 1) * 50) + (40 - g.getFont().getHeight()) / 2, 0);
            i++;
        }
        drawConfirmButtons(g, 32, 56, 176, 208, 4);
    }

    /**
     * Draws rows 1 to 3 at y 106, 131 and 156, each vertically centered in 33 pixels. A row whose
     * hintFlags[i-1] is false shows hintLabels[0] instead of its own label. hintLabels therefore
     * needs at least four entries and hintFlags at least three.
     */
    private void drawTabs(Graphics g, int currentTab) {
        int i = 1;
        while (i <= 3) {
            int color = i == currentTab ? 16777062 : 16750899;
            g.setColor(color);
            if (hintFlags[i - 1]) {
                drawAlignedString(g, hintLabels[i], 32 + (176 - g.getFont().stringWidth(hintLabels[i])) / 2, 106 + (i - 1) * 25 + (33 - g.getFont().getHeight()) / 2, 0);
            } else {
                drawAlignedString(g, hintLabels[0], 32 + (176 - g.getFont().stringWidth(hintLabels[i])) / 2, 106 + (i - 1) * 25 + (33 - g.getFont().getHeight()) / 2, 0);
            }
            i++;
        }
        drawConfirmButtons(g, 32, 56, 176, 208, 4);
    }

    /**
     * Draws a window one pixel inside the 32, 56, 176x208 area the popups lay out in, filled with
     * frameImage.
     */
    private void drawBackgroundFrame(Graphics g) {
        drawWindow(g, null, frameImage, 33, 57, 174, 206);
    }

}
