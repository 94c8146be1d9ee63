import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Game loop and state machine. eventCode is the current state, speedMultiplier the previous one,
 * and run() calls updateAndRender once per frame.
 */
public class GameScreen implements Runnable {
	public static int menuState = 0;
	public static KeyInput renderer;
	public MIDlet midlet;
	public static boolean[] flags;
	public static GameScreen instance;
	public boolean[] optionFlags;
	public static SaveStore dataLoader;
	public static byte defaultMode = 0;
	public static boolean isShopOpen = false;
	private final int maxHealthBase;
	private final int maxManaBase;
	boolean dirty;
	boolean isTimerRunning;
	int cursorX;
	int cursorY2;
	SceneData battleData;
	public boolean isAutoPlay;
	public int currentLevel;
	public String messageText;
	boolean isFlashing;
	private int attackPower;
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
	private final int itemTypeA;
	private final int itemTypeB;
	private final int itemTypeC;
	private final int itemTypeD;
	private final int itemTypeE;
	private final int itemTypeF;
	private final int itemSpacing;
	private final int bonusBase;
	final int screenWidthOffset;
	public static final short[] levelSteps = { 0, 1, 2, 3, 5 };
	String[] detailLines;
	private final int maxLevel2;
	String[] helpLines;
	private Image bgImage;
	private Image frameImage;
	short[] shortsA;
	short[] shortsB;
	int currentWave;
	Actor menuA;
	MenuPanel menuB;
	Card menuC;
	int questIndex;
	private boolean[] flags2;
	public String currentDialog;
	private byte[] byteBuffer;
	public static String[] textTable = null;
	private boolean fadeDone;
	private int charsShown;
	public int coinCount2;
	public boolean isPlaying;
	public boolean dirty2;
	public boolean enabled;
	public int cursorX2;
	public int cursorX3;
	public String[] hintTexts;
	public int lineIndex;
	public int lineLength;
	public int barHeight;
	public int bossHp;
	public int bossMaxHp;
	public String[] descLines;
	public String dialogTitle2;
	public int dialogLimit;
	public int columnWidth;
	public int labelOffset;
	private int bgColor;
	private int attackBonusValue;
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
	private boolean hasUpdate;
	private final int menuItemId;
	private final int screenW;
	private final int listGap;
	private final int gemButtonId;
	private final int padding;
	private final int fontSize;
	private final int exitButtonId;
	private final int hpBarId;
	private final int modeOn;
	private final int expBarId;
	private String shopTitle;
	private int damageTaken;
	private boolean[] boolFlags;
	private String[] labels;
	private String ownerName;
	private String loadLabel;
	private String errorMessage;
	private byte[] bytePalette;
	private int chapter;
	public final int bufferSize;
	private final int armorBonusId;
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
	private int guildExp;
	private String[] chatLines;
	private final int cmdTwoA;
	private final int mailSlotId;
	private final int rankingSlotId;
	private final int achievementSlotId;
	private final String[][] itemTable;
	private final String helpTitle;
	private final String helpBody;
	private final String creditsText;
	private final String shopTitle2;
	private final String contactText;
	private final String fullMessage;
	private boolean introPending;
	private String[] promptTexts;
	private final int levelRequirementId;
	private String emptyLabel;
	private final int equipSlotA;
	private final int equipSlotB;
	private final int equipSlotC;
	private final int equipSlotD;
	private final int equipSlotE;
	private final int equipSlotF;
	public int equipSlotsUsed;
	private int confirmChoice;
	private String[] equipDescriptions;
	private String confirmEquip;
	private String confirmText;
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
	private String musicOn;
	private String musicOff;
	private final int sevenVal;
	private final String smsFailMsg;
	private final String maxExpMsg;
	public int lastKey;
	public final int cellWidth;
	public final int cellHeight;
	public final int averageScore;
	public int selectedIndex;
	public String[] mainMenuItems;
	public String bagMsg;
	public String doneText;
	public String lockedText;
	private String bossHint;
	private final int bossAtk;
	private final int bossDef;
	private final int bossSpeed;
	private final int bossRewardId;
	private final int bossPhaseId;
	private final int bossSkillId;
	private final int bossItemId;
	private final int bossTitleId;
	private final String[] bossTexts;
	private final String bossDialogA;
	private final String bossDialogB;
	private final String[] actionLabels;
	private final String[] bossTips;
	private int arenaWins;
	private final int arenaSlotId;
	private final int arenaTierId;
	public int[] counters;
	private int capacity;
	private boolean flagH;
	public boolean flagY;
	public final int maxItems;
	public final int minMp;
	private boolean busy2;
	private final int paletteSize;
	private final int disabledColor;
	private String coverMsg;
	private String dialogTextB;
	private String dialogTitle;
	private int bankLevel;
	private int bankStep;
	private String debugTag;
	public int displayX;

