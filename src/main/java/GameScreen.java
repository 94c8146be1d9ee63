import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/* class file version 47.3 */
public class GameScreen implements Runnable {
    /**
     * Static state is shared by every GameScreen and lasts as long as the class stays loaded, not
     * only while one screen object lives.
     */
    public static int fadeDone = 0;
    public static String equipUpgradeLabel = "\u88c5\u5907\u5347\u7ea7"; // 装备升级
    /**
     * The amount is part of the literal, so this text changes only when the string itself is
     * edited.
     */
    public static String upgradeCostText = "\u5347\u7ea7\u9700\u82b1\u8d391000\u91d1\u94b1"; // 升级需花费1000金钱
    public static int listIndex = 0;
    public static KeyInput renderer;
    public static int pendingAction = 0;
    public int frameTick = 0;
    public static Graphics screenGraphics;
    public MIDlet midlet;
    private Hud gameView;
    public static boolean[] flags;
    private ButtonGroup layerRenderer;
    /**
     * Static, so it holds a single screen object at a time; assigning it again replaces the
     * previous reference for every reader.
     */
    public static GameScreen instance;
    public int level;
    public boolean isPaused = false;
    public boolean[] optionFlags;
    private Item[] itemSlots;
    private Actor[] enemySprites;
    public static PlayerData playerData;
    private BattleScreen fight;
    public EquipTable[] adTemplates;
    public ItemCatalog[] idTable;
    public Card[] objects;
    public boolean needsRedraw = false;
    public int cursor2 = 0;

    public static SaveStore dataLoader;
    public static int gold2;
    public static byte defaultMode = 0;
    public byte profileFlag = 0;
    public static int coinCount = 0;
    public static boolean isMusicOn = false;
    /**
     * Strictly ascending, four entries; index 0 also seeds defaultThreshold.
     */
    public static final short[] levelThresholds = new short[]{30, 50, 80, 99};
    public static boolean isBossFight = false;
    public static boolean inGame = false;
    public static boolean introPending = false;
    /**
     * Must stay below levelThresholds: a static initializer cannot read a field declared after it,
     * and this one takes the first threshold, 30, at class load.
     */
    public static short defaultThreshold = levelThresholds[0];
    public static boolean isShopOpen = false;
    public static short bonusCounter = 0;
    public static boolean isSaving = false;

    /**
     * Blank finals, here and below, must each be assigned exactly once during construction and
     * cannot change afterwards.
     */
    private final int maxHealthBase;
    private final int maxManaBase;

    boolean dirty;
    boolean isTimerRunning;
    private static boolean isInitialized = false;
    public static boolean soundEnabled = true;
    private static long startTimeMillis = 0L;
    private static int animFrame = 0;
    public static int eventCode = 0;
    public static int speedMultiplier = 1;
    public static boolean isPopupVisible = false;
    public static String loadingHint = "";
    int cursorX;
    int cursorY2;

    public static boolean isHelpShown = false;
    SceneData battleData;
    public boolean isAutoPlay;
    public int currentLevel;
    public String messageText;
    String[] menuLabels;
    public static int totalKills = 0;
    private static int lastEventId = -1;
    boolean isFlashing;

    private int attackPower;
    public static boolean paused = false;
    private int animTick;
    private final int baseExpNeeded;
    private final int baseGoldReward;
    private final int baseDropRate;
    private final int baseCritRate;
    private final int baseSpeed;
    private final int baseHitRate;
    private int currentExp;
    private int blinkCounter;
    private final int maxLevel;
    private int gridCols;
    private String[] genderNames;
    private int comboCount;
    private final int itemTypeA;
    private final int itemTypeB;
    private final int itemTypeC;
    private final int itemTypeD;
    private final int itemTypeE;
    private final int itemTypeF;
    private final int itemSpacing;
    private final int bonusBase;
    final int screenWidthOffset;

    /**
     * Same five values as levelOrderBytes, held as short instead of byte. Both skip 4, so value
     * and index differ from index 4 on.
     */
    public static final short[] levelSteps = new short[]{0, 1, 2, 3, 5};
    public static final byte[] levelOrderBytes = new byte[]{0, 1, 2, 3, 5}; 
    String[] detailLines;
    private int scrollOffset;
    private int bagUsed;
    private final int maxLevel2;
    String[] helpLines;
    private Image bgImage;
    private Image frameImage;
    private static int animStep2 = 0;
    private String pendingText;
    private Actor[] decks;
    short[] shortsA;
    short[] shortsB;
    int currentWave;
    Actor lastActor;
    EquipTable lastEquipTable;
    Card lastCard;
    int questIndex;
    private boolean[] flags2;

    /**
     * The leading slash makes these absolute resource names, resolved from the root of the
     * application JAR by Image.createImage(String).
     */
    public static String[] backgroundPaths = new String[]{
        "/zddt1.png", "/zddt2.png", "/zddt3.png" 
    };

