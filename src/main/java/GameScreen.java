import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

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
    public int upgradePrice = 0;
    public static Graphics screenGraphics;
    public MIDlet midlet;
    private GameWorld gameView;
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
    private Actor[] heroTable;
    public static PlayerData playerData;
    private BattleScreen fight;
    public EquipTable[] adTemplates;
    public ItemCatalog[] idTable;
    public ItemSprite[] objects;
    public boolean needsRedraw = false;
    public int pendingBattleId = 0;

    public static DataLoader dataLoader;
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
    boolean createPartyOnLoad;
    private static boolean isInitialized = false;
    public static boolean gameRunning = true;
    private static long startTimeMillis = 0L;
    private static int animFrame = 0;
    public static int eventCode = 0;
    public static int previousState = 1;
    public static boolean isPopupVisible = false;
    public static String loadingHint = "";
    int cursorX;
    int savedMapId;

    public static boolean isHelpShown = false;
    SceneData battleData;
    public boolean bannerShown;
    public int bannerFrames;
    public String messageText;
    String[] menuLabels;
    public static int totalKills = 0;
    private static int lastEventId = -1;
    boolean isFlashing;

    private int loadMode;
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
    ItemSprite lastCard;
    int questIndex;
    private boolean[] flags2;

    /**
     * The leading slash makes these absolute resource names, resolved from the root of the
     * application JAR by Image.createImage(String).
     */
    public static String[] backgroundPaths = new String[]{
        "/zddt1.png", "/zddt2.png", "/zddt3.png" 
    };

    public String battleBgPath;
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
    public static int scriptState = 0;

    public static boolean isGameOver = false;

    public static boolean isTouchEnabled = true;

    public static int moveTargetX = 0;

    public static int moveTargetY = 0;
    public int curtainWidth;

    public boolean isPlaying;
    public static int dialogTimer = 0;
    public boolean subtitleShown;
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

    public int speakerIndex;
    public int dialogPageStart;
    public String[] descLines;
    public String dialogTitle2;
    public int dialogLimit;
    public int answerVarIndex;
    public int battleResultVar;

    private int bgColor;
    private String[] optionLines;
    private boolean toastSkippable;

    /**
     * All six entries are the same colour, 0xFFFF66 written in decimal (16777062 = 16777215 -
     * 153). Changing one entry affects only that index.
     */
    private static final int[] colors = new int[] {
        16777062, 16777062, 16777062, 16777062, 16777062, 16777062
    };

    private int attackBonusValue;
    private String toastText;
    private int toastColor;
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
    public static int frameCount;
    private boolean creditsScrolling;
    private final int menuItemId;
    private int creditsTextY;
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
    private int selectedSlot;
    private boolean[] boolFlags;
    private String[] labels;
    private String saveLabel;
    private String loadLabel;
    private String errorMessage;
    private byte[] slotLevels;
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
    private static int bagState;
    private int previousBagState;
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
    private int bagMaxLastRow;
    private static Image bagTabIcons;
    private static Image bagTabNames;
    private static int bgmTrackId = 202;
    private String[] itemActionLabels;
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
    private int sellQuantity; 
    private String subtitleText;
    private int equipScreenState; 
    private final int equipSlotA;
    private final int equipSlotB;
    private final int equipSlotC;
    private final int equipSlotD;
    private final int equipSlotE;
    private final int equipSlotF;
    public int equipSlotsUsed;

    private int unequipChoice;

    private String[] equipDescriptions;
    private int equipSlotCursor;
    private String confirmEquip; 
    private int comboLimit;
    public static Image barImage;
    private String lockText;
    private int candidateCount;  
    private int candidateCursor;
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
    private int shopMenuCursor;
    private int shopItemCursor;
    private int shopMaxLastRow;
    private int shopActionCursor;
    private final int arenaSlotId;
    private final int arenaTierId;
    int buyQuantity;
    private String hintText;
    /**
     * 0xRRGGBB value in the same form as hpColors.
     */
    public static int backgroundColor = 0x663300;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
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
    private int skillPage;
    private final int disabledColor;
    private int dialogType;
    private String itemText;
    private String dialogTextB;
    private String dialogTitle;
    private int menuCursor;
    private int bankLevel;
    private int bankStep;
    /**
     * The sound option of the system menu, copied from GameUtil.musicEnabled when this class
     * initializes; it takes effect when the option is confirmed.
     */
    private static boolean pendingMusicOption = GameUtil.musicEnabled;
    private String craftPrompt;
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
    private int loadingHintIndex;

	public static int menuState = 0;

	public static String[] textTable = null;

	private String musicOn;
	private String musicOff;

	public int lastKey;

	public String[] mainMenuItems;

	private String bossHint;

	public boolean flagY;

	private String coverMsg;

	/**
	 * Construction replaces the static instance, renderer, flags and dataLoader, so the latest
	 * GameScreen owns them.
	 */
	public GameScreen(MIDlet midlet) {
		maxHealthBase = 0;
		maxManaBase = 0;
		dirty = true;
		createPartyOnLoad = true;
		cursorX = 3;
		savedMapId = 0;
		battleData = null;
		bannerShown = false;
		bannerFrames = 0;
		messageText = "";
		isFlashing = true;
		loadMode = -1;
		baseExpNeeded = 1;
		baseGoldReward = 2;
		baseDropRate = 8;
		baseCritRate = 3;
		baseSpeed = 4;
		baseHitRate = 5;
		currentExp = defaultMode;
		blinkCounter = 1;
		maxLevel = 5;
		gridCols = 2;
		genderNames = new String[] { "\u6f47\u6d12\u7537\u751f\u7248", "\u67d4\u60c5\u5973\u751f\u7248" };
		itemTypeA = 0;
		itemTypeB = 1;
		itemTypeC = 2;
		itemTypeD = 3;
		itemTypeE = 4;
		itemTypeF = 5;
		itemSpacing = 6;
		bonusBase = 7;
		screenWidthOffset = 5;
		detailLines = null;
		maxLevel2 = 15;
		helpLines = null;
		bgImage = null;
		frameImage = null;
		shortsA = new short[0];
		shortsB = new short[0];
		currentWave = -1;
		lastActor = null;
		lastEquipTable = null;
		lastCard = null;
		questIndex = 0;
		flags2 = new boolean[] { false, false, false, false, false, false };
		battleBgPath = "/zddt1.png";
		byteBuffer = null;
		isLocked = false;
		charsShown = 1;
		curtainWidth = 0;
		isPlaying = false;
		subtitleShown = false;
		enabled = true;
		cursorX2 = 0;
		cursorX3 = 0;
		hintTexts = null;
		lineIndex = 0;
		lineLength = 0;
		barHeight = 0;
		speakerIndex = -1;
		dialogPageStart = 0;
		descLines = null;
		dialogTitle2 = null;
		dialogLimit = 0;
		answerVarIndex = 0;
		battleResultVar = 0;
		bgColor = 0xffff66;
		attackBonusValue = 0;
		cancelButtonId = 0;
		confirmButtonId = 1;
		scrollUpButtonId = -1;
		scrollDownButtonId = 1;
		pageButtonId = 2;
		closeButtonId = 3;
		helpButtonId = 4;
		hoverIndex = 1;
		pressedIndex = 0;
		saveSlotId = 5;
		loadSlotId = 70;
		deleteSlotId = 25;
		creditsScrolling = true;
		menuItemId = 0xffffff;
		screenW = 240;
		listGap = 44;
		gemButtonId = 181;
		padding = 16;
		fontSize = 5;
		exitButtonId = 240;
		hpBarId = 0;
		modeOn = 1;
		expBarId = 2;
		shopTitle = "p63_edition";
		selectedSlot = 1;
		boolFlags = new boolean[3];
		labels = new String[] { "\u65e0\u56de\u5fc6", "\u7b2c\u58f9\u56de\u5fc6", "\u7b2c\u8d30\u56de\u5fc6", "\u7b2c\u53c1\u56de\u5fc6" };
		saveLabel = "\u50a8\u5b58";
		loadLabel = "\u8bfb\u53d6";
		errorMessage = "\u6e38\u620f\u6682\u65f6\u6ca1\u6709\u56de\u5fc6";
		slotLevels = new byte[] { 0, 0, 0, 0 };
		chapter = 0;
		bufferSize = 0;
		armorBonusId = 1;
		accessoryId = 8;
		isBagOpen = true;
		shieldId = 0;
		amuletId = 1;
		ringId = 2;
		bootsId = 3;
		helmetId = 4;
		gloveId = 5;
		beltId = 6;
		necklaceId = 7;
		badgeId = 4;
		dungeonFloorId = 4;
		emptyString = new String("");
		confirmFlag = false;
		cmdZero = 0;
		cmdOne = 1;
		cmdTwo = 2;
		cursor = 0;
		cursorY = 0;
		chapterId = 0;
		cmdB = 1;
		bonusIndex = 0;
		bonusValues = new int[] { 3, 2, 10, 8 };
		bonusGains = new int[4];
		mapZero = 0;
		auctionSlotId = 1;
		craftSlotId = 2;
		forgeSlotId = 4;
		enchantSlotId = 5;
		mapSix = 6;
		gemSlotId = 7;
		mapEight = 8;
		mapNine = 9;
		questDescription = "\u51fa\u552e\u6210\u529f";
		bagMaxLastRow = 3;
		itemActionLabels = new String[] { "\u4f7f\u7528**", "\u51fa\u552e**" };
		cmdTwoA = 2;
		mailSlotId = 0;
		rankingSlotId = 1;
		achievementSlotId = 3;
		menuTexts = new String[][] { { "\u4f7f\u7528\u79d8\u7c4d", "\u51fa\u552e\u79d8\u7c4d" }, { "\u4f7f\u7528\u836f\u54c1", "\u51fa\u552e\u836f\u54c1" },
				{ "\u7acb\u5373\u88c5\u5907", "\u51fa\u552e\u88c5\u5907" } };
		helpTitle = "\u65e0\u6cd5\u4f7f\u7528\u548c\u51fa\u552e\u4efb\u52a1\u7269\u54c1";
		helpBody = "\u7269\u54c1\u5168\u4f53\u4f7f\u7528\u6210\u529f";
		creditsText = "\u4e0d\u5141\u8bb8\u51fa\u552e,\u4ef7\u683c\u4e3a0";
		shopTitle2 = GameUtil.upgradeDoneLabel;
		contactText = GameUtil.noMoneyLabel;
		fullMessage = GameUtil.cannotUpgradeLabel;

		isInputLocked = false;
		promptTexts = new String[] { "\u6700\u5c0f\u653b\u51fb", "\u6700\u5927\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f", "\u7206\u51fb", "\u751f\u547d" };
		levelRequirementId = 6;
		subtitleText = new String("");
		equipSlotA = 0;
		equipSlotB = 1;
		equipSlotC = 2;
		equipSlotD = 3;
		equipSlotE = 4;
		equipSlotF = 5;
		equipSlotsUsed = 0;
		unequipChoice = 0;
		equipDescriptions = new String[] { "\u5378\u4e0b\u88c5\u5907", "\u66ff\u6362\u88c5\u5907" };
		confirmEquip = "\u786e\u8ba4\u88c5\u5907\uff1f";
		lockText = "\u65e0\u6b64\u7c7b\u578b\u88c5\u5907";
		candidateList = new Vector();
		canAdvance = false;
		categoryNames = new String[] { "\u88c5\u5907\u5217\u8868", "\u6280\u80fd\u5217\u8868" };
		categoryIdA = 0;
		categoryIdB = 1;
		categoryIdC = 4;
		categoryLabels = new String[] { "\u67e5\u770b\u88c5\u5907", "\u5207\u6362\u88c5\u5907" };
		categoryIdD = 0;
		categoryIdE = 1;
		categoryIdF = 3;

		busy = false;
		categoryIdG = 3;
		categoryIdH = 0;
		categoryIdI = 1;
		categoryIdJ = 2;
		categoryTips = new String[] { "\u8be6\u7ec6\u4fe1\u606f", "\u664b\u7ea7\u6761\u4ef6", "\u4e0b\u7ea7\u4ecb\u7ecd" };
		musicOn = "\u5f00\u542f\u97f3\u4e50";
		musicOff = "\u5173\u95ed\u97f3\u4e50";

		mapRows = 7;
		detailTitle = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
		detailText = "\u5df2\u7ecf\u5f00\u542f\u6700\u9ad8\u7ecf\u9a8c";

		lastKey = 0;
		slotWidth = 0;
		slotHeight = 1;
		slotGap = 2;

		selectedIndex = 0;
		mainMenuItems = new String[] { "\u9886\u53d66\u5143\u5956\u52b1", "\u9886\u53d612\u5143\u5956\u52b1", "\u9886\u53d618\u5143\u5956\u52b1", "\u9886\u53d624\u5143\u5956\u52b1", "\u9886\u53d630\u5143\u5956\u52b1" };
		bagMsg = "\u5feb\u53bb\u80cc\u5305\u770b\u770b\u5427";
		doneText = "\u5bf9\u4e0d\u8d77\u4f60\u4ee5\u9886\u53d6";
		lockedText = "\u4f60\u7684\u6d88\u8d39\u672a\u8fbe\u5230\u8981\u6c42";

		bossHint = null;
		leftMargin = 0;
		rightMargin = 1;
		topMargin = 2;
		bottomMargin = 3;
		iconSize = 4;
		textWidth = 5;
		textHeight = 6;
		labelWidth = 7;
		lineTexts = new String[] { "\u8d2d\u4e70", "\u53d6\u6d88" };

		titleText = "\u6b22\u8fce\u5149\u4e34";
		subText = "\u91d1\u94b1";
		optionTexts = new String[] { "\u8d2d\u4e70\u7269\u54c1", "\u8be6\u7ec6\u4fe1\u606f" };
		optionTexts2 = new String[] { "\u8d2d\u4e70\u6210\u529f", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3", "\u8be5\u7269\u54c1\u6570\u91cf\u5df2\u6ee1" };

		shopMaxLastRow = 3;
		arenaSlotId = 1;
		arenaTierId = 0;

		counters = new int[8];
		capacity = 10;

		flagH = false;
		flagY = false;
		maxItems = 1;
		minMp = -1;
		busy2 = false;
		paletteSize = 53;
		disabledColor = 4;
		coverMsg = "\u8986\u76d6\u5f53\u524d\u8fdb\u5ea6\uff1f";
		dialogTextB = "\u50a8\u5b58\u8fdb\u5ea6\u6210\u529f";
		dialogTitle = "\u50a8\u5b58\u8fdb\u5ea6";
		bankLevel = 1;
		bankStep = 1;
		craftPrompt = "\u8bf7\u9009\u62e9\u6750\u6599";
		debugLines = new String[] { "\u7a7a", "\u7a7a", "\u7a7a", "\u70bc\u5316" };
		debugCounters = new int[3];
		displayX = 0;
		displayY = 0;
		displayWidth = 1;
		displayHeight = 2;

		displayAlpha = 3;
		displayLayer = 0;
		equippedSlots = new int[] { -1, -1, -1 };

		displayFlags = 0;
		listItems = new String[0];
		listNames = new String[0];
		listItemIds = new int[0];
		listSize = 0;
		pickedIndex = -1;
		groupIndex = -1;
		// loadingHintIndex gets a random index into loadingHints.
		this.loadingHintIndex = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
		this.midlet = midlet;
		renderer = new KeyInput(midlet);
		instance = this;
		flags = new boolean[3];
		optionFlags = new boolean[4];
		dataLoader = new DataLoader();
		for (int i = 0; i < 4; i++) {
			this.optionFlags[i] = false;
		}

		// initScreen reads renderer.graphics, so it must follow the KeyInput creation above.
		initScreen();

		GameUtil.initTables();
		GameUtil.loadTables();
		// The tables are set up and loaded before the config file is read.
		GameConfig.load("/r.bin");
	}

	private void initScreen() {
		screenGraphics = renderer.graphics;
	}

	public void run() {
		while (gameRunning) {
			// While isInitialized is true the loop only yields. Nothing is updated or drawn, and
			// animFrame stays put.
			if (isInitialized) {
				Thread.yield();
			} else {
				// each frame lasts at least 80 ms
				long delay = System.currentTimeMillis() + 80L;
				screenGraphics.setFont(KeyInput.font);
				updateAndRender();

				if (eventCode != 12)
					renderer.flush();

				// Pads the frame out to the 80 ms deadline, which caps the loop at 12.5 frames per
				// second. A frame that overruns starts the next one with no wait.
				while (delay > System.currentTimeMillis())
					Thread.yield();

				// animFrame counts frames since the last changeScene, and states 5 and 15 step
				// through their work by it.
				animFrame++;
			}

		}

		// Reached only once gameRunning turns false, as stop() does. The MIDlet is then destroyed
		// and the static reference cleared.
		Main.instance.destroyApp(true);
		Main.instance = null;
	}

	public void changeScene(int param) {
		// re-entering state 17 while in it returns to the state before
		if (param == 17 && eventCode == 17)
			eventCode = previousState;

		// Together with the re-entry case above, this keeps state 17's return target at the state
		// before it. Otherwise re-entering 17 would store 17 as its own return target, and state
		// 17 would keep going back to itself.
		previousState = eventCode;
		eventCode = param;
		// run increments animFrame after updateAndRender. So when this is called from
		// updateAndRender, the new state's first frame sees 1, and state 5 starts at step 1.
		animFrame = 0;

		switch (param) {
		case 1:
		case 2:
		case 20:
			// randomInt is given the last valid index of loadingHints as its upper bound.
			int i = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
			loadingHint = GameUtil.loadingHints[i];
			break;
		case 3:
			// Entering state 3 resets every layer entry and drops skillNames.
			for (int j = 0; j < layerRenderer.players.length; j++) {
				layerRenderer.players[j].reset();
			}
			GameUtil.playMusic(0);
			skillNames = null;
			break;
		case 9:
			Player player = Player.current;
			player.offsetX = 0;
			player.offsetY = 0;
			// facing % 4 folds a nonnegative facing into 0..3; for example 6 becomes 2. In Java a
			// negative facing stays negative.
			player.setAnimation(player.facing % 4, false);
			break;
		case 18:
			attackBonusValue = 10;
			break;
		case 21:
			refreshSaveLabels();
			break;
		}
	}

	private void updateAndRender() {
		// In state 12, begin here, end below and the flush in run are all skipped. All
		// three test eventCode the same way.
		if (eventCode != 12) {
			KeyInput input = renderer;
			input.begin();
		}
		// frameCount rises by one every frame, in every state.
		frameCount++;
		int k;
		switch (eventCode) {
		case 0:
			playSplash();
			break;
		case 1:
			runLoadStep(animFrame);
			break;
		case 2:
			runMapLoadStep(cursorX, animFrame);
			break;
		case 3:
			Player.party = playerData;
			// Each unit is assigned in turn, so activeActor ends as the last unit. With a count of
			// 0 it keeps its old value.
			for (k = 0; k < playerData.size; k++) {
				Player.activeActor = (Actor) ((EntryList) playerData).entries[k];
			}
			gameView.update(true);
			gameView.paint();
			// When paused, the whole 320x240 screen is covered in black after the view is painted.
			if (paused) {
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 320, 240);
			}
			// With flagY or flagH set, the layers are drawn without an update, and no keys or
			// pending battles are handled. A popup or the power message is drawn instead.
			if (flagY || flagH) {
				layerRenderer.draw(false);
				drawDescription(screenGraphics);
				if (Player.flying)
					if (!Player.cannotLand)
						drawStopFlying(screenGraphics);
					else
						drawCannotLand(screenGraphics);
				else
					drawStartFlying(screenGraphics);
				drawMessage();
			} else {
				layerRenderer.update();
				layerRenderer.draw(true);
				drawMessage();
				// A pending battle switches to state 15 and is cleared, so it fires once. Keys are
				// not read on that frame.
				if (Player.battlePending) {
					changeScene(15);
					Player.battlePending = false;
				} else {
					if (isLocked) {
						screenGraphics.setColor(0);
						screenGraphics.fillRect(0, 0, 320, 240);
					}
					// On every frame that key 128 is reported pressed, each party unit gains 14000
					// points.
					if (KeyInput.isKeyPressed(128)) {
						for (int i = 0; i < playerData.size; i++)
							((EntryList) playerData).entries[i].exp += 14000;
					}
					if (KeyInput.isKeyPressed(8192))
						changeScene(1, true);
					if (KeyInput.isKeyPressed(4096)) {
						// Panel images are loaded before state 2 is entered.
						loadPanelImages();
						changeScene(2, true);
					}
					if (KeyInput.isKeyPressed(32))
						openStoryHint();
					if (KeyInput.isKeyPressed(8))
						requestSkillUse();
				}
			}
			break;
		case 5:
			// battle loading, one step per frame
			if (animFrame < 8) {
				if (animFrame == 1) {
					int i = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
					loadingHint = GameUtil.loadingHints[i];
				}
				drawLoadingScreen(animFrame, 7);
			}
			// Step 1 prepares resources and step 2 builds the enemy data and sprite templates.
			// Step 3 fills the units, step 5 creates the battle screen and background, step 6
			// loads its resources, step 7 places units and step 8 starts it. Frame 4 does nothing,
			// and 9 reads the result.
			switch (animFrame) {
			case 1:
				GameUtil.playMusic(1);
				break;
			case 2:
				battleData = new SceneData(pendingBattleId);
				Item.templates = loadMonsterTemplates(GameUtil.collectIds(((EntryList) battleData).unitIds, true));
				break;
			case 3:
				// Slot k is filled by calling copy() on the template chosen by unitIds[k].
				for (k = 0; k < ((EntryList) battleData).unitIds.length; k++) {
					((EntryList) battleData).entries[k] = (Item) (Item.templates[((EntryList) battleData).unitIds[k]]
							.copy());
				}
				break;
			case 5:
				fight = new BattleScreen(this, playerData, battleData, 0, 0, 0, false,
						itemSlots, objects, idTable);

				// battleBackgrounds hold 1-based indexes into backgroundPaths, so id 1 picks
				// backgroundPaths[0]. An id of 0 would index -1 and throw.
				battleBgPath = backgroundPaths[GameUtil.battleBackgrounds[cursorX] - 1];

				fight.background = GameUtil.loadImage(0, battleBgPath);
				break;
			case 6:
				fight.loadImages();
				break;
			case 7:
				fight.placeUnits();
				fight.layout();
				break;
			case 8:
				releaseLoadingImage();
				fight.start();
				break;
			case 9:
				int fr = fight.result;
				// fight and battleData are dropped before the scene change.
				fight = null;
				battleData = null;
				// A result of 1 goes to state 1; any other result goes to state 3.
				if (fr == 1)
					changeScene(1);
				else
					changeScene(3);
				break;
			}

			break;
		case 8:
			updateScene();
			renderScene();
			break;
		case 9:
			updateState();
			// When scriptState is 27, a move to state 3 made inside updateState is undone and
			// state 9 goes on. previousState and animFrame keep the values that move set.
			if (scriptState == 27 && eventCode == 3) {
				eventCode = 9;
			}
			break;

		case 13:
			drawFrame();
			break;
		case 14:
			drawSoundPrompt();
			break;
		case 15:
			// White fills on frames 1 and 3 alternate with the scene on 2 and 4, giving two
			// flashes before battle loading begins.
			switch (animFrame) {
			case 1:
			case 3:
				screenGraphics.setColor(16777215);
				screenGraphics.fillRect(0, 0, 320, 240);
				break;
			case 2:
				drawScene(false);
				break;
			case 4:
				drawScene(false);
				// A battleNpcIndex of -1 means there is no layer entry to hide.
				if (Player.battleNpcIndex != -1)
					layerRenderer.players[Player.battleNpcIndex].active = false;
				changeScene(5);
			}

			break;
		case 17:
			// State 17 draws its title over the state it came from: gameView for 3, paintScreen2
			// for 13. Any other previous state gets no background.
			if (previousState == 3) {
				gameView.update(true);
				drawScene(true);
			} else if (previousState == 13)
				paintScreen2(screenGraphics);
			// With an empty toastText there is nothing to show, so state 3 resumes at once. The
			// return also skips end for this frame.
			if (toastText.equals("")) {
				changeScene(3);
				return;
			}
			// The title stays up one frame per unit of attackBonusValue, and confirm or cancel
			// ends it early. changeScene sets the value to 10 only when entering state 18. At 0
			// the previous state resumes at once.
			if (attackBonusValue > 0) {
				if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
					changeScene(previousState);
					break;
				}
				drawTitle(screenGraphics, toastText, toastColor);
				attackBonusValue--;
			} else {
				changeScene(previousState);
			}
			break;
		case 21:
			handleSaveMenuInput();
			drawSaveMenu(screenGraphics);
			break;
		case 22:
			loadSettings();
			break;
		}

		if (eventCode != 12) {
			KeyInput input = renderer;
			input.end();
		}
	}

	private static void stop() {
		gameRunning = false;
	}

	private void drawMessage() {
		if (this.bannerShown) {
			// The counter drops before the check, so the bar shows for bannerFrames frames, and a
			// value of 1 or less shows it once.
			this.bannerFrames -= 1;
			drawPanelWithBackground(screenGraphics, null, bk03Image, 0, 0, 320, 28);

			screenGraphics.setColor(16750899);
			drawAlignedString(screenGraphics, this.pendingText, 160, 14, 3);
			if (this.bannerFrames <= 0) {
				this.bannerShown = false;
			}
		}
	}

        //string

        public int stateCode;

        //切换版本

                       //首次加载标记

        private int curState;

        /**
         * Maps a title-menu row to its action through index 4 - comboCount. The top row
         * (comboCount 4) reads index 0, which starts a new game. Below it come load (1), help (2),
         * credits (3) and the exit screen (5).
         */
        public static final byte[] rewardTierBytes = new byte[]{
                    (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 5};

        private static int menuTick = 0;
        int counter;

        private int frameCounter;

        private static int barStep = 2;
        public static int globalOffset = 0;
        public static int globalIndex = 0;
        public int unitIndex;
        public static int globalValue = 0;
        public int posX;
        public static int globalLevel;

        public int selectionItem;

        public static int globalStep;
        public static boolean busy3 = false;

        private static Image spareImage;
        private static Image backupImage;
        public int extraCount;
        public static int statusValue = 0;
        public static int statusIndex = 0;
        public static int statusOffset = 0;
        public static int statusTotal = 0;
        public int tickCount;
        public static int panelColor = 6697728;

        public static Image coverSmallImage;
        public static Image loadingImage;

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
                        releaseMapView();
                        break;
                    case 3:
                        pauseScene();
                        bgImage = null;
                        frameImage = null;
                        GameUtil.sleep(200);
                        break;
                    case 4:
                        if (this.dirty) {
                            gameView = new GameWorld(renderer, menuLabels);
                            layerRenderer = new ButtonGroup(gameView, menuLabels);
                            loadBackgrounds();
                        }
                        break;
                    case 5:
                        if (this.dirty) {
                            // Old arrays are dropped before reading new ones, so they can be
                            // collected while the new tables are allocated.
                            heroTable = null;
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

        private void releaseMapView() {
            if (gameView != null) {
                gameView.loadTileImages = true;
                gameView.release(true);
            }
        }

        private PlayerData loadPlayerData() {
            return dataLoader.readPlayerData();
        }

        private Actor[] loadActors() {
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

        private ItemSprite[] loadSdTable() {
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
            output.setClip(-320, -240, 640, 480);
            Player.drawEnabled = false;
            loadLoadingImage();
            // The + binds tighter than >>, so this is ((240 + h) >> 1) + 45. For h = 20 that gives
            // 130 + 45 = 175.
            int panelTop = (240 + loadingImage.getHeight() >> 1) + 45;
            String hint = "正在加载资源...";
            if (loadingHint != null) {
                output.setColor(0xffff66);
                drawAlignedString(output, hint, 160, panelTop, 18);
                String[] splitLines = GameUtil.wrapText(loadingHint, 310);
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
                DataInputStream reader = new DataInputStream(GameScreen.class.getResourceAsStream("/z"));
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
        private void runMapLoadStep(int action, int param) {
            drawLoadingScreen(param, 11);
            try
            {
                switch (param) {
                    case 1:
                        releaseCoverImages();
                        break;
                    case 2:
                        // loadMode is 0 for a new game and 1 to load the slot in selectedSlot. It is set
                        // to -1 afterwards so a repeated step 2 does nothing.
                        if (loadMode == 0) {
                            resetGameData();
                        } else if (loadMode == 1) {
                            loadSlot(selectedSlot);
                            // Slot 5 is a one-off load from the title menu. selectedSlot goes back to 1
                            // and isSaving is cleared so the next load uses the normal slot.
                            if (selectedSlot == 5) {
                                selectedSlot = 1;
                                isSaving = false;
                            }
                        }
                        loadMode = -1;
                        break;
                    case 3:
                        layerRenderer.pause();
                        layerRenderer.start();
                        gcAndSleep();
                        break;
                    case 4:
                        screenGraphics.setColor(0xff0000);
                        gameView.release(true);
                        gcAndSleep();
                        break;
                    case 5:
                        gameView.load("/m", action);
                        gcAndSleep();
                        break;
                    case 6:
                        gameView.init(true);
                        gcAndSleep();
                        break;
                    case 7:
                        layerRenderer.loadResource("/a", createPartyOnLoad);
                        // createPartyOnLoad is used once, for this resource load, and then cleared.
                        createPartyOnLoad = false;
                        layerRenderer.loadIndexed("/s", action);
                        Player.current.x = GameUtil.startX;
                        Player.current.y = GameUtil.startY;
                        gcAndSleep();
                        break;
                    case 8:
                        // The modulo keeps facing within 0..7.
                        Player.current.setAnimation(Player.current.facing % 8, false);
                        Player.current.frame = 0;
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
         * Rebuilds the party chain unless the current map is in noChainMaps. The first
         * member stays the leader, and each other member follows the one before it in ascending id
         * order.
         */
        private void sortSprites() {
            if (GameUtil.contains(this.layerRenderer.currentMapId, GameUtil.noChainMaps)) {
                return;
            }
            Player previousSprite = null;
            // The ids are copied so sorting does not reorder playerData's own member list.
            short[] klmIds = new short[playerData.size];
            GameUtil.copyArray(((EntryList) playerData).unitIds, 0, klmIds, 0, klmIds.length);
            // 第一个保持不动，其余按ID从小到大排序
            for (int i = 1; i < playerData.size - 1; ++i) {
                for (int j = i + 1; j < playerData.size; ++j) {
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
         * loadMode 0 tells load step 2 to reset game data. The text arrays are dropped and will be
         * split again when next shown.
         */
        private void startNewGame() {
            loadMode = 0;
            changeScene(2);
            helpLines = null;
            detailLines = null;
            paused = true;
            bonusAmount = 0;
        }

        /**
         * loadMode 1 tells load step 2 to load the slot in selectedSlot.
         */
        private void startLoadGame() {
            loadMode = 1;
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
                    paintTitleMenu(output);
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
                    drawSoftKeyLabels(output, 0, 0, 320, 240, 11);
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
                        helpLines = GameUtil.wrapText("【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：开启腾云术|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单", 290);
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
                            detailLines = GameUtil.wrapText(line, 290);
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
                    // The chosen entry is kept as defaultMode before either game path starts.
                    defaultMode = (byte) currentExp;
                    if (rewardTierBytes[4 - comboCount] == 0) {
                        heroTable = loadActors();
                        playerData = loadPlayerData();
                        startNewGame();
                        loadSlot(6);
                    }
                    if (rewardTierBytes[4 - comboCount] == 1) {
                        screenGraphics.setColor(0xff0000);
                        screenGraphics.drawString("loadmates debug 1", 10, 10, 0);
                        heroTable = loadActors();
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
                        // When isSaving is set, the load goes through slot 5 by way of selectedSlot.
                        // Otherwise scene 21 opens.
                        if (!isSaving) {
                            changeScene(21);
                        } else {
                            selectedSlot = 5;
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
                    saveProfileFlag();
                    showMessage("女生版已开启", 5, 20);
                    setScreen(8);
                }
            }
            if (KeyInput.isBackPressed()) {
                showMessage("短信发送失败", 5, 20);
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
            drawHeaderWithImage(output, 8, 64, 100, 82);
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
            drawTitle(g, toastText, 0xffff66);
        }

        private void paintTitleMenu(Graphics output) {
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
            scrollOffset = GameUtil.clamp(scrollOffset, bagUsed, 15);
        }

   public static int mode = 0;

   public static boolean[] playerItems;

   private int stateCounter;

   public static int flashColor;
   public static boolean hideScreen = false;

   private void drawHelpScreen(Graphics g) {
      if (this.helpLines == null) {
         this.helpLines = GameUtil.wrapText("【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：开启腾云术|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单", 290);
      }

      g.setColor(16777215);
      // The 215-pixel clip keeps the scrolling text off the bottom row, where the soft-key arrow
      // is drawn.
      pushClip(g, 0, 0, 320, 215);

      for(int line = 0; line < this.helpLines.length; ++line) {
         // Only lines whose top lies between scrollOffset-relative -60 and 240 are drawn. Each
         // line takes 30 pixels, so line 3 at scrollOffset -100 sits at y = -10 and is still
         // drawn.
         if (this.scrollOffset + line * 30 + 30 + 30 >= 0 && this.scrollOffset + line * 30 <= 240) {
            drawAlignedString(g, this.helpLines[line], 15, this.scrollOffset + line * 30, 20);
         }
      }

      popClip(g);
      // The arrow follows the soft key: right corner normally, left corner when the soft keys are
      // swapped.
      if (!KeyInput.softKeysSwapped) {
         drawAlignedImage(g, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 315, 235, 40);
      } else {
         drawAlignedImage(g, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 5, 235, 36);
      }

   }

   private void drawSoundPrompt() {
      // Both prompt images are loaded once, on the first frame, and kept in the fields afterwards.
      if (this.bgImage == null) {
         this.bgImage = GameUtil.loadImage("/jm21.png");
         this.frameImage = GameUtil.loadImage("/jm22.png");
      }

      Graphics buffer = renderer.bufferGraphics;
      buffer.setColor(0);
      buffer.fillRect(0, 0, 320, 240);
      buffer.setColor(16777062);
      drawAlignedString(buffer, "是否开启音乐?", 160, 120, 3);
      // The two images trade corners when the soft keys are swapped, so each stays over the key it
      // labels.
      if (!KeyInput.softKeysSwapped) {
         drawAlignedImage(buffer, this.bgImage, 0, 0, this.bgImage.getWidth(), this.bgImage.getHeight(), 0, 3, 237, 36);
         drawAlignedImage(buffer, this.frameImage, 0, 0, this.frameImage.getWidth(), this.frameImage.getHeight(), 0, 317, 237, 40);
      } else {
         drawAlignedImage(buffer, this.frameImage, 0, 0, this.frameImage.getWidth(), this.frameImage.getHeight(), 0, 3, 237, 36);
         drawAlignedImage(buffer, this.bgImage, 0, 0, this.bgImage.getWidth(), this.bgImage.getHeight(), 0, 317, 237, 40);
      }

      // Back turns sound off and confirm turns it on. Either key leaves the prompt for scene 22.
      if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
         if (KeyInput.isBackPressed()) {
            GameUtil.musicEnabled = false;
         } else {
            GameUtil.musicEnabled = true;
         }

         this.changeScene(22);
      }

   }

   /**
    * animStep2 is static, so each call moves the splash one step. Steps 0 and 1 each show one logo
    * for 1.6 s by sleeping the calling thread. Step 2 is one empty pass. Step 3 hands over to
    * scene 14.
    */
   private void playSplash() {
      String[] paths = new String[]{"/tb1.png", "/tb.png"};
      int[] colors = new int[]{0, 0};
      Image image = null;
      Graphics buffer = renderer.bufferGraphics;
      buffer.setColor(0);
      switch(animStep2) {
      case 0:
         try {
            image = Image.createImage(paths[animStep2]);
         } catch (IOException e) {
            ;
         }

         buffer.setColor(colors[0]);
         buffer.fillRect(0, 0, 320, 240);
         drawAlignedImage(buffer, image, 0, 0, image.getWidth(), image.getHeight(), 0, 160, 120, 3);
         renderer.flush();

         try {
            Thread.sleep(1600L);
         } catch (InterruptedException e) {
            ;
         }

         buffer.fillRect(0, 0, 320, 240);
         ++animStep2;
         break;
      case 1:
         try {
            image = Image.createImage(paths[animStep2]);
         } catch (IOException e) {
            ;
         }

         buffer.setColor(colors[0]);
         buffer.fillRect(0, 0, 320, 240);
         drawAlignedImage(buffer, image, 0, 0, image.getWidth(), image.getHeight(), 0, 160, 120, 3);
         renderer.flush();

         try {
            Thread.sleep(1600L);
         } catch (InterruptedException e) {
            ;
         }

         buffer.fillRect(0, 0, 320, 240);
         ++animStep2;
         break;
      case 2:
         ++animStep2;
         break;
      case 3:
         this.changeScene(14);
         break;
      default:
         break;
      }

      renderer.flush();
   }

   /**
    * The text is only stored here. Level 15 and the auto-play flag decide when it is shown.
    */
   public void showText(String text) {
      this.pendingText = text;
      this.bannerFrames = 15;
      this.bannerShown = true;
   }

   // 读取资源：先读数量，再读对应个数的无符号短整数
   public static int[] loadIntTable(String path) {
      int[] table = null;

      try {
         DataInputStream stream = new DataInputStream(GameScreen.class.getResourceAsStream(path));
         table = new int[stream.readInt()];

         for(int i = 0; i < table.length; ++i) {
            if (i % 10 == 0) {
               ;
            }

            table[i] = stream.readUnsignedShort();
         }

         stream.close();
      } catch (Exception e) {
      }

      return table;
   }

   public Item[] loadMonsterTemplates(short[] ids) {
      return dataLoader.loadItems(ids);
   }

   private void drawScene(boolean update) {
      if (!hideScreen) {
         this.gameView.paint();
      } else {
         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, 240);
      }

      if (paused) {
         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, 240);
      }

      if (update) {
         this.layerRenderer.update();
      }

      this.layerRenderer.draw(update);
      if (this.subtitleShown) {
         this.drawSubtitle();
      }

      if (this.isLocked) {
         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, 240);
      }

   }

   // 上下黑边，并在上边栏逐字显示字幕
   private void drawSubtitle() {
      int topHeight = 240 / barUnits * colCount;
      int bottomHeight = 240 / barUnits * bottomBarUnits;
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, topHeight);
      screenGraphics.fillRect(0, 240 - bottomHeight, 320, bottomHeight);
      if (this.enabled) {
         ++this.cursorX3;
         // The shift binds looser than the minus, so this is (320 - width) / 2. A 100-pixel string
         // starts at x = 110.
         int textX = 320 - screenGraphics.getFont().stringWidth(this.hintTexts[this.lineIndex]) >> 1;
         // Each hint line stays up for lineLength frames. Within that time, one more character
         // appears every 5 frames.
         if (this.cursorX3 < this.lineLength) {
            screenGraphics.setColor(16777215);
            if (this.charsShown >= this.hintTexts[this.lineIndex].length()) {
               drawAlignedString(screenGraphics, this.hintTexts[this.lineIndex], textX, topHeight / 2 - KeyInput.font.getHeight() / 2, 20);
            } else {
               drawAlignedString(screenGraphics, this.hintTexts[this.lineIndex].substring(0, this.charsShown), textX, topHeight / 2 - KeyInput.font.getHeight() / 2, 20);
            }

            if (this.cursorX3 % 5 == 0) {
               ++this.charsShown;
            }
         } else {
            ++this.lineIndex;
            // After the last hint line the subtitle switches itself off. Otherwise the frame
            // counter and the typed-in text restart for the next line.
            if (this.lineIndex >= this.hintTexts.length) {
               this.enabled = false;
            } else {
               this.cursorX3 = 0;
               this.charsShown = 1;
            }
         }
      }

   }

   /**
    * dialogPageStart is used here as the offset of a two-line page. Slots past the end of descLines show
    * as empty strings.
    */
   private void drawDialogPage() {
      String[] page = new String[2];

      for(int i = 0; i < 2; ++i) {
         if (i + this.dialogPageStart >= this.descLines.length) {
            page[i] = "";
         } else {
            page[i] = this.descLines[i + this.dialogPageStart];
         }
      }

      drawDialog(screenGraphics, this.dialogTitle2, page, this.bgColor);
      if (KeyInput.isConfirmPressed()) {
         // Confirm moves on by one page. After the last page the offset goes back to 0 and the
         // state returns to 0.
         this.dialogPageStart += 2;
         if (this.dialogPageStart >= this.descLines.length) {
            this.dialogPageStart = 0;
            scriptState = 0;
         }
      }

   }

   // 按当前状态绘制画面并处理输入
   private void updateState() {
      // The interaction flag is cleared at the start of every frame.
      Player.interacting = false;
      if (scriptState == 0) {
         this.gameView.update(true);
         if (!this.isPlaying) {
            this.drawScene(false);
         }

         GameConfig.tick();
      }

      if (scriptState == 27) {
         this.drawMenuList(screenGraphics, this.optionLines, this.lastCategory);
         this.updateScriptChoice();
      }

      switch(scriptState) {
      case 1:
         this.gameView.update(true);
         this.drawScene(true);
         break;
      case 2:
         this.layerRenderer.mapView.update(false);
         this.drawScene(true);
         if (!this.layerRenderer.mapView.moving) {
            scriptState = 0;
         }
         break;
      case 3:
         if (!this.isPlaying) {
            this.gameView.update(true);
            this.drawScene(true);
         } else {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 320, 240);
         }

         // The title can be dismissed by confirm only while combat is active. Otherwise it lasts
         // attackBonusValue frames.
         if (this.toastSkippable && KeyInput.isConfirmPressed()) {
            scriptState = 0;
         }

         if (this.attackBonusValue <= 0) {
            scriptState = 0;
         } else {
            this.drawTitle(screenGraphics, this.toastText, this.toastColor);
            --this.attackBonusValue;
         }
         break;
      case 4:
         if (!this.isPlaying) {
            this.gameView.update(true);
            this.drawScene(true);
         } else {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 320, 240);
         }

         // speakerIndex picks the speaker portrait. It is checked against the array length before
         // indexing.
         boolean hasSpeaker = this.speakerIndex < Player.members.length;
         this.drawDialogPage();
         if (hasSpeaker && Player.members[this.speakerIndex] != null) {
            screenGraphics.setClip(0, 0, 320, 240);
            Player.members[this.speakerIndex].sprite.draw(renderer, -20, 186, false, false, 0);
         }
         break;
      case 6:
         this.gameView.update(true);
         this.drawScene(false);
         --dialogTimer;
         if (dialogTimer <= 0) {
            scriptState = 0;
         }
         break;
      case 7:
         this.gameView.update(true);
         this.drawScene(false);
         this.drawOptionMenu(this.optionLines);
         // Confirm stores 0 and back stores 1 in the chosen flag. If both keys are seen in one
         // frame, the back value is written last and wins.
         if (KeyInput.isConfirmPressed()) {
            GameConfig.variables[this.answerVarIndex] = 0;
            scriptState = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.variables[this.answerVarIndex] = 1;
            scriptState = 0;
         }
         break;
      case 11:
         this.gameView.update(true);
         this.drawScene(false);
         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, this.barHeight);
         screenGraphics.fillRect(0, 240 - this.barHeight, 320, 240);
         screenGraphics.fillRect(0, 0, this.curtainWidth, 240);
         screenGraphics.fillRect(320 - this.curtainWidth, 0, 320, 240);
         // The curtain closes by 6 pixels a frame from each side. Starting at 0, it reaches 162
         // after 27 frames and is clamped to 160, the screen's middle. Then the scene is marked
         // playing and faded.
         if (this.curtainWidth >= 160) {
            scriptState = 0;
            this.isPlaying = true;
            this.isLocked = true;
            this.curtainWidth = 160;
            break;
         }

         this.curtainWidth += 6;
         this.barHeight += 7;
         break;
      case 12:
         if (Player.interacting) {
            Player.interacting = false;
         }

         this.gameView.update(true);
         // The first frame of reopening only clears isPlaying. The curtain starts shrinking on the
         // next frame.
         if (this.isPlaying) {
            this.isPlaying = false;
            break;
         }

         this.drawScene(false);
         this.curtainWidth -= 6;
         this.barHeight -= 7;
         // Shrinking from 160 by 6 a frame, the curtain reaches -2 after 27 frames and is clamped
         // to 0.
         if (this.curtainWidth <= 0) {
            scriptState = 0;
            this.curtainWidth = 0;
            break;
         }

         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, this.barHeight);
         screenGraphics.fillRect(0, 240 - this.barHeight, 320, 240);
         screenGraphics.fillRect(0, 0, this.curtainWidth, 240);
         screenGraphics.fillRect(320 - this.curtainWidth, 0, 320, 240);
         break;
      case 13:
         if (animFrame >= this.dialogLimit) {
            this.gameView.loadTileImages = true;
            this.changeScene(1);
            scriptState = 0;
         } else {
            for(int line = 0; line < this.descLines.length; ++line) {
               screenGraphics.setColor(16777215);
               drawAlignedString(screenGraphics, this.descLines[line], 10, 10 + line * 13, 20);
            }
         }
         break;
      case 14:
         this.gameView.update(true);
         this.drawScene(false);
         this.drawOptionMenu(this.optionLines);
         if (KeyInput.isConfirmPressed()) {
            GameConfig.variables[this.answerVarIndex] = 0;
            scriptState = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.variables[this.answerVarIndex] = 1;
            scriptState = 0;
         }
         break;
      case 15:
         this.gameView.update(true);
         this.drawScene(true);
         --dialogTimer;
         if (dialogTimer <= 0) {
            scriptState = 0;
            Player.primaryEffect.active = false;
         }
         break;
      // Battle loading runs one stage per frame, so the loading screen is redrawn between heavy
      // steps. Counters 1 to 7 draw progress out of 7. Counter 4 does nothing else. Stage 8 runs
      // the fight, and stage 9 stores the result and returns to state 0.
      case 18:
         ++this.attackBonusValue;
         if (this.attackBonusValue < 8) {
            if (this.attackBonusValue == 1) {
               // A random tip is chosen once, on the first stage only.
               loadingHint = GameUtil.loadingHints[GameUtil.randomInt(0, GameUtil.loadingHints.length - 1)];
            }

            this.drawLoadingScreen(this.attackBonusValue, 7);
         }

         switch(this.attackBonusValue) {
         case 1:
            GameUtil.playMusic(1);
            break;
         case 2:
            this.battleData = new SceneData(this.pendingBattleId);
            Item.templates = this.loadMonsterTemplates(GameUtil.collectIds(((EntryList)this.battleData).unitIds, true));
            break;
         case 3:
            for(int i = 0; i < ((EntryList)this.battleData).unitIds.length; ++i) {
               ((EntryList)this.battleData).entries[i] = (Item)Item.templates[((EntryList)this.battleData).unitIds[i]].copy();
            }
            break;
         case 5:
            this.fight = new BattleScreen(this, playerData, this.battleData, 4, 0, 0, false, this.itemSlots, this.objects, this.idTable);
            // battleBackgrounds holds 1-based numbers, so values 1 to 3 select the three images in
            // backgroundPaths.
            this.battleBgPath = backgroundPaths[GameUtil.battleBackgrounds[this.cursorX] - 1];
            this.fight.background = GameUtil.loadImage(0, this.battleBgPath);
            if (GameUtil.contains(this.pendingBattleId, GameUtil.noEscapeBattles)) {
               BattleScreen.escapeAllowed = false;
            } else {
               BattleScreen.escapeAllowed = true;
            }
            break;
         case 6:
            this.fight.loadImages();
            this.fight.placeUnits();
            break;
         case 7:
            this.fight.layout();
            break;
         case 8:
            this.releaseLoadingImage();
            this.fight.start();
            // Escape is allowed again after every fight, even one that had it disabled.
            BattleScreen.escapeAllowed = true;
            break;
         case 9:
            // The battle result is stored as a byte in the flag slot given by battleResultVar.
            GameConfig.variables[this.battleResultVar] = (byte)this.fight.result;
            this.fight = null;
            this.battleData = null;
            GameUtil.playMusic(0);
            scriptState = 0;
            break;
         default:
            break;
         }
         break;
      case 19:
         screenGraphics.setColor(flashColor);
         // Even counts fill the screen with flashColor and odd counts draw the scene, so the
         // screen flickers until the counter drops to 0.
         if (this.cursorX2 > 0) {
            if (this.cursorX2 % 2 == 0) {
               screenGraphics.fillRect(0, 0, 320, 240);
            } else {
               this.drawScene(false);
            }
         } else {
            scriptState = 0;
         }

         --this.cursorX2;
         break;
      case 23:
         this.gameView.update(true);
         this.drawScene(true);
         --dialogTimer;
         if (dialogTimer <= 0) {
            scriptState = 0;
            Player.secondaryEffect.active = false;
         }
         break;
      case 25:
         this.gameView.update(true);
         this.drawScene(false);
         this.drawTitleLines(this.optionLines);
         if (KeyInput.isConfirmPressed()) {
            GameConfig.variables[this.answerVarIndex] = 0;
            scriptState = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.variables[this.answerVarIndex] = 1;
            scriptState = 0;
         }
         break;
      case 26:
         screenGraphics.setColor(0);
         screenGraphics.fillRect(0, 0, 320, 240);
         screenGraphics.setColor(16777215);
         pushClip(screenGraphics, 0, 0, 320, 240);
         int line = 0;

         for(line = 0; line < this.hintTexts.length; ++line) {
            if (this.scrollOffset + line * 21 + 21 + 21 >= 0 && this.scrollOffset + line * 21 <= 240) {
               drawAlignedString(screenGraphics, this.hintTexts[line], 15, this.scrollOffset + line * 21, 20);
            }
         }

         popClip(screenGraphics);
         // Lines are 21 pixels apart. The credits end once the whole block has scrolled above the
         // top, i.e. scrollOffset + 21 × lineCount ≤ 0.
         if (this.scrollOffset + line * 21 <= 0) {
            this.gameView.loadTileImages = true;
            this.changeScene(1);
            scriptState = 0;
         }

         // The text moves up by lineLength pixels each frame.
         this.scrollOffset -= this.lineLength;
         break;
      case 28:
         this.storeLeaderLevel();
         break;
      default:
         break;
      }

   }

   public void drawTitleLines(String[] lines) {
      int top = 60;
      int textY = 10 + top;
      this.drawPanel(screenGraphics, boxImage, 0, top, 320, 100);

      for(int i = 0; i < lines.length; ++i) {
         // Lines are centred on x = 160, 23 pixels apart, starting 10 pixels inside the panel.
         drawAlignedString(screenGraphics, lines[i], 160, textY + i * 23, 18);
      }

      this.drawSoftKeyLabels(screenGraphics, 0, top, 320, 100, 7);
   }

   public void drawOptionMenu(String[] lines) {
      // The 176-pixel panel starting at x = 72 is centred on the 320-pixel screen, leaving 72
      // pixels on each side.
      byte left = 72;
      byte top = 16;
      short width = 176;
      short height = 208;
      // The text starts below a boxImage-height band at the top of the panel.
      int textY = top + boxImage.getHeight();
      this.drawPanelWithBackground(screenGraphics, (Image)null, panelBackground, left, top, width, height);
      screenGraphics.setColor(16777062);

      for(int i = 0; i < lines.length; ++i) {
         drawAlignedString(screenGraphics, lines[i], left + 15, textY + i * 23 + 5, 20);
      }

      this.drawSoftKeyLabels(screenGraphics, left, top, width, height, 4);
   }

   public int selection;

   boolean running;

   public int offsetX;

   public static int screenIndex;

   private int linesY;

   public int keyCode;
   public static int scrollX = 0;
   public static int scrollY = 0;
   int delay;

   /**
    * Runs one script command. The meaning of var2 depends on commandId, and unknown ids do
    * nothing. Most cases set scriptState to a case-specific value. Cases that don't, leave it
    * unchanged.
    */
   public void applyCommand(int commandId, short[] var2) {
      switch (commandId) {
         case 1:
            scriptState = 6;
            dialogTimer = var2[0];
            break;
         case 2: {
            scriptState = 4;
            this.bgColor = 16777062;
            // A mode value of 2 matches either value of defaultMode.
            if (defaultMode == var2[3] || var2[3] == 2) {  // var2[3] = 模式参数
               this.speakerIndex = var2[2];
               this.dialogPageStart = 0;
               this.descLines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[1]), 309);
               this.dialogTitle2 = (String)GameConfig.strings.elementAt(var2[0]);
               break;
            }
            break;
         }
         case 3: {
            if (defaultMode == var2[2] || var2[2] == 2) {  // var2[2] = 模式参数
               scriptState = 3;
               this.toastSkippable = true;
               this.showMessage((String)GameConfig.strings.elementAt(var2[0]), var2[1], 15);
            }
            break;
         }
         case 4: {
            Player player = this.layerRenderer.players[var2[0]];
            player.active = true;
            player.moving = true;
            moveTargetX = var2[1];
            moveTargetY = var2[2];
            player.dirtyPos = true;
            // dx is replaced only when the target x differs from the current x. The var2[5] sign
            // flip below applies whether or not dx was just replaced.
            if (moveTargetX != player.x) {
               player.dx = var2[3];
            }
            if (var2[5] == 1) {
               player.dx = -player.dx;
            }

            if (moveTargetY != player.y) {
               player.dy = var2[4];
               if (var2[6] == 1) {
                  player.dy = -player.dy;
               }
            }

            if (player.dx > 0) {
               player.setAnimation(7, false);
               player.facingLeft = false;
            } else if (player.dx < 0) {
               player.setAnimation(6, false);
               player.facingLeft = true;
            }

            // The vertical check runs after the horizontal one, so with both components nonzero
            // its setAnimation call comes last.
            if (player.dy > 0) {
               player.setAnimation(5, false);
            } else if (player.dy < 0) {
               player.setAnimation(4, false);
            }

            // Touch input follows the same flag that reverses the horizontal direction.
            isTouchEnabled = var2[5] == 1;
            break;
         }
         case 5:
            scriptState = 2;
            this.layerRenderer.mapView.moving = true;
            this.layerRenderer.mapView.targetX = var2[0];
            this.layerRenderer.mapView.targetY = var2[1];
            this.layerRenderer.mapView.snapCamera = var2[2] == 1;
            break;
         case 6:
            scriptState = 11;
            this.curtainWidth = 0;
            break;
         case 7:
            this.isLocked = false;
            scriptState = 12;
            break;
         case 8:
            this.cursorX = var2[0];
            GameUtil.startX = var2[1];
            GameUtil.startY = var2[2];
            this.changeScene(2);
            break;

         case 13: {
            scriptState = 7;
            this.answerVarIndex = var2[0];
            this.dialogPageStart = 0;
            // 只取 "+" 之前的部分
            String name = (String)GameConfig.strings.elementAt(var2[1]);
            StringBuffer descBuf = new StringBuffer();
            // The string must contain "+": indexOf returns -1 otherwise and substring throws. For
            // "abc+5" the text kept is "abc".
            descBuf.append(name.substring(0, name.indexOf("+")));
            this.optionLines = GameUtil.wrapText(descBuf.toString(), 290);
            break;
         }

         case 14: {
            playerData.addItems(var2[0], var2[1]);
            break;
         }

         // 15: addExp - 获取经验值
         case 15: {
            scriptState = 3;
            StringBuffer buf = new StringBuffer();
            switch (var2[0]) {
               // Selector 4 addresses every member. Any other value indexes Actor.all, and the
               // message then drops the first character of that slot's name.
               case 4: {  // 4=全体
                  for (int i = 0; i < playerData.size; i++) {
                     ((EntryList)playerData).entries[i].exp += var2[1];
                  }
                  buf.append("全体");
                  break;
               }
               default:
                  Actor.all[var2[0]].exp += var2[1];
                  buf.append(((GameObject)Actor.all[var2[0]]).name.substring(1));
                  break;
            }
            buf.append("获取");
            buf.append(var2[1]);
            buf.append("经验");
            this.showMessage(buf.toString(), 5, 10);
            break;
         }

         // 16: 添加技能到队员技能列表
         case 16: {
            HeroStats hero = (Actor)((EntryList)playerData).entries[var2[0]];
            short newId = var2[1];
            // Appends without checking for duplicates. A list of 3 ids becomes 4 with the new id
            // at index 3.
            short[] newArr = new short[hero.skills.length + 1];
            GameUtil.copyArray(hero.skills, 0, newArr, 0, hero.skills.length);
            newArr[hero.skills.length] = newId;
            hero.skills = newArr;
            break;
         }

         case 18: {
            // The player index is read indirectly from a game variable, unlike case 49, which uses
            // var2[0] directly.
            Player p = this.layerRenderer.players[GameConfig.variables[var2[0]]];
            p.active = true;
            p.setAnimation(var2[1], false);
            p.x = p.targetX = var2[2];
            p.y = p.targetY = var2[3];
            scriptState = 0;
            break;
         }
         case 19: {
            this.descLines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[0]), 300);
            animFrame = 0;
            scriptState = 13;
            break;
         }
         case 20: {
            scriptState = 7;
            this.answerVarIndex = var2[0];
            this.dialogPageStart = 0;
            this.optionLines = GameUtil.wrapText(
               (String)GameConfig.strings.elementAt(var2[1]), 290);
            // This overwrites the 7 set above, so only 25 stays after the command.
            scriptState = 25;
            break;
         }
         case 23: {
            GameConfig.variables[var2[0]] = (byte)bonusAmount;
            break;
         }
         case 24: {
            if (var2[0] == 0) {
               // The total is capped at 99 with a message, for example 97 + 5 gives 99.
               // Subtraction happens only while the count is above 0 and floors at 0. The range
               // 0..99 keeps the byte cast in case 23 lossless.
               bonusAmount += var2[1];
               if (bonusAmount > 99) {
                  bonusAmount = 99;
                  this.showMessage("灵石数量已满", 2, 10);
                  scriptState = 3;
               }
            } else if (bonusAmount > 0) {
               bonusAmount -= var2[1];
               if (bonusAmount < 0) bonusAmount = 0;
            }
            break;
         }
         case 28: {
            GameConfig.phase = 3;
            break;
         }
         case 29: {
            scriptState = 9;
            break;
         }
         case 30: {
            scriptState = 1;
            break;
         }
         case 31: {
            scriptState = 18;
            this.attackBonusValue = 0;
            this.pendingBattleId = var2[0];
            this.battleResultVar = var2[1];
            break;
         }
         case 32: {
            this.layerRenderer.players[GameConfig.variables[var2[0]]].active = false;
            scriptState = 0;
            break;
         }
         case 33: {
            short imageId = var2[0];
            int showFrames = var2[1];
            String[] lines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[2]), 285);
            this.runDialogScene(imageId, showFrames, lines);
            scriptState = 0;
            break;
         }
         // 34: getPartner - 取得队员
         case 34: {
            playerData.addMember(var2[0]);
            this.sortSprites();
            break;
         }

         // 35: removePartner - 离队
         case 35: {
            playerData.removeMember(var2[0]);
            this.sortSprites();
            break;
         }
         case 36: {
            playerData.addEquip((int)var2[0]);
            break;
         }
         case 37: {
            fontOffset = 0;
            this.doNothing();
            this.gameView.release(true);
            this.layerRenderer.pause();
            // start must come before currentMapId is read, since the map, "/a" and "/s" loads below
            // all use that map id.
            this.layerRenderer.start();
            this.cursorX = this.layerRenderer.currentMapId;
            // Loading errors are ignored, and the placement and reset steps below still run.
            try {
               GameUtil.sleep(200);
               this.gameView.load("/m", this.layerRenderer.currentMapId);
               this.gameView.init(true);
               this.layerRenderer.loadResource("/a", this.createPartyOnLoad);
               this.layerRenderer.loadIndexed("/s", this.layerRenderer.currentMapId);
            } catch (Exception e) {
            }

            this.layerRenderer.resetLayers();
            this.layerRenderer.initLayers();
            int[] pos = this.layerRenderer.placePlayers(this.layerRenderer.entryIndex);
            Player.current.x = pos[0];
            Player.current.y = pos[1];
            // entryFacing % 8 selects one of the animations 0..7.
            Player.current.setAnimation(this.layerRenderer.entryFacing % 8, false);
            Player.current.frame = 0;
            Player.stepIndex = 0;

            // Empty player slots are skipped.
            for (int i = 0; i < this.layerRenderer.players.length; i++) {
               Player p = this.layerRenderer.players[i];
               if (p != null) {
                  p.reset();
               }
            }

            Player.current.resetState();
            this.sortSprites();
            // The stage name is indexed by the slot copied into cursorX above.
            this.showText(GameUtil.stageNames[this.cursorX]);
            break;
         }
         case 38: {
            GameConfig.variables[var2[0]] = (byte)Player.eventFacing;
            break;
         }
         case 39: {
            // Acts only while the variable is still 0. Success also saves to slot 4.
            if (GameConfig.variables[var2[0]] == 0) {
               if (GameUtil.sendSms("13")) {
                  isBossFight = true;
                  scriptState = 3;
                  this.showMessage("恭喜习得开锁术", 5, 20);
                  this.requestSave(4);
               } else {
                  scriptState = 3;
                  this.showMessage("机会失去了就", 5, 20);
               }
            }
            break;
         }
         case 40: {
            if (GameConfig.variables[var2[0]] == 0) {
               if (GameUtil.sendSms("09")) {
                  inGame = true;
                  scriptState = 3;
                  this.showMessage("驾雾腾云开启", 5, 20);
                  this.requestSave(4);
               } else {
                  scriptState = 3;
                  this.showMessage("驾雾腾云开启失败", 5, 20);
               }
            }
            break;
         }
         case 41: {
            int playerId = GameConfig.variables[var2[1]];
            this.layerRenderer.players[playerId].playAction((int)var2[0]);
            scriptState = 15;
            dialogTimer = var2[2];
            break;
         }
         case 45: {
            int playerId = GameConfig.variables[var2[0]];
            this.layerRenderer.players[playerId].setAnimation(var2[1], false);
            this.layerRenderer.players[playerId].dx = 0;
            this.layerRenderer.players[playerId].dy = 0;
            break;
         }
         case 48: {
            for(int i = 0; i < ((EntryList)playerData).size; ++i) {
               ((HeroStats)((EntryList)playerData).entries[i]).changed = true;
               ((Actor)((EntryList)playerData).entries[i]).refresh();
            }
            break;
         }
         case 49: {
            Player p = this.layerRenderer.players[var2[0]];
            p.active = true;
            p.setAnimation(var2[1], false);
            p.x = p.targetX = var2[2];
            p.y = p.targetY = var2[3];
            scriptState = 0;
            break;
         }
         case 50: {
            this.layerRenderer.players[var2[0]].active = false;
            scriptState = 0;
            break;
         }
         case 51: {
            if (var2[0] == 1) {
               hideScreen = true;
               paused = false;
            } else {
               hideScreen = false;
               paused = false;
            }
            break;
         }
         case 53: {
            GameWorld hud = this.gameView;
            GameWorld.hero = this.layerRenderer.players[var2[0]];
            break;
         }
         case 54: {
            if (var2[0] == 0) {
               playerData.gold += var2[1];
               GameConfig.variables[var2[2]] = 0;
               scriptState = 3;
               StringBuffer buf = new StringBuffer();
               buf.append("恭喜获取");
               buf.append(var2[1]);
               buf.append("金钱");
               this.showMessage(buf.toString(), 5, 10);
            } else {
               // The charge happens only when affordable. The flag var2[2] reports 0 for paid and
               // 1 for short of money. Adding money in the branch above has no cap.
               if (var2[1] <= playerData.gold) {
                  GameConfig.variables[var2[2]] = 0;
                  playerData.gold -= var2[1];
               } else {
                  GameConfig.variables[var2[2]] = 1;
               }
            }
            break;
         }
         case 55: {
            // 0..99 fits in a byte without wrapping.
            GameConfig.variables[var2[0]] = (byte)GameUtil.randomInt(0, 99);
            break;
         }
         case 57: {
            short targetId = var2[1];
            short[] list = null;
            switch (var2[0]) {
               case 0: list = playerData.itemIds; break;
               case 1: list = playerData.equipIds; break;
               default: break;
            }

            // The result variable ends as 0 when the id is found and 1 when it is not. var2[0]
            // must be 0 or 1 so that a list is chosen.
            GameConfig.variables[var2[2]] = 1;
            for (int i = 0; i < list.length; ++i) {
               if (list[i] == targetId) {
                  GameConfig.variables[var2[2]] = 0;
                  break;
               }
            }
            break;
         }
         case 58: {
            short id = var2[1];
            short[] list = null;
            switch (var2[0]) {
               case 0: list = playerData.itemIds; break;
               case 1: list = playerData.equipIds; break;
               default: break;
            }

            // Acts only when the id is already present: selector 0 calls removeItem and 1 calls
            // removeEquip.
            for (int i = 0; i < list.length; ++i) {
               if (list[i] == id) {
                  if (var2[0] == 0) {
                     playerData.removeItem(id);
                  } else {
                     playerData.removeEquip(id);
                  }
                  break;
               }
            }
            break;
         }
         case 59: {
            this.layerRenderer.players[var2[0]].setAnimation(var2[1], false);
            this.layerRenderer.players[var2[0]].dx = 0;
            this.layerRenderer.players[var2[0]].dy = 0;
            break;
         }
         case 60: {
            Player p = null;
            if (commandId == 60) {
               p = this.layerRenderer.players[var2[0]];
            } else {
               p = this.layerRenderer.players[GameConfig.variables[var2[0]]];
            }

            p.active = true;
            p.moving = true;
            p.dirtyPos = true;
            isTouchEnabled = false;
            p.speed = var2[2];
            // The target lies var2[1] pixels from the current position along one axis: 0 is +x, 1
            // is -x, 2 is +y and 3 is -y. For example, x 100, distance 32 and speed 4 give a
            // target of 132 with dx 4.
            switch (var2[3]) {
               case 0:
                  moveTargetX = p.x + var2[1];
                  moveTargetY = p.y;
                  p.dx = var2[2];
                  p.dy = 0;
                  break;
               case 1:
                  moveTargetX = p.x - var2[1];
                  moveTargetY = p.y;
                  p.dx = -var2[2];
                  p.dy = 0;
                  break;
               case 2:
                  moveTargetY = p.y + var2[1];
                  moveTargetX = p.x;
                  p.dy = var2[2];
                  p.dx = 0;
                  break;
               case 3:
                  moveTargetY = p.y - var2[1];
                  moveTargetX = p.x;
                  p.dy = -var2[2];
                  p.dx = 0;
            }

            // facing % 4 + 4 gives 4..7, the same walking animation range used in case 4.
            p.setAnimation(p.facing % 4 + 4, false);
            break;
         }
         case 61: {
            this.cursorX2 = var2[0];
            // The value is doubled, for example 3 becomes 6.
            this.cursorX2 <<= 1;
            int[] colors2 = new int[]{16711680, 16777215};
            // var2[1] must be 0 or 1 to index this two-entry table.
            flashColor = colors2[var2[1]];
            scriptState = 19;
            break;
         }
         case 65: {
            this.isLocked = false;
            this.hintTexts = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[0]), 290);
            this.lineLength = var2[1];
            this.scrollOffset = 245;
            scriptState = 26;
            break;
         }
         case 66: {
            this.layerRenderer.players[var2[1]].playAction((int)var2[0]);
            scriptState = 15;
            dialogTimer = var2[2];
            break;
         }
         case 67: {
            this.layerRenderer.players[var2[1]].playEffect(var2[0]);
            scriptState = 23;
            dialogTimer = var2[2];
            break;
         }
         case 71: {
            GameConfig.variables[var2[0]] = (byte)bonusCounter;
            break;
         }
         case 72: {
            boolean ok = false;
            if (var2[1] == 1) {
               if (GameUtil.sendSms("11")) {
                  ok = true;
               } else {
                  ok = false;
               }
            } else if (var2[1] == 2) {
               if (GameUtil.sendSms("11")) {
                  ok = true;
               } else {
                  ok = false;
               }
            }
            if (ok) {
               bonusCounter = var2[1];
               GameConfig.variables[var2[0]] = (byte)var2[1];
               this.requestSave(4);
            }
            break;
         }
         case 73: {
            this.storeLeaderLevel();
            break;
         }
         case 74: {
            scriptState = 27;
            this.answerVarIndex = var2[0];
            this.dialogPageStart = 0;
            this.optionLines = GameUtil.wrapText(
               (String)GameConfig.strings.elementAt(var2[1]), 290);
            break;
         }
         // The new array is one entry shorter, so targetId is expected to occur exactly once in
         // skills.
         case 75: {  // 从队员技能列表移除
            HeroStats hero = (Actor)((EntryList)playerData).entries[var2[0]];
            short targetId = var2[1];
            short[] newArr = new short[hero.skills.length - 1];
            int idx = 0;
            for (int i = 0; i < hero.skills.length; i++) {
               if (i < hero.skills.length && hero.skills[i] != var2[1]) {
                  newArr[idx++] = hero.skills[i];
               }
            }
            hero.skills = newArr;
            break;
         }
         case 77: {
            this.profileFlag = (byte)var2[0];
            this.saveProfileFlag();
            scriptState = 3;
            this.showMessage("女生版已开启", 5, 20);
            break;
         }
         case 78: {
            Actor m = (Actor)((EntryList)playerData).entries[var2[0]];
            m.adjustHp(var2[1]);
            break;
         }
         case 79: {
            Actor m = (Actor)((EntryList)playerData).entries[var2[0]];
            // Negated so that adjustHp lowers HP. refresh follows only in this direction.
            m.adjustHp(0 - var2[1]);
            m.refresh();
            break;
         }
      }

   }

   /**
    * colorIndex must be 0..5 to index colors. The duration is stored in attackBonusValue.
    */
   public void showMessage(String text, int colorIndex, int duration) {
      this.toastText = text;
      this.toastColor = GameScreen.colors[colorIndex];
      this.attackBonusValue = duration;
   }

   /**
    * Blocks until the scene ends. hoverIndex holds the phase (1 to 4), and pressedIndex is the
    * per-phase frame counter that each transition resets.
    */
   private void runDialogScene(int imageId, int waitValue, String[] lines) {
      long nextFrame = 0L;
      Image img = null;
      img = GameUtil.loadImage("/dh" + imageId + ".png");
      this.hoverIndex = 1;
      this.pressedIndex = 0;

      while(this.hoverIndex > 0) {
         // The deadline is taken before the frame's work, so each frame lasts at least 80 ms. A
         // frame that runs longer is not made up afterwards.
         nextFrame = System.currentTimeMillis() + 80L;  // 目标12.5fps

         switch(this.hoverIndex) {
            case 1:  // 黑屏等待阶段
               this.tickFadeIn();
               this.clearScreen();
               break;
            case 2:  // 展开图片阶段
               this.advanceAfterPause(waitValue);
               this.drawSplash(img);
               break;
            case 3:  // 文字滚动阶段
               KeyInput.begin();
               this.updateScroll(lines);
               KeyInput.end();
               this.drawCredits(img, lines);
               break;
            case 4:  // 文字上移阶段
               KeyInput.begin();
               this.updateWaitExit();
               KeyInput.end();
               this.drawScrollingLines(img, lines);
               break;
         }

         renderer.flush();

         while(nextFrame > System.currentTimeMillis()) {
            Thread.yield();
         }
      }

   }

   private void tickFadeIn() {
      // Post-increment: the check passes on the seventh call (value 6), giving about 7 black
      // frames of 80 ms each before the splash phase.
      if (this.pressedIndex++ > 5) {
         this.pressedIndex = 0;
         this.hoverIndex = 2;
      }

   }

   private void clearScreen() {
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, 240);
   }

   private void advanceAfterPause(int mode) {
      // Grows by 2 per frame, so it passes 70 at 72 after 36 frames. That value also sets the
      // reveal band height in drawSplash.
      this.pressedIndex += 2;

      if (this.pressedIndex > 70) {
         this.pressedIndex = 0;

         // mode 0 leads to the upward text scroll (phase 3) and mode 1 to the slow line drift
         // (phase 4).
         switch (mode) {
            case 0:
               this.hoverIndex = 3;
               this.creditsScrolling = true;
               this.creditsTextY = 240;
               break;
            case 1:
               this.hoverIndex = 4;
               this.linesY = 230;
         }
      }

   }

   // 绘制启动画面（由中间向上下展开）
   private void drawSplash(Image img) {
      int imgH = img.getHeight();
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, 240);

      // advanceAfterPause runs before this in the same frame and may already have switched to
      // phase 3 or 4 with pressedIndex reset to 0. Skipping the clip then shows the whole image
      // instead of a zero-height band.
      if (this.hoverIndex != 3 && this.hoverIndex != 4) {
         // The band is 2 * pressedIndex tall and centred on the image middle, since the image is
         // drawn at y 25. It opens two pixels each way per frame.
         pushClip(screenGraphics, 0, 25 + (imgH >> 1) - this.pressedIndex, 320, this.pressedIndex << 1);
      }

      drawAlignedImage(screenGraphics, img, 0, 0, img.getWidth(), imgH, 0, 0, 25, 20);

      if (this.hoverIndex != 3 && this.hoverIndex != 4) {
         popClip(screenGraphics);
      }

   }

   // 更新滚动阶段（检查退出条件）
   private void updateScroll(String[] lines) {
      // Post-decrement, so the test sees the value before the one-pixel step up. Text starts at y
      // 240, and lines sit 16 px apart. Scrolling ends once the last line is above the 181 px
      // window top. With 3 lines the limit is 196 - 64 = 132, reached after 108 frames.
      if (this.creditsTextY-- < 196 - 16 * (lines.length + 1)) {
         this.creditsScrolling = false;
      }

      // Exit is accepted only after the text has finished scrolling; any value of hoverIndex at or
      // below 0 ends the scene loop.
      if (KeyInput.isAnyKeyPressed() && !this.creditsScrolling) {
         this.hoverIndex = -1;
      }

   }

   private void drawCredits(Image img, String[] lines) {
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, 240);
      drawAlignedImage(screenGraphics, img, 0, 0, img.getWidth(), img.getHeight(), 0, 0, 25, 20);

      if (this.creditsScrolling) {
         screenGraphics.setColor(16777215);
         // Lines are drawn only inside the 44 px window from y 181 to 225.
         pushClip(screenGraphics, 0, 181, 320, 44);

         for (int i = 0; i < lines.length; ++i) {
            drawAlignedString(screenGraphics, lines[i], 17, this.creditsTextY + i * 16, 20);
         }

         popClip(screenGraphics);
      } else {
         screenGraphics.setColor(16777215);
         drawAlignedString(screenGraphics, "退出", 315, 235, 40);
      }

   }

   private void updateWaitExit() {
      ++this.pressedIndex;

      // linesY moves up one pixel every second frame. From 230 it reaches 110 by frame 240, when
      // the text stops drawing and the exit prompt appears.
      if (this.pressedIndex % 2 == 0) {
         --this.linesY;
      }

      // The 240-frame wait matches the pixel limit in drawScrollingLines, so a key can end the
      // scene only once the prompt is visible.
      if (this.pressedIndex > 240 && KeyInput.isAnyKeyPressed()) {
         this.hoverIndex = -1;
      }

   }

   // 绘制上移的文字，结束后显示退出提示
   private void drawScrollingLines(Image img, String[] lines) {
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, 240);
      drawAlignedImage(screenGraphics, img, 0, 0, img.getWidth(), img.getHeight(), 0, 0, 25, 20);
      if (this.pressedIndex <= 240) {
         screenGraphics.setColor(16777215);

         for (int i = 0; i < lines.length; ++i) {
            pushClip(screenGraphics, 0, 181, 320, 44);
            drawAlignedString(screenGraphics, lines[i], 160, this.linesY + i * 16, 18);
            popClip(screenGraphics);
         }
      } else {
         screenGraphics.setColor(16777215);
         drawAlignedString(screenGraphics, "退出", 315, 235, 40);
      }

   }

   /**
    * Always passes true as the second saveSlot argument. Returns false when the save failed.
    */
   public boolean requestSave(int slot) {
      return this.saveSlot(slot, true);
   }

   // 序列化存档数据为字节数组，末尾附 4 字节校验和
   private byte[] buildSaveBytes(int type) {
      byte[] data = null;
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bos);
         switch (type) {
            // Type 0 yields one zero byte with no checksum. Any type other than 0, 1 or 2 yields
            // only the checksum of an empty payload.
            case 0:
               // 单字节占位，不含校验和
               dos.close();
               bos.close();
               return new byte[1];
            case 1:
               writeProgress(dos);
               PlayerData.current.write(dos);
               GameConfig.writeConfig(dos);
               ButtonGroup.writeState(dos);
               break;
            case 2:
               writeSettings(dos);
               break;
         }

         // 校验和 (4字节)
         data = bos.toByteArray();
         long checksum = GameUtil.crc32(data, 0, data.length);
         // Cleared so that a failure while appending the checksum returns null rather than the
         // payload without its checksum.
         data = null;
         // The checksum is cut to its low 32 bits and written as a 4-byte big-endian int after the
         // payload.
         dos.writeInt((int)checksum);
         dos.flush();
         data = bos.toByteArray();
         dos.close();
         bos.close();
      } catch (Exception e) {
      }
      return data;
   }

   // 将模式标志追加写入记录存储
   private void saveProfileFlag() {
      try {

         // The store is created if absent. Each call adds a new record rather than replacing an
         // earlier one. Errors are only printed.
         RecordStore store = RecordStore.openRecordStore(this.shopTitle, true);
         byte[] data = new byte[]{this.profileFlag};
         store.addRecord(data, 0, data.length);
         store.closeRecordStore();
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

	public static String upgradeTitle = "装备升级";

	public int state;

	private static boolean initialized = false;

	private int frameTimer;

	private boolean active;

	public static int standbyVal = 0;
	public static int speedVal = 0;

	public static int shakeX = 0;

	public int displayIndex;

	private int barPosition;
	private int maxBarPosition;

	private int subMenuState;

	public static int diamondCount = 0;

	public static int animCount = 0;
	public int coinCount3;
	public static int[] starRatings = {0,0,0,0,0};

	private void loadSettings() {
		try {
			RecordStore localRecordStore = RecordStore.openRecordStore(shopTitle, true);
			if (localRecordStore.getNumRecords() > 0) {
				this.profileFlag = localRecordStore.getRecord(1)[0];
			}
			localRecordStore.closeRecordStore();
		}catch (RecordStoreFullException localRecordStoreFullException) {
			localRecordStoreFullException.printStackTrace();
		} catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
			localRecordStoreNotFoundException.printStackTrace();
		} catch (RecordStoreException localRecordStoreException2) {
			localRecordStoreException2.printStackTrace();
		}

		int sceneIndex = 1;
		changeScene(sceneIndex);
	}
	/**
	 * 保存到指定存档槽
	 * @param slotIndex
	 * @param read
	 */
	private boolean saveSlot(int slotIndex, boolean read) {
		RecordStore rs = null;
		try {
			rs = defaultMode == 0
					? RecordStore.openRecordStore("game63_0", true)
					: RecordStore.openRecordStore("game63_1", true);

			// Slot 4 only rewrites the settings record; every other index also writes its progress
			// record, settings and slotLevels.
			if (slotIndex != 4) {
				if (rs.getNumRecords() > 0) {
					// setRecord needs the record to exist already, which is why this path runs
					// only when the store is non-empty.
					byte[] nodeView = buildSaveBytes(1);
					rs.setRecord(slotIndex, nodeView, 0, nodeView.length);

					nodeView = buildSaveBytes(2);
					rs.setRecord(4, nodeView, 0, nodeView.length);

					rs.setRecord(6, slotLevels, 0, slotLevels.length);
				} else {
					// In a new store addRecord hands out IDs 1, 2, 3, ... in call order, so the
					// order of the adds below fixes the layout. The chosen slot gets the real
					// progress record and the other slots get filler.
					byte[] nodeView = buildSaveBytes(0);
					byte[] nodeViewLast = buildSaveBytes(1);
					for (int j = 1; j <= 3; j++) {
						if (j == slotIndex) {
							rs.addRecord(nodeViewLast, 0, nodeViewLast.length);
						} else {
							rs.addRecord(nodeView, 0, nodeView.length);
						}
					}
					byte[] settingsView = buildSaveBytes(2);
					rs.addRecord(settingsView, 0, settingsView.length);

					rs.addRecord(nodeView, 0, nodeView.length);
					// Record 5 did not exist during the loop, so it is first added as filler and
					// then overwritten when it is the target.
					if (slotIndex == 5) {
						rs.setRecord(5, nodeViewLast, 0, nodeViewLast.length);
					}
					rs.addRecord(slotLevels, 0, slotLevels.length);
				}
			} else {
				if (rs.getNumRecords() > 0) {
					byte[] nodeView = buildSaveBytes(2);
					rs.setRecord(4, nodeView, 0, nodeView.length);
				} else {
					// Settings-only save into an empty store: records 1 to 3 and 5 get filler, so
					// the six-record layout still holds.
					byte[] nodeView = buildSaveBytes(0);
					rs.addRecord(nodeView, 0, nodeView.length);
					rs.addRecord(nodeView, 0, nodeView.length);
					rs.addRecord(nodeView, 0, nodeView.length);

					byte[] settingsView = buildSaveBytes(2);
					rs.addRecord(settingsView, 0, settingsView.length);
					rs.addRecord(nodeView, 0, nodeView.length);

					rs.addRecord(slotLevels, 0, slotLevels.length);
				}
			}
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e2) {
			}
			return false;
		}
	}

	/**
	 * 读取记录到指定槽
	 *
	 * @param slotIndex
	 */
	private void loadSlot(int slotIndex) {
		RecordStore localRecordStore = null;
		try {
			if (defaultMode == 0)
				localRecordStore = RecordStore.openRecordStore("game63_0",
						true);
			else {
				localRecordStore = RecordStore.openRecordStore("game63_1",
						true);
			}
			// An empty store means nothing was ever saved, so defaults are used instead.
			if (localRecordStore.getNumRecords() > 0) {
				readRecord(slotIndex, localRecordStore);
				// A progress slot is always followed by the shared settings record 4. Record 6 is
				// raw bytes and is not followed by it.
				if ((slotIndex != 4) && (slotIndex != 6))
					readRecord(4, localRecordStore);
			} else {
				resetGameData();
			}
			localRecordStore.closeRecordStore();
		} catch (Exception localException) {
			try {
				if (localRecordStore != null) localRecordStore.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 处理保存/读取菜单输入
	 */
	private void handleSaveMenuInput() {
		if (KeyInput.isKeyPressed(16)) {
			this.selectedSlot += 1;
			// Slots run 1 to 3. The value is one-based and is used as selectedSlot - 1 in the
			// zero-based arrays.
			this.selectedSlot = clamp(this.selectedSlot, 1, 3);
		}
		if (KeyInput.isKeyPressed(1)) {
			this.selectedSlot -= 1;
			this.selectedSlot = clamp(this.selectedSlot, 1, 3);
		}
		if (KeyInput.isConfirmPressed()) {
			// busy3 selects save mode. Otherwise this menu loads, and only a slot marked as
			// holding data can be loaded.
			if (busy3){

				// The level is stored as a byte and is shown later as the slot label. Levels above
				// 127 would read back negative.
				slotLevels[this.selectedSlot - 1] = ((byte)((EntryList) playerData).entries[0].level);
				boolean saved = requestSave(this.selectedSlot);
				if (saved) this.boolFlags[(this.selectedSlot - 1)] = true;
				changeScene(3);
				changeScene(17);
				showMessage(saved ? "当前游戏存储完毕" : "储存进度失败", 4, 20);
			}else{
				if(this.boolFlags[(this.selectedSlot - 1)]){
					startLoadGame();
				}
			}
		}
		if (KeyInput.isBackPressed()) {
			if (busy3) {
				changeScene(3);
			} else {
				changeScene(13);
			}
		}
	}

	/**
	 * 渲染存档界面
	 *
	 * @param g
	 */
	private void drawSaveMenu(Graphics g) {
		if (busy3) {
			drawScene(false);
			drawInfoPanel(g, saveLabel);
		} else {
			paintTitleMenu(g);
			drawInfoPanel(g, loadLabel);
		}
		// Row baseline is 96 + (i - 1) * 24 + 11, so slots 1, 2 and 3 sit at y = 107, 131 and 155.
		for (int i = 1; i <= 3; i++) {
			if (i == this.selectedSlot) {
				g.setColor(16777062);
			} else {
				g.setColor(16750899);
			}
			// labels[0] is the text for an empty slot. labels[1..3] are filled by
			// refreshSaveLabels.
			if (boolFlags[(i - 1)]) {
				drawAlignedString(g, labels[i], 160, 96 + (i - 1) * 24 + 11, 3);
			} else {
				drawAlignedString(g, labels[0], 160, 96 + (i - 1) * 24 + 11, 3);
			}
		}
	}

	/**
	 * 加载当前的存档情况
	 */
	private void refreshSaveLabels() {
		boolean hasData = hasSaveData();
		if (hasData) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < boolFlags.length; i++) {
				if (boolFlags[i]) {
					sb.append("等级 ");
					// Reads slotLevels, so record 6 must have been loaded into it before labels
					// are built.
					sb.append(slotLevels[i]);
					sb.append(" 级");

					labels[(i + 1)] = sb.toString();

					sb.delete(0, sb.length());
				}
			}
		}
		// In load mode with no saves, a popup is shown and previousState is set so the popup leads
		// back to scene 13.
		if (!busy3){
			if (!hasData){
				changeScene(17);
				previousState = 13;
				showMessage(errorMessage, 4, 20);
			}
		}
	}

	/**
	 * 是否存在存档
	 * @return 是否存在存档
	 */
	private boolean hasSaveData() {
		boolean hasData = false;

		try {
			RecordStore localRecordStore;
			if (defaultMode == 0)
				localRecordStore = RecordStore.openRecordStore("game63_0",
						true);
			else {
				localRecordStore = RecordStore.openRecordStore("game63_1",
						true);
			}
			if (localRecordStore.getNumRecords() > 0) {
				// A one-byte record is treated as an empty slot. This only ever sets flags to true
				// and never clears one.
				for (int i = 1; i <= this.boolFlags.length; i++) {
					if (localRecordStore.getRecord(i).length != 1) {
						this.boolFlags[(i - 1)] = true;
						hasData = true;
					}
				}
			}
			localRecordStore.closeRecordStore();
		} catch (RecordStoreException localRecordStoreException) {
		}

		return hasData;
	}

	private void drawInfoPanel(Graphics g, String text) {
		drawPanel(g, boxImage, 53, 62, 213, 115);
		g.setColor(16777215);
		drawAlignedString(g, text, 160, 79, 3);
	}

	/**
	 * Field order must match readProgress exactly: byte, byte, one boolean per flags2 entry, int,
	 * int, short. writeByte keeps only the low 8 bits.
	 */
	private void writeProgress(DataOutputStream dos) throws IOException {
		dos.writeByte(this.cursorX);
		dos.writeByte(questIndex);
		for (int i = 0; i < flags2.length; i++) {
			dos.writeBoolean(flags2[i]);
		}
		dos.writeInt(Player.current.x);
		dos.writeInt(Player.current.y);
		dos.writeShort(bonusAmount);
	}

	/**
	 * Field order must match readSettings. gold2 and coinCount are written as shorts, so they
	 * survive only within -32768..32767; for example 40000 reads back as -25536.
	 */
	private void writeSettings(DataOutputStream dos) throws IOException {
		dos.writeBoolean(inGame);
		dos.writeBoolean(isBossFight);
		dos.writeBoolean(introPending);
		dos.writeBoolean(isShopOpen);

		dos.writeShort(defaultThreshold);
		dos.writeByte(GameUtil.soundSetting);
		dos.writeByte(GameUtil.musicSetting);
		dos.writeByte(GameUtil.vibrateSetting);
		dos.writeShort(gold2);
		dos.writeShort(coinCount);
		for (int i = 0; i < starRatings.length; i++) {
			dos.writeByte(starRatings[i]);
		}
		// 每个角色都按已解锁保存
		for (int i = 0; i < Actor.all.length; i++) {
			dos.writeBoolean(true);
		}
		dos.writeShort(bonusCounter);
		dos.writeBoolean(isSaving);
	}

	/**
	 * Layout of a progress or settings record: payload followed by a 4-byte CRC32 of the payload.
	 * Record 6 is copied raw with no check.
	 */
	private void readRecord(int slotIndex, RecordStore rs) throws IOException, RecordStoreException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		byte[] slotData = rs.getRecord(slotIndex);
		if (slotIndex == 6) {
			GameUtil.copyArray(slotData, 0, this.slotLevels, 0, slotData.length);
			return;
		}

		// A one-byte record is an empty slot, so loading it starts a fresh game.
		if (slotData.length == 1) {
			resetGameData();
		} else {
			byte a = slotData[((slotData.length - 4))];
			byte b = slotData[((slotData.length - 3))];
			byte c = slotData[((slotData.length - 2))];
			byte d = slotData[((slotData.length - 1))];

			long calcCrc = GameUtil.crc32(slotData, 0, slotData.length - 4);

			// The mask makes the stored value unsigned so it can be compared with the long CRC.
			long crcInFile = GameUtil.bytesToInt(a, b, c, d) & 0xFFFFFFFFL;
			if (calcCrc == crcInFile) {

				bais = new ByteArrayInputStream(slotData);
				dis = new DataInputStream(bais);

				// Record 4 holds settings. Every other index is read as progress data, followed by
				// inventory, config and button data in that order. The trailing CRC bytes are left
				// unread.
				int nodeType = slotIndex - 4;
				if (nodeType != 0) {
					readProgress(dis);

					PlayerData.current.read(dis);

					GameConfig.read(dis);

					ButtonGroup.read(dis);
				} else {
					readSettings(dis);
				}

				dis.close();
				bais.close();
			} else {
				changeScene(17);
				showMessage("存档数据异常", 2, 10);
				this.isFlashing = false;
				gameRunning = false;
			}
		}
	}

	private void readProgress(DataInputStream dis) throws IOException {
		this.savedMapId = dis.readByte();
		// Both cursor fields take the saved byte. readByte is signed, so a value written above 127
		// reads back negative.
		this.cursorX = this.savedMapId;
		this.questIndex = dis.readByte();
		for (int i = 0; i < flags2.length; i++) {
			flags2[i] = dis.readBoolean();
		}
		// The saved tile position becomes the start position used when the map is entered.
		GameUtil.startX = dis.readInt();
		GameUtil.startY = dis.readInt();
		bonusAmount = dis.readShort();
	}

	private void readSettings(DataInputStream dis) throws IOException {
		inGame = dis.readBoolean();
		isBossFight = dis.readBoolean();
		introPending = dis.readBoolean();
		isShopOpen = dis.readBoolean();
		// When this flag is set, every actor is set to 300 HP and 300 max HP.
		if (isShopOpen) {
			for (int i = 0; i < Actor.all.length; i++) {
				Actor.all[i].hp = 300;
				Actor.all[i].maxHp = 300;
			}
		}
		defaultThreshold = dis.readShort();
		// Keeps the threshold at least levelThresholds[0] (30), even for old or zeroed data.
		if (defaultThreshold < levelThresholds[0]) {
			defaultThreshold = levelThresholds[0];
		}
		GameUtil.soundSetting = dis.readByte();
		GameUtil.musicSetting = dis.readByte();
		GameUtil.vibrateSetting = dis.readByte();
		gold2 = dis.readShort();
		coinCount = dis.readShort();
		for (int i = 0; i < starRatings.length; i++) {
			starRatings[i] = dis.readByte();
		}
		for (int i = 0; i < Actor.all.length; i++) {
			// The stored flag is read only to keep the stream aligned. Every actor is unlocked
			// regardless, and the count must match Actor.all.length at write time.
			dis.readBoolean();
			Actor.all[i].unlocked = true;
		}
		bonusCounter = dis.readShort();
		isSaving = dis.readBoolean();
	}

	private void resetGameData() {
		// Each mode has its own start map value and start position. Any other defaultMode leaves
		// them unchanged.
		if (defaultMode == 1) {
			this.cursorX = 39;
			GameUtil.startX = GameUtil.altStartX;
			GameUtil.startY = GameUtil.altStartY;
		} else if (defaultMode == 0) {
			this.cursorX = 2;
			GameUtil.startX = GameUtil.defaultStartX;
			GameUtil.startY = GameUtil.defaultStartY;
		}
		this.questIndex = 0;
		playerData.reset();
		GameConfig.reset();
		ButtonGroup.reset();
		for (int j = 0; j < ((EntryList) playerData).entries.length; j++) {
			((HeroStats) this.heroTable[j]).changed = true;
			this.heroTable[j].reset();
			this.heroTable[j].exp = 0;
		}
		for (int j = 0; j < flags2.length; j++) {
			flags2[j] = false;
		}
		for (int j = 0; j < Actor.all.length; j++) {
			Actor LocalObject = Actor.all[j];
			LocalObject.equips = null;
			// Fresh copies of the base arrays, so later edits do not change baseEquips or
			// baseSkills.
			LocalObject.equips = new short[LocalObject.baseEquips.length];
			GameUtil.copyArray(LocalObject.baseEquips, 0,	LocalObject.equips, 0,	LocalObject.baseEquips.length);
			LocalObject.skills = null;
			LocalObject.skills = new short[LocalObject.baseSkills.length];
			GameUtil.copyArray(LocalObject.baseSkills, 0,	LocalObject.skills, 0,	LocalObject.baseSkills.length);
			// Passes the difference to the base level. For example, level 12 with base level 1
			// passes -11.
			LocalObject.addLevels(LocalObject.baseLevel - LocalObject.level);
			LocalObject.refresh();
			((HeroStats) LocalObject).changed = true;
		}
		try {
			RecordStore localRecordStore;
			if (defaultMode == 0) {
				localRecordStore = RecordStore.openRecordStore("game63_0", true);
			} else {
				localRecordStore = RecordStore.openRecordStore("game63_1", true);
			}
			// Re-reads settings record 4 so that a reset of progress keeps the saved settings.
			if (localRecordStore.getNumRecords() > 0) {
				readRecord(4, localRecordStore);
			}
			localRecordStore.closeRecordStore();
		} catch (Exception localException) {
		}

	}
	private void updateScene() {
		switch(this.chapter) {
			case 1 :
				updateCategory();
				break;
			case 2 :
				updateSubMenu();
				break;
			case 3 :
				updateSubState();
				break;
			default :
				break;
		}
	}

	private void renderScene() {
		Graphics g = renderer.graphics;
		g.setColor(0);
		// Clears the full 320x240 screen every frame before the active chapter draws.
		g.fillRect(0, 0, 320, 240);
		switch(this.chapter) {
			case 1 :
				drawCategory(g);
				break;
			case 2 :
				drawSubMenu(g);
				break;
			case 3 :
				drawSubState(g);
				break;
			default :
				break;
		}
	}

	public void changeScene(int sceneIndex, boolean forceReload) {
		// Remembers the chapter being left before switching. The images are loaded only while
		// null, and the list menu's back action nulls them so they reload here.
		changeScene(8);
		this.previousScene = this.chapter;
		this.chapter = sceneIndex;
		if (panelImage == null) {
			panelImage = GameUtil.loadImage("/battlekuang.png");
		}
		if (arrowImage == null) {
			arrowImage = GameUtil.loadImage("/shuxing.png");
		}
		if (fontImage == null) {
			fontImage = GameUtil.loadImage("/artnum.png");
		}
		if (iconAImage == null) {
			iconAImage = GameUtil.loadImage("/jm006.png");
		}
		// Without forceReload, the cursors and sub-states of the target scene keep their old
		// values.
		if(forceReload) {
			enterScene(sceneIndex);
		}
	}

	/**
	 * 进入场景时初始化对应的状态和子状态
	 * @param sceneIndex
	 */
	private void enterScene(int sceneIndex) {
		switch (sceneIndex) {
			case 1 :
				this.lastCategory = 0;
				this.categoryChanged = 0;
				animCount = 0;
				break;
			case 2 :
				setSubMenu(0, true);
				break;
			case 3 :
				if (digitSheet == null) {
					digitSheet = GameUtil.loadImage("/jm14.png");
				}
				setSubState(0, true);
				break;
			default :
				break;
		}
	}
	private void updateSubMenu() {
		switch(this.subMenuState) {
			case 0 :
				// The intro message blocks list input until confirm or back is pressed once.
				// Nothing in setSubMenu clears isBagOpen.
				if (this.isBagOpen) {
					updateListMenu();
				} else {
					if (KeyInput.isBackPressed()) {
						this.isBagOpen = true;
					}
					if (KeyInput.isConfirmPressed()) {
						this.isBagOpen = true;
					}
				}
				break;
			case 1 :
				updateDetailMenu();
				break;
			default :
				break;
		}
	}

	private void drawSubMenu(Graphics g) {
		switch(this.subMenuState) {
			case 0 :
				drawIntro(g);
				if(!this.isBagOpen)
					drawHint(g);
				break;
			case 1 :
				drawDetailMenu(g);
				break;
			default :
				break;
		}
	}

	/**
	 * 0列表,1主菜单
	 * @param next
	 * @param forceReload
	 */
	public void setSubMenu(int next, boolean forceReload) {
		this.subMenuState = next;
		switch(next) {
			case 0:
				if (forceReload){
					this.focusIndex = 0;
					this.hoverColor = 0;
					this.skillPage = 0;
				}
				break;
			case 1:
				enterDetailMenu(forceReload);
				break;
		}

	}

	/**
	 * 更新列表界面
	 */
	private void updateListMenu() {
		if (KeyInput.isKeyPressed(16)) {
			this.focusIndex += 1;
		}
		if (KeyInput.isKeyPressed(1)) {
			this.focusIndex -= 1;
		}
		// Eight entries, 0 to 7. Indices 4, 6 and 7 get no extra setup in enterDetailMenu.
		this.focusIndex = clamp(this.focusIndex, 0, 7);
		// Leaving the menu drops the cached images so they can be freed. Anything drawn after this
		// must reload them first.
		if (KeyInput.isBackPressed()) {
			changeScene(3);
			this.focusIndex = 0;
			this.counters[0] = 0;
			bagTabIcons = null;
			if (effectImages != null ) {
				for (int i = 0; i < effectImages.length; i++) {
					effectImages[i] = null;
				}
			}
			goldImage = null;
			iconB = null;
			equipIcons = null;
			bgImage2 = null;
			frameImage2 = null;
			panelImage = null;
			arrowImage = null;
			fontImage = null;
			iconAImage = null;
		}
		// Runs every frame for the highlighted entry, not only on confirm.
		slideMenuRows(focusIndex);
		if (KeyInput.isConfirmPressed()) {
			bgImage2 = null;
			frameImage2 = null;
			switch(this.focusIndex) {
				case 1:
					loadPackImages();
					break;
				case 2:
					resetPage();
					break;
				case 3:
					loadImages();
					break;
				case 0:
					loadImages();
					break;
			}
			setSubMenu(1, true);
		}
	}

	private void drawIntro(Graphics g) {
		drawScene(false);
		drawRows(g);
	}

	/**
	 * 更新主面板信息
	 */
	private void updateDetailMenu() {
		switch(this.focusIndex) {
			case 0 :
				updateMenu();
				break;
			case 1 :
				updateMainPhase();
				break;
			case 2 :
				handleCardInput();
				break;
			case 3 :
				updateAttributes();
				break;
			case 4 :
				handleSlotInput();
				break;
			case 5 :
				updateCraft();
				break;
			case 6:
				handleTipInput();
				break;
			case 7:
				// Entry 7 acts at once on its first update. It has no draw case, and it either
				// returns to scene 3 or opens the offer in scene 9.
				if (inGame || GameUtil.contains(layerRenderer.currentMapId, GameUtil.activationKey)) {
					flagH = true;
					changeScene(3);
				}else {
					GameConfig.open(Player.unlockOffer);
					GameScreen.instance.changeScene(9);
				}
				break;
		}
	}

	private void drawDetailMenu(Graphics g) {
		drawScene(false);
		switch(this.focusIndex) {
			case 0:
				paintSelectType(g);
				break;
			case 1:
				drawMainPhase(g);
				break;
			case 2:
				drawCards(g);
				break;
			case 3:
				drawAttributePanel(g);
				break;
			case 4:
				drawDialogMenu(g);
				break;
			case 5 :
				paintCraft(g);
				break;
			case 6 :
				drawTipPanel(g);
				break;
			default : break;
		}
	}

	private void enterDetailMenu(boolean forceReload) {
		switch (this.focusIndex) {
			case 0:
				if (arrowImage3 == null) {
					arrowImage3 = GameUtil.loadImage("/jm24.png");
				}
				refreshItemList(forceReload);
				// The party snapshot is rebuilt only on a forced reload. Otherwise decks
				// keeps its earlier contents.
				if (forceReload) {
					this.decks = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.decks[i] = ((Actor) ((EntryList) playerData).entries[i]);
					}
				}
				setState(0, forceReload);
				break;
			case 1:
				this.idleFrames = 1;
				refreshItemList(forceReload);
				loadIcons();
				if (forceReload) {
					this.decks = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.decks[i] = ((Actor) ((EntryList) playerData).entries[i]);
					}
				}
				break;
			case 2:
				this.idleFrames = 1;
				loadIcons();
				if (forceReload) {
					this.decks = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.decks[i] = ((Actor) ((EntryList) playerData).entries[i]);
					}
				}
				break;
			case 5:
				if (arrowImage3 == null) {arrowImage3 = GameUtil.loadImage("/jm24.png");}
				if(digitSheet == null) {digitSheet = GameUtil.loadImage("/jm14.png");}
				resetSelection();
				break;
			case 3:
				if (forceReload) {
					this.decks = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.decks[i] = ((Actor) ((EntryList) playerData).entries[i]);
					}
				}
				this.bonusIndex = 0;
				this.cursorY = 0;
				break;
			default:
				break;
		}
	}

	private void updateAttributes() {
		// Always edits the first party member. cursorY 0 is browsing and 1 is point allocation.
		Actor LocalObject = this.decks[0];
		switch(this.cursorY) {
			case 0 :
				if (KeyInput.isKeyPressed(64)) {
					rotateDecks(0);
				}
				if (KeyInput.isKeyPressed(4)) {
					rotateDecks(1);
				}
				if (KeyInput.isConfirmPressed()) {
					this.cursorY = 1;
				}
				if (KeyInput.isBackPressed()) {
					setSubMenu(0, true);
					releaseImages();
					// The list screen needs these two images, which releaseImages and the confirm
					// path drop.
					if (bgImage2 == null) {bgImage2 = GameUtil.loadImage("/MMSbg.png");}
					if(frameImage2 == null) {frameImage2 = GameUtil.loadImage("/MMSmsg.png");}
				}
				break;
			case 1 :
				if (KeyInput.isKeyPressed(64)) {
					// Points move between freePoints and bonusGains[bonusIndex], so their sum
					// stays fixed. For example, with 5 free points, spending two on index 1 leaves
					// freePoints 3 and bonusGains[1] = 2.
					if (this.bonusGains[this.bonusIndex] > 0) {
						LocalObject.freePoints += 1;
						this.bonusGains[this.bonusIndex] -= 1;
					}
				}
				if (KeyInput.isKeyPressed(4)) {
					if (LocalObject.freePoints > 0) {
						LocalObject.freePoints -= 1;
						this.bonusGains[this.bonusIndex] += 1;
					}
				}
				// Confirm commits the pending gains into stats[0..3] and empties them. Back
				// refunds them to freePoints instead.
				if (KeyInput.isConfirmPressed()) {
					if (this.bonusGains[0] != 0) {
						LocalObject.stats[0] += this.bonusGains[0];
						this.bonusGains[0] = 0;
					}
					if (this.bonusGains[1] != 0) {
						LocalObject.stats[1] += this.bonusGains[1];
						this.bonusGains[1] = 0;
					}
					if (this.bonusGains[2] != 0) {
						LocalObject.stats[2] += this.bonusGains[2];
						this.bonusGains[2] = 0;
					}
					if (this.bonusGains[3] != 0) {
						LocalObject.stats[3] += this.bonusGains[3];
						this.bonusGains[3] = 0;
					}
					LocalObject.addLevels(0);
				}
				if (KeyInput.isBackPressed()) {
					for (int i = 0; i < this.bonusGains.length; i++) {
						LocalObject.freePoints += this.bonusGains[i];
						this.bonusGains[i] = 0;
					}
					this.cursorY = 0;
				}
				if (KeyInput.isKeyPressed(1)) {
					// bonusIndex wraps within 0 to 3, one per stat.
					if (this.bonusIndex > 0) {
						this.bonusIndex -= 1;
					} else {
						this.bonusIndex = 3;
					}
				}
				if (KeyInput.isKeyPressed(16)) {
					if (this.bonusIndex < 3) {
						this.bonusIndex += 1;
					} else {
						this.bonusIndex = 0;
					}
				}
				break;
		}
	}

	public void drawAttributePanel(Graphics g) {
		switch (this.cursorY) {
			case 0 :
				drawStats(g);
				break;
			case 1 :
				drawStatAllocation(g);
				break;
		}
	}

	private void updateMainPhase() {
		switch(this.cursor) {
			case 0 :
			case 1 :
			case 2 :
				updateState2();
				break;
		}
	}

	private void drawMainPhase(Graphics g) {
		switch(this.cursor) {
			case 0 :
			case 1 :
			case 2 :
				paintState(g);
				break;
		}
	}

	                      	//英雄编队数组

	                          //获取道具id 和 价格 类
	                         //各道具数量

    //物品 装备 数据图标图片

	                              //属性点列表
	 /**
	  * In sell mode this holds the chosen quantity.
	  */

	    /**
	     * This is the last visible row of the list, inclusive.
	     */

	private void refreshItemList(boolean reload) {
		switch (cursor) {
		case 0://装备
			if (reload) {
				int length = playerData.equipIds.length;//当前装备表装备长度
				items = new EquipTable[length];
				itemCounts = new int[length];
					int index = 0;
					if (length > 0) {
						for (int i = 0; i < playerData.equipIds.length; i++) {
							// equipIds and equipCounts are parallel arrays, and each id indexes
							// EquipTable.equips directly.
							items[index] = EquipTable.equips[playerData.equipIds[i]];
							itemCounts[index] = playerData.equipCounts[i];
							index++;
						}
			       }
			}
			enterState(0,reload);
			break;
		case 1://道具
			if (reload) {
				// This count uses the same kind filter as the loop below (usable items and skill
				// books). If the two differ, the loop writes past the array or leaves null slots.
				int length = this.countItemsOfKind(0) + this.countItemsOfKind(1);
				items = new ItemCatalog[length];
				this.itemCounts = new int[length];
					int index = 0;
					if (length > 0) {
						for (int i = 0; i < playerData.itemIds.length; i++) {
							if (ItemCatalog.items[playerData.itemIds[i]].kind != 2) {
								items[index] = ItemCatalog.items[playerData.itemIds[i]];
								itemCounts[index] = playerData.itemCounts[i];
								index++;
							}
						}
					}
			}
			enterState(0,reload);
			break;
		case 2://任务道具
			if (reload) {
				int length = this.countItemsOfKind(2);
				items = new ItemCatalog[length];
				itemCounts = new int[length];
					int index = 0;
					if (length > 0) {
					for (int j = 0; j < playerData.itemIds.length; j++) {
						if (ItemCatalog.items[playerData.itemIds[j]].kind == 2) {
							items[index] = ItemCatalog.items[playerData.itemIds[j]];
							itemCounts[index] = playerData.itemCounts[j];
							index++;
						}
					}
					}
			}
			enterState(0,reload);
			break;
		}
	}

	private int countItemsOfKind(int kind) {
			if (playerData.itemIds.length > 0) {
				int matches = 0;
				for (int i = 0; i < playerData.itemIds.length; i++) {
					if (ItemCatalog.items[playerData.itemIds[i]].kind == kind) {
						matches++;
					}
			}
			return matches;
		} else {
			return 0;
		}
	}

	private void updateState2() {
		switch (bagState) {
		case 0:
			updateItemList();
			break;
		case 1:
			updateItemActions();
			break;
		case 2:
			updateMessageOne();
			break;
		case 3:
			updateTargetSelect();
			break;
		case 4:
			updateSellMode();
			break;
		case 5:
			this.updateMessageWait();
			break;
		case 7:
			updateFinalMessage();
			break;
		// State 8 falls through to 9. Both wait for a key, then return to the list and rebuild it.
		case 8:

		case 9:
			if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
				bagState = 0;
				this.refreshItemList(true);
				}
			break;
		default:
			break;
		}
	}

	private void paintState(Graphics graphics) {
		switch (bagState) {
		case 0:
			paintItemList(graphics);
			break;
		case 1:
			paintItemActions(graphics);
			break;
		case 2:
			paintMessage(graphics);
			break;
		case 3:
			paintTargetSelect(graphics);
			break;
		case 4:
			paintSellMode(graphics);
			break;
		case 5:
			redrawGraphics(graphics);
			break;
		case 7:
			drawUpgradeInfo(graphics);
			break;
		// State 8 falls through and paints the same as 9.
		case 8:

		case 9:
			this.paintItemList(graphics);
			drawHeaderWithImage(graphics, 8, 83, 61, 45);
			graphics.setColor(16777062);
			graphics.setClip(0, 0, 320, 240);
			if (subtitleText != null) {
				// This centres the text in a 176-pixel width, then shifts it right by 72. A
				// 96-pixel string lands at (176 - 96) / 2 + 72 = 112.
				graphics.drawString(subtitleText, (176 - graphics.getFont().stringWidth(subtitleText)) / 2 + 8 + 64, 114, 0);
			}
			break;
		default:
			break;
		}
	}

	private void enterState(int newMenu, boolean reload) {
		// The previous state is saved so that message states can go back with reload false, which
		// keeps the selection and the scroll window.
		this.previousBagState = bagState;
		bagState = newMenu;
		if (!reload) {
			return;
		}
		switch (bagState) {
		case 0:
			guildLevel = 0;
			bossTimer = 0;//物品 道具列表 右移时 最左 项
			if (items.length > 0) {
				// The visible window holds at most bagMaxLastRow + 1 rows. With bagMaxLastRow 4 and 10 items
				// it shows rows 0..4; with 3 items it shows rows 0..2.
				bossKillCount = items.length < bagMaxLastRow + 1 ? items.length - 1 : bagMaxLastRow;//设定右边 界限当前项
			}
			else {
				bossKillCount = 0;	
			}
			break;
		case 1:
			actionIndex = 0;
			break;
		case 6:
             Actor commandDatakongs =  ( (Actor)((EntryList) playerData).entries[pageCount]);
             EquipTable equip = EquipTable.equips[items[guildLevel].itemId];
             short equipId = commandDatakongs.equips[items[guildLevel].kind];
             EquipTable equip2 = null;
			 if (equipId != -1) {
				    equip2 = EquipTable.equips[equipId];
				   }
			resultLines = buildStatDiff( equip2, equip);	
			break;
		case 3:

			pageCount = 0;
			break;
		case 4:
			sellQuantity = 1;
			break;
		default:
			break;
		}
	}

	private boolean isItemTab() {
		return cursor != 0;
	}

	/**
	 * The tab cursor stops at 0 and 2, while pendingAction wraps around within 0..2. At the ends
	 * the two can therefore differ.
	 */
	private void handleTabInput() {
		if (KeyInput.isKeyPressed(64)) {
			cursor--;
			cursor = clamp(cursor, 0, 2);
			if (pendingAction > 0) {
				pendingAction--;
			} else {
				pendingAction =2;
			}
			enterDetailMenu(true);
		}
		if (KeyInput.isKeyPressed(4)) {
			cursor++;
			cursor = clamp(cursor, 0, 2);
			if (pendingAction < 2) {
				pendingAction++;
			} else {
				pendingAction = 0;
			}
			enterDetailMenu(true);
		}
	}

	private void updateItemList() {
		if (isInputLocked) {
			// The intro blocks all other input until capacity is no longer positive and a key is
			// pressed.
			if (capacity <= 0 && (KeyInput.isConfirmPressed() || KeyInput.isBackPressed())) {
				isInputLocked = false;
			}
			return;
		}
		if (KeyInput.isBackPressed()) {
			releasePackImages();
			if (bgImage2 == null) {
				bgImage2 = GameUtil.loadImage("/MMSbg.png");
		         }
			if (frameImage2 == null) {
				frameImage2 = GameUtil.loadImage("/MMSmsg.png");
		    }
			setSubMenu(0,false);
			cursor = 0;

		}
		handleTabInput();
		// With an empty list, only tab switching and cancel are handled.
		if (items.length <= 0) {
			return;
		}
		if (KeyInput.isKeyPressed(1)) {
			guildLevel--;
			guildLevel = GameUtil.clamp(guildLevel, 0, items.length - 1);
			// Moving above the window slides the window up one row, so the selection stays visible
			// and the window keeps its size.
			if (guildLevel < bossTimer) {
	             bossTimer--;
	             bossKillCount--;
			}
		}
		if (KeyInput.isKeyPressed(16)) {
			guildLevel++;
			guildLevel = GameUtil.clamp(guildLevel, 0, items.length - 1);
			// Moving below the window slides it down one row, the mirror of the up case.
			if (guildLevel > bossKillCount) {
				 bossTimer++;
	             bossKillCount++;

			}
		}
		if (KeyInput.isConfirmPressed()) {
			// The equipment tab (cursor 0) uses menuTexts[2]. Other tabs choose by kind: kind 0
			// uses menuTexts[1], kind 1 uses menuTexts[0], and quest items (kind 2) only show a
			// message.
			if (isItemTab()) {
				switch(items[guildLevel].kind) {
				case 0:
					this.itemActionLabels[0] = this.menuTexts[1][0];
					this.itemActionLabels[1] = this.menuTexts[1][1];
					enterState(1,true);
					break;
				case 1:
					this.itemActionLabels[0] = this.menuTexts[0][0];
					this.itemActionLabels[1] = this.menuTexts[0][1];
					enterState(1,true);
					break;
				case 2:
					this.subtitleText = "无法使用和出售任务物品";
					enterState(2,true);
					break;
				}
			}  else {
				this.itemActionLabels[0] = this.menuTexts[2][0];
				this.itemActionLabels[1] = this.menuTexts[2][1];

				enterState(1,true);
			}
		}
	}

	private void paintItemList(Graphics graphics) {
		drawPanelWithBackground(graphics, null, panelBackground, 73, 17, 174, 206);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(16750899);
		graphics.drawLine(77, 48, 242, 48);
		graphics.drawLine(77, 49, 242, 49);
		graphics.drawLine(77, 175, 242, 175);
		graphics.drawLine(77, 176, 242, 176);
		// When the keys are swapped, the two arrow source regions swap places.
		if (!KeyInput.softKeysSwapped) {
			drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 86, 205, 0);
			drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 210, 205, 0);
		} else {
			drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 86, 205, 0);
			drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 210, 205, 0);
		}
		for (int j = 0; j < 3; j++) {
			if (j == cursor) {
				// The selected tab uses the second 40-pixel frame of bagTabIcons.
				drawAlignedImage(graphics, bagTabIcons, 40, 0, 40, 19, 0, 94+j*45, 28, 0);
			}
			else
			{
				drawAlignedImage(graphics, bagTabIcons, 0, 0, 40, 19, 0, 94+j*45, 28, 0);
			}
		}
		drawAlignedImage(graphics, bagTabNames, 0, 0, 25, 13, 0, 102, 31, 0);
		drawAlignedImage(graphics, bagTabNames, 25, 0, 23, 13, 0, 148, 31, 0);
		drawAlignedImage(graphics, bagTabNames, 48, 0, 24, 13, 0, 192, 31, 0);
		//分隔数字图片
		drawAlignedImage(graphics, panelImage, 1, 46, 10, 8, 0, 115, 166, 0);
		drawAlignedImage(graphics, panelImage, 11, 46, 10, 4, 0, 115, 162, 0);
		drawAlignedImage(graphics, panelImage, 21, 46, 14, 8, 0, 152, 166, 0);
		drawAlignedImage(graphics, panelImage, 35, 47, 15, 7, 0, 152, 159, 0);
		graphics.setClip(0, 0, 320, 240);

		drawDigits(String.valueOf(bonusAmount), 128, 166, fontImage, graphics);

		drawDigits(String.valueOf(playerData.gold), 171, 166, fontImage, graphics);
		if (items.length <= 0) {
			return;
		}
		// There is one entry per row of the visible window, from bossTimer to bossKillCount
		// inclusive.
		String[] names = new String[bossKillCount-bossTimer+1];
		String[] countTexts = new String[bossKillCount-bossTimer+1];
		int rows = 0;
		int selected = 0;
		for (int row = bossTimer;	row <= bossKillCount; row++) {
			names[rows] = ((GameObject) items[row]).name;
			countTexts[rows] = new StringBuffer().append("× ").append(itemCounts[row]).toString();
		if (guildLevel == row) {
			selected = rows;
	}
		rows++;
		}
		boolean showFlipped = guildLevel !=	items.length-1;
		boolean showPlain = !showFlipped;
		if (showFlipped) {
		// The arrow moves down 0 to 2 pixels with frameCount % 3.
		drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 180, 199, 168 + frameCount % 3, 0);
		}
		if (showPlain) {
		drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 199, 168 + frameCount % 3, 0);
		}
		graphics.setClip(0, 0, 248, 208);
		for (int r = 0; r < rows; r++) {
			if (r == selected) {
				 graphics.setColor(16777062);
			} else {
				graphics.setColor(16750899);
			}
			// The rows are 24 pixels apart, starting at y = 61.
			graphics.drawString(names[r], 87, 61+24*r, 0);//物品
			graphics.drawString(countTexts[r], 182, 61+24*r, 0);//物品数量
		}
		//滚动显示选中物品的描述
		graphics.setClip(92, 181, 136, 40);
		graphics.setColor(16750899);
		// The description scrolls 8 pixels left per paint. The offset is static, so it is shared
		// across instances and its speed follows the paint rate.
		bgmTrackId = bgmTrackId-8;
		graphics.drawString(((GameObject) items[guildLevel]).description, 72+bgmTrackId, 181, 0);
		int stringWidth = graphics.getFont().stringWidth(((GameObject) items[guildLevel]).description);
		// Resets once the text's right edge passes the clip's left edge: 72 + offset + width < 92
		// is the same as offset < 20 - width. The reset value 156 puts the text start at x = 228,
		// the clip's right edge (92 + 136).
		if (bgmTrackId < 20-stringWidth) {
			bgmTrackId = 12*13;
	        }
		graphics.setClip(0, 0, 320, 240);

	}

	private void updateItemActions() {
		if (KeyInput.isKeyPressed(1) && actionIndex > 0) {
			actionIndex--;
		}
		if (KeyInput.isKeyPressed(16)) {
			if (actionIndex == 0) {
		      actionIndex++;
			}
		}
		if (KeyInput.isConfirmPressed()) {
			switch (actionIndex) {
			case 0:
				// Equipment's type is its slot (the status screen filters on it); every piece is
				// put on one chosen member.
				switch(isItemTab() ? items[guildLevel].type : 0) {
				case 0:
					enterState(3, true);
					break;
				case 2:
					if (items[guildLevel].kind == 0) {
						int id = items[guildLevel].itemId;
						ItemCatalog item = ItemCatalog.items[id];
						// Every party member gets hp refilled to baseStats[5] and mp to maxMp before
						// useItem. The item is removed only once, for the whole party.
						for (int i = 0; i <= playerData.size - 1; i++) {
						Actor commandData = ((Actor)((EntryList) playerData).entries[i]);
						commandData.hp = ((HeroStats) commandData).baseStats[5];
		            	commandData.mp = commandData.maxMp;
		            	((EntryList) playerData).entries[i].useItem(item);
						}

					playerData.removeItem(id);
					enterDetailMenu(true);
					// This is set after enterDetailMenu, so the result message is the state left
					// in place.
					bagState = 9;
					subtitleText = "物品全体使用成功";
					}
					break;
				}
				break;

			case 1:
				// Items priced 0 cannot be sold.
				if (((ItemPrice) items[guildLevel]).price != 0) {
					enterState(4,true);
				} else
				{
					subtitleText = "不允许出售,价格为0";
					enterState(2,true);
				}

				break;
			case 2:
				enterState(5,true);
				break;
			case 3:
				int versions = 0;

				if (items[guildLevel].itemId > 99) {
					versions =  items[guildLevel].itemId%10;
				} else if (items[guildLevel].itemId > 9 ){
					versions = items[guildLevel].itemId%10;
				} else
					versions = items[guildLevel].itemId;
				//只有编号末位为偶数的物品可以升级
				if (versions !=0&&versions !=2&&versions !=4&&versions !=6&&versions !=8) {
					subtitleText = fullMessage;
					enterState(2,true);
				} else {
					upgradePrice = GameUtil.upgradeCost;
					// The cost is taken only when the player can afford it in full. Otherwise
					// nothing changes and a message is shown.
					if (upgradePrice <= playerData.gold) {
						playerData.gold -= upgradePrice;
	                    playerData.removeEquip(items[guildLevel].itemId);
	                    playerData.addEquip(items[guildLevel].itemId+1);
	                    enterDetailMenu(true);
	      			    this.subtitleText = shopTitle2;
	      			    enterState(2,true);
	              } else {
	      			subtitleText = contactText;

	      			enterState(2,true);
	      		}
					}
				break;
			}
			}
		if (KeyInput.isBackPressed()) {
			bagState = 0;
		}
	}

	private void paintItemActions(Graphics graphics) {
		paintItemList(graphics);
		if (bagState != 3) {
			drawSimpleMenu(graphics, itemActionLabels, actionIndex);
		}
	}

	private void updateTargetSelect() {
		if (KeyInput.isKeyPressed(1)) {
			pageCount--;
		}
		if (KeyInput.isKeyPressed(16)) {
			pageCount++;
		}

		// The target index stays within 0..size - 1 of the party.
		pageCount = clamp(pageCount, 0, playerData.size-1);
		if (KeyInput.isBackPressed()) {
			bagState = 1;
		}
		if (KeyInput.isConfirmPressed()) {
			if (isItemTab()) {
				applyItemToTarget();
			} else {
				equipItemToTarget();
			}
			// Setting bagState directly, not through enterState, leaves previousBagState unchanged.
			bagState = 9;
			isInputLocked = false;
		}
	}

	private void paintTargetSelect(Graphics graphics) {
		paintItemList(graphics);
		String[] names = new String[playerData.size];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((GameObject) ((EntryList) playerData).entries[i]).name;
		}
		drawMenu(graphics, names, pageCount);
	}

	private void applyItemToTarget() {
		int id = items[guildLevel].itemId;
		ItemCatalog item = ItemCatalog.items[id];
		// The whole party is refilled before the item is used on the chosen member.
		for (int i = 0; i < ((EntryList) playerData).entries.length; i++) {
			Actor commandData = ((Actor)((EntryList) playerData).entries[i]);
        	commandData.hp = ((HeroStats) commandData).baseStats[5];
        	commandData.mp = commandData.maxMp;
		}
            	Actor commandData = ( (Actor)((EntryList) playerData).entries[pageCount]);
            	// For kind 0, result 0 means success and 4 means the target is dead. For kind 1
            	// (skill book), 0 is learn, 1 to 4 are refusals, and 5 is comprehend. Any other
            	// result leaves the earlier message text.
            	int equipId = ((EntryList) playerData).entries[pageCount].useItem(item);
            	if (items[guildLevel].kind == 0) {
                switch(equipId) {
                case 0:
					playerData.removeItem(id);
					enterDetailMenu(true);
					subtitleText = "物品使用成功";
                    break;
                case 4:
                	subtitleText = "角色死亡无法使用";
                    break;
                }
            	} else if (items[guildLevel].kind == 1) {//技能书
                    switch(equipId) {
                    case 0:
                    	StringBuffer msg = new StringBuffer();
                    	short[] para1 = { (short) pageCount, (short) (item.id + 0) };
                    	if (GameUtil.contains((short) item.id,
								((EntryList) playerData).entries[pageCount].skills)) {
                    		msg.append("已经学会此技能");
							subtitleText = msg.toString();
                    	} else
                    	{
                    	applyCommand(16, para1);
                    	msg.append("学会");
                    	msg.append(((GameObject) ItemSprite.instances[item.id + 0]).name);
                    	subtitleText = msg.toString();
                    	// The item is used up only when the skill is actually learned.
                    	playerData.removeItem(id);
                    	}
                    	enterDetailMenu(true);
                        break;
                    case 1:
                    	subtitleText = "技能等级过低";
                        break;
                    case 2:
                        subtitleText = "已领悟该技能";
                        break;
                    case 3:
                    	subtitleText = "生涯无法领悟";
                        break;
                    case 4:
                    	subtitleText = "死亡无法使用";
                        break;
                    case 5:
                    	StringBuffer msg2 = new StringBuffer();
                    	msg2.append(((GameObject) ((EntryList) playerData).entries[pageCount]).name);
                    	msg2.append("领悟");
                    	msg2.append(((GameObject) ItemSprite.instances[item.id + 0]).name);
                    	subtitleText = msg2.toString();
                    	playerData.removeItem(id);
                    	enterDetailMenu(true);
                        break;
                    }
            	}
		bagState = 9;
	}

	private void equipItemToTarget() {
		int id = items[guildLevel].itemId;
		EquipTable equip = EquipTable.equips[id];
		Actor commandData = ((Actor)((EntryList) playerData).entries[pageCount]);
		// A classReq of 2 and a genderReq of 4 accept any character.
		if (equip.levelReq <= commandData.level &&
				(equip.classReq == 2 || equip.classReq == commandData.classId ) &&
				(equip.genderReq == 4 || equip.genderReq == commandData.gender )) {
				commandData.equip(items[guildLevel].kind, items[guildLevel].itemId);
	            subtitleText = "装备成功！";
	            bagState = 9;
		} else {
			// Only one message is shown, for the first failing check in this order: genderReq,
			// then classReq, then level.
			if (equip.genderReq != 4 &&
				     equip.genderReq != commandData.gender) {
						subtitleText = classMismatchMessages[2];
					}  else if (equip.classReq != 2 &&
                            equip.classReq != commandData.classId) {
						subtitleText = classMismatchMessages[1];
					} else if (equip.levelReq > commandData.level) {
						subtitleText = classMismatchMessages[0];
					}
				bagState = 9;
		}
	}

	private void equipFromList() {
		// candidateList holds Integer indices into items, not item ids.
		int index = ((Integer) this.candidateList.elementAt(this.candidateCursor)).intValue();
		int id = items[index].itemId;
		EquipTable equip = EquipTable.equips[id];
		Actor commandData =  decks[0];
		if (equip.levelReq <= commandData.level &&
				(equip.classReq == 2 || equip.classReq == commandData.classId ) &&
				(equip.genderReq == 4 || equip.genderReq == commandData.gender )) {
	            subtitleText = "装备成功！";
	            decks[0].equip(equip.kind, id);

		} else {
			if (equip.genderReq != 4 &&
				     equip.genderReq != commandData.gender) {
						subtitleText = classMismatchMessages[2];
					}  else if (equip.classReq != 2 &&
                            equip.classReq != commandData.classId) {
						subtitleText = classMismatchMessages[1];
					} else if (equip.levelReq > commandData.level) {
						subtitleText = classMismatchMessages[0];
					}

		}equipScreenState = 4;}

	public short[] collectItemIds(ItemPrice[] items) {
		short[] ids = new short[items.length];
		for (int i = 0; i < ids.length; i++) {
			// Null entries leave a 0 in the result.
			if (items[i] != null) {
				ids[i] = (short) items[i].itemId;
			}
		}
		return ids;
	}

	private String[] buildStatDiff(EquipTable equip, EquipTable equip2) {
		int[] baseStats = new int[6];
		// With no item in the slot, every old stat counts as 0. The new item (second argument)
		// must not be null.
		if (equip == null) {
			for (int i = 0; i < 6; i++) {
				baseStats[i] = 0;
			}
		} else {
			for (int i = 0; i < 6; i++) {
				if (i < 6) {
					baseStats[i] = equip.statBonuses[i];
				} else {
				baseStats[i] = equip.extraBonus;				
				}
		}
		}
		int[]  statDeltas = new int[6];
		for (int i = 0; i < 6; i++) {
			if (i < 6) {
				statDeltas[i] = equip2.statBonuses[i];
			} else {
				statDeltas[i] = equip2.extraBonus;			
				}
		}
		String[] t = new String[6];
		StringBuffer msg = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			int delta = 0;
			if (i == 4 || i == 3 ) {
				// Stats 3 and 4 are shown divided by 100, truncating toward zero. New 250 over old
				// 100 shows "+1", and a difference of -150 shows "-1".
				delta = (statDeltas[i] - baseStats[i])/100;
			} else {
				delta = statDeltas[i] - baseStats[i];

			}
			msg.delete(0, msg.length());
			// A zero difference is shown as "+0".
			if (delta >= 0) {
				msg.append("+");
            } else {
                msg.append("-");
            }
			msg.append(Math.abs(delta));
			t[i] = msg.toString();
		}
		return t;
	}

	private void updateSellMode() {
		if (KeyInput.isLeft()) {
			sellQuantity--;
		}
		if (KeyInput.isRight()) {
			sellQuantity++;
		}
		// The quantity stays between 1 and the count held of the selected item.
		sellQuantity = GameUtil.clamp(sellQuantity, 1, itemCounts[guildLevel]); 
		if (KeyInput.isBackPressed()) {
			// Cancel goes back without reload, so the list selection is kept.
			enterState(previousBagState,false);
		}
		if (KeyInput.isConfirmPressed()) {
			// The money is credited for the whole quantity before the items are removed or added
			// one at a time.
			playerData.gold += sellQuantity * ((ItemPrice) items[guildLevel]).price;
			for (int i = 0; i < sellQuantity; i++) {
				if (isItemTab()) {
					playerData.removeItem(items[guildLevel].itemId);
					subtitleText = "出售成功";
				} else
				{
					playerData.removeEquip(items[guildLevel].itemId);
					subtitleText = "出售成功";
				}
			}
			 enterDetailMenu(true);
			// State 8 returns to a rebuilt list on the next key.
			bagState = 8;
		}
	}

	private void paintSellMode(Graphics graphics) {
		paintItemList(graphics);
		// These flags tell the panel whether the quantity can still go down (above 1) or up (below
		// the count held).
		boolean notOne = sellQuantity != 1;
        boolean notAll = sellQuantity != itemCounts[guildLevel];
		drawPurchasePanel(graphics, confirmImage, ((GameObject) items[guildLevel]).name,
				String.valueOf(sellQuantity), String.valueOf(sellQuantity*((ItemPrice) items[guildLevel]).price), notOne, notAll);
	}

	private void updateMessageOne() {
		if (KeyInput.isConfirmPressed()||KeyInput.isBackPressed()) {
			enterState(previousBagState,false);
		}
	}

	private void paintMessage(Graphics graphics) {
		paintItemList(graphics);
		drawTitle(graphics, subtitleText, 16750899);
	}

	private void updateMessageWait() {
		if (KeyInput.isBackPressed() || KeyInput.isConfirmPressed()) {
			enterState(this.previousBagState,false);
		}
	}

	private void updateFinalMessage() {
		if (KeyInput.isBackPressed() || KeyInput.isConfirmPressed()) {
			enterState(this.previousBagState,false);
		}
	}

    /**
     * Screen id; changeScreen(0, false) on back from the overview sets the screen to 0.
     */
    public static int currentScreen = 0;
    public static String changeSys = "\u88c5\u5907\u5347\u7ea7";
    public static String changeCostInfo = "\u5347\u7ea7\u9700\u82b1\u8d391000\u91d1\u94b1";

    public int shownLevel;

    private int expPoint;
    private int blinkTimer;

    private Image bg;

    public static int demonValue = 0;

    public int viewX;
    public int viewY;
    public int mapId;

    public int sceneId;
    public static int selectedMember;

    // 底部说明文字的滚动位置

    private int backDrawState;

    public static int markerX = 0;
    public static int markerY = 0;
    public static int markerW = 0;
    public static int markerH = 0;
    private int listFirst;
    private int listLast;
    public static int textColor = 6697728;

    // 重绘背景并显示当前选中物品的名称与说明
    private void redrawGraphics(Graphics graphics) {
        paintItemList(graphics);
        drawInfoDialog(graphics, ((GameObject) items[guildLevel]).name, ((GameObject) items[guildLevel]).description);
    }

    // 重绘背景并显示装备升级的提示
    private void drawUpgradeInfo(Graphics graphics) {
        paintItemList(graphics);
        drawInfoDialog(graphics, changeSys, changeCostInfo);
    }

    // 按子状态分派按键处理
    private void updateMenu() {
        // Sub-states: 0 overview, 1 slot choice, 2 item list, 3 equip confirm, 4 message, 5
        // unequip/replace dialog. Other values ignore input.
        switch (equipScreenState) {
            case 0:
                mainMenuInput();
                break;
            case 1:
                equipListInput();
                break;
            case 2:
                slidePageInput();
                break;
            case 3:
                confirmEquipInput();
                break;
            case 4:
                messageInput();
                break;
            case 5:
                confirmDlgInput();
                break;
            default:
                break;
        }
    }

    // 0.属性总览
    private void mainMenuInput() {
        if (KeyInput.isKeyPressed(64)) {
            rotateDecks(0);
        }
        if (KeyInput.isKeyPressed(4)) {
            rotateDecks(1);
        }
        if (KeyInput.isConfirmPressed()) {
            // equipSlotsUsed restarts at 0 whenever state 1 is entered, so the count made on confirm in
            // state 1 starts from zero.
            equipSlotsUsed = 0;
            equipScreenState = 1;
        }
        if (KeyInput.isBackPressed()) {
            // Images are released before the two MMS images load, and each loads only when null,
            // so repeat exits reuse them.
            releaseImages();
            if (bgImage2 == null) {
                bgImage2 = GameUtil.loadImage("/MMSbg.png");
            }
            if (frameImage2 == null) {
                frameImage2 = GameUtil.loadImage("/MMSmsg.png");
            }
            setSubMenu(0, false);
        }
    }

    // 1.装备栏位选择
    private void equipListInput() {
        if (KeyInput.isBackPressed()) {
            equipScreenState = 0;
            listFirst = 0;
            candidateCursor = 0;
            equipSlotsUsed = 0;
        }
        if (KeyInput.isConfirmPressed()) {
            equipScreenState = 5;
            listFirst = 0;
            if (items.length > 0) {
                // listLast is the last visible row index. With bagMaxLastRow 3, three items give 2 and
                // ten items give 3, so four rows show.
                listLast = items.length < bagMaxLastRow + 1 ? items.length - 1 : bagMaxLastRow;
            } else {
                listLast = 0;
            }
            // 收集可放入当前栏位的物品
            candidateList.removeAllElements();
            for (int i = 0; i < items.length; i++) {
                // Only indexes that are also inside equipIds are checked; the item's table entry
                // must match the slot under equipSlotCursor (0..3).
                if (playerData.equipIds.length > i && adTemplates[playerData.equipIds[i]].type == equipSlotCursor) {
                    equipSlotsUsed++;
                    // Vector stores objects, so the index is boxed by hand.
                    candidateList.addElement(new Integer(i));
                }
            }
        }
        if (KeyInput.isKeyPressed(1) && equipSlotCursor > 0) {
            equipSlotCursor--;
        }
        // Four slots, so equipSlotCursor stays in 0..3.
        if (KeyInput.isKeyPressed(16) && equipSlotCursor < 3) {
            equipSlotCursor++;
        }
    }

    // 2.物品列表翻页
    private void slidePageInput() {
        if (KeyInput.isBackPressed()) {
            equipSlotsUsed = 0;
            candidateCursor = 0;
            equipScreenState = 1;
        }
        if (KeyInput.isConfirmPressed() && canAdvance) {
            equipScreenState = 3;
        }
        // Back and confirm are handled above so they still work on an empty list; only cursor
        // movement is skipped.
        if (items.length <= 0) {
            return;
        }
        if (KeyInput.isKeyPressed(1)) {
            candidateCursor--;
            // The cursor is clamped to 0..candidateCount-1. The window moves by one row only when the
            // cursor leaves listFirst..listLast, so its height stays the same.
            candidateCursor = GameUtil.clamp(candidateCursor, 0, candidateCount - 1);
            if (candidateCursor < listFirst) {
                listFirst--;
                listLast--;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            candidateCursor++;
            candidateCursor = GameUtil.clamp(candidateCursor, 0, candidateCount - 1);
            if (candidateCursor > listLast) {
                listFirst++;
                listLast++;
            }
        }
    }

    // 3.确认装备
    private void confirmEquipInput() {
        if (KeyInput.isBackPressed()) {
            equipScreenState = 2;
        }
        if (KeyInput.isConfirmPressed()) {
            // Equip first so refreshStats recomputes with the new item, then the list resets to
            // the top.
            equipFromList();
            cursor = 0;
            candidateCursor = 0;
            refreshItemList(true);
            listFirst = 0;
        }
    }

    // 4.提示信息
    public void messageInput() {
        if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
            equipScreenState = 0;
        }
    }

    // 5.卸下或更换装备
    public void confirmDlgInput() {
        // Only two options exist, so up and down both just flip unequipChoice between 0 and 1.
        if (KeyInput.isKeyPressed(1)) {
            if (unequipChoice == 0) {
                unequipChoice = 1;
            } else {
                unequipChoice = 0;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            if (unequipChoice == 1) {
                unequipChoice = 0;
            } else {
                unequipChoice = 1;
            }
        }
        if (KeyInput.isConfirmPressed()) {
            // Option 0 writes -1, the empty-slot marker also tested when names are drawn, then
            // recomputes stats. Option 1 opens the item list instead.
            if (unequipChoice == 0) {
                decks[0].equip(equipSlotCursor, -1);
                refreshItemList(true);
                equipScreenState = 1;
                equipSlotsUsed = 0;
            } else {
                equipScreenState = 2;
            }
        }
        if (KeyInput.isBackPressed()) {
            equipScreenState = 1;
            equipSlotsUsed = 0;
        }
    }

    // 按子状态绘制界面
    private void paintSelectType(Graphics graphics) {
        switch (equipScreenState) {
            case 0:
                drawOverview(graphics);
                break;
            case 1:
                paintHpGoldBlock(graphics);
                drawEquipSlots(graphics);
                break;
            case 2:
                paintHpGoldBlock(graphics);
                drawItemList(graphics);
                break;
            case 3:
                paintHpGoldBlock(graphics);
                drawItemList(graphics);
                // States 3 and 4 draw their box over the screen of state 2 or 1 and reset the clip
                // before the text.
                drawHeaderWithImage(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 320, 240);
                // Centred in the 176-wide area that starts at x 72. A 60 px string gives 72 + 58 =
                // 130. Anchor 0 is treated as TOP|LEFT.
                graphics.drawString(confirmEquip, 72 + (176 - graphics.getFont().stringWidth(confirmEquip)) / 2, 114, 0);
                break;
            case 4:
                paintHpGoldBlock(graphics);
                drawHeaderWithImage(graphics, 8, 83, 61, 45);
                graphics.setColor(16777062);
                graphics.setClip(0, 0, 320, 240);
                graphics.drawString(subtitleText, 72 + (176 - graphics.getFont().stringWidth(subtitleText)) / 2, 114, 0);
                break;
            case 5:
                paintHpGoldBlock(graphics);
                paintSlotList(graphics);
                break;
            default:
                break;
        }
    }

    private void setState(int menuState, boolean redraw) {
        // Keeps the previous sub-state in backDrawState before switching.
        backDrawState = this.equipScreenState;
        this.equipScreenState = menuState;
        if (!redraw) {
            return;
        }
    }

    public void storeLeaderLevel() {
        // Narrowing to byte wraps levels above 127, so 130 is stored as -126. playerData must be a
        // EntryList.
        GameConfig.variables[answerVarIndex] = (byte) ((EntryList) playerData).entries[0].level;
    }

    // 装备界面顶部：职业、等级与四项属性
    private void paintHpGoldBlock(Graphics graphics) {
        drawPanelWithBackground(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        graphics.drawLine(77, 176, 242, 176);
        graphics.drawLine(77, 177, 242, 177);
        graphics.setClip(0, 0, 320, 240);
        graphics.setClip(0, 0, 320, 240);
        // Job icons are 35 px cells in one row, so job 2 starts at x 70. The 11 px cell at x 140
        // is drawn next.
        drawAlignedImage(graphics, iconAImage, decks[0].job * 35, 0, 35, iconAImage.getHeight(), 0, 89, 31, 0);
        drawAlignedImage(graphics, iconAImage, 140, 0, 11, iconAImage.getHeight(), 0, 156, 31, 0);
        String levelText = String.valueOf(decks[0].level);
        // Right-aligns the level. The digit width is the font strip width / 13. With a 91 px
        // strip, "12" gives 72 - 14 + 81 = 139, and the right edge is at 153.
        drawDigits(levelText, 72 + -levelText.length() * fontImage.getWidth() / 13 + 84 - 3, 34, fontImage, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, arrowImage, 0, 33, 23, 11, 0, 89, 48, 0);
        drawDigits(String.valueOf(((HeroStats) decks[0]).baseStats[1]), 122, 49, fontImage, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, arrowImage, 0, 44, 23, 11, 0, 173, 47, 0);
        drawDigits(String.valueOf(((HeroStats) decks[0]).baseStats[2]), 205, 48, fontImage, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, arrowImage, 0, 55, 23, 11, 0, 89, 61, 0);
        // Integer division truncates, so 257 shows as 25. The overview texts use the same /10 and
        // /100 scaling.
        drawDigits(String.valueOf(((HeroStats) decks[0]).bonusStats[0] / 10), 122, 62, fontImage, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, arrowImage, 0, 66, 23, 11, 0, 173, 61, 0);
        drawDigits(String.valueOf(((HeroStats) decks[0]).baseStats[4] / 100), 205, 62, fontImage, graphics);
        // 左右软键的图标位置可互换
        if (!KeyInput.softKeysSwapped) {
            drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 87, 206, 0);
            drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 212, 206, 0);
        } else {
            drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 87, 206, 0);
            drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 212, 206, 0);
        }
        graphics.setClip(0, 0, 320, 240);
    }

    // 属性查看界面
    private void drawStats(Graphics graphics) {
        Actor actor = decks[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(((HeroStats) actor).baseStats[0]);
        buffer.toString();
        int job = actor.job;
        int level = actor.level;
        // Order is current and max of stat 5, then mp and maxMp, as drawPortrait receives them.
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 320, 240);
        drawPanelWithBackground(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        Object none = null;
        drawCard(graphics, job, effectImages[job], level, bars);
        int[] values = new int[8];
        // Entries 0..3 are scaled from the raw entries 4..7. A baseStats[1] of 90 shows 30 on the
        // left and 90 on the right.
        values[0] = ((HeroStats) actor).baseStats[1] / 3;
        values[1] = ((HeroStats) actor).baseStats[2] / 2;
        values[2] = ((HeroStats) actor).baseStats[5] / 10;
        values[3] = actor.maxMp / 8;
        values[4] = ((HeroStats) actor).baseStats[1];
        values[5] = ((HeroStats) actor).baseStats[2];
        values[6] = ((HeroStats) actor).baseStats[5];
        values[7] = actor.maxMp;
        drawAlignedImage(graphics, backdropA, 0, 0, 26, 11, 0, 127, 206, 0);
        drawDigits(String.valueOf(actor.freePoints), 167, 210, fontImage, graphics);
        for (int i1 = 1; i1 < 5; i1++) {
            // Row i1 sits at 94 + (i1-1)*28. Its labels come from 11 px rows in statLabels; row 0
            // is the points label drawn above.
            drawAlignedImage(graphics, backdropA, 0, i1 * 11, 26, 11, 0, 82, 94 + (i1 - 1) * 28, 0);
            drawDigits(String.valueOf(values[i1 - 1]), 112, 94 + (i1 - 1) * 28 + 3, fontImage, graphics);
            drawAlignedImage(graphics, backdropA, 0, (i1 + 4) * 11, 26, 11, 0, 157, 94 + (i1 - 1) * 28, 0);
            drawDigits(String.valueOf(values[i1 + 3]), 187, 94 + (i1 - 1) * 28 + 3, fontImage, graphics);
        }
        if (decks.length > 1) {
            drawCloud(graphics);
        }
        int row = 0;
        drawSoftKeyLabels(graphics, 72, 16, 176, 208, 4);
    }

    // 属性点分配界面，选中行显示增加值
    private void drawStatAllocation(Graphics graphics) {
        Actor actor = decks[0];
        StringBuffer buffer = new StringBuffer();
        buffer.append(((HeroStats) actor).baseStats[0]);
        buffer.toString();
        int job = actor.job;
        int level = actor.level;
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 320, 240);
        drawPanelWithBackground(graphics, null, panelBackground, 73, 17, 174, 206);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        Object none = null;
        drawCard(graphics, job, effectImages[job], level, bars);
        int[] values = new int[8];
        values[0] = ((HeroStats) actor).baseStats[1] / 3;
        values[1] = ((HeroStats) actor).baseStats[2] / 2;
        values[2] = ((HeroStats) actor).baseStats[5] / 10;
        values[3] = actor.maxMp / 8;
        values[4] = ((HeroStats) actor).baseStats[1];
        values[5] = ((HeroStats) actor).baseStats[2];
        values[6] = ((HeroStats) actor).baseStats[5];
        values[7] = actor.maxMp;
        drawAlignedImage(graphics, backdropA, 0, 0, 26, 11, 0, 127, 206, 0);
        drawDigits(String.valueOf(actor.freePoints), 167, 210, fontImage, graphics);
        // The cursor bar moves one bar height per statCursor step, starting at y 81.
        drawAlignedImage(graphics, backdropB, 0, 0, backdropB.getWidth(), backdropB.getHeight(), 0, 77, 81 + bonusIndex * backdropB.getHeight(), 0);
        for (int i1 = 1; i1 < 5; i1++) {
            drawAlignedImage(graphics, backdropA, 0, i1 * 11, 26, 11, 0, 82, 94 + (i1 - 1) * 28, 0);
            drawDigits(String.valueOf(values[i1 - 1]), 112, 94 + (i1 - 1) * 28 + 3, fontImage, graphics);
            drawAlignedImage(graphics, backdropA, 0, (i1 + 4) * 11, 26, 11, 0, 157, 94 + (i1 - 1) * 28, 0);
            drawDigits(String.valueOf(values[i1 + 3]), 187, 94 + (i1 - 1) * 28 + 3, fontImage, graphics);
            // Only the selected row with a non-negative gain shows "+gain" and "+gain*cost". A
            // gain of 2 at cost 5 shows "+2" and "+10", offset 7 px per digit of the value.
            if (bonusGains[i1 - 1] >= 0 && bonusIndex == i1 - 1) {
                drawDigits(new StringBuffer().append("+").append(String.valueOf(bonusGains[i1 - 1])).toString(),
                        112 + String.valueOf(values[i1 - 1]).length() * 7, 94 + (i1 - 1) * 28, fontImage, graphics);
                drawDigits(new StringBuffer().append("+").append(String.valueOf(bonusGains[i1 - 1] * bonusValues[i1 - 1])).toString(),
                        197 + String.valueOf(values[i1 - 1]).length() * 7, 94 + (i1 - 1) * 28, fontImage, graphics);
            }
        }
        if (decks.length > 1) {
            drawCloud(graphics);
        }
        int row = 0;
        drawSoftKeyLabels(graphics, 72, 16, 176, 208, 4);
    }

    // 属性总览界面
    private void drawOverview(Graphics graphics) {
        drawPanelWithBackground(graphics, null, panelBackground, 73, 17, 174, 206);
        Actor actor = decks[0];
        StringBuffer buffer = new StringBuffer();
        // 经验显示为 当前/升级所需，超出表长时显示 -/-
        if (decks[0].level < GameUtil.expTable.length) {
            buffer.append(actor.exp);
            buffer.append("/");
            buffer.append(GameUtil.expTable[actor.level]);
        } else {
            buffer.append("-");
            buffer.append("/");
            buffer.append("-");
        }
        String expText = buffer.toString();
        // The buffer is emptied and reused for the attack text.
        buffer.delete(0, buffer.length());
        buffer.append(((HeroStats) actor).baseStats[1]);
        String attackText = buffer.toString();
        String[] texts = new String[7];
        texts[0] = expText;
        texts[1] = attackText;
        texts[2] = String.valueOf(((HeroStats) actor).baseStats[2]);
        texts[3] = String.valueOf(((HeroStats) actor).bonusStats[0] / 10);
        texts[4] = String.valueOf(((HeroStats) actor).baseStats[4] / 100);
        texts[5] = String.valueOf(((HeroStats) actor).baseStats[3] / 100);
        int job = actor.job;
        int level = actor.level;
        int[] bars = {((HeroStats) actor).curStats[5], ((HeroStats) actor).baseStats[5], actor.mp, actor.maxMp};
        shownLevel = actor.level;
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(16750899);
        graphics.drawLine(77, 77, 242, 77);
        graphics.drawLine(77, 78, 242, 78);
        renderer.drawRegion(graphics, panelImage, 1, 46, 10, 8, 0, 117, 207, 0);
        renderer.drawRegion(graphics, panelImage, 11, 46, 10, 4, 0, 117, 203, 0);
        renderer.drawRegion(graphics, panelImage, 21, 46, 14, 8, 0, 147, 207, 0);
        renderer.drawRegion(graphics, panelImage, 35, 47, 15, 7, 0, 147, 200, 0);
        graphics.setClip(0, 0, 320, 240);
        drawDigits(String.valueOf(playerData.gold), 166, 207, fontImage, graphics);
        graphics.setClip(0, 0, 320, 240);
        drawDigits(String.valueOf(bonusAmount), 130, 207, fontImage, graphics);
        Object none = null;
        drawCard(graphics, job, effectImages[job], level, bars);
        drawStatusPanel(graphics, texts, level);
        if (decks.length > 1) {
            drawCloud(graphics);
        }
    }

    // 绘制属性数值、经验条与当前装备名称
    public void drawStatusPanel(Graphics graphics, String[] texts, int level) {
        // Only texts[1..4] go in this loop; texts[0] is the experience text parsed below.
        for (int i1 = 0; i1 < 4; i1++) {
            graphics.setClip(0, 0, 320, 240);
            drawAlignedImage(graphics, arrowImage, 0, i1 * 11 + 33, 23, 11, 0, 88, 108 + i1 * 26, 0);
            graphics.setClip(0, 0, 320, 240);
            drawDigits(texts[i1 + 1], 114, 108 + i1 * 25 + 3, fontImage, graphics);
        }
        drawAlignedImage(graphics, arrowImage, 0, 22, 23, 11, 0, 88, 89, 0);
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, barImage, 0, 0, 112, 6, 0, 118, 93, 0);
        // texts[0] is two integers split by "/", or "-/-" past the exp table, which shows a full
        // bar. A total of 0 throws ArithmeticException below.
        int barWidth = 112;
        if (!texts[0].startsWith("-")) {
            int current = Integer.parseInt(texts[0].substring(0, texts[0].indexOf("/")));
            int total = Integer.parseInt(texts[0].substring(texts[0].indexOf("/") + 1));
            // Width scales to the 112 px bar. Current 51 of total 200 gives 50*112/200 = 28 px.
            // Current 0 gives 112/total, which is 0 for any total above 112.
            barWidth = Math.abs(current - 1) * 112 / total;
        }
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, barImage, 0, 6, barWidth, 2, 0, 118, 95, 0);
        int digitWidth = fontImage.getWidth() / 13;
        int length = texts[0].length();
        graphics.setClip(0, 0, 320, 240);
        // Centres the text on x 174. "50/200" with 7 px digits starts at 174 - 21 = 153.
        drawDigits(texts[0], 174 - digitWidth * length / 2, 86, fontImage, graphics);
        String[] equipNames = new String[4];
        for (int i3 = 0; i3 < 4; i3++) {
            // -1 marks an empty slot; any other value indexes EquipTable.equips and must be a
            // GameObject.
            if (decks[0].equips[i3] != -1) {
                equipNames[i3] = ((GameObject) EquipTable.equips[decks[0].equips[i3]]).name;
            } else {
                equipNames[i3] = "\u6ca1\u6709\u88c5\u5907";
            }
        }
        for (int i3 = 0; i3 < 4; i3++) {
            graphics.setClip(0, 0, 320, 240);
            graphics.getFont().stringWidth(equipNames[i3]);
            int height = graphics.getFont().getHeight();
            graphics.setColor(16777062);
            graphics.drawString(equipNames[i3], 164, 106 + (22 - height) / 2 + i3 * 24, 0);
        }
        graphics.setClip(0, 0, 320, 240);
        drawAlignedImage(graphics, iconAImage, 140, 0, 11, 11, 0, 155, 32, 0);
        graphics.setClip(0, 0, 320, 240);
        String levelText = Integer.toString(level);
        drawDigits(levelText, 72 + (-levelText.length() * fontImage.getWidth() / 13 + 80), 34, fontImage, graphics);
        if (!KeyInput.softKeysSwapped) {
            drawAlignedImage(graphics, arrowImage, 0, 77, 23, 11, 0, 86, 205, 0);
            drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 211, 205, 0);
        } else {
            drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 86, 205, 0);
            drawAlignedImage(graphics, arrowImage, 0, 77, 23, 11, 0, 211, 205, 0);
        }
    }

    // 四个装备栏位，底部滚动显示选中装备的说明
    private void drawEquipSlots(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            if (decks[0].equips[i] != -1) {
                names[i] = ((GameObject) EquipTable.equips[decks[0].equips[i]]).name;
            } else {
                names[i] = "\u6ca1\u6709\u88c5\u5907";
            }
        }
        for (int i = 0; i < 4; i++) {
            graphics.getFont().stringWidth(names[i]);
            graphics.getFont().getHeight();
            // The selected slot name is drawn in 0xFFFF66, the others in 0xFF9933.
            if (i == equipSlotCursor) {
                graphics.setColor(16777062);
            } else {
                graphics.setColor(16750899);
            }
            graphics.drawString(names[i], 72 + (176 - graphics.getFont().stringWidth(names[i])) / 2, 79 + i * 25, 0);
            // Slot icons are 16 px cells side by side, so slot i starts at x 16*i.
            drawAlignedImage(graphics, equipIcons, 16 * i, 0, 16, 16, 0, 92, 79 + i * 26, 0);
        }
        if (decks[0].equips[equipSlotCursor] != -1) {
            // The clip limits the scrolling text to the 136 x 40 box at (92, 180).
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(16750899);
            // Marquee: each paint moves the text 8 px left. scrollX is static, so the position
            // carries over between slots and instances, and the first pass starts from 202.
            bgmTrackId -= 8;
            String description = ((GameObject) EquipTable.equips[decks[0].equips[equipSlotCursor]]).description;
            graphics.drawString(description, 72 + bgmTrackId, 180, 0);
            int stringWidth = graphics.getFont().stringWidth(description);
            // Restarts at 156 once the right edge passes x 92 (72 + 20). A 100 px text restarts
            // when scrollX drops below -80.
            if (bgmTrackId < 20 - stringWidth) {
                bgmTrackId = 156;
            }
            graphics.setClip(0, 0, 320, 240);
        } else {
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(16750899);
            bgmTrackId -= 8;
            String text = "\u5f53\u524d\u65e0\u88c5\u5907\uff01";
            graphics.drawString(text, 72 + bgmTrackId, 180, 0);
            int stringWidth = graphics.getFont().stringWidth(text);
            if (bgmTrackId < 20 - stringWidth) {
                bgmTrackId = 156;
            }
            graphics.setClip(0, 0, 320, 240);
        }
    }

    /**
     * Unlock steps for the level cap, in order. Each successful "14" purchase moves
     * defaultThreshold one step along, for example 30 to 50, and it stops at 99.
     */

    private int gridRows;

    public static int rankingScore = 0;
    public int palX;
    public int palY;

    private static Image overlayImage;
    private static Image iconImage;
    /**
     * In this section this is the horizontal offset of the scrolling description line in
     * drawItemList, not a track id. It starts at 202 and is reset to 156 after each pass.
     */

    public static int animStep = 0;

    public static int pageDirection = 0;
    public static int currentIndex = 0;

    public int lastScore;

    /**
     * Draws the items of type equipSlotCursor with their counts, four rows at a time. If the player has
     * none of that type, it draws lockText in a panel instead.
     */
    private void drawItemList(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);

        // 装备存在检测逻辑
        this.canAdvance = false;
        // Only the ids in playerData.equipIds are checked, so items of that type in other slots do not
        // count.
        for (int i = 0; i < playerData.equipIds.length; i++) {
            if (adTemplates[playerData.equipIds[i]].type == this.equipSlotCursor) {
                this.canAdvance = true;
                break;
            }
        }

        if (!this.canAdvance) {
            // === 空状态文本面板 ===
            graphics.setClip(0, 0, 320, 240);

            int panelX = 8;
            int panelW = 61;
            int w = 45;
            drawHeaderWithImage(graphics, panelX, 83, panelW, w);

            graphics.setColor(0xFFFF66);
            int strW = graphics.getFont().stringWidth(this.lockText);
            // Centres the text in the 176-pixel area that starts at x = 72. A 100-pixel string
            // starts at 72 + 38 = 110.
            graphics.drawString(this.lockText, 72 + (176 - strW) / 2, 114, 0);
        } else {
            // === 正常装备列表 ===
            String[] nameList = new String[this.equipSlotsUsed];
            String[] countList = new String[this.equipSlotsUsed];
            String[] descList = new String[this.equipSlotsUsed];
            int validCount = 0;

            // 过滤有效装备
            for (int i = 0; i < this.items.length; i++) {
                // items may be longer than equipIds. Slots without an equip id are skipped instead
                // of being indexed.
                if (playerData.equipIds.length <= i) continue;
                if (adTemplates[playerData.equipIds[i]].type != this.equipSlotCursor) continue;
                if (validCount >= nameList.length) continue;

                nameList[validCount] = ((GameObject) this.items[i]).name;
                countList[validCount] = this.itemCounts[i] + "个";
                descList[validCount] = ((GameObject) this.items[i]).description;
                validCount++;
            }
            this.candidateCount = validCount;

            // === 滚动条标志 ===
            int scrollTopFlag = (this.candidateCursor != 0) ? 1 : 0;
            // With one row, rowCursor 0 equals rowCount - 1, so neither arrow is shown.
            int scrollBottomFlag = (this.candidateCursor != this.candidateCount - 1) ? 1 : 0;

            int listStart = 0;
            // The window is four rows and keeps the cursor on the last visible row once it passes
            // row 3. rowCursor 5 shows rows 2 to 5.
            if (this.candidateCursor >= 3) {
                listStart = this.candidateCursor - 3;
            }
            int rowNum = 0;

            // === 列表项 ===
            for (int i = listStart; i < validCount && i < listStart + 4; i++) {
                int color = (this.candidateCursor == i) ? 0xFFFF66 : 0xFF9933;
                graphics.setColor(color);
                int baseY = 81 + rowNum * 26;
                drawAlignedString(graphics, nameList[i], 66 + 36, baseY, 0);
                // 数量右对齐
                int countX = 218 - graphics.getFont().stringWidth(countList[i]);
                drawAlignedString(graphics, countList[i], countX, baseY, 0);
                rowNum++;
            }
            // === 滚动箭头 ===
            drawArrows(graphics, scrollBottomFlag != 0, scrollTopFlag != 0, true);
            // === 描述滚动 ===
            graphics.setClip(92, 180, 136, 40);
            graphics.setColor(0xFF9933);
            // The description moves 8 pixels left on every draw.
            bgmTrackId -= 8;  // 滚动速度
            // rowCursor must be below rowCount here, or descList holds no entry (or null) at that
            // index.
            graphics.drawString(descList[this.candidateCursor], 72 + bgmTrackId, 180, 0);
            // 滚动重置逻辑
            int textWidth = graphics.getFont().stringWidth(descList[this.candidateCursor]);
            // This resets once the right edge has passed the clip's left side (72 + offset + width
            // < 92). For a 100-pixel text, that happens when the offset drops below -80.
            if (bgmTrackId < 20 - textWidth) {
                // 72 + 156 = 228 is the clip's right edge, so the text enters again from the
                // right.
                bgmTrackId = 156;
            }
            graphics.setClip(0, 0, 320, 240);
        }
    }

    /**
     * Direction 0 moves the last deck to the front and direction 1 moves the front deck to the
     * back. Other values change nothing. menuState then follows the hero at the front.
     */
    private void rotateDecks(int direction) {
        switch (direction) {
            case 0:
                Actor last = this.decks[this.decks.length - 1];
                for (int i = this.decks.length - 1; i > 0; i--)
                    this.decks[i] = this.decks[i - 1];
                this.decks[0] = last;
                menuState = this.decks[0].job;
                break;
            case 1:
                Actor first = this.decks[0];
                for (int i = 0; i < this.decks.length - 1; i++)
                    this.decks[i] = this.decks[i + 1];
                this.decks[this.decks.length - 1] = first;
                menuState = this.decks[0].job;
                break;
        }
    }

    private void updateCategory() {
        // categoryChanged selects the sub-screen: 0 is the command list, 1 is the offer for
        // lastCategory, and 2 is the bossHint message. Other values do nothing.
        switch (this.categoryChanged) {
            case 0:
                updateMainMenu();
                return;
            case 1:
                updateShopMenu();
                return;
            case 2:
                updateCategoryChange();
                return;
        }
    }

    private void drawCategory(Graphics g) {
        // The scene is drawn first so that the menu, offer or hint sits on top of it.
        drawScene(false);
        switch (this.categoryChanged) {
            case 0:
                drawSelectableList(menuCommandLabels);
                return;
            case 1:
                drawConfirmMessage(g);
                return;
            case 2:
                drawHint(g);
                return;
        }
    }

    private void updateScriptChoice() {
        if (KeyInput.isBackPressed())
            changeScene(3);
        // Values above 3 wrap back to 0 before OK is read, so values[answerVarIndex] only ever
        // receives 0 to 3.
        if (this.lastCategory > 3)
            this.lastCategory = 0;
        if (KeyInput.isConfirmPressed()) {
            switch (this.lastCategory) {
                case 0:
                    GameConfig.variables[this.answerVarIndex] = 0;
                    scriptState = 0;
                    break;
                case 1:
                    GameConfig.variables[this.answerVarIndex] = 1;
                    scriptState = 0;
                    break;
                case 2:
                    GameConfig.variables[this.answerVarIndex] = 2;
                    scriptState = 0;
                    break;
                case 3:
                    GameConfig.variables[this.answerVarIndex] = 3;
                    scriptState = 0;
                    break;
                default:
                    break;
            }
        }
        // Keys 16 and 4 move down and keys 1 and 64 move up, each bounded by 0 and listIndex - 1.
        if ((KeyInput.isKeyPressed(16) || KeyInput.isKeyPressed(4)) && this.lastCategory < listIndex - 1)
            this.lastCategory++;
        if ((KeyInput.isKeyPressed(1) || KeyInput.isKeyPressed(64)) && this.lastCategory > 0)
            this.lastCategory--;
    }

    private void updateMainMenu() {
        // Leaving the shop frees its images and resets the counters that pick reward tiers and the
        // menu animation, so the next visit starts from tier 0.
        if (KeyInput.isBackPressed()) {
            changeScene(3);
            cloudImage = null;
            panelImage = null;
            arrowImage = null;
            fontImage = null;
            iconAImage = null;
            currentIndex = 0;
            animCount = 0;
            shakeX = 0;
            diamondCount = 0;
            animStep = 0;
        }
        // This is cleared every frame. Sub-screens set it again only while a page key is held.
        pageDirection = 0;
        if (KeyInput.isConfirmPressed())
            switch (this.lastCategory) {
                case 0:
                    this.categoryChanged = 1;
                    break;
                case 1:
                    this.categoryChanged = 1;
                    break;
                case 2:
                    // This option opens its offer only while smsStage is 0, or while it is 1 and
                    // fewer than 3 messages have been sent. Otherwise it jumps to the limit
                    // message.
                    if (GameUtil.smsStage == 0 || (
                            GameUtil.smsStage == 1 && GameUtil.smsCount < 3)) {
                        this.categoryChanged = 1;
                        break;
                    }
                    this.bossHint = GameUtil.smsTexts[2];
                    this.categoryChanged = 2;
                    break;
                case 3:
                    // The offer stays available until the multiplier reaches 4, which takes two
                    // doublings in updateShopMenu.
                    if (GameUtil.multiplier < 4) {
                        this.categoryChanged = 1;
                        break;
                    }
                    this.bossHint = "\u5df2\u7ecf\u5f00\u542f\u6700\u9ad8\u7ecf\u9a8c";
                    this.categoryChanged = 2;
                    break;
                case 4:
                    this.categoryChanged = 1;
                    break;
                case 5:
                    // The cap of 2 matches the gold2 increments made by shop option 5.
                    if (gold2 >= 2) {
                        this.bossHint = "\u6700\u591a\u53ef\u52a0\u4fee\u4e3a 2\u70b9";
                        this.categoryChanged = 2;
                        break;
                    }
                    this.categoryChanged = 1;
                    break;
                case 6:
                    this.categoryChanged = 1;
                    break;
                case 7:
                    this.lastKey = 0;
                    animCount = 0;
                    currentIndex = this.lastKey;
                    this.categoryChanged = 1;
                    break;
            }  
        if (KeyInput.isKeyPressed(16) || KeyInput.isKeyPressed(4)) {
            this.lastCategory++;
            animCount = 1;
        }
        if (KeyInput.isKeyPressed(1) || KeyInput.isKeyPressed(64)) {
            this.lastCategory--;
            animCount = -1;
        }
        // Moves are applied first and then clamped, so pressing past either end keeps the cursor
        // there. animCount still records the attempted direction.
        this.lastCategory = clamp(this.lastCategory, 0, menuCommandLabels.length - 1);
        currentIndex = this.lastCategory;
    }

    /**
     * This handles the offer screen for lastCategory. Each purchase goes through GameUtil.sendSms,
     * and every outcome ends on the hint screen (categoryChanged = 2).
     */
    private void updateShopMenu() {
        int typeIndex;
        switch (this.lastCategory) {
            case 0:
                if (KeyInput.isConfirmPressed()) {
                    typeIndex = 0;
                    // At the cap nothing is sent. The player only sees the limit message.
                    if (bonusAmount == GameUtil.maxLevel) {
                        this.bossHint = "\u9006\u5929\u4e39\u8d85\u8fc7\u4e0a\u9650";
                    } else {
                        if (GameUtil.sendSms("06")) {
                            playerData.gold += GameUtil.rewardTable[animStep][typeIndex];
                            // bonusAmount is clamped to GameUtil.maxLevel and never passes it.
                            if (bonusAmount + GameUtil.rewardTable[animStep][1] >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.rewardTable[animStep][1];
                            }
                            if (bonusAmount + GameUtil.smsBonus >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.bonusTable[typeIndex];
                            }
                            this.bossHint = purchaseMessages[this.lastCategory];
                            // animStep counts consecutive purchases and stops at 4. rewardTable
                            // therefore needs at least five rows, and the offer text reads one row
                            // further.
                            if (animStep < 4)
                                animStep++;
                            requestSave(4);
                        } else {
                            this.bossHint = "\u9006\u5929\u4e39\u8d2d\u4e70\u5931\u8d25";
                        }
                    } 
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 1:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.sendSms("03")) {
                        if (bonusAmount + GameUtil.rewardTable[shakeX][1] >= GameUtil.maxLevel) {
                            bonusAmount = (short) GameUtil.maxLevel;
                        } else {
                            bonusAmount += GameUtil.rewardTable[shakeX][1];
                        }
                        // This option grants a flat 9999 gold on top of the tier reward from row
                        // shakeX.
                        playerData.gold += 9999;
                        playerData.gold += GameUtil.rewardTable[shakeX][0];
                        if (shakeX < 4)
                            shakeX++;
                        this.bossHint = purchaseMessages[this.lastCategory];
                        requestSave(4);
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 2:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.smsCount < 3) {
                        if (GameUtil.sendSms("02")) {
                            GameUtil.smsCount++;
                            if (bonusAmount + GameUtil.smsBonus >= GameUtil.maxLevel) {
                                bonusAmount = (short) GameUtil.maxLevel;
                            } else {
                                bonusAmount += GameUtil.smsBonus;
                            }
                            requestSave(4);
                            this.bossHint = purchaseMessages[2];
                        } else {
                            this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                        }
                    } else {
                        this.bossHint = GameUtil.smsTexts[2];
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 3:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.sendSms("01")) {
                        playerData.gold += GameUtil.goldReward;
                        // This option caps bonusAmount at the literal 99, not at
                        // GameUtil.maxLevel.
                        if (bonusAmount + GameUtil.smsBonus >= 99) {
                            bonusAmount = 99;
                        } else {
                            bonusAmount += GameUtil.smsBonus;
                        }
                        this.bossHint = purchaseMessages[this.lastCategory];
                        // The multiplier doubles on each success. When it reaches 2 or 4, the
                        // generic purchase message is replaced by the message at index 3 or 4.
                        GameUtil.multiplier *= 2;
                        requestSave(4);

                        if (GameUtil.multiplier == 2) {
                            this.bossHint = purchaseMessages[3];
                        } else if (GameUtil.multiplier == 4) {
                            this.bossHint = purchaseMessages[4];
                        }
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                    }
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 4:
                // If any hero has already reached the current level cap, the level-up offer is
                // replaced by the cap-unlock offer (shopPage 3).
                for (int i = 0; i < ((EntryList) playerData).size; i++) {
                    if (((EntryList) playerData).entries[i].level >= defaultThreshold) {
                        this.shopPage = 3;
                        break;
                    }
                }
                updateLevelUp();
                break;
            case 5:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.sendSms("03")) {
                        // gold2 is only raised when the send succeeds. A failed send shows
                        // "购买失败" (purchaseMessages[6]); the save happens either way.
                        gold2++;
                        this.bossHint = purchaseMessages[this.lastCategory];
                    } else {
                        this.bossHint = purchaseMessages[6];
                    }
                    requestSave(4);
                    this.categoryChanged = 2;
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 6:
                if (KeyInput.isConfirmPressed()) {
                    // Once the last threshold is reached, nothing more is sent.
                    if (defaultThreshold >= levelThresholds[3]) {
                        this.bossHint = "\u5df2\u5f00\u542f\u6240\u6709\u9650\u5236";
                        this.categoryChanged = 2;
                    } else {
                        if (GameUtil.sendSms("14")) {
                            if (defaultThreshold == levelThresholds[0]) {
                                defaultThreshold = levelThresholds[1];
                            } else if (defaultThreshold == levelThresholds[1]) {
                                defaultThreshold = levelThresholds[2];
                            } else if (defaultThreshold == levelThresholds[2]) {
                                defaultThreshold = levelThresholds[3];
                            }
                            requestSave(4);
                            this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u6210\u529f";
                            this.categoryChanged = 2;
                        } else {
                            this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u5931\u8d25";
                            this.categoryChanged = 2;
                        }
                    }
                }
                if (KeyInput.isKeyPressed(1))
                    pageDirection = -1;
                if (KeyInput.isKeyPressed(16))
                    pageDirection = 1;
                break;
            case 7:
                handleInput();
                break;
        } 
        // Options 4 and 7 are excluded because their sub-screens read cancel themselves. For
        // option 4, that happens in updateLevelUp.
        if (KeyInput.isBackPressed() && lastCategory != 4 && lastCategory != 7) {
            categoryChanged = 0;
            animCount = 2;
        }
    }

    /**
     * Draws the offer text for lastCategory. Options that show tiers also preview the next
     * purchase from the following rewardTable row.
     */
    private void drawConfirmMessage(Graphics graphics) {
        String[] tmp = null;
        int wrapWidth = 156;
        switch (this.lastCategory) {
            case 0:
                // Below tier 3 the next row is previewed. From tier 3 on, the current row is
                // repeated, so reading stays within rewardTable.
                if (animStep < 3) {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep + 1][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep + 1][1] + "|", wrapWidth);
                } else {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[animStep][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[animStep][1], wrapWidth);
                } 
                drawOptionList(tmp);
                break;
            case 1:
                if (shakeX < 3) {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u8d60\u9001\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u8d60\u9001|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX + 1][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX + 1][1], wrapWidth);
                } else {
                    tmp = GameUtil.wrapText(rewardMessages[this.lastCategory] + "|\u672c\u6b21\u8d2d\u4e70\u5c06\u83b7\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1] + "|\u4e0b\u6b21\u8fde\u7eed\u53d1\u9001\u77ed\u4fe1\u5c06\u83b7\u5f97|\u91d1\u94b1: " + GameUtil.rewardTable[shakeX][0] + "|\u9006\u5929\u4e39: " + GameUtil.rewardTable[shakeX][1], wrapWidth);
                } 
                drawOptionList(tmp);
                break;
            case 5:
                tmp = GameUtil.wrapText("\u6240\u6709\u4eba\u7269\u5347\u7ea7\u65f6\u4fee\u4e3a\u52a01\uff01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uff0c\u53ea\u97002\u5143\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uff1a|010-00000000", wrapWidth);
                drawOptionList(tmp);
                break;
            case 2:
                if (GameUtil.smsCount < 3) {
                    StringBuffer buffer = new StringBuffer();
                    // Reads smsTexts at smsCount - 1, so this relies on smsCount being at least 1
                    // when this offer is drawn.
                    buffer.append(GameUtil.smsTexts[GameUtil.smsCount - 1]);
                    tmp = GameUtil.wrapText(buffer.toString(), wrapWidth);
                    drawOptionList(tmp);
                } else {
                    // At the limit the offer is replaced by the limit message, and the state
                    // changes during drawing.
                    this.bossHint = GameUtil.smsTexts[2];
                    this.categoryChanged = 2;
                }
                break;
            case 3:
                tmp = GameUtil.wrapText(rewardMessages[this.lastCategory], wrapWidth);
                drawOptionList(tmp);
                break;
            case 4:
                drawLevelUpText();
                break;
            case 6:
                tmp = GameUtil.wrapText("\u89e3\u9664\u5f53\u524d\u7ea7\u522b\u9650\u5236\uff01\u53d1\u90011\u6761\u77ed\u4fe1\u79d8\u7c4d\uff0c\u53ea\u97002\u5143\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002|\u5ba2\u670d\u7535\u8bdd\uff1a|010-00000000", wrapWidth);
                drawOptionList(tmp);
                break;
            case 7:
                refreshMessage();
                break;
        }
    }

    /**
     * shopPage is the state of this sub-screen: 0 is the level-up offer, 3 is the cap-unlock
     * offer, and 4 is the result message. lastScore is the state to return to after the result.
     */
    public void updateLevelUp() {
        switch (this.shopPage) {
            case 0:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.sendSms("14")) {
                        // Every hero in the list levels up together.
                        for (int i = 0; i < ((EntryList) playerData).size; i++) {
                            Actor hero = (Actor) ((EntryList) playerData).entries[i];
                            ((HeroStats)hero).changed = true;
                            hero.refresh();
                            // gold2 adds to the flat bonus. With gold2 = 2, each hero gains 7
                            // power.
                            hero.freePoints += 5 + gold2;
                            hero.addLevels(1);
                        }
                        this.bossHint = "\u8d2d\u4e70\u7b49\u7ea7\u6210\u529f";
                        this.lastScore = 0;
                        playerData.gold += GameUtil.rewardTable[diamondCount][0];
                        if (bonusAmount + GameUtil.rewardTable[diamondCount][1] >= GameUtil.maxLevel) {
                            bonusAmount = (short) GameUtil.maxLevel;
                        } else {
                            bonusAmount += GameUtil.rewardTable[diamondCount][1];
                        }
                        // diamondCount stops at 4, the same bound as the other tier counters.
                        if (diamondCount < 4) {
                            diamondCount++;
                        }
                        this.shopPage = 4;
                    } else {
                        this.bossHint = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                        // On a failed send, the screen returns to the level-up offer after the
                        // message.
                        this.lastScore = 0;
                        this.shopPage = 4;
                    }
                }
                if (KeyInput.isBackPressed()) {
                    this.categoryChanged = 0;
                    this.shopPage = 0;
                    animCount = 2;
                }
                break;
            case 3:
                if (KeyInput.isConfirmPressed()) {
                    if (GameUtil.sendSms("14")) {
                        if (defaultThreshold == levelThresholds[0]) {
                            defaultThreshold = levelThresholds[1];
                        } else if (defaultThreshold == levelThresholds[1]) {
                            defaultThreshold = levelThresholds[2];
                        } else if (defaultThreshold == levelThresholds[2]) {
                            defaultThreshold = levelThresholds[3];
                        }
                        this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u6210\u529f";
                        this.lastScore = 0;
                        this.shopPage = 4;
                        requestSave(4);
                    } else {
                        this.bossHint = "\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\u5931\u8d25";
                        // On a failed send, the screen returns to the cap-unlock offer so it can
                        // be tried again.
                        this.lastScore = 3;
                        this.shopPage = 4;
                    }
                }
                if (KeyInput.isBackPressed()) {
                    this.categoryChanged = 0;
                    this.shopPage = 0;
                    animCount = 2;
                }
                break;
            case 4:
                // Any key dismisses the result and goes back to the offer stored in lastScore.
                if (KeyInput.isAnyKeyPressed()) {
                    this.shopPage = this.lastScore;
                    pageDirection = 0;
                }
                break;
        } 
        if (KeyInput.isKeyPressed(1))
            pageDirection = -1;
        if (KeyInput.isKeyPressed(16))
            pageDirection = 1;
    }

    /**
     * This draws the sub-screen chosen by shopPage, using the same states as updateLevelUp. Other
     * states draw nothing.
     */
    public void drawLevelUpText() {
        int wrapWidth = 156;
        StringBuffer tmp = new StringBuffer();
        switch (this.shopPage) {
            case 3:
                tmp.append("解除当前级别限制！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000");
                drawOptionList(GameUtil.wrapText(tmp.toString(), wrapWidth));
                break;
            case 0:
                String[] strArray = new String[0];
                // The tier preview follows the same rule as drawConfirmMessage: the next row below
                // tier 3, the current row from tier 3 on.
                if (diamondCount < 3) {
                    tmp.append("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]).append("|下次连续发送短信将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount + 1][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount + 1][1]);
                    strArray = GameUtil.wrapText(tmp.toString(), wrapWidth);
                } else {
                    tmp.append("所有人物等级提升1级！发送1条短信秘籍，只需2元，2元/条，不含通信费。|客服电话：|010-00000000|本次购买将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]).append("|下次连续发送短信将赠送|金钱: ").append(GameUtil.rewardTable[diamondCount][0]).append("|逆天丹: ").append(GameUtil.rewardTable[diamondCount][1]);
                    strArray = GameUtil.wrapText(tmp.toString(), wrapWidth); 
                }
                drawOptionList(strArray);
                break;
            case 4:
                // This draws to screenGraphics, since this method takes no Graphics parameter.
                drawHint(screenGraphics);
                break;
        }
    }

    public static int[] clearedLevels;

    private int bossId;
    private int bossHp2;

    private String arenaStatus;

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
                if (KeyInput.isKeyPressed(1)) {
                    this.selectedIndex--;
                    animCount = -1;
                }
                if (KeyInput.isKeyPressed(16)) {
                    this.selectedIndex++;
                    animCount = 1;
                }
                if (KeyInput.isBackPressed()) {
                    animCount = 0;
                    currentIndex = 0;
                    clearedLevels = new int[menuCommandLabels.length];
                    this.lastCategory = 0;
                    this.selectedIndex = 0;
                    this.categoryChanged = 0;
                }
                if (KeyInput.isConfirmPressed()) {
                    this.lastKey = 1;
                }
                // The clamp runs after both moves, so up and down at the ends stay on the first or
                // last entry.
                this.selectedIndex = clamp(this.selectedIndex, 0, this.mainMenuItems.length - 1);
                currentIndex = this.selectedIndex;
                return;
            case 1:
                if (KeyInput.isKeyPressed(1)) {
                    pageDirection = -1;
                }
                if (KeyInput.isKeyPressed(16)) {
                    pageDirection = 1;
                }
                if (KeyInput.isBackPressed()) {
                    this.lastKey = 0;
                }
                if (KeyInput.isConfirmPressed()) {
                    // each reward tier is granted once, when the spent amount reaches its threshold
                    switch (this.selectedIndex) {
                        case 0:
                            // The tier thresholds are 6, 12, 18, 24 and 30, which is 6 *
                            // (selectedIndex + 1).
                            if (starRatings[0] == 0 && coinCount >= 6) {
                                starRatings[0] = 1;
                                playerData.gold += 5000;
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
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满18元将获得 ").append(((GameObject) ItemCatalog.items[GameUtil.rewardItems[0][0]]).name).append(GameUtil.rewardItems[0][1]).append("个,").append(((GameObject) ItemCatalog.items[GameUtil.rewardItems[1][0]]).name).append(GameUtil.rewardItems[1][1]).append("个,").append(((GameObject) ItemCatalog.items[GameUtil.rewardItems[2][0]]).name).append(GameUtil.rewardItems[2][1]).append("个").toString(), 156);
                        break;
                    case 3:
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满24元将获得 ").append(((GameObject) EquipTable.equips[GameUtil.rewardItems2[0][0]]).name).append(GameUtil.rewardItems2[0][1]).append("个,").append(((GameObject) EquipTable.equips[GameUtil.rewardItems2[1][0]]).name).append(GameUtil.rewardItems2[1][1]).append("个,").append(((GameObject) EquipTable.equips[GameUtil.rewardItems2[2][0]]).name).append(GameUtil.rewardItems2[2][1]).append("个").toString(), 156);
                        break;
                    case 4:
                        msgs = GameUtil.wrapText(new StringBuffer().append("感谢对本游戏的支持,消费满30元将获得 ").append(((GameObject) EquipTable.equips[GameUtil.rewardItems3[0][0]]).name).append(GameUtil.rewardItems3[0][1]).append("个,").append(((GameObject) EquipTable.equips[GameUtil.rewardItems3[1][0]]).name).append(GameUtil.rewardItems3[1][1]).append("个,").append(((GameObject) EquipTable.equips[GameUtil.rewardItems3[2][0]]).name).append(GameUtil.rewardItems3[2][1]).append("个").toString(), 156);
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
        if (KeyInput.isBackPressed() || KeyInput.isConfirmPressed()) {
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
                    this.shopMenuCursor = 0;
                    return;
                case 1:
                    this.shopItemCursor = 0;
                    this.bossTimer = 0;
                    // bossKillCount is the last visible row of the scrolling window that starts at
                    // bossTimer. At most shopMaxLastRow + 1 rows are shown. For example, with shopMaxLastRow
                    // 5 and a list of 3 ids the window is 0..2, and with 10 ids it is 0..5.
                    this.bossKillCount = GameUtil.itemIds[currentCategory * 2].length < this.shopMaxLastRow + 1 ? GameUtil.itemIds[currentCategory * 2].length - 1 : this.shopMaxLastRow;
                    return;
                case 2:
                    this.shopActionCursor = 0;
                    return;
                case 5:
                    this.buyQuantity = 1;
                    return;
                default:
                    return;
            }
        }
    }

    private void updateMainMenu2() {
        // Leaving releases these images. The confirm check below still runs for the same key
        // press.
        if (KeyInput.isBackPressed()) {
            changeScene(3);
            panelImage = null;
            arrowImage = null;
            fontImage = null;
            iconAImage = null;
            digitSheet = null;
        }
        if (KeyInput.isConfirmPressed()) {
            switch (this.shopMenuCursor) {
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
        if (KeyInput.isKeyPressed(1)) {
            this.shopMenuCursor--;
        }
        if (KeyInput.isKeyPressed(16)) {
            this.shopMenuCursor++;
        }
        // shopMenuCursor always ends inside lineTexts.
        this.shopMenuCursor = clamp(this.shopMenuCursor, 0, this.lineTexts.length - 1);
    }

    private void drawMainMenu(Graphics g) {
        drawScene(false);
        drawPanel(g, boxImage, 113, 80, 94, 79);
        g.setColor(16777215);
        drawAlignedString(g, "欢迎光临", 160, 89, 18);
        for (int i = 0; i < this.lineTexts.length; i++) {
            if (i != this.shopMenuCursor) {
                g.setColor(16750899);
            } else {
                g.setColor(16777062);
            }
            drawAlignedString(g, this.lineTexts[i], 160, 115 + (i * 16), 18);
        }
    }

    private void updateShopList() {
        if (KeyInput.isKeyPressed(1)) {
            this.shopItemCursor--;
            // Only the even-indexed rows of itemIds hold the ids for a category. The cursor stays
            // within that row.
            this.shopItemCursor = GameUtil.clamp(this.shopItemCursor, 0, GameUtil.itemIds[currentCategory * 2].length - 1);
            // When the cursor moves above the window, the window moves up by one, so its size
            // stays constant. For example, window 3..8 with the cursor moving to 2 becomes 2..7.
            if (this.shopItemCursor < this.bossTimer) {
                this.bossTimer--;
                this.bossKillCount--;
            }
        }
        if (KeyInput.isKeyPressed(16)) {
            this.shopItemCursor++;
            this.shopItemCursor = GameUtil.clamp(this.shopItemCursor, 0, GameUtil.itemIds[currentCategory * 2].length - 1);
            // When the cursor moves below the window, it moves down by one. For example, window
            // 0..5 with the cursor moving to 6 becomes 1..6.
            if (this.shopItemCursor > this.bossKillCount) {
                this.bossTimer++;
                this.bossKillCount++;
            }
        }
        if (KeyInput.isConfirmPressed()) {
            setSubState(2, true);
        }
        if (KeyInput.isBackPressed()) {
            setSubState(0, false);
        }
    }

    private void drawShopBase(Graphics g) {
        drawShopList(g);
    }

    private void drawBalance(Graphics g, boolean z) {
        drawBackground(g);
        if (z) {
            drawPrefixedNumber(g, String.valueOf(playerData.gold));
        }
    }

    private void drawShopList(Graphics g) {
        // An empty id list draws nothing, not even the balance.
        if (GameUtil.itemIds[currentCategory * 2].length > 0) {
            ItemPrice[] catalog = null;
            short[] ids = GameUtil.itemIds[currentCategory * 2];
            boolean z = currentCategory != 18;
            if (currentCategory == 18) {
                z = false;
            }
            if (categoryType == 1) {
                catalog = ItemCatalog.items;
            } else if (categoryType == 0) {
                catalog = EquipTable.equips;
            }
            drawBalance(g, z);
            // One entry per visible row. The window size is bossKillCount - bossTimer + 1.
            String[] names = new String[((this.bossKillCount - this.bossTimer) + 1)];
            String[] prices = new String[((this.bossKillCount - this.bossTimer) + 1)];
            int i = 0;
            int i2 = 0;
            // only the visible window of rows is built
            for (int i3 = this.bossTimer; i3 <= this.bossKillCount; i3++) {
                names[i] = ((GameObject) catalog[ids[i3]]).name;
                int i4 = catalog[ids[i3]].price;
                int i5 = GameUtil.priceTable[GameUtil.priceIndex];
                prices[i] = new StringBuffer().append(i4).append("金钱").toString();
                if (this.shopItemCursor == i3) {
                    // The row index is relative to the window, not to the whole id list.
                    i2 = i;
                }
                i++;
            }
            // The two flags are true while more rows exist below or above the cursor.
            drawMenuItems(g, names, prices, i2, this.shopItemCursor != ids.length - 1, this.shopItemCursor != 0, 20, 20);
        }
    }

    private void updateActions() {
        if (KeyInput.isKeyPressed(1)) {
            this.shopActionCursor--;
        }
        if (KeyInput.isKeyPressed(16)) {
            this.shopActionCursor++;
        }
        // shopActionCursor always ends inside optionTexts.
        this.shopActionCursor = clamp(this.shopActionCursor, 0, this.optionTexts.length - 1);
        if (KeyInput.isConfirmPressed()) {
            int ownedCount = playerData.maxBuyCount(GameUtil.itemIds[currentCategory * 2][this.shopItemCursor], categoryType);
            switch (this.shopActionCursor) {
                case 0:
                    // Entering quantity selection needs at least one owned unit. Otherwise
                    // optionTexts2[2] is shown and the screen returns to the list.
                    if (ownedCount > 0) {
                        setSubState(5, true);
                    } else {
                        // Makes the shop list the state that the message returns to. The early
                        // return below skips the cancel check for this key press.
                        setSubState(1, false);
                        this.arenaStatus = this.optionTexts2[2];
                        setSubState(6, true);
                        return;
                    }
                    break;
                case 1:
                    setSubState(3, true);
                    break;
            }
        }
        if (KeyInput.isBackPressed()) {
            setSubState(1, false);
        }
    }

    private void drawActions(Graphics g) {
        drawShopBase(g);
        drawSimpleMenu(g, this.optionTexts, this.shopActionCursor);
    }

    private void updateResultScreen() {
        if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
            setSubState(2, false);
        }
    }

    private void drawPurchaseDetail(Graphics g) {
        drawShopBase(g);
        ItemPrice[] catalog = null;
        short[] ids = GameUtil.itemIds[currentCategory * 2];
        if (categoryType == 1) {
            catalog = ItemCatalog.items;
        } else if (categoryType == 0) {
            catalog = EquipTable.equips;
        }
        drawInfoDialog(g, ((GameObject) catalog[ids[this.shopItemCursor]]).name, ((GameObject) catalog[ids[this.shopItemCursor]]).description);
    }

    private void updateQuantity() {
        if (KeyInput.isLeft()) {
            this.buyQuantity--;
            // Quantity never goes below 1.
            this.buyQuantity = this.buyQuantity < 1 ? 1 : this.buyQuantity;
        }
        if (KeyInput.isRight()) {
            this.buyQuantity++;
            int ownedCount = playerData.maxBuyCount(GameUtil.itemIds[currentCategory * 2][this.shopItemCursor], categoryType);
            // Quantity is capped at the owned count of this id.
            this.buyQuantity = this.buyQuantity > ownedCount ? ownedCount : this.buyQuantity;
        }
        if (KeyInput.isBackPressed()) {
            setSubState(2, false);
        }
        if (KeyInput.isConfirmPressed()) {
            ItemPrice[] catalog = null;
            short[] ids = GameUtil.itemIds[currentCategory * 2];
            if (categoryType == 1) {
                catalog = ItemCatalog.items;
            } else if (categoryType == 0) {
                catalog = EquipTable.equips;
            }
            // Total cost is the unit price times the quantity. For example, a price of 120 at
            // quantity 3 costs 360, and it is checked against the coins before anything changes.
            int i = catalog[ids[this.shopItemCursor]].price * this.buyQuantity;
            short s = ids[this.shopItemCursor];
            if (playerData.gold >= i) {
                if (categoryType == 1) {
                    // The quantity is narrowed to short, so only values up to 32767 keep their
                    // value.
                    playerData.addItems(s, (short) this.buyQuantity);
                } else if (categoryType == 0) {
                    playerData.addEquips(s, (short) this.buyQuantity);
                }
                playerData.gold -= i;
                // Makes the shop list the state that the message screen returns to.
                setSubState(1, false);
                this.arenaStatus = this.optionTexts2[0];
                setSubState(6, true);
                return;
            }
            // Going through state 7 first means the message's return lands on the SMS pay screen,
            // not the quantity screen.
            setSubState(7, true);
            this.arenaStatus = this.optionTexts2[1];
            setSubState(6, true);
        }
    }

    private void drawQuantity(Graphics g) {
        drawShopBase(g);
        ItemPrice[] catalog = null;
        short[] ids = GameUtil.itemIds[currentCategory * 2];
        if (categoryType == 1) {
            catalog = ItemCatalog.items;
        } else if (categoryType == 0) {
            catalog = EquipTable.equips;
        }
        int ownedCount = playerData.maxBuyCount(GameUtil.itemIds[currentCategory * 2][this.shopItemCursor], categoryType);
        // Arrows are hidden at the quantity bounds, 1 and the owned count.
        boolean z = this.buyQuantity == 1;
        boolean z2 = this.buyQuantity == ownedCount;
        int i = catalog[ids[this.shopItemCursor]].price;
        drawPurchasePanel(g, confirmImage, ((GameObject) catalog[ids[this.shopItemCursor]]).name, String.valueOf(this.buyQuantity), String.valueOf(this.buyQuantity * i), !z, !z2);
    }

    private void updateReturn() {
        if (KeyInput.isBackPressed() || KeyInput.isConfirmPressed()) {
            // Returns to whichever sub-state was active before this message.
            setSubState(this.bossHp2, false);
        }
    }

    private void drawMessage(Graphics g) {
        drawShopBase(g);
        drawTitle(g, this.arenaStatus, 16777062);
    }

    private void updateSmsPay() {
        if (KeyInput.isConfirmPressed()) {
            if (GameUtil.sendSms("05")) {
                // The coins are granted only when GameUtil.sendSms reports success.
                playerData.gold += 9999;
                setSubState(5, false);
                this.arenaStatus = this.optionTexts2[0];
                setSubState(6, true);
            } else {
                // Both outcomes return through the message screen to the quantity screen.
                setSubState(5, false);
                this.arenaStatus = "短信发送失败";
                setSubState(6, true);
            }
        }
        if (KeyInput.isBackPressed()) {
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
        drawPanelWithBackground(g, null, null, 90, 73, 140, 93);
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
        // The panel height follows the row count. For example, 4 rows give a height of
        // 57 + 3 * 21 + 10 = 130.
        drawPanel(g, backgroundImage, 85, i4, 150, i6 + (strArr.length - 1) * 21 + 10);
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
        g.setClip(0, 175, 320, 64);
        drawPanelWithBackground(g, null, bk04Image, 0, 175, 320, 64);
        g.setClip(0, 0, 320, 240);
        drawStatRows(g, imageArr, image, iArr, 0, 187);
    }

    public static int[] secondListState = new int[0];

    // clip rectangle saved by pushClip and restored by popClip

    /**
     * These are the horizontal slide offsets in px for counters values 0..4. The shrinking steps
     * (10, 5, 3, 2) make the slide slow down as it reaches 20.
     */

    private void drawStatRows(Graphics gfx, Image[] icons, Image pixelImage, int[][] values, int i, int j) {
        int k = 0;
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        int i2 = 0;
        int m = 0;
        int j2 = 0;
        int k2 = 0;
        int l2 = 0;
        int i3 = 0;
        int j3 = 0;
        int k3 = 0;
        int l3 = 0;
        int i4 = 0;
        int j4 = 0;
        int k4 = 0;
        int l4 = 0;
        int iconX = 30;
        int iconY = 181;
        int bar1X = 87;
        int label1Y = 204;
        int text1X = 87;
        int text1Y = 180;
        int rowStep = 20;
        int textRowStep = 20;
        int bar2X = 163;
        int label2Y = 204;
        int text2X = 163;
        int text2Y = 180;
        int bar3X = 239;
        int label3Y = 204;
        int text3X = 239;
        int text3Y = 180;
        int frameX = 85;
        int frameY = 184;
        int bar1Y = 188;
        int bar2Y = 188;
        int bar3Y = 188;
        // Each values row holds three current/max pairs drawn in columns 76 px apart. icons needs
        // at least values.length entries.
        for (int row = 0; row < values.length; row++) {
            int current1 = values[row][0];
            int max1 = values[row][1];
            int current2 = values[row][2];
            int max2 = values[row][3];
            int current3 = values[row][4];
            int max3 = values[row][5];
            // Each draw starts again from the full 320x240 clip.
            gfx.setClip(0, 0, 0x140, 0xf0);
            // Icons stack downwards by their own height plus 2 px per row.
            drawAlignedImage(gfx, icons[row], 0, 0, icons[row].getWidth(), icons[row].getHeight(), 0, iconX, iconY + row * icons[row].getHeight() + row * 2, 0);
            // The bar is 44 px at max. For example, 30 / 60 gives 22 px. A current value of zero or
            // less gives an empty bar.
            int barWidth1 = current1 <= 0 ? 0 : 44 * current1 / max1;
            drawAlignedImage(gfx, panelImage, 16, 33, barWidth1, 4, 0, bar1X, bar1Y + row * rowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            int barWidth2 = current2 <= 0 ? 0 : 44 * current2 / max2;
            drawAlignedImage(gfx, panelImage, 16, 29, barWidth2, 4, 0, bar2X, bar2Y + row * textRowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            int barWidth3 = current3 <= 0 ? 0 : 44 * current3 / max3;
            drawAlignedImage(gfx, panelImage, 16, 25, barWidth3, 4, 0, bar3X, bar3Y + row * rowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            for (int col = 0; col < 3; col++) {
                drawAlignedImage(gfx, panelImage, 1, 38, 48, 8, 0, frameX + col * 76, frameY + row * rowStep, 0);
            }

            gfx.setClip(0, 0, 0x140, 0xf0);
            StringBuffer stringBuffer = new StringBuffer();
            int shown1 = GameUtil.clamp(current1, 0, max1);
            String.valueOf(shown1).length();
            stringBuffer.append(shown1);
            GameUtil.toDigits(stringBuffer.toString());
            drawDigits(stringBuffer.toString(), text1X, text1Y + row * textRowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
            stringBuffer.delete(0, stringBuffer.length());
            int shown2 = GameUtil.clamp(current2, 0, max2);
            String.valueOf(shown2).length();
            stringBuffer.append(shown2);
            drawDigits(stringBuffer.toString(), text2X, text2Y + row * textRowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
            stringBuffer.delete(0, stringBuffer.length());
            int shown3 = GameUtil.clamp(current3, 0, max3);
            String.valueOf(shown3).length();
            stringBuffer.append(shown3);
            drawDigits(stringBuffer.toString(), text3X, text3Y + row * rowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
        }

    }

    public static void drawDigits(Graphics graphics, Image image, int[] ai, int i, int j, int k) {
        for (int l = 0; l < ai.length; l++) {
            // Each ai entry picks a 6-px wide cell of the strip. For example, digit 3 reads from
            // source x 18. k is the spacing between drawn digits.
            drawAlignedImage(graphics, image, ai[l] * 6, 0, 6, image.getHeight(), 0, i + l * k, j, 0x14);
        }

    }

    /**
     * Only one level is kept, so a second pushClip before popClip overwrites the saved rectangle.
     */
    public static void pushClip(Graphics graphics, int i, int j, int k, int l) {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
        graphics.setClip(i, j, k, l);
    }

    public static void popClip(Graphics graphics) {
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * Horizontal bits: 4 keeps x as the left edge, 8 makes x the right edge, and 2 centres on x.
     * Left wins over the others. Vertical bits: 0x10 is top, 0x20 subtracts a 12-px text height,
     * and 1 subtracts 6. Drawing then always uses top-left (0x14).
     */
    public static void drawAlignedString(Graphics graphics, String s, int i, int j, int k) {
        int l = i;
        if ((k & 4) != 4) {
            if ((k & 8) == 8) {
                l -= graphics.getFont().stringWidth(s);
            } else if ((k & 2) == 2) {
                l -= graphics.getFont().stringWidth(s) >> 1;
            }
        }
        int i1 = j - 0;
        if ((k & 0x10) != 16) {
            if ((k & 0x20) == 32) {
                i1 -= 12;
            } else if ((k & 1) == 1) {
                i1 -= 6;
            }
        }
        graphics.drawString(s, l, i1, 0x14);
    }

    /**
     * This uses the same anchor bits as drawAlignedString, but with the region's own size. For
     * example, 0x12 with width 20 at x = 160 draws from x = 150 with y as the top.
     */
    public static void drawAlignedImage(Graphics graphics, Image image, int i, int j, int k, int l, int transform, int i1, int j1, int k1) {
        int l1 = i1;
        if ((k1 & 4) != 4) {
            if ((k1 & 8) == 8) {
                l1 -= k;
            } else if ((k1 & 2) == 2) {
                l1 -= k >> 1;
            }
        }
        int i2 = j1;
        if ((k1 & 0x10) != 16) {
            if ((k1 & 0x20) == 32) {
                i2 -= l;
            } else if ((k1 & 1) == 1) {
                i2 -= l >> 1;
            }
        }
        renderer.drawRegion(graphics, image, i, j, k, l, transform, l1, i2, 0x14);
    }

    /**
     * This wraps instead of saturating: a value above the range returns the low bound, and one
     * below returns the high bound. clamp(5, 0, 3) is 0 and clamp(-1, 0, 3) is 3. Reversed bounds
     * are swapped first.
     */
    public static int clamp(int i, int j, int k) {
        if (j > k) {
            int l = j;
            j = k;
            k = l;
        }
        if (i > k) {
            return j;
        }
        if (i < j) {
            return k;
        } else {
            return i;
        }
    }

    public static void drawDialog(Graphics graphics, String s, String[] lines, int i) {
        int j = 81;
        // The name tab is 81 px wide and grows by 10 for names longer than 4 characters. It stays
        // flush with the right screen edge.
        if (s.length() > 4) {
            j += 10;
        }
        drawPanelWithBackground(graphics, null, bk04Image, 0, 187, 0x140, 53);
        drawPanelWithBackground(graphics, null, null, 0x140 - (0 + j), 158, j, 28);
        graphics.setColor(i);
        for (int k = 0; k < lines.length; k++) {
            // Lines are 21 px apart, with anchor 5 (left, vertical centre).
            drawAlignedString(graphics, lines[k], 11, 193 + k * 21 + 10, 5);
        }

        // Anchor 3 centres the name in the tab.
        drawAlignedString(graphics, s, 0x140 - (0 + (j >> 1)), 172, 3);
    }

    public void slideMenuRows(int i) {
        for (int j = 0; j < 8; j++) {
            // This is called once per frame. The focused row steps its counter up to
            // columnOffsets.length - 1 (4), and every other row steps back towards 0. counters
            // needs at least 8 entries.
            if (j == focusIndex && counters[j] < columnOffsets.length - 1) {
                counters[j]++;
            }
            if (j != focusIndex && counters[j] != 0) {
                counters[j]--;
            }
        }
    }

    public void drawRows(Graphics graphics) {
        if (bgImage2 == null) {
            return;
        }
        if (frameImage2 == null) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            graphics.setClip(0, 0, 0x140, 0xf0);
            graphics.setClip(2 + columnOffsets[counters[i]], 2 + 20 * i, 50, 20);
            if (i == focusIndex) {
                // The focused row draws the background 20 px higher, so the second 20-px band of
                // bgImage2 shows through the 50x20 clip instead of the first.
                graphics.drawImage(bgImage2, 2 + columnOffsets[counters[i]], 2 + 20 * i - 20, 0);
            } else {
                graphics.drawImage(bgImage2, 2 + columnOffsets[counters[i]], 2 + 20 * i, 0);
            }
            graphics.setClip(2 + columnOffsets[counters[i]] + 7, 2 + 20 * i + 4, 36, 11);
            // The frame strip is drawn at 6 + 9*i under a clip starting at 6 + 20*i, so row i
            // shows the 11-px band starting at 11*i. For example, row 2 clips y 46..57 with the
            // image top at 24 and shows band 22..33.
            graphics.drawImage(frameImage2, 2 + columnOffsets[counters[i]] + 7, 6 + 9 * i, 0);
        }

        graphics.setClip(0, 0, 0x140, 0xf0);
    }

    public static void drawSelectableList(String[] items) {
        drawPanelWithBackground(screenGraphics, null, panelBackground, 72, 16, 176, 208);
        final int j = 8;
        // Each list item gets k pixels of scrollbar track. For example, with 150 and 10 items, k =
        // 15 and the track is 151 px tall. items must not be empty.
        final int k = buttonWidth / items.length;
        int i = 0;
        if (items.length <= j) {
            // animCount is a one-shot command: -1 moves up, 0 resets, 1 moves down, 2 selects
            // currentIndex. The first three set it to 3 afterwards, so the command runs once; case
            // 2 leaves it as it is.
            switch (animCount) {
                case -1:
                    if (clearedLevels[0] == 3) {
                        clearedLevels[0] = 0;
                        clearedLevels[clearedLevels.length - 1] = 3;
                    } else {
                        for (int k1 = 0; k1 < clearedLevels.length; k1++) {
                            clearedLevels[k1] = 0;
                        }

                        // This relies on the caller having already moved currentIndex to the new
                        // row.
                        clearedLevels[currentIndex] = 3;
                    }
                    animCount = 3;
                    break;

                case 0:
                    clearedLevels = new int[items.length];
                    clearedLevels[0] = 3;
                    animCount = 3;
                    break;

                case 1:
                    if (clearedLevels[clearedLevels.length - 1] == 3) {
                        clearedLevels[0] = 3;
                        clearedLevels[clearedLevels.length - 1] = 0;
                    } else {
                        for (int l1 = 0; l1 < clearedLevels.length; l1++) {
                            clearedLevels[l1] = 0;
                        }

                        clearedLevels[currentIndex] = 3;
                    }
                    animCount = 3;
                    break;

                case 2:
                    for (int i2 = 0; i2 < clearedLevels.length; i2++) {
                        if (clearedLevels[i2] == 3) {
                            clearedLevels[i2] = 0;
                        }
                    }

                    clearedLevels[currentIndex] = 3;
                    break;

                default:
                    break;
            }
            for (int l = 0; l < items.length; l++) {
                i++;
                if (clearedLevels[l] == 3) {
                    screenGraphics.setColor(0xffff66);
                    screenGraphics.drawString(items[l], 92, 26 + (i - 1) * 20, 0);
                } else {
                    screenGraphics.setColor(0xff9933);
                    screenGraphics.drawString(items[l], 92, 26 + (i - 1) * 20, 0);
                }
            }
        } else {
            // For lists longer than 8, each entry is 0 (hidden), 1 (visible) or 3 (visible and
            // selected), and exactly 8 entries are visible at a time. Moving up past entry 0 wraps
            // the selection to the last entry and shows the 7 entries above it.
            switch (animCount) {
                case -1:
                    if (clearedLevels[0] != 3) {
                        int i1 = 0;
                        for (int i2 = 0; i2 < clearedLevels.length; i2++) {
                            // The first visible-or-selected entry from the top decides the move.
                            // If it is the selection (i1 == 3), every visible entry shifts up one
                            // slot, which scrolls the window. Otherwise the selection only swaps
                            // with the visible entry just above it.
                            if ((clearedLevels[i2] == 1 || clearedLevels[i2] == 3) && i1 == 0) {
                                if (clearedLevels[i2] == 1) {
                                    i1 = 1;
                                }
                                if (clearedLevels[i2] == 3) {
                                    i1 = 3;
                                }
                            }
                            if (clearedLevels[i2] == 1 || clearedLevels[i2] == 3) {
                                if ((clearedLevels[i2] == 1 || clearedLevels[i2] == 3) && i1 == 3) {
                                    clearedLevels[i2 - 1] = clearedLevels[i2];
                                    clearedLevels[i2] = 0;
                                } else if (clearedLevels[i2] == 3) {
                                    int k2 = clearedLevels[i2 - 1];
                                    clearedLevels[i2 - 1] = clearedLevels[i2];
                                    clearedLevels[i2] = k2;
                                }
                            }
                        }

                    } else {
                        int j2 = 7;
                        clearedLevels[clearedLevels.length - 1] = 3;
                        for (int l2 = clearedLevels.length - 2; l2 >= 0; l2--) {
                            if (j2 > 0) {
                                clearedLevels[l2] = 1;
                                j2--;
                            } else {
                                clearedLevels[l2] = 0;
                            }
                        }

                    }
                    animCount = 3;
                    break;

                case 0:
                    clearedLevels = new int[items.length];
                    clearedLevels[0] = 3;
                    for (int k1 = 1; k1 < items.length; k1++) {
                        if (k1 < 8) {
                            clearedLevels[k1] = 1;
                        } else {
                            clearedLevels[k1] = 0;
                        }
                    }

                    animCount = 3;
                    break;

                case 1:
                    if (clearedLevels[clearedLevels.length - 1] != 3) {
                        int k2 = 0;
                        // This is the mirror of the upward move, scanned from the bottom. Entries
                        // move to j3 + 1, so the descending order keeps each shift from
                        // overwriting an entry not yet moved.
                        for (int j3 = clearedLevels.length - 1; j3 >= 0; j3--) {
                            if (k2 == 0 && (clearedLevels[j3] == 1 || clearedLevels[j3] == 3)) {
                                if (clearedLevels[j3] == 1) {
                                    k2 = 1;
                                }
                                if (clearedLevels[j3] == 3) {
                                    k2 = 3;
                                }
                            }
                            if (clearedLevels[j3] == 1 || clearedLevels[j3] == 3) {
                                if (k2 == 3 && (clearedLevels[j3] == 1 || clearedLevels[j3] == 3)) {
                                    clearedLevels[j3 + 1] = clearedLevels[j3];
                                    clearedLevels[j3] = 0;
                                } else if (clearedLevels[j3] == 3) {
                                    int k3 = clearedLevels[j3 + 1];
                                    clearedLevels[j3 + 1] = clearedLevels[j3];
                                    clearedLevels[j3] = k3;
                                }
                            }
                        }

                    } else {
                        clearedLevels[0] = 3;
                        for (int i3 = 1; i3 < clearedLevels.length; i3++) {
                            if (i3 < 8) {
                                clearedLevels[i3] = 1;
                            } else {
                                clearedLevels[i3] = 0;
                            }
                        }

                    }
                    animCount = 3;
                    break;

                case 2:
                    for (int l1 = 0; l1 < clearedLevels.length; l1++) {
                        if (clearedLevels[l1] == 3) {
                            clearedLevels[l1] = 1;
                        }
                    }

                    clearedLevels[currentIndex] = 3;
                    break;

                default:
                    break;
            }
            screenGraphics.setColor(0xd8c06c);
            screenGraphics.drawRect(234, 36, 5, k * items.length + 1);
            // The row counter i advances only for drawn entries, so the visible window packs from
            // y = 26 regardless of its position in the list. Every entry still gets a scrollbar
            // segment at its own index.
            for (int l = 0; l < clearedLevels.length; l++) {
                if (clearedLevels[l] == 3) {
                    screenGraphics.setColor(0xffff66);
                    screenGraphics.drawString(items[l], 92, 26 + i * 20, 0);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.fillRect(235, 37 + l * k, 3, k);
                    i++;
                } else {
                    if (clearedLevels[l] == 1) {
                        screenGraphics.setColor(0xff9933);
                        screenGraphics.drawString(items[l], 92, 26 + i * 20, 0);
                        i++;
                    }
                    screenGraphics.setColor(0xa26956);
                    screenGraphics.fillRect(235, 37 + l * k, 3, k);
                }
            }

        }
        int l1 = 0;
        drawSoftKeyLabels(screenGraphics, 72, 16, 176, 208, 4);
    }

    public static void drawOptionList(String[] items) {
        drawPanelWithBackground(screenGraphics, null, panelBackground, 72, 16, 176, 208);
        final int i = 8;
        final int j = buttonHeight / items.length;
        int k = 0;
        if (items.length <= i) {
            // k is incremented before drawing, so the first short-list row sits at y = 46.
            for (int l = 0; l < items.length; l++) {
                k++;
                screenGraphics.setColor(0xff9933);
                screenGraphics.drawString(items[l], 78, 26 + k * 20, 0);
            }

        } else {
            // secondListState marks the 8 visible entries with 1. pageDirection follows the same
            // one-shot scheme as animCount, without a selection: -1 scrolls up, 1 scrolls down, 0
            // resets, and 3 is idle.
            switch (pageDirection) {
                case -1:
                    if (secondListState[0] != 1) {
                        for (int j2 = 0; j2 < secondListState.length; j2++) {
                            if (secondListState[j2] == 1) {
                                secondListState[j2 - 1] = secondListState[j2];
                                secondListState[j2] = 0;
                            }
                        }

                    } else {
                        // At the top, scrolling up wraps so the last 8 entries become visible.
                        int k2 = 8;
                        for (int l2 = secondListState.length - 1; l2 >= 0; l2--) {
                            if (k2 > 0) {
                                secondListState[l2] = 1;
                                k2--;
                            } else {
                                secondListState[l2] = 0;
                            }
                        }

                    }
                    pageDirection = 3;
                    break;

                case 0:
                    secondListState = new int[items.length];
                    for (int l1 = 0; l1 < secondListState.length; l1++) {
                        if (l1 < 8) {
                            secondListState[l1] = 1;
                        } else {
                            secondListState[l1] = 0;
                        }
                    }

                    pageDirection = 3;
                    break;

                case 1:
                    if (secondListState[secondListState.length - 1] != 1) {
                        // This runs in descending order so the move to i2 + 1 never lands on an
                        // entry still to be shifted.
                        for (int i2 = secondListState.length - 1; i2 >= 0; i2--) {
                            if (secondListState[i2] == 1) {
                                secondListState[i2 + 1] = secondListState[i2];
                                secondListState[i2] = 0;
                            }
                        }

                    } else {
                        for (int j3 = 0; j3 < secondListState.length; j3++) {
                            if (j3 < 8) {
                                secondListState[j3] = 1;
                            } else {
                                secondListState[j3] = 0;
                            }
                        }

                    }
                    pageDirection = 3;
                    break;

                default:
                    break;
            }
            screenGraphics.setColor(0xd8c06c);
            screenGraphics.drawRect(234, 36, 5, j * items.length + 1);
            for (int k2 = 0; k2 < items.length; k2++) {
                if (secondListState[k2] == 1) {
                    screenGraphics.setColor(0xff9933);
                    screenGraphics.drawString(items[k2], 78, 31 + k * 20, 0);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.fillRect(235, 37 + k2 * j, 3, j);
                    k++;
                } else {
                    screenGraphics.setColor(0xa26956);
                    screenGraphics.fillRect(235, 37 + k2 * j, 3, j);
                }
            }

        }
        int l = 0;
        drawSoftKeyLabels(screenGraphics, 72, 16, 176, 208, 4);
    }

    public static void drawPrefixedNumber(Graphics graphics, String s) {
        int[] ai = GameUtil.toDigits(s);
        // This centres arrowImage3, a 3-px gap and the digits (5 px apart) on x = 160. For
        // example, with 3 digits and a 10-px arrow, the width is 28, so the arrow starts at 146
        // and the digits start at 159.
        final int i = 160 - (3 + ai.length * 5 + arrowImage3.getWidth() >> 1);
        final int k =  (i + arrowImage3.getWidth() + 3);
        for (int j = 0; j < ai.length; j++) {
            drawAlignedImage(graphics, digitSheet, ai[j] * 6, 0, 6, digitSheet.getHeight(), 0, k + j * 5, 204, 0x14);
        }
        drawAlignedImage(graphics, arrowImage3, 0, 0, arrowImage3.getWidth(), arrowImage3.getHeight(), 0, i, 204, 0x14);
    }

    public static void drawCard(Graphics g, int i, Image image, int j, int ai[]) {
        if (image != null) {
            g.setClip(183, 24, 48, 50);
            // The frameCount parity picks which 50-px frame of the image falls inside the 48x50 clip.
            // An even frameCount draws the image at x = 181 and an odd one at 131.
            drawAlignedImage(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, 181 - 50 * (frameCount % 2), 24, 0);
            g.setClip(0, 0, 0x140, 0xf0);
        }
        g.setClip(0, 0, 0x140, 0xf0);
        drawAlignedImage(g, iconAImage, i * 35, 0, 35, iconAImage.getHeight(), 0, 89, 32, 0);
        g.setClip(0, 0, 0x140, 0xf0);
        for (int k = 0; k < 2; k++) {
            drawAlignedImage(g, arrowImage, 0, k * 11, 23, 11, 0, 89, 47 + k * 13, 0);
        }

        drawStatBars(g, ai, 72, 16);
        final String s = Integer.toString(j);
        // Longer numbers start further left, by the length times the font image width / 13.
        final int l = -s.length() * fontImage.getWidth() / 13;
        drawDigits(s, 72 + l + 80, 34, fontImage, g);
    }

    public static void drawStatBars(Graphics g, int ai[], int i, int j) {
        g.setClip(0, 0, 0x140, 0xf0);
        g.setClip(0, 0, 0x140, 0xf0);
        drawAlignedImage(g, panelImage, 1, 38, 48, 8, 0, i + 45, j + 33, 0);
        drawAlignedImage(g, panelImage, 1, 38, 48, 8, 0, i + 45, j + 49, 0);
        // ai holds two current/max pairs. Each bar is 44 px at max and empty when the current
        // value is zero or less. For example, 50 / 200 gives 11 px inside the 48-px frame.
        final int j1 = ai[0] <= 0 ? 0 : 44 * ai[0] / ai[1];
        final int k1 = ai[2] <= 0 ? 0 : 44 * ai[2] / ai[3];
        final String s = (new StringBuffer()).append(ai[0]).append("/").append(ai[1]).toString();
        final String s1 = (new StringBuffer()).append(ai[2]).append("/").append(ai[3]).toString();
        drawAlignedImage(g, panelImage, 16, 33, j1, 4, 0, i + 45 + 2, j + 33 + 2, 0);
        drawDigits(s, i + 45 + 2, j + 33 - 3, fontImage, g);
        drawAlignedImage(g, panelImage, 16, 29, k1, 4, 0, i + 45 + 2, j + 49 + 2, 0);
        drawDigits(s1, i + 45 + 2, j + 49 - 2, fontImage, g);
    }

    public static void drawMenuItems(Graphics graphics, String[] labels1, String[] labels2, int index, boolean showLeft, boolean showRight, int x0, int y0) {
        if (boxImage == null) {
            boxImage = GameUtil.loadImage("/jm02.png");
        }
        // The boxes are symmetric, with an x0 margin on both sides of the 320-px screen.
        int width = 320 - (x0 << 1);
        final int x1 = x0 + 6;
        final int x2 = 320 - x1;
        int itemHeight = 25;
        int padding = 26;
        int y1 = y0;
        // This centres the font vertically in a 26-px box. Boxes are placed every 25 px, so
        // neighbours overlap by 1 px.
        int textY = y1 + (padding - graphics.getFont().getHeight()) / 2;
        for (int i = 0; i < labels1.length; i++) {
            drawPanel(graphics, boxImage, x0, y0 + i * itemHeight, width, padding);
        }
        for (int i = 0; i < labels1.length; i++) {
            if (index != i) {
                graphics.setColor(0xff9933);
            } else {
                graphics.setColor(0xffff66);
            }
            drawAlignedString(graphics, labels1[i], x1 + 11, textY + i * itemHeight, 0);
            // This right-aligns the second label 11 px inside the box. labels2 needs at least as
            // many entries as labels1.
            drawAlignedString(graphics, labels2[i], x2 - 11 - graphics.getFont().stringWidth(labels2[i]), textY + i * itemHeight, 0);
        }
        drawArrows(graphics, showLeft, showRight, true);
    }

    public static void drawArrows(Graphics graphics, boolean showLeft, boolean showRight, boolean upper) {
        if (arrowImage2 == null) {
            arrowImage2 = GameUtil.loadImage("/jm18.png");
        }
        int y = 201;
        if (!upper) {
            y = 221;
        }
        // This gives a bobbing offset over a 6-frame cycle: frames 0..5 add 0, 1, 1, 2, 2, 1 px.
        final int index = animFrame % 6;
        if (index >= 1 && index <= 2 || index > 4 && index <= 6) {
            y++;
        } else if (index > 2 && index <= 4) {
            y += 2;
        }
        // Only one arrow is drawn, and showLeft takes precedence over showRight.
        if (showLeft) {
            drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 8372, 160, y, 0x12);
        } else if (showRight) {
            drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 160, y, 0x12);
        }
    }

    public static void drawBackground(Graphics graphics) {
        drawPanel(graphics, backgroundImage, 0, 0, 0x140, 0xf0);
    }

    public static void drawTitle(Graphics graphics, String title, int titleColor) {
        drawPanelWithBackground(graphics, null, null, 17, 90, 286, 36);
        graphics.setColor(titleColor);
        // Anchor 3 centres the title on (160, 108).
        drawAlignedString(graphics, title, 160, 108, 3);
    }

    public static Image coverImage;

    private static Image closeIcon;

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
            drawAlignedImage(graphics, tileImage, 0, 0, width, height, 0, x + inset + width * i, y, 20);
            drawAlignedImage(graphics, tileImage, 0, 0, width, height, 8372, x + inset + width * i, y + h - 3, 20);
        }
        for (int i = 0; i < rows; i++) {
            drawAlignedImage(graphics, downIcon, 0, 0, width, height, 0, x, y + inset + i * height, 4);
            drawAlignedImage(graphics, edgeRight, 0, 0, width, height, 8372, x + w - 3, y + inset + i * height, 20);
        }
    }

    public static void drawPanelCorners(Graphics graphics, Image image, int x, int y, int w, int h) {
        int width = image.getWidth();
        int height = image.getHeight();
        // 20, 24, 36 and 40 are the Graphics TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT
        // values, matching the corner each piece is placed at.
        drawAlignedImage(graphics, image, 0, 0, width, height, 0, x, y, 20);
        drawAlignedImage(graphics, image, 0, 0, width, height, 8192, x + w, y, 24);
        drawAlignedImage(graphics, image, 0, 0, width, height, 8372, x, y + h, 36);
        drawAlignedImage(graphics, image, 0, 0, width, height, 180, x + w, y + h, 40);
    }

    /**
     * Draws the whole image once with its top-left at (x, y); it is neither scaled nor tiled to w
     * by h.
     */
    public static void drawImageAt(Graphics graphics, Image image, int x, int y, int w, int h, int inset) {
        drawAlignedImage(graphics, image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, 20);
    }

    public static void drawSoftKeyLabels(Graphics graphics, int x, int y, int w, int h, int inset) {
        graphics.setColor(0xFFFF66);
        // The two labels trade sides when KeyInput.softKeysSwapped is set. Both sit 5 px above the
        // inner bottom edge, anchored bottom-left and bottom-right.
        if (!KeyInput.softKeysSwapped) {
            drawAlignedString(graphics, "\u786e\u5b9a", x + inset + 2, y + h - inset - 5, 36);
            drawAlignedString(graphics, "\u53d6\u6d88", x + w - inset - 2, y + h - inset - 5, 40);
        } else {
            drawAlignedString(graphics, "\u53d6\u6d88", x + inset, y + h - inset - 5, 36);
            drawAlignedString(graphics, "\u786e\u5b9a", x + w - inset, y + h - inset - 5, 40);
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
        drawHeaderWithImage(graphics, 8, 64, 100, 82);
        if (pendingAction == 0) {
            for (int i = 0; i < items.length; i++) {
                if (selected != i) {
                    graphics.setColor(0xFF9933);
                } else {
                    graphics.setColor(0xFFFF66);
                }
                drawAlignedString(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
            }
        } else if (bagState != 3) {
            // The last entry is left out in this mode.
            for (int i = 0; i < items.length - 1; i++) {
                if (selected != i) {
                    graphics.setColor(0xFF9933);
                } else {
                    graphics.setColor(0xFFFF66);
                }
                drawAlignedString(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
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
                drawAlignedString(graphics, items[i], 160, 16 + top + i * 24 + 11, 3);
            }
        }
    }

    public static void drawSimpleMenu(Graphics graphics, String[] items, int selected) {
        drawHeaderWithImage(graphics, 8, 64, 100, 82);
        for (int i = 0; i < items.length; i++) {
            if (selected != i) {
                graphics.setColor(0xFF9933);
            } else {
                graphics.setColor(0xFFFF66);
            }
            drawAlignedString(graphics, items[i], 160, 90 + i * 24 + 11, 3);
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
        drawAlignedString(graphics, title, 160, 61, 3);
        graphics.setColor(0xFF9933);
        String[] lines = GameUtil.wrapText(content, 122);
        for (int i = 0; i < lines.length; i++) {
            drawAlignedString(graphics, lines[i], 99, 88 + i * 24, 5);
        }
        drawAlignedImage(graphics, arrowImage4, 0, 0, arrowImage4.getWidth(), arrowImage4.getHeight(), 0, 223, 188, 40);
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
                showMessage("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            } else {
                toggleFlying();
                showMessage("\u5df2\u4f7f\u7528\u9a7e\u96fe\u817e\u4e91\u672f", 2, 10);
            }
            // changeScene(17) runs whichever toast was shown, and the flag is then cleared so one
            // request acts once.
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isBackPressed()) this.flagH = false;
        }
    }

    /**
     * Players with status 0 get their timer reset before the static Player.flying flag is flipped;
     * that flag is shared by every player.
     */
    public void toggleFlying() {
        Player[] fightingProtagonists = this.layerRenderer.players;
        for (int i = 0; i < fightingProtagonists.length; i++) {
            if (fightingProtagonists[i].kind == 0) {
                fightingProtagonists[i].timer = 0;
            }
        }
        if (Player.flying) Player.flying = false;
        else Player.flying = true;
    }

    /**
     * The flagY guard keeps repeated calls from resetting the page while the description is open.
     * dialogPageStart holds the index of the first line on the page.
     */
    public void openStoryHint() {
        if (!this.flagY) {
            this.speakerIndex = 3;
            this.dialogPageStart = 0;
            this.bgColor = colors[0];
            this.descLines = GameUtil.wrapText(GameUtil.storyHints[GameConfig.variables[7]], 280);
            this.dialogTitle2 = GameUtil.storyHints[0];
            this.flagY = true;
        }
    }

    // Shows the description two lines per page; confirm turns the page and closes after the last one.
    public void drawDescription(Graphics graphics) {
        if (this.flagY) {
            int hasNextPage = this.speakerIndex < Player.members.length ? 1 : 0;
            String[] pageLines = new String[2];
            for (int i = 0; i < 2; i++) {
                // Slots past the end get an empty string, so an odd line count leaves the last
                // page's second line blank. For 5 lines the pages start at 0, 2 and 4.
                if (i + this.dialogPageStart >= this.descLines.length) pageLines[i] = "";
                else pageLines[i] = this.descLines[i + this.dialogPageStart];
            }
            drawDialog(graphics, this.dialogTitle2, pageLines, this.bgColor);
            if (KeyInput.isConfirmPressed()) {
                this.dialogPageStart += 2;
                // Paging past the end rewinds to 0 and clears flagY, so the next openStoryHint call
                // rebuilds the text. With 5 lines, the third confirm moves the offset to 6 and
                // closes the description.
                if (this.dialogPageStart >= this.descLines.length) {
                    this.dialogPageStart = 0;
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
            if (bonusAmount < 0) showMessage("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            else showMessage("\u65e0\u6cd5\u964d\u843d\u6b64\u5904", 2, 10);
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isBackPressed()) this.flagH = false;
        }
    }

    public void drawStopFlying(Graphics graphics) {
        graphics.setColor(0);
        if (this.flagH && inGame) {
            if (bonusAmount < 0) showMessage("\u60a8\u5f53\u524d\u6ca1\u6709\u9006\u5929\u4e39", 2, 10);
            else {
                toggleFlying();
                showMessage("\u5df2\u505c\u6b62\u9a7e\u96fe\u817e\u4e91\u672f", 2, 10);
            }
            changeScene(17);
            this.flagH = false;
            if (KeyInput.isBackPressed()) this.flagH = false;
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
                playerData.gold += GameUtil.smsCoinReward;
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
        if (KeyInput.isBackPressed()) result = 2;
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
        drawHeaderWithImage(graphics, 8, 64, 100, 82);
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
        paintHpGoldBlock(g);
        short[] deck = this.decks[0].skills;
        StringBuffer[] lines = new StringBuffer[deck.length];
        int rowIdx = 0;
        // Only the window bossTimer..bossKillCount is built and drawn, and rowIdx restarts at 0.
        // The first visible card is therefore always at y = 82, with rows 23 px apart. Entries
        // outside the window stay null.
        for (int i = this.bossTimer; i <= this.bossKillCount && i < lines.length; i++) {
            ItemSprite card = ItemSprite.instances[deck[i]];
            // Every id in the deck must index ItemSprite.instances.
            lines[i] = new StringBuffer(card.name);
            if (i == this.hoverColor) g.setColor(0xFFFF66);
            else g.setColor(0xFF9933);
            if (card.type == 0) lines[i].append(new StringBuffer().append("   \u5185\u529b").append(card.data[2]).toString());
            else lines[i].append(new StringBuffer().append("   \u6012\u6c14").append(card.data[4]).toString());
            int y = 66 + rowIdx++ * 23;
            drawAlignedString(g, lines[i].toString(), 72 + (176 - g.getFont().stringWidth(lines[i].toString())) / 2, 16 + y, 0);
        }
        g.setClip(0, 0, 320, 240);
        // 通过限定范围使得 利用setCliple来控制矩形选定区域，仅在这个矩形选定区域绘画，其他区域不能绘画
        g.setClip(92, 180, 136, 40);
        g.setColor(0xFF9933);
        // bgmTrackId is used here as the scroll offset of the description marquee. It moves 8 px
        // left per frame inside the clip from x 92 to 228. Text starts at x = 72 + offset, so the
        // initial 202 puts it at 274, off to the right for several frames.
        bgmTrackId -= 8;
        String cardName = ItemSprite.instances[deck[this.hoverColor]].description;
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
        // The arrow uses a different transform on the last card; frameCount % 3 shifts it down by 0 to 2
        // px.
        if (this.hoverColor == lines.length - 1) drawAlignedImage(g, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 199, 168 + frameCount % 3, 0);
        else drawAlignedImage(g, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 180, 199, 168 + frameCount % 3, 0);
    }

    private void handleCardInput() {
        short[] deck = this.decks[0].skills;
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
        // skillPage becomes the page index, at four cards per page; cursor 9 gives page 2.
        this.skillPage = this.hoverColor / 4;
        if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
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
            rotateDecks(0);
        }
        if (KeyInput.isKeyPressed(4)) {
            this.bossTimer = 0;
            this.bossKillCount = 3;
            this.hoverColor = 0;
            rotateDecks(1);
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
                drawHeaderWithImage(g, 8, 83, 61, 45);
                g.setColor(0xFFFF66);
                g.drawString(this.coverMsg, 72 + (176 - g.getFont().stringWidth(this.coverMsg)) / 2, 114, 0);
                break;
            case 3:
                drawHeaderWithImage(g, 8, 83, 61, 45);
                g.setColor(0xFFFF66);
                g.drawString(this.dialogTextB, 72 + (176 - g.getFont().stringWidth(this.dialogTextB)) / 2, 114, 0);
                break;
            case 6:
                drawOptionMenu(new String[]{"\u662f\u5426\u56de\u5230\u4e3b\u83dc\u5355\uff1f"});
                break;
            default:
                break;
        }
    }

    private void drawSettingsMenu(Graphics g) {
        String[] options = {"\u50a8\u5b58\u8fdb\u5ea6", "\u58f0\u97f3 ", "\u8fd4\u56de\u4e3b\u83dc\u5355"};
        // options is built fresh on each call, so the suffix is appended to the base label only
        // once.
        if (!pendingMusicOption) options[1] = new StringBuffer().append(options[1]).append("\u5173\u95ed").toString();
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
            if (this.boolFlags[y - 1]) drawAlignedString(g, this.labels[y], 72 + (176 - g.getFont().stringWidth(this.labels[y])) / 2,
                    66 + (y - 1) * 25 + (33 - g.getFont().getHeight()) / 2, 0);
            else drawAlignedString(g, this.labels[0], 72 + (176 - g.getFont().stringWidth(this.labels[0])) / 2,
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

    public static int sceneState = 0;

    private int originX;
    private int originY;

    public int selectedTab;

    private String[] debugLines;
    private int[] debugCounters;
                                     //0主菜单2，1列表，2兑换，3提示
    public int currentMenuRow;
                                   // 0武器，1、2道具
    public int listCursor;
    private String[] listItems;

    private int listSize;

    private void handleSlotInput() {
        switch (dialogType) {
            case 0:
                // Either key 4 or key 64 toggles the pending option while row 1 is selected. It
                // takes effect only when fire is pressed.
                if ((KeyInput.isKeyPressed(64) || KeyInput.isKeyPressed(4)) && menuCursor == 1)
                    pendingMusicOption = !pendingMusicOption;
                if (KeyInput.isBackPressed()) {
                    if (bgImage2 == null)
                        bgImage2 = GameUtil.loadImage("/MMSbg.png");
                    if (frameImage2 == null)
                        frameImage2 = GameUtil.loadImage("/MMSmsg.png");
                    setSubMenu(0, false);
                    loadingHintIndex = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
                }
                if (KeyInput.isConfirmPressed()) {
                    switch(menuCursor) { //主菜单项
                    case 0:
                        if (hasSaveData())
                            refreshSaveLabels();
				dialogType = 1;
                        break;
                    case 1:
                        GameUtil.musicEnabled = pendingMusicOption;
                        if (GameUtil.musicPlayer != null) {
                            if (GameUtil.musicEnabled) {
                                GameUtil.playMusic(0);
                                // This break leaves the menu switch, so stopMusic is skipped when
                                // the option is on.
                                break;
                            }
                            GameUtil.stopMusic();
                        }
                break;
                case 2:
				dialogType = 6;
                break;
                default :
                    break;
                }
            }
                if (KeyInput.isKeyPressed(1) && menuCursor > 0) { //上
                menuCursor--;

            }
            if (KeyInput.isKeyPressed(16) && menuCursor < 2) { //下
                menuCursor++;

            }
                break;
            case 1://存档！
                if (KeyInput.isBackPressed())
                    dialogType = 0;
                // Fire on a used slot asks to overwrite it (state 2). On a free slot it writes at
                // once. bankLevel is 1-based (1..3), and the arrays are indexed with bankLevel -
                // 1.
                if (KeyInput.isConfirmPressed())
                     if(boolFlags[bankLevel - 1])
                         dialogType = 2;
                    else {
                        selectedSlot = bankStep + 1;  //写入存档的存档信息
                        busy3 = true;
                        // Narrowing to byte wraps levels above 127 to negative values.
                        slotLevels[bankLevel - 1]  = (byte)((EntryList) playerData).entries[0].level;
                        if (requestSave(bankLevel)) {
                            boolFlags[bankLevel - 1] = true;
                            dialogTextB = "储存进度成功";
                        } else {
                            dialogTextB = "储存进度失败";
                        }
                        dialogType = 3;
                    }
                    // Up and down are handled whether or not fire was pressed, and they keep
                    // bankLevel within 1..3.
                    if (KeyInput.isKeyPressed(1) && bankLevel > 1) //上
                        bankLevel--;
                     if (KeyInput.isKeyPressed(16) && bankLevel < 3) //下
                        bankLevel ++;
                break;
            case 2:
                if (KeyInput.isBackPressed())
                    dialogType = 1;
                if (KeyInput.isConfirmPressed()) {
                    selectedSlot = bankStep+1; //写入存档的存档信息
                    busy3 = true;
                    slotLevels[bankLevel - 1]  = (byte)((EntryList) playerData).entries[0].level;
                    if (requestSave(bankLevel)) {
                        boolFlags[bankLevel - 1] = true;
                        dialogTextB = "储存进度成功";
                    } else {
                        dialogTextB = "储存进度失败";
                    }
                    dialogType = 3;
                }
                break;
            case 3:
                if (KeyInput.isConfirmPressed())
                    dialogType = 1;
                if (KeyInput.isBackPressed())
                    dialogType = 1;
                break;
            case 6:
                if (KeyInput.isConfirmPressed()) {
                    changeScene(1);

                    // Leaving for the title releases these images; opening the menu again
                    // reloads them. Cancel keeps them, as the menu goes on drawing with them.
                    overlayImage = null;
                    panelImage = null;
                    arrowImage = null;
                    fontImage = null;
                    iconAImage = null;
                }
                if (KeyInput.isBackPressed())
                    dialogType = 0;
                break;
            default :
            break;
        }

    }

    public void resetSelection() {
        currentMenuRow = 0;
        currentIndex = 0;
        animCount = 0;
        pickedIndex = -1;
        groupIndex = -1;
        // The arrays must hold at least 3 entries. paintCraftSlots draws four debugLines, and the
        // fourth is not reset here.
        for (int i = 0; i < 3; i++) {
            debugLines[i] = "空";
            debugCounters[i] = -1;
            equippedSlots[i] = -1;
        }
        listItems = null;
        listNames = null;
    }

    public void paintCraft(Graphics g) {
        drawScene(false);
        switch (displayX) {
            case 0:
                paintCraftSlots(g);
                break;
            case 1:
                drawSelectableList(listItems);
                // Takes the last index whose clearedLevels entry is 3, or 0 when there is none.
                // The marquee shows the name at that list index, not at the cursor, so listItemIds
                // must be longer than that index.
                int i_for_Green_Text = 0;
                for (int i = 0; i < clearedLevels.length; i++) {
                    if (clearedLevels[i] == 3) {
                        i_for_Green_Text = i;
                    }
                }
                g.setClip(92, 188, 136, 40);
                g.setColor(16750899);
                // bgmTrackId is the marquee offset here. Each paint moves the name 8 px left, and
                // the name is drawn at x = 72 + bgmTrackId inside the clip 92..228. Once 72 +
                // bgmTrackId + width < 92, which is bgmTrackId < 20 - width, the name has fully
                // left the clip. It then restarts at 156, which puts it at x = 228, the clip's
                // right edge. The starting value 202 first draws it at x = 274, off to the right.
                bgmTrackId = bgmTrackId - 8;

                // 名称从右向左滚动
                if (currentMenuRow == 0) {
                    g.drawString(((GameObject) EquipTable.equips[listItemIds[i_for_Green_Text]]).description, 72 + bgmTrackId, 188, 0);
                    int stringWidth = g.getFont().stringWidth(((GameObject) EquipTable.equips[listItemIds[i_for_Green_Text]]).description);
                    if (bgmTrackId < 20 - stringWidth)
                        bgmTrackId = 156;
                } else if (currentMenuRow == 1 || currentMenuRow == 2) {
                    g.drawString(((GameObject) ItemCatalog.items[listItemIds[i_for_Green_Text]]).description, 72 + bgmTrackId, 188, 0);
                    int stringWidth = g.getFont().stringWidth(((GameObject) ItemCatalog.items[listItemIds[i_for_Green_Text]]).description);
                    if (bgmTrackId < 20 - stringWidth)
                        bgmTrackId = 156;
                }
                break;
            case 3:
                drawHint(g);
                break;
            default:
                break;
        }
    }

    public void paintCraftSlots(Graphics g) {
        drawPanelWithBackground(g, null, panelBackground,  73, 17, 174, 206);

        drawSoftKeyLabels(g, 72, 16, 176, 208, 4);
        // 标题
        g.setColor(16777062);
        // 160 is the centre of the 176-wide panel starting at x = 72.
        g.drawString(craftPrompt, 160 - (g.getFont()).stringWidth(craftPrompt) / 2, 21, 0);
        // Row tops are y = 35i + 44, which gives 44, 79, 114 and 149. The highlight sits 5 px
        // lower and is 25 px tall, and the text sits 7 px lower.
        for (int i = 0; i < 4; i++) {
            drawPanelWithBackground(g, null, null, 92, 16 + (-20 + (i+1) * 35)+ 13, 136, 35);

            if (currentMenuRow == i) {
                g.setColor(11898368);
                g.fillRoundRect(97, 16 + (-20 + (i+1) * 35)+ 18, 126, 25, 50,100);
            }
            g.setColor(16777062);
            g.drawString(debugLines[i], 160 - (g.getFont()).stringWidth(debugLines[i]) / 2, 16 + (-20 + (i+1) * 35)+ 20, 0);
        }
        drawPrefixedNumber(g, String.valueOf(playerData.gold));
    }

    public void updateCraft() {
        switch (displayX) {
            case 0:
                // The four rows wrap: up from 0 goes to 3, and down from 3 goes to 0.
                if (KeyInput.isKeyPressed(1)) {
                    if (currentMenuRow <= 0)
                        currentMenuRow = 3;
                    else
                        currentMenuRow--;
                }
                if (KeyInput.isKeyPressed(16)) {
                    if (currentMenuRow >= 3)
                        currentMenuRow = 0;
                    else
                        currentMenuRow++;
                }
                if (KeyInput.isConfirmPressed()) {
                    if (currentMenuRow == 0) {
                        displayX = 1;
                        // weaponCounts is read in parallel with ownedWeapons, so it must be at
                        // least as long.
                        listSize = playerData.equipIds.length;
                        String[] labels = new String[listSize];
                        String[] plainNames = new String[listSize];
                        int[] rowIds = new int[listSize];
                        for (int i = 0; i < listSize; i++) {
                            labels[i] = ((GameObject) EquipTable.equips[playerData.equipIds[i]]).name + "       × " + playerData.equipCounts[i];
                            plainNames[i] = ((GameObject) EquipTable.equips[playerData.equipIds[i]]).name;
                            // Rows store the entry's itemId. paintCraft indexes EquipTable.equips
                            // with these ids, so each must be a valid index there.
                            rowIds[i] = EquipTable.equips[playerData.equipIds[i]].itemId;
                        }
                        listItems = labels;
                        listNames = plainNames;
                        listItemIds = rowIds;
                        // An empty inventory shows a hint instead of the list, so the list state
                        // never runs with listSize 0.
                        if (listSize == 0) {
                            bossHint = "没有武器";
                            displayX = 3;
                        }
                    } else if (currentMenuRow == 3) {
                        if (currentMenuRow == 3) {
                            displayX = 2;
                        }
                    } else {
                        displayX = 1;
                        listSize = playerData.itemIds.length;
                        String[] labels = new String[listSize];
                        String[] plainNames = new String[listSize];
                        int[] rowIds = new int[listSize];
                        for (int i = 0; i < listSize; i++) {
                            labels[i] = ((GameObject) ItemCatalog.items[playerData.itemIds[i]]).name + "       × " + playerData.itemCounts[i];
                            plainNames[i] = ((GameObject) ItemCatalog.items[playerData.itemIds[i]]).name;
                            rowIds[i] = ItemCatalog.items[playerData.itemIds[i]].itemId;
                        }
                        listItems = labels;
                        listNames = plainNames;
                        listItemIds = rowIds;
                        if (listSize == 0) {
                            bossHint = "没有物品";
                            displayX = 3;
                        }
                    }
                }
                if (KeyInput.isBackPressed()) {
                    // Whatever sits in a slot goes back to the inventory before leaving, so
                    // nothing slotted is lost. Slot 0 holds a weapon and slots 1 and 2 hold items.
                    if (equippedSlots[0] != -1)
                        playerData.addEquip(equippedSlots[0]);
                    if (equippedSlots[1] != -1)
                        playerData.addItem(equippedSlots[1]);
                    if (equippedSlots[2] != -1)
                        playerData.addItem(equippedSlots[2]);
                    setSubMenu(0, true);
                    digitSheet = null;
                    if (bgImage2 == null)
                        bgImage2 = GameUtil.loadImage("/MMSbg.png");
                    if (frameImage2 == null)
                        frameImage2 = GameUtil.loadImage("/MMSmsg.png");
                }

                break;
            case 1:
                if (KeyInput.isConfirmPressed()) {
                    if (currentMenuRow == 0) {
                        if (equippedSlots[0] == -1) {
                            equippedSlots[0] = listItemIds[listCursor];
                        } else {
                            // The weapon already in the slot is returned before it is replaced.
                            playerData.addEquip(equippedSlots[0]);
                            equippedSlots[0] = listItemIds[listCursor];
                        }
                        debugLines[0] = listNames[listCursor];
                        playerData.removeEquip(listItemIds[listCursor]);
                        currentIndex = 0;
                        animCount = 0;
                        listCursor = 0;
                    } else {
                        // Menu rows 1 and 2 map directly to equippedSlots 1 and 2.
                        if (equippedSlots[currentMenuRow] == -1) {
                            equippedSlots[currentMenuRow] = listItemIds[listCursor];
                        } else {
                            playerData.addItem(equippedSlots[currentMenuRow]);
                            equippedSlots[currentMenuRow] = listItemIds[listCursor];
                        }
                        debugLines[currentMenuRow] = listNames[listCursor];
                        playerData.removeItem(listItemIds[listCursor]);
                        currentIndex = 0;
                        animCount = 0;
                        listCursor = 0;
                    }
                    displayX = 0;
                }
                if (KeyInput.isBackPressed()) {
                    displayX = 0;
                    currentIndex = 0;
                    animCount = 0;
                    listCursor = 0;
                }
                // animCount records the scroll direction, -1 for up and 1 for down. currentIndex
                // follows the cursor.
                if (KeyInput.isKeyPressed(1)) {
                    listCursor--;
                    animCount = -1;
                }
                if (KeyInput.isKeyPressed(16)) {
                    listCursor++;
                    animCount = 1;
                }
                // The clamp runs after the up/down moves, so the cursor stays within 0..listSize-1
                // for the rest of the frame.
                listCursor = clamp(listCursor, 0, listSize - 1);
                currentIndex = listCursor;
                break;
            case 2:
                // This state acts on the frame it is entered, without waiting for a key. Every
                // branch sets displayX to 3, either directly or through rollReward, so it runs for
                // one frame only. Both material slots are required and the weapon slot is
                // optional. Gold is taken before the roll.
                if (equippedSlots[1] == -1 || equippedSlots[2] == -1) {
                    bossHint = "材料不足";
                    displayX = 3;
                } else if (playerData.gold < GameUtil.refineCost) {
                    bossHint = "金钱不足";
                    displayX = 3;
                } else {
                    playerData.gold -= GameUtil.refineCost;
                    rollReward();
                }
                break;
            case 3:
                if (KeyInput.isAnyKeyPressed()) {
                    displayX = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Relies on pickedIndex and groupIndex being -1 on entry, because the searches below assign
     * them only on a match. resetSelection sets both back to -1 on every exit path.
     */
    public void rollReward() {
        if (equippedSlots[0] == -1) {//兑换道具时
            for (int i = 0; i < GameUtil.rewardPairs.length; i++) {
                // The pair is ordered: slot 1 must equal element 0 and slot 2 must equal element
                // 1.
                if (equippedSlots[1] == GameUtil.rewardPairs[i][0] && equippedSlots[2] == GameUtil.rewardPairs[i][1]) {
                    pickedIndex = i;
                    break;
                }
            }
            if (pickedIndex != -1) {
                playerData.addItem((int) GameUtil.rewardItemIds[pickedIndex]);
                bossHint = "得到物品 " + ((GameObject) ItemCatalog.items[GameUtil.rewardItemIds[pickedIndex]]).name;
                displayX = 3;
                resetSelection();
                return;
            }
            // With no exact pair, a known first material still earns a random pick from the group
            // containing slot 1. Otherwise the pick comes from randomPool.
            for (int i = 0; i < GameUtil.rewardPairs.length; i++) {
                if (equippedSlots[1] == GameUtil.rewardPairs[i][0]) {
                    pickedIndex = i;
                    break;
                }
            }
            if (pickedIndex != -1) {
                // There is no break, so if slot 1 appears in several groups the last matching
                // group wins.
                for (int i = 0; i < GameUtil.rewardGroups.length; i++) {
                    for (int j = 0; j < GameUtil.rewardGroups[i].length; j++) {
                        if (equippedSlots[1] == GameUtil.rewardGroups[i][j])
                            groupIndex = i;
                    }
                }
                if (groupIndex != -1) {
                    pickedIndex = GameUtil.randomInt(0, GameUtil.rewardGroups[groupIndex].length - 1);
                    playerData.addItem((int) GameUtil.rewardGroups[groupIndex][pickedIndex]);
                    bossHint = "得到物品 " + ((GameObject) ItemCatalog.items[GameUtil.rewardGroups[groupIndex][pickedIndex]]).name;
                    displayX = 3;
                } else {
                    pickedIndex = GameUtil.randomInt(0, GameUtil.randomPool.length - 1);
                    playerData.addItem((int) GameUtil.randomPool[pickedIndex]);
                    bossHint = "得到物品 " + ((GameObject) ItemCatalog.items[GameUtil.randomPool[pickedIndex]]).name;
                    displayX = 3;
                }
                // resetSelection clears equippedSlots without returning their contents, so the
                // materials are consumed here.
                resetSelection();
                return;
            }

            // Slot 1 matches no pair at all, so the reward is a random entry of randomPool.
            pickedIndex = GameUtil.randomInt(0, GameUtil.randomPool.length - 1);
            playerData.addItem((int) GameUtil.randomPool[pickedIndex]);
            bossHint = "得到物品 " + ((GameObject) ItemCatalog.items[GameUtil.randomPool[pickedIndex]]).name;
            displayX = 3;
            resetSelection();
            return;
        }
        //兑换武器时
        for (int i = 0; i < GameUtil.weaponRecipes.length; i++) {
            // Weapon exchange needs all three slots to match a weaponRecipes row in order. Failing
            // that, it takes a random member of the weapon's equipGroups group, and failing that,
            // weapon 0.
            if (equippedSlots[0] == GameUtil.weaponRecipes[i][0] && equippedSlots[1] == GameUtil.weaponRecipes[i][1] && equippedSlots[2] == GameUtil.weaponRecipes[i][2]) {
                pickedIndex = i;
                break;
            }
        }
        if (pickedIndex != -1) {
            playerData.addEquip((int) GameUtil.equipRewardIds[pickedIndex]);
            bossHint = "得到装备 " + ((GameObject) EquipTable.equips[GameUtil.equipRewardIds[pickedIndex]]).name;
            displayX = 3;
            resetSelection();
            return;
        }

        for (int i = 0; i < GameUtil.equipGroups.length; i++) {
            for (int j = 0; j < GameUtil.equipGroups[i].length; j++) {
                if (equippedSlots[0] == GameUtil.equipGroups[i][j])
                    groupIndex = i;
            }
        }
        if (groupIndex != -1) {
            pickedIndex = GameUtil.randomInt(0, GameUtil.equipGroups[groupIndex].length - 1);
            bossHint = "得到装备 " + ((GameObject) EquipTable.equips[GameUtil.equipGroups[groupIndex][pickedIndex]]).name;
            playerData.addEquip(EquipTable.equips[GameUtil.equipGroups[groupIndex][pickedIndex]].itemId);
            displayX = 3;
            resetSelection();
            return;
        }

        // Fallback when the weapon is in no group: the player always receives equips[0].
        playerData.addEquip(0);
        bossHint = "得到装备 " + ((GameObject) EquipTable.equips[0]).name;
        displayX = 3;
        resetSelection();
    }

    private void drawTipPanel(Graphics g) {
        drawPanelWithBackground(g, null, panelBackground, 73, 17, 174, 206);
        g.setColor(16750899);
        g.drawLine(77, 116, 242, 116);
        g.drawLine(77, 117, 242, 117);
        // GameConfig.variables[7] must be a valid index into GameUtil.storyHints.
        drawWrappedText(g, GameUtil.storyHints[GameConfig.variables[7]], 82, 26, 156, 110, 10);
        g.setColor(16777062);
        // Centres the tip in the box x 72..248, y 126..204.
        g.drawString(GameUtil.loadingHints[loadingHintIndex], 72 + (176 - g.getFont().stringWidth(GameUtil.loadingHints[loadingHintIndex])) / 2,
                126 + (78 - g.getFont().getHeight()) / 2, 0);
    }

    private void handleTipInput() {
        if (KeyInput.isConfirmPressed() || KeyInput.isBackPressed()) {
            if (bgImage2 == null)
                bgImage2 = GameUtil.loadImage("/MMSbg.png");
            if (frameImage2 == null)
                frameImage2 = GameUtil.loadImage("/MMSmsg.png");
            setSubMenu(0, false);
            loadingHintIndex = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
        }
    }

    public void drawPurchaseSuccess(Graphics g) {
        drawPanelWithBackground(g, null, null, 80, 99, 160, 61);
        g.setColor(0);
        String text = "购买成功";
        int border = 4;
        int offset = 0;
        int left = 72;
        int top = 16;
        int boxX = left + 38;
        int boxY = top + 70;
        int boxWidth = 100;
        int textY = boxY + (90 / 2 - g.getFont().getHeight() / 2);
        int buttonX = boxX + 20;
        int buttonY = textY + 45;
        int buttonWidth = boxWidth - 40;
        int padding = 5;
        g.setColor(16777062);
        g.drawString(text, 72 + (176 - g.getFont().stringWidth(text)) / 2, 114, 0);
    }

    public void drawPurchaseFailure(Graphics g) {
        drawPanelWithBackground(g, null, null, 80, 99, 160, 61);
        g.setColor(0);
        String text = "购买失败";
        int border = 4;
        int left = 72;
        int top = 16;
        int boxX = left + 38;
        int boxY = top + 70;
        int boxWidth = 100;
        int textY = boxY + (90 / 2 - g.getFont().getHeight() / 2);
        g.setColor(16777062);
        g.drawString(text, 72 + (176 - g.getFont().stringWidth(text)) / 2, 114, 0);
    }

    // 数字图片为 13 格横条：0-9、"/"、"+"、"-"
    public static void drawDigits(String digits, int x, int y, Image image, Graphics g) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The strip holds 13 equal glyphs, so the glyph width is the image width / 13.
        int glyphWidth = width / 13;
        int glyphHeight = height;
        g.setClip(0, 0, 320, 240);
        for (int n = 0; n < digits.length(); n++) {
            String ch = digits.substring(n, n + 1);
            // Each glyph cell is clipped, and the whole strip is drawn shifted left by the glyph's
            // index so that only the wanted glyph shows. For example, with glyphWidth 10 and '7'
            // at n = 2, the strip is drawn at x - 50, and glyph 7 lands on x + 20..x + 30.
            g.setClip(x + n * glyphWidth, y, glyphWidth, glyphHeight);
            if (ch.equals("/")) {
                g.drawImage(image, x + (n - 10) * glyphWidth, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(image, x + (n - 11) * glyphWidth, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(image, x + (n - 12) * glyphWidth, y, 0);
            } else {
                // Only the digits and '/', '+' and '-' are accepted. Any other character makes
                // parseInt throw NumberFormatException.
                g.drawImage(image, x + (n - Integer.parseInt(ch)) * glyphWidth, y, 0);
            }
        }
        // Restores the full 320x240 clip for later drawing.
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Same as the overload above, but it uses the given strip size instead of the image's own
     * size.
     */
    public static void drawDigits(String digits, int x, int y, Image image, Graphics g, int width, int height) {
        int stripWidth = width;
        int stripHeight = height;
        int glyphWidth = stripWidth / 13;
        int glyphHeight = stripHeight;
        g.setClip(0, 0, 320, 240);
        for (int n = 0; n < digits.length(); n++) {
            String ch = digits.substring(n, n + 1);
            g.setClip(x + n * glyphWidth, y, glyphWidth, glyphHeight);
            if (ch.equals("/")) {
                g.drawImage(image, x + (n - 10) * glyphWidth, y, 0);
            } else if (ch.equals("+")) {
                g.drawImage(image, x + (n - 11) * glyphWidth, y, 0);
            } else if (ch.equals("-")) {
                g.drawImage(image, x + (n - 12) * glyphWidth, y, 0);
            } else {
                g.drawImage(image, x + (n - Integer.parseInt(ch)) * glyphWidth, y, 0);
            }
        }
        g.setClip(0, 0, 320, 240);
    }

    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int padding) {
        // Text wraps to the inner width. For example, 156 - 2 * 10 gives 136 for the tip panel.
        String[] lines = GameUtil.wrapText(text, width - 2 * padding);
        g.setClip(0, 0, 320, 240);
        for (int line = 0; line < lines.length; line++) {
            g.setColor(16777062);
            g.drawString(lines[line], x + padding, y + padding + line * g.getFont().getHeight() + 1, 0);
        }
        g.setClip(0, 0, 320, 240);
    }

    public static void drawHeaderWithImage(Graphics g, int offsetX, int offsetY, int headerHeight, int arrowOffsetY) {
        drawPanelWithBackground(g, null, null, 72 + offsetX, 16 + offsetY,
                160, headerHeight);

        // Left-handed mode swaps the two arrow sprites (source y 99 and 88) between the left and
        // right positions.
        if (!KeyInput.softKeysSwapped) {
            drawAlignedImage(g, arrowImage, 0, 99, 23, 11, 0, 72 + offsetX + 11, 16 + offsetY + arrowOffsetY, 0);
            drawAlignedImage(g, arrowImage, 0, 88, 23, 11, 0, 72 + offsetX + 126, 16 + offsetY + arrowOffsetY, 0);
        } else {

            drawAlignedImage(g, arrowImage, 0, 88, 23, 11, 0, 72 + offsetX + 11, 16 + offsetY + arrowOffsetY, 0);
            drawAlignedImage(g, arrowImage, 0, 99, 23, 11, 0, 72 + offsetX + 126, 16 + offsetY + arrowOffsetY, 0);
        }

    }

    public void paintSlotList(Graphics g) {
        drawPanelWithBackground(g, null, null, 93, 84, 135, 90);
        for (int row = 0; row < equipDescriptions.length; row++) {
            if (unequipChoice == row)
                g.setColor(16777062);
            else
                g.setColor(16750899);
            // Rows are 25 px apart. The row equal to unequipChoice gets the highlight colour.
            g.drawString(equipDescriptions[row], 130, 104 + row * 25, 0);
        }
    }

    public void loadImages() {
        iconAImage = GameUtil.loadImage("/jm006.png");
        // The two backdrops are loaded only when focusIndex is 3, so otherwise they stay as they
        // were.
        if (focusIndex == 3) {
            backdropA = GameUtil.loadImage("/bk08.png");
            backdropB = GameUtil.loadImage("/bk10.png");
        }
        // These two load only if absent. releaseImages nulls them, so they reload on the next
        // call.
        if (equipIcons == null)
            equipIcons = GameUtil.loadImage("/equipicon.png");
        if (barImage == null)
            barImage = GameUtil.loadImage("/jingyan.png");
        // A new array is allocated on every call.
        effectImages = new Image[4];
        effectImages[0] = GameUtil.loadImage("/jm11.png");
        effectImages[1] = GameUtil.loadImage("/jm12.png");
        effectImages[2] = GameUtil.loadImage("/jm13.png");
        effectImages[3] = GameUtil.loadImage("/jm014.png");
    }

    public void releaseImages() {
        iconAImage = null;
        equipIcons = null;
        barImage = null;
        backdropA = null;
        backdropB = null;
        // Requires effectImages to be non-null, so loadImages must have run since the last
        // release.
        effectImages[0] = null;
        effectImages[1] = null;
        effectImages[2] = null;
        effectImages[3] = null;
        effectImages = null;
    }

    public void loadPackImages() {
        if (bagTabIcons == null)
            bagTabIcons = GameUtil.loadImage("/packicon.png");
        // iconAImage is shared with loadImages and resetPage. Releasing it through any release
        // method clears it for all of them.
        iconAImage = GameUtil.loadImage("/jm006.png");
        bagTabNames = GameUtil.loadImage("/packiconname.png");
    }

    public void releasePackImages() {
        bagTabIcons = null;
        iconAImage = null;
        bagTabNames = null;
    }

    public void resetPage() {
        bossTimer = 0;
        bossKillCount = 3;
        hoverColor = 0;
        iconAImage = GameUtil.loadImage("/jm006.png");
    }

    public void releaseMainImage() {
        iconAImage = null;
    }

}