	/**
	 * Construction replaces the static instance, renderer, flags and dataLoader, so the latest
	 * GameScreen owns them.
	 */
	public GameScreen(MIDlet midlet) {
		maxHealthBase = 0;
		maxManaBase = 0;
		dirty = true;
		isTimerRunning = true;
		cursorX = 3;
		cursorY2 = 0;
		battleData = null;
		isAutoPlay = false;
		currentLevel = 0;
		messageText = "";
		isFlashing = true;
		attackPower = -1;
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
		menuA = null;
		menuB = null;
		menuC = null;
		questIndex = 0;
		flags2 = new boolean[] { false, false, false, false, false, false };
		currentDialog = "/zddt1.png";
		byteBuffer = null;
		fadeDone = false;
		charsShown = 1;
		coinCount2 = 0;
		isPlaying = false;
		dirty2 = false;
		enabled = true;
		cursorX2 = 0;
		cursorX3 = 0;
		hintTexts = null;
		lineIndex = 0;
		lineLength = 0;
		barHeight = 0;
		bossHp = -1;
		bossMaxHp = 0;
		descLines = null;
		dialogTitle2 = null;
		dialogLimit = 0;
		columnWidth = 0;
		labelOffset = 0;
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
		hasUpdate = true;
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
		damageTaken = 1;
		boolFlags = new boolean[3];
		labels = new String[] { "\u65e0\u56de\u5fc6", "\u7b2c\u58f9\u56de\u5fc6", "\u7b2c\u8d30\u56de\u5fc6", "\u7b2c\u53c1\u56de\u5fc6" };
		ownerName = "\u50a8\u5b58";
		loadLabel = "\u8bfb\u53d6";
		errorMessage = "\u6e38\u620f\u6682\u65f6\u6ca1\u6709\u56de\u5fc6";
		bytePalette = new byte[] { 0, 0, 0, 0 };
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
		guildExp = 3;
		chatLines = new String[] { "\u4f7f\u7528**", "\u51fa\u552e**" };
		cmdTwoA = 2;
		mailSlotId = 0;
		rankingSlotId = 1;
		achievementSlotId = 3;
		itemTable = new String[][] { { "\u4f7f\u7528\u79d8\u7c4d", "\u51fa\u552e\u79d8\u7c4d" }, { "\u4f7f\u7528\u836f\u54c1", "\u51fa\u552e\u836f\u54c1" },
				{ "\u7acb\u5373\u88c5\u5907", "\u51fa\u552e\u88c5\u5907" } };
		helpTitle = "\u65e0\u6cd5\u4f7f\u7528\u548c\u51fa\u552e\u4efb\u52a1\u7269\u54c1";
		helpBody = "\u7269\u54c1\u5168\u4f53\u4f7f\u7528\u6210\u529f";
		creditsText = "\u4e0d\u5141\u8bb8\u51fa\u552e,\u4ef7\u683c\u4e3a0";
		shopTitle2 = GameUtil.shopTitleLabel;
		contactText = GameUtil.contactLabel;
		fullMessage = GameUtil.fullMessageLabel;

		introPending = false;
		promptTexts = new String[] { "\u6700\u5c0f\u653b\u51fb", "\u6700\u5927\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f", "\u7206\u51fb", "\u751f\u547d" };
		levelRequirementId = 6;
		emptyLabel = new String("");
		equipSlotA = 0;
		equipSlotB = 1;
		equipSlotC = 2;
		equipSlotD = 3;
		equipSlotE = 4;
		equipSlotF = 5;
		equipSlotsUsed = 0;
		confirmChoice = 0;
		equipDescriptions = new String[] { "\u5378\u4e0b\u88c5\u5907", "\u66ff\u6362\u88c5\u5907" };
		confirmEquip = "\u786e\u8ba4\u88c5\u5907\uff1f";
		confirmText = "\u65e0\u6b64\u7c7b\u578b\u88c5\u5907";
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

		sevenVal = 7;
		smsFailMsg = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
		maxExpMsg = "\u5df2\u7ecf\u5f00\u542f\u6700\u9ad8\u7ecf\u9a8c";

		lastKey = 0;
		cellWidth = 0;
		cellHeight = 1;
		averageScore = 2;

		selectedIndex = 0;
		mainMenuItems = new String[] { "\u9886\u53d66\u5143\u5956\u52b1", "\u9886\u53d612\u5143\u5956\u52b1", "\u9886\u53d618\u5143\u5956\u52b1", "\u9886\u53d624\u5143\u5956\u52b1", "\u9886\u53d630\u5143\u5956\u52b1" };
		bagMsg = "\u5feb\u53bb\u80cc\u5305\u770b\u770b\u5427";
		doneText = "\u5bf9\u4e0d\u8d77\u4f60\u4ee5\u9886\u53d6";
		lockedText = "\u4f60\u7684\u6d88\u8d39\u672a\u8fbe\u5230\u8981\u6c42";

		bossHint = null;
		bossAtk = 0;
		bossDef = 1;
		bossSpeed = 2;
		bossRewardId = 3;
		bossPhaseId = 4;
		bossSkillId = 5;
		bossItemId = 6;
		bossTitleId = 7;
		bossTexts = new String[] { "\u8d2d\u4e70", "\u53d6\u6d88" };

		bossDialogA = "\u6b22\u8fce\u5149\u4e34";
		bossDialogB = "\u91d1\u94b1";
		actionLabels = new String[] { "\u8d2d\u4e70\u7269\u54c1", "\u8be6\u7ec6\u4fe1\u606f" };
		bossTips = new String[] { "\u8d2d\u4e70\u6210\u529f", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3", "\u8be5\u7269\u54c1\u6570\u91cf\u5df2\u6ee1" };

		arenaWins = 3;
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
		debugTag = "\u8bf7\u9009\u62e9\u6750\u6599";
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
		// textSpacing gets a random index into loadingHints.
		this.textSpacing = GameUtil.randomInt(0, GameUtil.loadingHints.length - 1);
		this.midlet = midlet;
		renderer = new KeyInput(midlet);
		instance = this;
		flags = new boolean[3];
		optionFlags = new boolean[4];
		dataLoader = new SaveStore();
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
		while (soundEnabled) {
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
					renderer.flushScreen();

				// Pads the frame out to the 80 ms deadline, which caps the loop at 12.5 frames per
				// second. A frame that overruns starts the next one with no wait.
				while (delay > System.currentTimeMillis())
					Thread.yield();

				// animFrame counts frames since the last changeScene, and states 5 and 15 step
				// through their work by it.
				animFrame++;
			}

		}

		// Reached only once soundEnabled turns false, as stop() does. The MIDlet is then destroyed
		// and the static reference cleared.
		Main.midlet.destroyApp(true);
		Main.midlet = null;
	}