    public String currentDialog;
    /**
     * Null until assigned; any index or length read before that throws NullPointerException. The
     * same holds for the three tables below and the label arrays further down.
     */
    public static int[] idIndexes = null;
    public static int[] adIndexes = null;
    public static int[] levelDropTable = null;
    public static int[] levelCritTable = null;
    /**
     * 89 entries, valid indexes 0 to 88, strictly ascending from 2 to 750. The step between
     * neighbours varies, for example 8 to 16 is +8 and 392 to 398 is +6, so no formula reproduces
     * it and entries must be edited one by one.
     */
    public static int[] expCurveTable = new int[] {
            2, 8, 16, 24, 34, 44, 54, 62, 72, 82, 92, 102, 112, 122, 132, 142, 152, 162, 172, 182, 192, 202, 212, 222,
            232, 242, 252, 262, 272, 282, 292, 298, 304, 310, 316, 322, 328, 334, 340, 346, 352, 360, 368, 374, 380, 386,
            392, 398, 404, 418, 428, 436, 450, 464, 478, 488, 498, 508, 514, 520, 526, 532, 538, 544, 558, 572, 578, 584,
            590, 596, 602, 608, 614, 620, 626, 632, 638, 644, 650, 656, 662, 668, 678, 688, 698, 710, 722, 736, 750 };

    private byte[] byteBuffer;
    public static String[] buttonLabels = null;

    public static String[] itemLabels = null;

    public static String[] skillLabels = null;

    private boolean isLocked;
    private int charsShown;

    private static int barUnits = 11;

    private static int colCount = 2;
    private static int bottomBarUnits = 3;
    public static int bestScore = 0;

    public static boolean isGameOver = false;

    public static boolean isTouchEnabled = true;

    public static int coins = 0;

    public static int bossCount = 0;
    public int coinCount2;

    public boolean isPlaying;
    public static int dialogTimer = 0;
    public boolean dirty2;
    public boolean enabled;
    public int cursorX2;
    public int cursorX3;
    public String[] hintTexts;
    public int lineIndex;
    public int lineLength;
    public static int tapCount;
    public static boolean isRunning = false;
    public int barHeight;

    public static int fontOffset;

    public int bossHp;
    public int bossMaxHp;
    public String[] descLines;
    public String dialogTitle2;
    public int dialogLimit;
    public int columnWidth;
    public int labelOffset;

    private int bgColor;
    private String[] optionLines;
    private boolean isCombatActive;

    /**
     * All six entries are the same colour, 0xFFFF66 written in decimal (16777062 = 16777215 -
     * 153). Changing one entry affects only that index.
     */
    private static final int[] colors = new int[] {
        16777062, 16777062, 16777062, 16777062, 16777062, 16777062
    };

    private int attackBonusValue;
    private String bossName;
    private int defenseBonusValue;
    private final int cancelButtonId;
    private final int confirmButtonId;
    private final int scrollUpButtonId;
    private final int scrollDownButtonId;
    private final int pageButtonId;
    private final int closeButtonId;
    private final int helpButtonId;
    private int hoverIndex;
    private int pressedIndex;
    private final int saveSlotId;
    private final int loadSlotId;
    private final int deleteSlotId;
    public static int gold;
    private boolean hasUpdate;
    private final int menuItemId;
    private int menuItemCount;
    private final int screenW;
    private final int listGap;
    private final int gemButtonId;
    private final int padding;
    private final int fontSize;
    private final int exitButtonId;
    private int animationFrameIndex;
    private final int hpBarId;
    private final int modeOn;
    private final int expBarId;
    public static boolean isSaveEnabled = false;
    private String shopTitle;
    private int damageTaken;
    private boolean[] boolFlags;
    private String[] labels;
    private String ownerName;
    private String loadLabel;
    private String errorMessage;
    private byte[] bytePalette;
    public static short bonusAmount = 5;
    private int chapter;
    private int previousScene;
    private int poisonTurns;
    public final int bufferSize;
    private final int armorBonusId;
    private int focusIndex;
    private final int accessoryId;
    private boolean isBagOpen;
    private final int shieldId;
    private final int amuletId;
    private final int ringId;
    private final int bootsId;
    private final int helmetId;
    private final int gloveId;
    private final int beltId;
    private final int necklaceId;
    private final int badgeId;
    private ItemPrice[] items;
    private int[] itemCounts;
    private String[] skillNames;
    private final int dungeonFloorId;
    private String emptyString;
    private boolean confirmFlag;
    private final int cmdZero;
    private final int cmdOne;
    private final int cmdTwo;
    private int cursor;
    private int cursorY;
    private final int chapterId;
    private final int cmdB;
    private int bonusIndex;
    private int[] bonusValues;
    private int[] bonusGains;
    private static int lastSelectionId;
    private int menuType;
    private final int mapZero;
    private final int auctionSlotId;
    private final int craftSlotId;
    private final int forgeSlotId;
    private final int enchantSlotId;
    private final int mapSix;
    private final int gemSlotId;
    private final int mapEight;
    private final int mapNine;
    private String questDescription;
    private int guildLevel;
    private int guildExp;
    private static Image hudImage;
    private static Image hudImage2;
    private static int bgmTrackId = 202;
    private String[] chatLines;
    private final int cmdTwoA;
    private final int mailSlotId;
    private final int rankingSlotId;
    private final int achievementSlotId;
    private final String[][] menuTexts;
    private final String helpTitle;
    private final String helpBody;
    private final String creditsText;
    private final String shopTitle2;
    private final String contactText;
    private final String fullMessage;
    private int actionIndex;
    private int pageCount;
    private boolean isInputLocked;

