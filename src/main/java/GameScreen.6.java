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

public class GameScreen implements Runnable {

	public static int coins = 0;
	public static String upgradeTitle = "装备升级";
	public static KeyInput renderer;
	private ButtonGroup layerRenderer;
	public static GameScreen instance;
	public int state;
	private Actor[] enemySprites;
	public static Party playerData;
	public static int gold2;
	public static byte defaultMode = 0;
	public byte profileFlag = 0;
	public static int coinCount = 0;
	public static final short[] levelThresholds = { 30, 50, 80, 99 };
	public static boolean isBossFight = false;
	public static boolean inGame = false;
	public static boolean isLoading = false;
	public static short defaultThreshold = levelThresholds[0];
	public static boolean isShopOpen = false;
	public static short bonusCounter = 0;
	public static boolean isSaving = false;
	boolean running;
	private static boolean initialized = false;
	public static boolean soundEnabled = true;
	public static int returnScene = 1;
	int cursorX;
	int cursorY2;
	boolean isFlashing;
	public static boolean isPaused = false;
	private final int baseSpeed;
	private int frameTimer;
	private final int itemTypeD;
	private Image frameImage;
	private Actor[] partyMembers;
	int questIndex;
	private boolean[] flags2;
	private boolean active;
	private int charsShown;
	private static int bottomBarUnits = 3;
	public static int standbyVal = 0;
	public static int speedVal = 0;
	public int level;
	public static int shakeX = 0;
	public int lastKey;
	public int lineIndex;
	public int displayIndex;
	public int displayLayer;
	private int barPosition;
	private int maxBarPosition;
	private final int bufferSize;
	public static boolean busy3 = false;
	private String settingsStoreName;
	private int selectedSlot;
	private boolean[] boolFlags;
	private String[] labels;
	private String ownerName;
	private String loadLabel;
	private String errorMessage;
	private byte[] bytePalette;
	public static short bonusAmount = 5;
	private int chapter;
	private int previousScene;
	private int subMenuState;
	public final int maxLevel;
	private int menuIndex;
	private boolean introDismissed;
	private int cursor;
	private int cursorY;
	private int bonusIndex;
	private int[] bonusGains;
	private static Image scratchImage;
	private int gridCursorX;
	private int gridCursorY;
	public static int diamondCount = 0;
	public static int menuState = 0;
	public static int bossCount = 0;
	public static int gridPage = 0;
	public int coinCount3;
	public static int[] starRatings = {0,0,0,0,0};
	public static Image panelImage;
	public static Image arrowImage;
	public static Image fontImage;
	public int[] counters;
	public static Image bgImage2;
	public static Image frameImage2;
	public static int buttonWidth = 150;
	public static int buttonHeight = 155;
	public static Image equipIcons;
	private boolean flagH;
	public static Image boxImage;
	public static Image iconAImage;
	public static Image digitSheet;
	public static Image[] effectImages;
	public static Image arrowImage3;
	public static Image goldImage;
	public static Image iconB;
	public static int fontScale = 4;
	public int idleFrames;
	public final int displayY;
	public final int displayWidth;
	private int listOffset;
	private int listCursor;
	public int displayX;
	public final int columnCount;
	public final int rowCount;
	public final int cellWidth;
	public final int cellHeight;
	public int coinCount2;

