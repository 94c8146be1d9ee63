import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameScreen implements Runnable {
    public static int menuState = 0;
    public static int pendingAction = 0;
    private ButtonGroup layerRenderer;
    private Item[] heroSprites;
    public static PlayerData playerData;
    public int cursor2 = 0;
    public static boolean inGame = false;
    boolean dirty;
    private static int animStep2 = 0;
    private Actor[] decks;
    private int charsShown;
    private static int barUnits = 11;
    private static int colCount = 2;
    private static int bottomBarUnits = 3;
    public int cursorX2;
    public int cursorX3;
    public int bossHp;
    public int bossMaxHp;
    public String[] descLines;
    public String dialogTitle2;
    private int bgColor;
    private static final int[] colors = {0xFFFF66, 0xFFFF66, 0xFFFF66, 0xFFFF66, 0xFFFF66, 0xFFFF66};
    public static int gold;
    private boolean[] boolFlags;
    private String[] labels;
    public static short bonusAmount = 5;
    private int chapter;
    private String emptyString;
    private boolean confirmFlag;
    private static int menuType;
    private static int bgmTrackId = 202;
    private final String[][] itemTable;
    public int equipSlotsUsed;
    private int bossTimer;
    private int bossKillCount;
    public static int backgroundColor = 0x663300;
    public static Image arrowImage;
    public static Image fontImage;
    public static Image bgImage2;
    public static Image frameImage2;
    public static int buttonWidth = 150;
    public static int buttonHeight = 155;
    private static int frameCountdown = 0;
    private boolean flagH;
    public boolean flagY;
    public static Image boxImage;
    public static Image arrowImage2;
    public static Image jm04Image;
    public static Image iconAImage;
    public static Image bossIconImage;
    public static Image digitSheet;
    public static Image jm05Image;
    public static Image jm16Image;
    public static Image arrowImage3;
    public static Image healImage;
    public static Image buffImage;
    public static Image debuffImage;
    public static Image arrowImage4;
    public static Image jm17Image;
    public static Image confirmImage;
    public static Image iceImage;
    public static Image coverSmallImage;
    public static Image coverImage;
    public static Image cloudImage;
    public static Image cardBack;
    public static int fontScale = 4;
    private static Image closeIcon;
    public static Image tileImage;
    public static Image downIcon;
    public static Image edgeRight;
    public static Image bk03Image;
    public static Image bk04Image;
    public static Image panelBackground;
    public static Image bk01Image;
    public int idleFrames;
    private boolean busy2;
    private int hoverColor;
    private int idleColor;
    private int dialogType;
    private String coverMsg;
    private String dialogTextB;
    private String dialogTitle;
    private int menuCursor;
    private int bankLevel;
    /**
     * Copied once when the class initializes; later changes to GameUtil.soundEnabled are not seen
     * here unless this field is assigned.
     */
    private static boolean isDebugBuild = GameUtil.soundEnabled;

    /**
     * The clip is reset to the full 320×240 screen first, since callers such as drawCards narrow
     * it. Corners are drawn after the edges so they cover the edge ends. bk01Image's width is the
     * edge inset, so it must be loaded before any panel is drawn, or getWidth throws
     * NullPointerException.
     */
    public static void drawPanel(Graphics graphics, Image image, int x, int y, int w, int h) {
        int width = bk01Image.getWidth();
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(0x390101);
        graphics.fillRect(x, y, w, h);
        drawPanelEdges(graphics, x, y, w, h, width);
        drawPanelCorners(graphics, bk01Image, x, y, w, h);
    }

    public static void drawPanelWithBackground(Graphics graphics, Image image, Image background, int x, int y, int w, int h) {
        int width = bk01Image.getWidth();
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(0x390101);
        graphics.fillRect(x, y, w, h);
        // The background goes between the fill and the border so the border stays on top; null
        // skips it.
        if (background != null) {
            drawImageAt(graphics, background, x, y, w, h, width);
        }
        drawPanelEdges(graphics, x, y, w, h, width);
        drawPanelCorners(graphics, bk01Image, x, y, w, h);
    }

    // Tiles the panel border: top and bottom edges, then the left and right edges.
    public static void drawPanelEdges(Graphics graphics, int x, int y, int w, int h, int inset) {
        int width = tileImage.getWidth();
        int height = tileImage.getHeight();
        // The extra tile covers any remainder when the span is not a multiple of the tile size.
        // For example, 120 px between insets with 16-px tiles gives 8 tiles, 128 px. In drawPanel,
        // the corners drawn afterwards cover the overhang.
        int columns = (w - inset * 2) / width + 1;
        int rows = (h - inset * 2) / height + 1;
        for (int i = 0; i < columns; i++) {
            drawRegion(graphics, tileImage, 0, 0, width, height, 0, x + inset + width * i, y, 20);
            drawRegion(graphics, tileImage, 0, 0, width, height, 8372, x + inset + height * i, y + h - 3, 20);
        }
        for (int i = 0; i < rows; i++) {
            drawRegion(graphics, downIcon, 0, 0, width, height, 0, x, y + inset + i * height, 4);
            drawRegion(graphics, edgeRight, 0, 0, width, height, 8372, x + w - 3, y + inset + i * height, 20);
        }
    }

    public static void drawPanelCorners(Graphics graphics, Image image, int x, int y, int w, int h) {
        int width = image.getWidth();
        int height = image.getHeight();
        // 20, 24, 36 and 40 are the Graphics TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT
        // values, matching the corner each piece is placed at.
        drawRegion(graphics, image, 0, 0, width, height, 0, x, y, 20);
        drawRegion(graphics, image, 0, 0, width, height, 8192, x + w, y, 24);
        drawRegion(graphics, image, 0, 0, width, height, 8372, x, y + h, 36);
        drawRegion(graphics, image, 0, 0, width, height, 180, x + w, y + h, 40);
    }

    /**
     * Draws the whole image once with its top-left at (x, y); it is neither scaled nor tiled to w
     * by h.
     */
    public static void drawImageAt(Graphics graphics, Image image, int x, int y, int w, int h, int inset) {
        drawRegion(graphics, image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, 20);
    }

    public static void drawSoftKeyLabels(Graphics graphics, int x, int y, int w, int h, int inset) {
        graphics.setColor(0xFFFF66);
        // The two labels trade sides when KeyInput.swapSoftKeys is set. Both sit 5 px above the
        // inner bottom edge, anchored bottom-left and bottom-right.
        if (!KeyInput.swapSoftKeys) {
            drawText(graphics, "\u786e\u5b9a", x + inset + 2, y + h - inset - 5, 36);
            drawText(graphics, "\u53d6\u6d88", x + w - inset - 2, y + h - inset - 5, 40);
        } else {
            drawText(graphics, "\u53d6\u6d88", x + inset, y + h - inset - 5, 36);
            drawText(graphics, "\u786e\u5b9a", x + w - inset, y + h - inset - 5, 40);
        }
    }

    public static void drawMenu(Graphics graphics, String[] items, int selected) {
        int menuHeight = 66;
        if (pendingAction == 0) {
            menuHeight = 96;
        }
        // Shift binds looser than minus, so this is ((208 - menuHeight) >> 1) + 10. That gives 66
        // for the 96-px menu and 81 for the 66-px one. The box drawn next does not depend on
        // menuHeight.
        int top = (208 - menuHeight >> 1) + 10;
        drawBox(graphics, 8, 64, 100, 82);
        if (pendingAction == 0) {
            for (int i = 0; i < items.length; i++) {
                if (selected != i) {
                    graphics.setColor(0xFF9933);
                } else {
                    graphics.setColor(0xFFFF66);
                }
                drawText(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
            }
        } else if (menuType != 3) {
            // The last entry is left out in this mode.
            for (int i = 0; i < items.length - 1; i++) {
                if (selected != i) {
                    graphics.setColor(0xFF9933);
                } else {
                    graphics.setColor(0xFFFF66);
                }
                drawText(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
            }
        } else {
            // Only in this mode does drawing record the selected index, in frameCountdown.
            frameCountdown = selected;
            for (int i = 0; i < items.length; i++) {
                if (selected != i) {
                    graphics.setColor(0xFF9933);
                } else {
                    graphics.setColor(0xFFFF66);
                }
                drawText(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
            }
        }
    }

    public static void drawSimpleMenu(Graphics graphics, String[] items, int selected) {
        drawBox(graphics, 8, 64, 100, 82);
        for (int i = 0; i < items.length; i++) {
            if (selected != i) {
                graphics.setColor(0xFF9933);
            } else {
                graphics.setColor(0xFFFF66);
            }
            drawText(graphics, items[i], 160, 90 + i * 24 + 11, 3);
        }
    }

    /**
     * Text is wrapped to 122 px and starts at x 99, inside the 140-px panel at x 90. Lines are 24
     * px apart from y 88, so content must wrap to at most five lines to stay above the panel
     * bottom at 195.
     */
    public static void drawInfoDialog(Graphics graphics, String title, String content) {
        drawPanelWithBackground(graphics, null, null, 90, 45, 140, 150);
        graphics.setColor(0xFFFFFF);
        drawText(graphics, title, 160, 61, 3);
        graphics.setColor(0xFF9933);
        String[] lines = GameUtil.wrapText(content, 122);
        for (int i = 0; i < lines.length; i++) {
            drawText(graphics, lines[i], 99, 88 + i * 24, 5);
        }
        drawRegion(graphics, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 223, 188, 40);
    }

    /**
     * The request is recorded only while inGame. The next call to drawStartFlying, drawCannotLand
     * or drawStopFlying consumes it.
     */
    public void requestSkillUse() {
        if (inGame) {
            this.flagH = true;
        }
    }

    public void drawStartFlying(Graphics graphics) {
        graphics.setColor(0);
        if (this.flagH && inGame) {
            if (bonusAmount < 0) {
                showToast("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            } else {
                toggleFlying();
                showToast("\u5df2\u4f7f\u7528\u9a7e\u96fe\u817e\u4e91\u672f", 2, 10);
            }
            // changeScene(17) runs whichever toast was shown, and the flag is then cleared so one
            // request acts once.
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isCancelPressed()) this.flagH = false;
        }
    }

    /**
     * Players with status 0 get their timer reset before the static Player.flying flag is flipped;
     * that flag is shared by every player.
     */
    public void toggleFlying() {
        Player[] fightingProtagonists = this.layerRenderer.players;
        for (int i = 0; i < fightingProtagonists.length; i++) {
            if (fightingProtagonists[i].status == 0) {
                fightingProtagonists[i].timer = 0;
            }
        }
        if (Player.flying) Player.flying = false;
        else Player.flying = true;
    }

    /**
     * The flagY guard keeps repeated calls from resetting the page while the description is open.
     * bossMaxHp holds the index of the first line on the page.
     */
    public void init() {
        if (!this.flagY) {
            this.bossHp = 3;
            this.bossMaxHp = 0;
            this.bgColor = colors[0];
            this.descLines = GameUtil.wrapText(GameUtil.texts[GameConfig.textIndices[7]], 280);
            this.dialogTitle2 = GameUtil.texts[0];
            this.flagY = true;
        }
    }

    // Shows the description two lines per page; confirm turns the page and closes after the last one.
    public void drawDescription(Graphics graphics) {
        if (this.flagY) {
            int hasNextPage = this.bossHp < Player.roster.length ? 1 : 0;
            String[] pageLines = new String[2];
            for (int i = 0; i < 2; i++) {
                // Slots past the end get an empty string, so an odd line count leaves the last
                // page's second line blank. For 5 lines the pages start at 0, 2 and 4.
                if (i + this.bossMaxHp >= this.descLines.length) pageLines[i] = "";
                else pageLines[i] = this.descLines[i + this.bossMaxHp];
            }
            drawMessageBox(graphics, this.dialogTitle2, pageLines, this.bgColor);
            if (KeyInput.isConfirmPressed()) {
                this.bossMaxHp += 2;
                // Paging past the end rewinds to 0 and clears flagY, so the next init call
                // rebuilds the text. With 5 lines, the third confirm moves the offset to 6 and
                // closes the description.
                if (this.bossMaxHp >= this.descLines.length) {
                    this.bossMaxHp = 0;
                    this.flagY = false;
                }
            }
        }
    }

    private static void loadBackgrounds() {
        bk01Image = GameUtil.loadImage("/bk01.png");
        tileImage = GameUtil.loadImage("/bk02.png");
        downIcon = GameUtil.loadImage("/bk05.png");
        edgeRight = GameUtil.loadImage("/bk06.png");
        bk03Image = GameUtil.loadImage("/bk03.png");
        panelBackground = GameUtil.loadImage("/bk07.png");
        bk04Image = GameUtil.loadImage("/bk04.png");
    }

    private void loadIcons() {
        arrowImage4 = GameUtil.loadImage("/jm22.png");
        closeIcon = GameUtil.loadImage("/jm21.png");
        boxImage = GameUtil.loadImage("/jm02.png");
        arrowImage = GameUtil.loadImage("/shuxing.png");
        // iconAImage and fontImage are loaded only for chapter 2; otherwise they keep earlier
        // values, possibly null.
        if (this.chapter == 2) {
            iconAImage = GameUtil.loadImage("/jm006.png");
            fontImage = GameUtil.loadImage("/artnum.png");
        }
    }

    public void loadPanelImages() {
        // bgImage2 and frameImage2 are loaded only if absent and then kept; the others are
        // reloaded on every call. bossIconImage takes whatever jm05Image holds now, which is null
        // if loadStageImages has not loaded it.
        if (bgImage2 == null) bgImage2 = GameUtil.loadImage("/MMSbg.png");
        if (frameImage2 == null) frameImage2 = GameUtil.loadImage("/MMSmsg.png");
        arrowImage2 = GameUtil.loadImage("/jm18.png");
        bossIconImage = jm05Image;
        cloudImage = GameUtil.loadImage("/jm19.png");
        arrowImage3 = GameUtil.loadImage("/jm24.png");
        confirmImage = GameUtil.loadImage("/jm23.png");
    }

    private void loadStageImages(int stage, int sub) {
        // The (-1, -1) case loads the full set and returns before busy2 is set. Every other stage
        // sets busy2, including 1, which loads nothing.
        if (stage == -1 && sub == -1) {
            arrowImage2 = GameUtil.loadImage("/jm18.png");
            arrowImage3 = GameUtil.loadImage("/jm24.png");
            iconAImage = GameUtil.loadImage("/jm006.png");
            jm05Image = GameUtil.loadImage("/jm05.png");
            bossIconImage = jm05Image;
            jm16Image = GameUtil.loadImage("/jm16.png");
            cloudImage = GameUtil.loadImage("/jm19.png");
            digitSheet = GameUtil.loadImage("/jm14.png");
            // cardBack and digitSheet refer to the same Image object.
            cardBack = digitSheet;
            jm04Image = GameUtil.loadImage("/jm04.png");
            confirmImage = GameUtil.loadImage("/jm23.png");
            healImage = GameUtil.loadImage("/jm20.png");
            buffImage = GameUtil.loadImage("/jm07.png");
            debuffImage = GameUtil.loadImage("/jm08.png");
            return;
        }
        if (stage != 1) {
            if (stage == 2) {
                arrowImage2 = GameUtil.loadImage("/jm18.png");
                digitSheet = GameUtil.loadImage("/jm14.png");
                if (sub == 0) {
                    iconAImage = GameUtil.loadImage("/jm06.png");
                    jm05Image = GameUtil.loadImage("/jm05.png");
                    bossIconImage = jm05Image;
                    jm16Image = GameUtil.loadImage("/jm16.png");
                    jm17Image = GameUtil.loadImage("/jm17.png");
                    cloudImage = GameUtil.loadImage("/jm19.png");
                } else if (sub == 1) {
                    arrowImage3 = GameUtil.loadImage("/jm24.png");
                    jm04Image = GameUtil.loadImage("/jm04.png");
                    confirmImage = GameUtil.loadImage("/jm23.png");
                }
            } else if (stage == 3) {
                digitSheet = GameUtil.loadImage("/jm14.png");
                arrowImage2 = GameUtil.loadImage("/jm18.png");
                arrowImage3 = GameUtil.loadImage("/jm24.png");
                confirmImage = GameUtil.loadImage("/jm23.png");
            }
        }
        this.busy2 = true;
    }

    private void loadCoverImages() {
        iceImage = GameUtil.loadImage("/jm28.png");
        coverSmallImage = GameUtil.loadImage("/coversmall_176.png");
    }

    /**
     * coverImage is cleared as well, though loadCoverImages does not set it. The images are
     * reclaimed only once no other reference remains.
     */
    private void releaseCoverImages() {
        iceImage = null;
        coverImage = null;
        coverSmallImage = null;
    }

    public void drawCannotLand(Graphics graphics) {
        graphics.setColor(0);
        if (this.flagH && inGame) {
            if (bonusAmount < 0) showToast("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            else showToast("\u65e0\u6cd5\u964d\u843d\u6b64\u5904", 2, 10);
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isCancelPressed()) this.flagH = false;
        }
    }

    public void drawStopFlying(Graphics graphics) {
        graphics.setColor(0);
        if (this.flagH && inGame) {
            if (bonusAmount < 0) showToast("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            else {
                toggleFlying();
                showToast("\u5df2\u505c\u6b62\u9a7e\u96fe\u817e\u4e91\u672f", 2, 10);
            }
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isCancelPressed()) this.flagH = false;
        }
    }

    // Returns 0 while waiting, 1 when the message was sent and 2 when it failed or was cancelled.
    public int sendMessage() {
        int result = 0;
        if (KeyInput.isConfirmPressed()) {
            if (GameUtil.sendSms("07")) {
                int index = 0;
                // Rewards are applied only on a successful send. index is always 0, so only the
                // first pill reward entry is ever used.
                playerData.coins += GameUtil.smsCoinReward;
                // bonusAmount is a short, and the compound assignment narrows silently. A total
                // past 32767 wraps to a negative value, which then takes the bonusAmount < 0
                // branch in the draw methods.
                bonusAmount += GameUtil.smsPillRewards[index];
                this.confirmFlag = true;
                // emptyString carries the outcome text that drawSmsResult draws.
                this.emptyString = "\u77ed\u4fe1\u53d1\u9001\u6210\u529f";
                result = 1;
            } else {
                result = 2;
                this.emptyString = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
            }
        }
        // Cancel is checked after confirm. If both register in one frame, the result is 2 even
        // when the send succeeded and the rewards were already added.
        if (KeyInput.isCancelPressed()) result = 2;
        return result;
    }

    public void drawPillCost(Graphics graphics) {
        graphics.setColor(0);
        String title = "\u9006\u5929\u6280\u80fd\u4f7f\u7528\u65f6";
        int titleLength = 7;
        String cost = new StringBuffer().append("\u9700\u8981").append(GameUtil.pillCost).append("\u9897\u9006\u5929\u4e39").toString();
        int costLength = 7;
        int anchor = 0;
        int x = 72;
        int y = 16;
        int boxX = x + 38;
        int boxY = y + 70;
        int boxW = 100;
        // Both lines are centred on x 160 (box 110 plus half of 100) around textY = 86 + 45 -
        // fontHeight / 2. With a 12-px font, textY is 125 and the lines land at 114 and 136;
        // anchor 0 is treated as TOP|LEFT.
        int textY = boxY + (90 / 2 - graphics.getFont().getHeight() / 2);
        int buttonX = boxX + 20;
        int buttonY = textY + 45;
        int buttonW = boxW - 40;
        int padding = 5;
        int lineOffset = 11;
        drawBox(graphics, 8, 64, 100, 82);
        graphics.setColor(0xFFFF66);
        graphics.drawString(title, boxX + (boxW / 2 - graphics.getFont().stringWidth(title) / 2), textY - lineOffset, 0);
        graphics.drawString(cost, boxX + (boxW / 2 - graphics.getFont().stringWidth(cost) / 2), textY + lineOffset, 0);
    }

    public void drawSmsResult(Graphics graphics) {
        graphics.setColor(0);
        String message = this.emptyString;
        int len = 6;
        int anchor = 0;
        int x = 72;
        int y = 16;
        int i = x + 38;
        int i2 = y + 70;
        int i3 = 100;
        int i4 = i2 + (90 / 2 - graphics.getFont().getHeight() / 2);
        int charWidth = 11;
        graphics.setColor(0xFFFFFF);
        // Centring assumes a 6-character message at 11 px per character, whatever the actual
        // string: x = 110 + 50 - 33 = 127.
        graphics.drawString(message, i + (i3 / 2 - charWidth * len / 2), i4, 0);
    }

    // Lists the visible cards with their cost and scrolls the selected card's description below.
    private void drawCards(Graphics g) {
        drawHeroStats(g);
        short[] deck = this.decks[0].cardIds;
        StringBuffer[] lines = new StringBuffer[deck.length];
        int rowIdx = 0;
        // Only the window bossTimer..bossKillCount is built and drawn, and rowIdx restarts at 0.
        // The first visible card is therefore always at y = 82, with rows 23 px apart. Entries
        // outside the window stay null.
        for (int i = this.bossTimer; i <= this.bossKillCount && i < lines.length; i++) {
            Card card = Card.cards[deck[i]];
            // Every card in the deck must be an EquipItem, or this cast throws ClassCastException.
            lines[i] = new StringBuffer(((EquipItem) card).name);
            if (i == this.hoverColor) g.setColor(0xFFFF66);
            else g.setColor(0xFF9933);
            if (card.type == 0) lines[i].append(new StringBuffer().append("   \u5185\u529b").append(card.stats[2]).toString());
            else lines[i].append(new StringBuffer().append("   \u6012\u6c14").append(card.stats[4]).toString());
            int y = 66 + rowIdx++ * 23;
            drawText(g, lines[i].toString(), 72 + (176 - g.getFont().stringWidth(lines[i].toString())) / 2, 16 + y, 0);
        }
        g.setClip(0, 0, 320, 240);
        // 通过限定范围使得 利用setCliple来控制矩形选定区域，仅在这个矩形选定区域绘画，其他区域不能绘画
        g.setClip(92, 180, 136, 40);
        g.setColor(0xFF9933);
        // bgmTrackId is used here as the scroll offset of the description marquee. It moves 8 px
        // left per frame inside the clip from x 92 to 228. Text starts at x = 72 + offset, so the
        // initial 202 puts it at 274, off to the right for several frames.
        bgmTrackId -= 8;
        String cardName = ((EquipItem) Card.cards[deck[this.hoverColor]]).description;
        g.drawString(cardName, 72 + bgmTrackId, 180, 0);
        int textWidth = g.getFont().stringWidth(cardName);
        // Once the text's right end passes the clip's left edge (72 + offset + width < 92), the
        // offset resets to 156. That places the text start at 228, the clip's right edge, so it
        // scrolls back in.
        if (bgmTrackId < 20 - textWidth) bgmTrackId = 156;
        // The full-screen clip is restored so the cloud and arrow below are not cut to the marquee
        // strip.
        g.setClip(0, 0, 320, 240);
        if (this.decks.length > 1) drawCloud(g);
        // The arrow uses a different transform on the last card; gold % 3 shifts it down by 0 to 2
        // px.
        if (this.hoverColor == lines.length - 1) drawRegion(g, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 199, 168 + gold % 3, 0);
        else drawRegion(g, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 180, 199, 168 + gold % 3, 0);
    }

    private void handleCardInput() {
        short[] deck = this.decks[0].cardIds;
        if (KeyInput.isKeyPressed(1)) {
            // When the cursor moves above the window, both window ends shift by one, so the
            // visible range keeps its size.
            this.hoverColor--;
            this.hoverColor = this.hoverColor < 0 ? 0 : this.hoverColor;
            if (this.hoverColor < this.bossTimer) {
                this.bossTimer--;
                this.bossKillCount--;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            this.hoverColor++;
            // The cursor is clamped to the last card. With an empty deck this gives -1 and
            // drawCards would index deck[-1], so the deck must hold at least one card.
            this.hoverColor = this.hoverColor > deck.length - 1 ? deck.length - 1 : this.hoverColor;
            if (this.hoverColor > this.bossKillCount) {
                this.bossTimer++;
                this.bossKillCount++;
            }
        }
        // idleColor becomes the page index, at four cards per page; cursor 9 gives page 2.
        this.idleColor = this.hoverColor / 4;
        if (KeyInput.isConfirmPressed() || KeyInput.isCancelPressed()) {
            releaseMainImage();
            if (bgImage2 == null) bgImage2 = GameUtil.loadImage("/MMSbg.png");
            if (frameImage2 == null) frameImage2 = GameUtil.loadImage("/MMSmsg.png");
            setSubMenu(0, false);
            this.hoverColor = 0;
        }
        // Both page keys reset the window to cards 0 to 3 and the cursor to 0 before switching.
        if (KeyInput.isKeyPressed(64)) {
            this.bossTimer = 0;
            this.bossKillCount = 3;
            this.hoverColor = 0;
            openPage(0);
        }
        if (KeyInput.isKeyPressed(4)) {
            this.bossTimer = 0;
            this.bossKillCount = 3;
            this.hoverColor = 0;
            openPage(1);
        }
    }

    /**
     * Types 4, 5 and any other unlisted type draw only the frame.
     */
    private void drawDialogMenu(Graphics g) {
        drawFrame(g);
        switch (this.dialogType) {
            case 0:
                drawSettingsMenu(g);
                break;
            case 1:
                drawOptionList(g, this.bankLevel);
                g.setColor(0xFF9933);
                g.drawString(this.dialogTitle, 72 + (176 - g.getFont().stringWidth(this.dialogTitle)) / 2, 36, 0);
                break;
            case 2:
                drawOptionList(g, this.bankLevel);
                drawBox(g, 8, 83, 61, 45);
                g.setColor(0xFFFF66);
                g.drawString(this.coverMsg, 72 + (176 - g.getFont().stringWidth(this.coverMsg)) / 2, 114, 0);
                break;
            case 3:
                drawBox(g, 8, 83, 61, 45);
                g.setColor(0xFFFF66);
                g.drawString(this.dialogTextB, 72 + (176 - g.getFont().stringWidth(this.dialogTextB)) / 2, 114, 0);
                break;
            case 6:
                showPrompt(new String[]{"\u662f\u5426\u56de\u5230\u4e3b\u83dc\u5355\uff1f"});
                break;
            default:
                break;
        }
    }

    private void drawSettingsMenu(Graphics g) {
        String[] options = {"\u50a8\u5b58\u8fdb\u5ea6", "\u58f0\u97f3 ", "\u8fd4\u56de\u4e3b\u83dc\u5355"};
        // options is built fresh on each call, so the suffix is appended to the base label only
        // once.
        if (!isDebugBuild) options[1] = new StringBuffer().append(options[1]).append("\u5173\u95ed").toString();
        else options[1] = new StringBuffer().append(options[1]).append("\u5f00\u542f").toString();
        for (int i = 0; i < 3; i++) {
            // Rows are 40 px high at y = 46, 96 and 146, with the text centred vertically in each.
            drawPanelWithBackground(g, null, null, 92, 16 + (-20 + (i + 1) * 50), 136, 40);
            if (this.menuCursor == i) g.setColor(0xFFFF66);
            else g.setColor(0xFF9933);
            g.drawString(options[i], 72 + (176 - g.getFont().stringWidth(options[i])) / 2,
                    16 + (-20 + (i + 1) * 50) + (40 - g.getFont().getHeight()) / 2, 0);
        }
        int i = 0;
        drawSoftKeyLabels(g, 72, 16, 176, 208, 4);
    }

    // Rows 1 to 3; a row whose flag is not set shows labels[0] instead of its own label.
    private void drawOptionList(Graphics g, int highlighted) {
        // labels needs at least four entries and boolFlags at least three. highlighted is 1 to 3;
        // any other value highlights no row.
        for (int y = 1; y <= 3; y++) {
            if (y == highlighted) g.setColor(0xFFFF66);
            else g.setColor(0xFF9933);
            if (this.boolFlags[y - 1]) drawText(g, this.labels[y], 72 + (176 - g.getFont().stringWidth(this.labels[y])) / 2,
                    66 + (y - 1) * 25 + (33 - g.getFont().getHeight()) / 2, 0);
            else drawText(g, this.labels[0], 72 + (176 - g.getFont().stringWidth(this.labels[0])) / 2,
                    66 + (y - 1) * 25 + (33 - g.getFont().getHeight()) / 2, 0);
        }
        int y = 0;
        drawSoftKeyLabels(g, 72, 16, 176, 208, 4);
    }

    private void drawFrame(Graphics g) {
        // The frame spans 73..247 by 17..223, 1 px inside the 72, 16, 176, 208 area the menu
        // layouts use.
        drawPanelWithBackground(g, null, panelBackground, 73, 17, 174, 206);
    }
}