	public void changeScene(int param) {
		// re-entering state 17 while in it returns to the state before
		if (param == 17 && eventCode == 17)
			eventCode = speedMultiplier;

		// Together with the re-entry case above, this keeps state 17's return target at the state
		// before it. Otherwise re-entering 17 would store 17 as its own return target, and state
		// 17 would keep going back to itself.
		speedMultiplier = eventCode;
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
			for (int j = 0; j < layerRenderer.entries.length; j++) {
				layerRenderer.entries[j].reset();
			}
			GameUtil.prepareResources(0);
			skillNames = null;
			break;
		case 9:
			Player player = Player.current;
			player.offsetX = 0;
			player.offsetY = 0;
			// facing % 4 folds a nonnegative facing into 0..3; for example 6 becomes 2. In Java a
			// negative facing stays negative.
			player.setFacing(player.facing % 4, false);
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
		// In state 12, beginFrame here, endFrame below and the flush in run are all skipped. All
		// three test eventCode the same way.
		if (eventCode != 12) {
			KeyInput input = renderer;
			input.beginFrame();
		}
		// gold rises by one every frame, in every state.
		gold++;
		int k;
		switch (eventCode) {
		case 0:
			playSplash();
			break;
		case 1:
			runLoadStep(animFrame);
			break;
		case 2:
			runCommand(cursorX, animFrame);
			break;
		case 3:
			Player.party = playerData;
			// Each unit is assigned in turn, so activeActor ends as the last unit. With a count of
			// 0 it keeps its old value.
			for (k = 0; k < playerData.count; k++) {
				Player.activeActor = (Actor) ((UnitGroup) playerData).units[k];
			}
			gameView.refresh(true);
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
				drawScrollingText(screenGraphics);
				if (Player.popupVisible)
					if (!Player.popupIsError)
						drawStopPopup(screenGraphics);
					else
						drawErrorPopup(screenGraphics);
				else
					drawPowerMessage(screenGraphics);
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
					if (fadeDone) {
						screenGraphics.setColor(0);
						screenGraphics.fillRect(0, 0, 320, 240);
					}
					// On every frame that key 128 is reported pressed, each party unit gains 14000
					// points.
					if (KeyInput.isKeyPressed(128)) {
						for (int i = 0; i < playerData.count; i++)
							((UnitGroup) playerData).units[i].points += 14000;
					}
					if (KeyInput.isKeyPressed(8192))
						enterState(1, true);
					if (KeyInput.isKeyPressed(4096)) {
						// Panel images are loaded before state 2 is entered.
						loadPanelImages();
						enterState(2, true);
					}
					if (KeyInput.isKeyPressed(32))
						init();
					if (KeyInput.isKeyPressed(8))
						queueDialog();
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
				GameUtil.prepareResources(1);
				break;
			case 2:
				battleData = new SceneData(cursor2);
				Item.templates = loadSprites(GameUtil.collectIds(((UnitGroup) battleData).unitIds, true));
				break;
			case 3:
				// Slot k is filled by calling duplicate() on the template chosen by unitIds[k].
				for (k = 0; k < ((UnitGroup) battleData).unitIds.length; k++) {
					((UnitGroup) battleData).units[k] = (Item) (Item.templates[((UnitGroup) battleData).unitIds[k]]
							.duplicate());
				}
				break;
			case 5:
				fight = new BattleScreen(this, playerData, battleData, 0, 0, 0, false,
						heroSprites, objects, idTable);

				// sceneBackgroundIds hold 1-based indexes into backgroundPaths, so id 1 picks
				// backgroundPaths[0]. An id of 0 would index -1 and throw.
				currentDialog = backgroundPaths[GameUtil.sceneBackgroundIds[cursorX] - 1];

				fight.background = GameUtil.loadImage(0, currentDialog);
				break;
			case 6:
				fight.loadResources();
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
			// When rankingScore is 27, a move to state 3 made inside updateState is undone and
			// state 9 goes on. speedMultiplier and animFrame keep the values that move set.
			if (rankingScore == 27 && eventCode == 3) {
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
					layerRenderer.entries[Player.battleNpcIndex].visible = false;
				changeScene(5);
			}

			break;
		case 17:
			// State 17 draws its title over the state it came from: gameView for 3, paintScreen2
			// for 13. Any other previous state gets no background.
			if (speedMultiplier == 3) {
				gameView.refresh(true);
				drawScene(true);
			} else if (speedMultiplier == 13)
				paintScreen2(screenGraphics);
			// With an empty bossName there is nothing to show, so state 3 resumes at once. The
			// return also skips endFrame for this frame.
			if (bossName.equals("")) {
				changeScene(3);
				return;
			}
			// The title stays up one frame per unit of attackBonusValue, and confirm or cancel
			// ends it early. changeScene sets the value to 10 only when entering state 18. At 0
			// the previous state resumes at once.
			if (attackBonusValue > 0) {
				if (KeyInput.isConfirmPressed() || KeyInput.isCancelPressed()) {
					changeScene(speedMultiplier);
					break;
				}
				drawTitle(screenGraphics, bossName, defenseBonusValue);
				attackBonusValue--;
			} else {
				changeScene(speedMultiplier);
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
			input.endFrame();
		}
	}

	private static void stop() {
		soundEnabled = false;
	}

	private void drawMessage() {
		if (this.isAutoPlay) {
			// The counter drops before the check, so the bar shows for currentLevel frames, and a
			// value of 1 or less shows it once.
			this.currentLevel -= 1;
			drawPanelWithOverlay(screenGraphics, null, bk03Image, 0, 0, 320, 28);

			screenGraphics.setColor(16750899);
			drawAlignedString(screenGraphics, this.pendingText, 160, 14, 3);
			if (this.currentLevel <= 0) {
				this.isAutoPlay = false;
			}
		}
	}
}