	private void loadSettings() {
		try {
			RecordStore localRecordStore = RecordStore.openRecordStore(settingsStoreName, true);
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
	private void saveSlot(int slotIndex, boolean read) {
		try {
			RecordStore rs = defaultMode == 0
					? RecordStore.openRecordStore("game63_0", true)
					: RecordStore.openRecordStore("game63_1", true);

			// Slot 4 only rewrites the settings record; every other index also writes its progress
			// record, settings and bytePalette.
			if (slotIndex != 4) {
				if (rs.getNumRecords() > 0) {
					// setRecord needs the record to exist already, which is why this path runs
					// only when the store is non-empty.
					byte[] nodeView = recordBytes(1);
					rs.setRecord(slotIndex, nodeView, 0, nodeView.length);

					nodeView = recordBytes(2);
					rs.setRecord(4, nodeView, 0, nodeView.length);

					rs.setRecord(6, bytePalette, 0, bytePalette.length);
				} else {
					// In a new store addRecord hands out IDs 1, 2, 3, ... in call order, so the
					// order of the adds below fixes the layout. The chosen slot gets the real
					// progress record and the other slots get filler.
					byte[] nodeView = recordBytes(0);
					byte[] nodeViewLast = recordBytes(1);
					for (int j = 1; j <= 3; j++) {
						if (j == slotIndex) {
							rs.addRecord(nodeViewLast, 0, nodeViewLast.length);
						} else {
							rs.addRecord(nodeView, 0, nodeView.length);
						}
					}
					byte[] settingsView = recordBytes(2);
					rs.addRecord(settingsView, 0, settingsView.length);

					rs.addRecord(nodeView, 0, nodeView.length);
					// Record 5 did not exist during the loop, so it is first added as filler and
					// then overwritten when it is the target.
					if (slotIndex == 5) {
						rs.setRecord(5, nodeViewLast, 0, nodeViewLast.length);
					}
					rs.addRecord(bytePalette, 0, bytePalette.length);
				}
			} else {
				if (rs.getNumRecords() > 0) {
					byte[] nodeView = recordBytes(2);
					rs.setRecord(4, nodeView, 0, nodeView.length);
				} else {
					// Settings-only save into an empty store: records 1 to 3 and 5 get filler, so
					// the six-record layout still holds.
					byte[] nodeView = recordBytes(0);
					rs.addRecord(nodeView, 0, nodeView.length);
					rs.addRecord(nodeView, 0, nodeView.length);
					rs.addRecord(nodeView, 0, nodeView.length);

					byte[] settingsView = recordBytes(2);
					rs.addRecord(settingsView, 0, settingsView.length);
					rs.addRecord(nodeView, 0, nodeView.length);

					rs.addRecord(bytePalette, 0, bytePalette.length);
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 读取记录到指定槽
	 *
	 * @param slotIndex
	 */
	private void loadSlot(int slotIndex) {
		try {
			RecordStore localRecordStore;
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
				bytePalette[this.selectedSlot - 1] = ((byte)((EntryList) playerData).members[0].level);
				writeSlotStub(this.selectedSlot);
				this.boolFlags[(this.selectedSlot - 1)] = true;
				changeScene(3);
				changeScene(17);
				showPopup("当前游戏存储完毕", 4, 20);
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
			drawInfoPanel(g, ownerName);
		} else {
			drawSimpleMenuStub(g);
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
					// Reads bytePalette, so record 6 must have been loaded into it before labels
					// are built.
					sb.append(bytePalette[i]);
					sb.append(" 级");

					labels[(i + 1)] = sb.toString();

					sb.delete(0, sb.length());
				}
			}
		}
		// In load mode with no saves, a popup is shown and returnScene is set so the popup leads
		// back to scene 13.
		if (!busy3){
			if (!hasData){
				changeScene(17);
				returnScene = 13;
				showPopup(errorMessage, 4, 20);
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
		dos.writeInt(Player.active.tileX);
		dos.writeInt(Player.active.tileY);
		dos.writeShort(bonusAmount);
	}

	/**
	 * Field order must match readSettings. gold2 and coinCount are written as shorts, so they
	 * survive only within -32768..32767; for example 40000 reads back as -25536.
	 */
	private void writeSettings(DataOutputStream dos) throws IOException {
		dos.writeBoolean(inGame);
		dos.writeBoolean(isBossFight);
		dos.writeBoolean(isLoading);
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
			GameUtil.arrayCopy(slotData, 0, this.bytePalette, 0, slotData.length);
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

					Party.inventory.read(dis);

					GameConfig.read(dis);

					ButtonGroup.read(dis);
				} else {
					readSettings(dis);
				}

				dis.close();
				bais.close();
			} else {
				changeScene(17);
				showPopup("存档数据异常", 2, 10);
				this.isFlashing = false;
				soundEnabled = false;
			}
		}
	}

	private void readProgress(DataInputStream dis) throws IOException {
		this.cursorY2 = dis.readByte();
		// Both cursor fields take the saved byte. readByte is signed, so a value written above 127
		// reads back negative.
		this.cursorX = this.cursorY2;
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
		isLoading = dis.readBoolean();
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
		for (int j = 0; j < ((EntryList) playerData).members.length; j++) {
			((HeroStats) this.enemySprites[j]).available = true;
			this.enemySprites[j].reset();
			this.enemySprites[j].exp = 0;
		}
		for (int j = 0; j < flags2.length; j++) {
			flags2[j] = false;
		}
		for (int j = 0; j < Actor.all.length; j++) {
			Actor LocalObject = Actor.all[j];
			LocalObject.skills = null;
			// Fresh copies of the base arrays, so later edits do not change baseSkills or
			// baseEquipment.
			LocalObject.skills = new short[LocalObject.baseSkills.length];
			GameUtil.arrayCopy(LocalObject.baseSkills, 0,	LocalObject.skills, 0,	LocalObject.baseSkills.length);
			LocalObject.equipment = null;
			LocalObject.equipment = new short[LocalObject.baseEquipment.length];
			GameUtil.arrayCopy(LocalObject.baseEquipment, 0,	LocalObject.equipment, 0,	LocalObject.baseEquipment.length);
			// Passes the difference to the base level. For example, level 12 with base level 1
			// passes -11.
			LocalObject.addLevels(LocalObject.baseLevel - LocalObject.level);
			LocalObject.refresh();
			((HeroStats) LocalObject).available = true;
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
				updateGridCursor();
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
				drawMenuScreen(g);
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
				this.gridCursorX = 0;
				this.gridCursorY = 0;
				gridPage = 0;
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
				// Nothing in setSubMenu clears introDismissed.
				if (this.introDismissed) {
					updateListMenu();
				} else {
					if (KeyInput.isBackPressed()) {
						this.introDismissed = true;
					}
					if (KeyInput.isConfirmPressed()) {
						this.introDismissed = true;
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
				if(!this.introDismissed)
					drawMessage2(g);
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
					this.menuIndex = 0;
					this.listOffset = 0;
					this.listCursor = 0;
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
			this.menuIndex += 1;
		}
		if (KeyInput.isKeyPressed(1)) {
			this.menuIndex -= 1;
		}
		// Eight entries, 0 to 7. Indices 4, 6 and 7 get no extra setup in enterDetailMenu.
		this.menuIndex = clamp(this.menuIndex, 0, 7);
		// Leaving the menu drops the cached images so they can be freed. Anything drawn after this
		// must reload them first.
		if (KeyInput.isBackPressed()) {
			changeScene(3);
			this.menuIndex = 0;
			this.counters[0] = 0;
			scratchImage = null;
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
		advanceLevels(menuIndex);
		if (KeyInput.isConfirmPressed()) {
			bgImage2 = null;
			frameImage2 = null;
			switch(this.menuIndex) {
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
		switch(this.menuIndex) {
			case 0 :
				updateCurrentState();
				break;
			case 1 :
				updateMainPhase();
				break;
			case 2 :
				handleCardInput();
				break;
			case 3 :
				updateTransfer();
				break;
			case 4 :
				handleSlotInput();
				break;
			case 5 :
				updateMenuInput2();
				break;
			case 6:
				handlePackInput();
				break;
			case 7:
				// Entry 7 acts at once on its first update. It has no draw case, and it either
				// returns to scene 3 or opens the offer in scene 9.
				if (inGame || GameUtil.isEqual(layerRenderer.activationCode, GameUtil.activationKey)) {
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
		switch(this.menuIndex) {
			case 0:
				drawState(g);
				break;
			case 1:
				drawMainPhase(g);
				break;
			case 2:
				drawCards(g);
				break;
			case 3:
				drawTransferPanel(g);
				break;
			case 4:
				drawDialogMenu(g);
				break;
			case 5 :
				paintScreen(g);
				break;
			case 6 :
				paintPackPopup(g);
				break;
			default : break;
		}
	}

	private void enterDetailMenu(boolean forceReload) {
		switch (this.menuIndex) {
			case 0:
				if (arrowImage3 == null) {
					arrowImage3 = GameUtil.loadImage("/jm24.png");
				}
				refreshItemList(forceReload);
				// The party snapshot is rebuilt only on a forced reload. Otherwise partyMembers
				// keeps its earlier contents.
				if (forceReload) {
					this.partyMembers = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.partyMembers[i] = ((Actor) ((EntryList) playerData).members[i]);
					}
				}
				setState(0, forceReload);
				break;
			case 1:
				this.idleFrames = 1;
				refreshItemList(forceReload);
				loadIcons();
				if (forceReload) {
					this.partyMembers = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.partyMembers[i] = ((Actor) ((EntryList) playerData).members[i]);
					}
				}
				break;
			case 2:
				this.idleFrames = 1;
				loadIcons();
				if (forceReload) {
					this.partyMembers = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.partyMembers[i] = ((Actor) ((EntryList) playerData).members[i]);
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
					this.partyMembers = new Actor[playerData.size];
					for (int i = 0; i < playerData.size; i++) {
						this.partyMembers[i] = ((Actor) ((EntryList) playerData).members[i]);
					}
				}
				this.bonusIndex = 0;
				this.cursorY = 0;
				break;
			default:
				break;
		}
	}

	private void updateTransfer() {
		// Always edits the first party member. cursorY 0 is browsing and 1 is point allocation.
		Actor LocalObject = this.partyMembers[0];
		switch(this.cursorY) {
			case 0 :
				if (KeyInput.isKeyPressed(64)) {
					stepTransfer(0);
				}
				if (KeyInput.isKeyPressed(4)) {
					stepTransfer(1);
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

	public void drawTransferPanel(Graphics g) {
		switch (this.cursorY) {
			case 0 :
				drawHeroInfo(g);
				break;
			case 1 :
				drawHeroInfoBonus(g);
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

}