    /**
     * Three messages read by position, so the order of the entries matters.
     */
    private static final String[] classMismatchMessages = {
            "\u89d2\u8272\u7ea7\u522b\u4e0d\u591f\uFF01",
            "\u89d2\u8272\u6027\u522b\u4e0d\u5bf9\uFF01",
            "\u4e13\u5c5e\u7269\u54c1\uFF01"
    };
    private String[] promptTexts;
    private String[] resultLines;
    private final int levelRequirementId;
    private int genderRequirementId; 
    private String subtitleText;
    private int equipTypeId; 
    private final int equipSlotA;
    private final int equipSlotB;
    private final int equipSlotC;
    private final int equipSlotD;
    private final int equipSlotE;
    private final int equipSlotF;
    public int equipSlotsUsed;

    private int rowsVisible;

    private String[] equipDescriptions;
    private int rewardIndex;
    private String confirmEquip; 
    private int comboLimit;
    public static Image barImage;
    private String lockText;
    private int hitCount;  
    private int shakeCount;
    private Vector candidateList;
    boolean canAdvance;
    private final String[] categoryNames;
    private final int categoryIdA;
    private final int categoryIdB;
    private final int categoryIdC;
    private final String[] categoryLabels;
    private final int categoryIdD;
    private final int categoryIdE;
    private final int categoryIdF;
    private boolean busy;
    private final int categoryIdG;
    private final int categoryIdH;
    private final int categoryIdI;
    private final int categoryIdJ;
    private final String[] categoryTips;

    /**
     * Eight labels in a fixed order; the position of each label is its index.
     */
    private static final String[] menuCommandLabels = {
        "\u9006\u5929\u800c\u884c",
        "\u4e00\u6309\u66b4\u5bcc",
        "\u8d22\u6e90\u5e7f\u8fdb",
        "\u4e8b\u534a\u529f\u500d",
        "\u8d2d\u4e70\u7b49\u7ea7",
        "\u5347\u7ea7\u52a0\u6210",
        "\u7b49\u7ea7\u4e0a\u9650",
        "\u9886\u53d6\u793c\u54c1"
    };

    /**
     * Six entries, three of them empty. The empty strings hold positions, so removing one shifts
     * the index of every entry after it.
     */
    private static final String[] rewardMessages = {
            "\u83b7\u5f97\u9006\u5929\u4e3920\u9897\uFF01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uFF0C\u53ea\u97002\u5143\uFF0C2\u5143/\u6761\uFF0C\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uFF1A|010-00000000",
            "\u83b7\u5f97\u91d1\u94b19999\uFF01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uFF0C\u53ea\u97002\u5143\uFF0C2\u5143/\u6761\uFF0C\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uFF1A|010-00000000", "",

            "\u7ecf\u9a8c\u7ffb\u500d\uFF0C\u4e8b\u534a\u529f\u500d\uFF01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uFF0C\u53ea\u97002\u5143,2\u5143/\u6761\uFF0C\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uFF1A|010-00000000",
            "", ""
    };

    /**
     * Seven entries, read by position like rewardMessages; inserting or removing an entry changes
     * every later index.
     */
    private static final String[] purchaseMessages = {
            "\u8d2d\u4e70\u9006\u5929\u4e39\u6210\u529F",
            "\u8d2d\u4e70\u91D1\u94B1\u6210\u529F",
            "\u591A\u500D\u91D1\u94B1\u5373\u53EF\u751F\u6548",
            "\u53CC\u500D\u7ECF\u9A8C\u5DF2\u5F00\u542F",
            "\u56DB\u500D\u7ECF\u9A8C\u5DF2\u5F00\u542F",
            "\u8d2d\u4e70\u6210\u529F",
            "\u8d2d\u4e70\u5931\u8D25"
    };
    private String dialogText;
    private String dialogText2;
    private int categoryChanged;
    private int lastCategory;

    /**
     * Ascending, six entries. The gaps shrink as the values rise: 10, 7, 4, 3, 2.
     */
    public static final int[] tierThresholds = new int[]{0, 10, 17, 21, 24, 26};
    private final int mapRows;
    private final String detailTitle;
    private final String detailText;
    public static int scoreBonus = 0;
    public static int scoreMultiplier = 0;
    public static int hpGain = 0;
    public static int mpGain = 0;
    public static int expGain = 0;
    public static int goldGain = 0;
    /**
     * Starts as an empty array rather than null, so reading length before the first assignment
     * gives 0 instead of throwing NullPointerException.
     */
    public static int[] rewardIds = new int[0];
    public static int[] rewardCounts = new int[0];
    public int shopPage;
    public int shopPageCount;
    public int maxPage;
    public final int slotWidth;
    public final int slotHeight;
    public final int slotGap;
    public int selectedIndex;
    /**
     * Five counters, all starting at zero.
     */
    public static int[] listCounts = new int[]{0, 0, 0, 0, 0};
    public String[] pageLines;
    public String bagMsg;
    public String doneText;
    public String lockedText;
    private String messageTitle;

    private int hintIndex;
    private int hintCount;
    private final int leftMargin;
    private final int rightMargin;
    private final int topMargin;
    private final int bottomMargin;
    private final int iconSize;
    private final int textWidth;
    private final int textHeight;
    private final int labelWidth;
    private final String[] lineTexts;
    private final String titleText;
    private final String subText;
    private final String[] optionTexts;
    private final String[] optionTexts2;
    private int bossTimer;
    private int bossKillCount;
    public static int dailyCount = 0;
    public static int currentCategory = 0;
    public static int categoryType = 0;
    private int arenaRank;
    private int arenaScore;
    private int arenaWins;
    private int actionIndex2;
    private final int arenaSlotId;
    private final int arenaTierId;
    int arenaPoints;
    private String hintText;
    /**
     * 0xRRGGBB value in the same form as hpColors.
     */
    public static int backgroundColor = 0x663300;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    private static int heroLevelCap;
    private static int heroStarCap;
    private static int heroSkillCap;
    private static int heroAwakenCap;
    /**
     * Ascending, five entries. The gaps shrink the same way: 10, 5, 3, 2.
     */
    public static final int[] columnOffsets = new int[] {
            0, 10, 15, 18, 20
    };
    public int[] counters;
    public static Image bgImage2;
    public static Image frameImage2;
    public static int buttonWidth = 150;
    public static int buttonHeight = 155;
    public static Image equipIcons;
    public Image backdropA;
    public Image backdropB;
    private static int frameCountdown = 0;
    private int capacity;
    private boolean flagH;
    public boolean isSelected;
    public static Image backgroundImage;
    public static Image boxImage;
    public static Image arrowImage2;
    public static Image jm04Image;
    public static Image iconAImage;
    public static Image bossIconImage;
    public static Image digitSheet;
    public static Image[] effectImages;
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
    public static Image frameImage3;
    public static Image panelImage2;
    public static Image cloudImage;
    public static Image smallIcon;
    public static Image darkImage;
    public static Image cardBack;
    public static Image goldImage;
    public static Image iconB;
    public static int fontScale = 4;
    /**
     * Plain 0xRRGGBB values with no alpha byte, the form Graphics.setColor(int) takes: two reds,
     * then two blues.
     */
    public static final int[] hpColors = new int[] {
        0xFF0909, 0xE60000, 0x00D2FF, 0x00A8FF
    };
    private static Image titleImage;
    public static Image tileImage;
    public static Image downIcon;
    public static Image edgeRight;
    public static Image bk03Image;
    public static Image bk04Image;
    public static Image panelBackground;
    public static Image bk01Image;
    public int idleFrames;

    public final int maxItems;
    public final int minMp;

    private boolean busy2;
    private final int paletteSize;
    private int hoverColor;
    private int idleColor;
    private final int disabledColor;
    private int dialogType;
    private String itemText;
    private String dialogTextB;
    private String dialogTitle;
    private int menuCursor;
    private int bankLevel;
    private int bankStep;
    /**
     * Copied once when this class initializes; a later change to GameUtil.debugFlag is not seen
     * here because a boolean is copied by value.
     */
    private static boolean isDebugBuild = GameUtil.debugFlag;
    private String debugTag;
    private String[] statusLabels;
    private int[] statIndexes;

    public int displayX;
    public final int displayY;
    public final int displayWidth;
    public final int displayHeight;
    public final int displayAlpha;
    public int displayLayer;
    public int[] equippedSlots;
    public int displayFlags;
    private String[] hintLabels;
    private String[] listNames;
    private int[] listItemIds;

    private int pageIndex;
    private int pickedIndex;
    private int groupIndex;
    private int textSpacing;
}
