import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public class GameScreen implements Runnable {
	public static int menuState = 0;
	public static int listIndex = 0;
	public int frameTick = 0;
	public boolean isPaused = false;
	public static PlayerData playerData ;
	public static int pendingAction = 0; 
	 public EquipTable[] adTemplates;
	 private final int maxHealthBase;
	 private final int maxManaBase;
	 boolean dirty;
    private static int animFrame = 0; 
    private static int lastEventId = -1;
	private int attackPower;
	
	public static boolean paused = false;
	private int animTick;
	private final int baseExpNeeded;
	private final int baseGoldReward;
	private final int baseDropRate;
	private final int baseCritRate;
	private Actor[] decks;	//英雄编队数组
	int questIndex;
	public static int dialogTimer = 0;
	public int cursorX2;
	public int cursorX3;
	
    public int barHeight;
	public static int fontOffset;
	public int bossHp;
	public int bossMaxHp;
    public int dialogLimit;
	
	
	public int columnWidth;
	public int labelOffset;
	public static int gold;
	
	public static short bonusAmount = 5;

	private ItemPrice[] items;//获取道具id 和 价格 类
	private int[] itemCounts;//各道具数量
	private int cursor;
	private static int menuType;
	private int previousState;
	private int guildLevel;
	private int guildExp;
	
	private static Image buttonImage;
    //物品 装备 数据图标图片
	private static Image iconImage;
	
	private static int bgmTrackId = 202;
	private String[] chatLines;
	private final String[][] messages;
	private final String shopTitle2;
	private final String contactText;
	private final String fullMessage;
	
	private int actionIndex;
	private int pageCount;
	private boolean introPending;
	private static final String[] classMismatchMessages = {"角色级别不够！","角色性别不对！","专属物品！"};
	 private String[] resultLines;//属性点列表
	 /**
	  * In sell mode this holds the chosen quantity.
	  */
	 private int genderRequirementId;
	private String emptyLabel;
	private int equipTypeId;
	private int rowCursor;
	  private Vector candidateList;
	  private int bossTimer;
	    /**
	     * This is the last visible row of the list, inclusive.
	     */
	    private int bossKillCount;
	public static Image panelImage;
	public static Image arrowImage;
	public static Image fontImage;
	public static Image bgImage2;
	public static Image frameImage2;
	private static int frameCountdown = 0;
	private int capacity;
	  public static Image arrowImage2;
	  public static Image confirmImage;
	  public static Image panelBackground;
	  public int displayLayer;
	   public int displayFlags;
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
							// EquipTable.entries directly.
							items[index] = EquipTable.entries[playerData.equipIds[i]];
							itemCounts[index] = playerData.equipCounts[i];
							index++;
						}
			       }
			}
			enterState(0,reload);
			break;
		case 1://道具
			if (reload) {
				// This count uses the same kind filter as the loop below. If the two differ, the
				// loop writes past the array or leaves null slots.
				int length = this.countItemsOfKind(0);
				items = new ItemCatalog[length];
				this.itemCounts = new int[length];
					int index = 0;
					if (length > 0) {
						for (int i = 0; i < playerData.itemIds.length; i++) {
							if (ItemCatalog.entries[playerData.itemIds[i]].kind == 0) {
								items[index] = ItemCatalog.entries[playerData.itemIds[i]];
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
						if (ItemCatalog.entries[playerData.itemIds[j]].kind == 2) {
							items[index] = ItemCatalog.entries[playerData.itemIds[j]];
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
					if (ItemCatalog.entries[playerData.itemIds[i]].kind == kind) {
						matches++;
					}
			}
			return matches;
		} else {
			return 0;
		}
	}
	
	private void updateState2() {
		switch (menuType) {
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
			if (KeyInput.confirmPressed() || KeyInput.cancelPressed()) {
				menuType = 0;
				this.refreshItemList(true);
				}
			break;
		default:
			break;
		}
	}

	private void paintState(Graphics graphics) {
		switch (menuType) {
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
			drawSelectedItem(graphics);
			break;
		case 7:
			drawUpgradeLabel(graphics);
			break;
		// State 8 falls through and paints the same as 9.
		case 8:
			
		case 9:
			this.paintItemList(graphics);
			drawFramePanel(graphics, 8, 83, 61, 45);
			graphics.setColor(16777062);
			graphics.setClip(0, 0, 176, 208);
			if (emptyLabel != null) {
				// This centres the text in a 176-pixel width, then shifts it right by 72. A
				// 96-pixel string lands at (176 - 96) / 2 + 72 = 112.
				graphics.drawString(emptyLabel, (176 - graphics.getFont().stringWidth(emptyLabel)) / 2 + 8 + 64, 114, 0);
			}
			break;
		default:
			break;
		}
	}
	
	private void enterState(int newMenu, boolean reload) {
		// The previous state is saved so that message states can go back with reload false, which
		// keeps the selection and the scroll window.
		this.previousState = menuType;
		menuType = newMenu;
		if (!reload) {
			return;
		}
		switch (menuType) {
		case 0:
			guildLevel = 0;
			bossTimer = 0;//物品 道具列表 右移时 最左 项
			if (items.length > 0) {
				// The visible window holds at most guildExp + 1 rows. With guildExp 4 and 10 items
				// it shows rows 0..4; with 3 items it shows rows 0..2.
				bossKillCount = items.length < guildExp + 1 ? items.length - 1 : guildExp;//设定右边 界限当前项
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
             EquipTable equip = EquipTable.entries[items[guildLevel].itemId];
             short equipId = commandDatakongs.equipSlots[items[guildLevel].kind];
             EquipTable equip2 = null;
			 if (equipId != -1) {
				    equip2 = EquipTable.entries[equipId];
				   }
			resultLines = buildStatDiff( equip2, equip);	
			break;
		case 3:
			
			pageCount = 0;
			break;
		case 4:
			genderRequirementId = 1;
			break;
		default:
			break;
		}
	}
	
	private boolean isSellMode() {
		return cursor != 0;
	}
	
	/**
	 * The tab cursor stops at 0 and 2, while pendingAction wraps around within 0..2. At the ends
	 * the two can therefore differ.
	 */
	private void handleTabInput() {
		if (KeyInput.isPressed(64)) {
			cursor--;
			cursor = clamp(cursor, 0, 2);
			if (pendingAction > 0) {
				pendingAction--;
			} else {
				pendingAction =2;
			}
			enterDetailMenu(true);
		}
		if (KeyInput.isPressed(4)) {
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
		if (introPending) {
			// The intro blocks all other input until capacity is no longer positive and a key is
			// pressed.
			if (capacity <= 0 && (KeyInput.confirmPressed() || KeyInput.cancelPressed())) {
				introPending = false;
			}
			return;
		}
		if (KeyInput.cancelPressed()) {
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
		if (KeyInput.isPressed(1)) {
			guildLevel--;
			guildLevel = GameUtil.clamp(guildLevel, 0, items.length - 1);
			// Moving above the window slides the window up one row, so the selection stays visible
			// and the window keeps its size.
			if (guildLevel < bossTimer) {
	             bossTimer--;
	             bossKillCount--;
			}
		}
		if (KeyInput.isPressed(16)) {
			guildLevel++;
			guildLevel = GameUtil.clamp(guildLevel, 0, items.length - 1);
			// Moving below the window slides it down one row, the mirror of the up case.
			if (guildLevel > bossKillCount) {
				 bossTimer++;
	             bossKillCount++;
	             
			}
		}
		if (KeyInput.confirmPressed()) {
			// The equipment tab (cursor 0) uses messages[2]. Other tabs choose by kind: kind 0
			// uses messages[1], kind 1 uses messages[0], and quest items (kind 2) only show a
			// message.
			if (isSellMode()) {
				switch(items[guildLevel].kind) {
				case 0:
					this.chatLines[0] = this.messages[1][0];
					this.chatLines[1] = this.messages[1][1];
					enterState(1,true);
					break;
				case 1:
					this.chatLines[0] = this.messages[0][0];
					this.chatLines[1] = this.messages[0][1];
					enterState(1,true);
					break;
				case 2:
					this.emptyLabel = "无法使用和出售任务物品";
					enterState(2,true);
					break;
				}
			}  else {
				this.chatLines[0] = this.messages[2][0];
				this.chatLines[1] = this.messages[2][1];
				
				enterState(1,true);
			}
		}
	}

	private void paintItemList(Graphics graphics) {
		drawBackgroundPanel(graphics, null, panelBackground, 73, 17, 174, 206);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(16750899);
		graphics.drawLine(77, 48, 242, 48);
		graphics.drawLine(77, 49, 242, 49);
		graphics.drawLine(77, 175, 242, 175);
		graphics.drawLine(77, 176, 242, 176);
		// When the keys are swapped, the two arrow source regions swap places.
		if (!KeyInput.keysSwapped) {
			drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 86, 205, 0);
			drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 210, 205, 0);
		} else {
			drawAlignedImage(graphics, arrowImage, 0, 88, 23, 11, 0, 86, 205, 0);
			drawAlignedImage(graphics, arrowImage, 0, 99, 23, 11, 0, 210, 205, 0);
		}
		for (int j = 0; j < 3; j++) {
			if (j == cursor) {
				// The selected tab uses the second 40-pixel frame of buttonImage.
				drawAlignedImage(graphics, buttonImage, 40, 0, 40, 19, 0, 94+j*45, 28, 0);
			}
			else
			{
				drawAlignedImage(graphics, buttonImage, 0, 0, 40, 19, 0, 94+j*45, 28, 0);
			}
		}
		drawAlignedImage(graphics, iconImage, 0, 0, 25, 13, 0, 102, 31, 0);
		drawAlignedImage(graphics, iconImage, 25, 0, 23, 13, 0, 148, 31, 0);
		drawAlignedImage(graphics, iconImage, 48, 0, 24, 13, 0, 192, 31, 0);
		//分隔数字图片
		drawAlignedImage(graphics, panelImage, 1, 46, 10, 8, 0, 115, 166, 0);
		drawAlignedImage(graphics, panelImage, 11, 46, 10, 4, 0, 115, 162, 0);
		drawAlignedImage(graphics, panelImage, 21, 46, 14, 8, 0, 152, 166, 0);
		drawAlignedImage(graphics, panelImage, 35, 47, 15, 7, 0, 152, 159, 0);
		graphics.setClip(0, 0, 320, 240);
		
		drawDigitString(String.valueOf(bonusAmount), 128, 166, fontImage, graphics);
		
		drawDigitString(String.valueOf(playerData.money), 171, 166, fontImage, graphics);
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
			names[rows] = ((EquipItem) items[row]).name;
			countTexts[rows] = new StringBuffer().append("× ").append(itemCounts[row]).toString();
		if (guildLevel == row) {
			selected = rows;
	}
		rows++;
		}
		boolean showFlipped = guildLevel !=	items.length-1;
		boolean showPlain = !showFlipped;
		if (showFlipped) {
		// The arrow moves down 0 to 2 pixels with gold % 3.
		drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 180, 199, 168 + gold % 3, 0);
		}
		if (showPlain) {
		drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 199, 168 + gold % 3, 0);
		}
		graphics.setClip(0, 0, 196, 208);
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
		graphics.drawString(((EquipItem) items[guildLevel]).description, 72+bgmTrackId, 181, 0);
		int stringWidth = graphics.getFont().stringWidth(((EquipItem) items[guildLevel]).description);
		// Resets once the text's right edge passes the clip's left edge: 72 + offset + width < 92
		// is the same as offset < 20 - width. The reset value 156 puts the text start at x = 228,
		// the clip's right edge (92 + 136).
		if (bgmTrackId < 20-stringWidth) {
			bgmTrackId = 12*13;
	        }
		graphics.setClip(0, 0, 320, 240);
		
	}
	
	private void updateItemActions() {
		if (KeyInput.isPressed(1) && actionIndex > 0) {
			actionIndex--;
		}
		if (KeyInput.isPressed(16)) {
			if (actionIndex == 0) {
		      actionIndex++;
			}
		}
		if (KeyInput.confirmPressed()) {
			switch (actionIndex) {
			case 0:
				switch(items[guildLevel].type) {
				case 0:
					enterState(3, true);
					break;
				case 2:
					if (items[guildLevel].kind == 0) {
						int id = items[guildLevel].itemId;
						ItemCatalog item = ItemCatalog.entries[id];
						// Every party member gets hp refilled to stats[5] and mp to maxMp before
						// useItem. The item is removed only once, for the whole party.
						for (int i = 0; i <= playerData.size - 1; i++) {
						Actor commandData = ((Actor)((EntryList) playerData).entries[i]);
						commandData.hp = ((BattleUnit) commandData).stats[5];
		            	commandData.mp = commandData.maxMp;
		            	((EntryList) playerData).entries[i].useItem(item);
						}
						
					playerData.removeItem(id);
					enterDetailMenu(true);
					// This is set after enterDetailMenu, so the result message is the state left
					// in place.
					menuType = 9;
					emptyLabel = "物品全体使用成功";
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
					emptyLabel = "不允许出售,价格为0";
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
					emptyLabel = fullMessage;
					enterState(2,true);
				} else {
					frameTick = GameUtil.cost;
					// The cost is taken only when the player can afford it in full. Otherwise
					// nothing changes and a message is shown.
					if (frameTick <= playerData.money) {
						playerData.money -= frameTick;
	                    playerData.addItem(items[guildLevel].itemId);
	                    playerData.upgradeItem(items[guildLevel].itemId+1);
	                    enterDetailMenu(true);
	      			    this.emptyLabel = shopTitle2;
	      			    enterState(2,true);
	              } else {
	      			emptyLabel = contactText;
	      			
	      			enterState(2,true);
	      		}
					}
				break;
			}
			}
		if (KeyInput.cancelPressed()) {
			menuType = 0;
		}
	}

	private void paintItemActions(Graphics graphics) {
		paintItemList(graphics);
		if (menuType != 3) {
			drawSimpleMenu(graphics, chatLines, actionIndex);
		}
	}
	
	private void updateTargetSelect() {
		if (KeyInput.isPressed(1)) {
			pageCount--;
		}
		if (KeyInput.isPressed(16)) {
			pageCount++;
		}
		
		// The target index stays within 0..size - 1 of the party.
		pageCount = clamp(pageCount, 0, playerData.size-1);
		if (KeyInput.cancelPressed()) {
			menuType = 1;
		}
		if (KeyInput.confirmPressed()) {
			if (isSellMode()) {
				applyItemToTarget();
			} else {
				equipItemToTarget();
			}
			// Setting menuType directly, not through enterState, leaves previousState unchanged.
			menuType = 9;
			introPending = false;
		}
	}

	private void paintTargetSelect(Graphics graphics) {
		paintItemList(graphics);
		String[] names = new String[playerData.size];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((EquipItem) ((EntryList) playerData).entries[i]).name;
		}
		drawMenu(graphics, names, pageCount);
	}
	
	private void applyItemToTarget() {
		int id = items[guildLevel].itemId;
		ItemCatalog item = ItemCatalog.entries[id];
		// The whole party is refilled before the item is used on the chosen member.
		for (int i = 0; i < ((EntryList) playerData).entries.length; i++) {
			Actor commandData = ((Actor)((EntryList) playerData).entries[i]);
        	commandData.hp = ((BattleUnit) commandData).stats[5];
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
					emptyLabel = "物品使用成功";
                    break;
                case 4:
                	emptyLabel = "角色死亡无法使用";
                    break;
                }
            	} else if (items[guildLevel].kind == 1) {//技能书
                    switch(equipId) {
                    case 0:
                    	StringBuffer msg = new StringBuffer();
                    	short[] para1 = { (short) frameCountdown, (short) (item.id + 0) };
                    	if (GameUtil.hasLearned((short) item.id,
								((EntryList) playerData).entries[frameCountdown].learnedSkills)) {
                    		msg.append("已经学会此技能");
							emptyLabel = msg.toString();
                    	} else
                    	{
                    	runEffect(16, para1);
                    	msg.append("学会");
                    	msg.append(((EquipItem) Card.cards[item.id + 0]).name);
                    	emptyLabel = msg.toString();
                    	// The item is used up only when the skill is actually learned.
                    	playerData.removeItem(id);
                    	}
                    	enterDetailMenu(true);
                        break;
                    case 1:
                    	emptyLabel = "技能等级过低";
                        break;
                    case 2:
                        emptyLabel = "已领悟该技能";
                        break;
                    case 3:
                    	emptyLabel = "生涯无法领悟";
                        break;
                    case 4:
                    	emptyLabel = "死亡无法使用";
                        break;
                    case 5:
                    	StringBuffer msg2 = new StringBuffer();
                    	msg2.append(((EquipItem) ((EntryList) playerData).entries[pageCount]).name);
                    	msg2.append("领悟");
                    	msg2.append(((EquipItem) Card.cards[item.id + 0]).name);
                    	emptyLabel = msg2.toString();
                    	playerData.removeItem(id);
                    	enterDetailMenu(true);
                        break;
                    }
            	}
		menuType = 9;
	}

	private void equipItemToTarget() {
		int id = items[guildLevel].itemId;
		EquipTable equip = EquipTable.entries[id];
		Actor commandData = ((Actor)((EntryList) playerData).entries[pageCount]);
		// A classReq of 2 and a genderReq of 4 accept any character.
		if (equip.levelReq <= commandData.level &&
				(equip.classReq == 2 || equip.classReq == commandData.classId ) &&
				(equip.genderReq == 4 || equip.genderReq == commandData.gender )) {
				commandData.equip(items[guildLevel].kind, items[guildLevel].itemId);
	            emptyLabel = "装备成功！";
	            menuType = 9;
		} else {
			// Only one message is shown, for the first failing check in this order: genderReq,
			// then classReq, then level.
			if (equip.genderReq != 4 &&
				     equip.genderReq != commandData.gender) {
						emptyLabel = classMismatchMessages[2];
					}  else if (equip.classReq != 2 &&
                            equip.classReq != commandData.classId) {
						emptyLabel = classMismatchMessages[1];
					} else if (equip.levelReq > commandData.level) {
						emptyLabel = classMismatchMessages[0];
					}
				menuType = 9;
		}
	}
	
	private void equipFromList() {
		// candidateList holds Integer indices into items, not item ids.
		int index = ((Integer) this.candidateList.elementAt(this.rowCursor)).intValue();
		int id = items[index].itemId;
		EquipTable equip = EquipTable.entries[id];
		Actor commandData =  decks[0];
		if (equip.levelReq <= commandData.level &&
				(equip.classReq == 2 || equip.classReq == commandData.classId ) &&
				(equip.genderReq == 4 || equip.genderReq == commandData.gender )) {
				this.applyEquipTemplates(this.adTemplates);
	            emptyLabel = "装备成功！";
	            decks[0].equip(equip.kind, id);
			
		} else {
			if (equip.genderReq != 4 &&
				     equip.genderReq != commandData.gender) {
						emptyLabel = classMismatchMessages[2];
					}  else if (equip.classReq != 2 &&
                            equip.classReq != commandData.classId) {
						emptyLabel = classMismatchMessages[1];
					} else if (equip.levelReq > commandData.level) {
						emptyLabel = classMismatchMessages[0];
					}
			
		}equipTypeId = 4;}
	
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
		if (KeyInput.leftPressed()) {
			genderRequirementId--;
		}
		if (KeyInput.rightPressed()) {
			genderRequirementId++;
		}
		// The quantity stays between 1 and the count held of the selected item.
		genderRequirementId = GameUtil.clamp(genderRequirementId, 1, itemCounts[guildLevel]); 
		if (KeyInput.cancelPressed()) {
			// Cancel goes back without reload, so the list selection is kept.
			enterState(previousState,false);
		}
		if (KeyInput.confirmPressed()) {
			// The money is credited for the whole quantity before the items are removed or added
			// one at a time.
			playerData.money += genderRequirementId * ((ItemPrice) items[guildLevel]).price;
			for (int i = 0; i < genderRequirementId; i++) {
				if (isSellMode()) {
					playerData.removeItem(items[guildLevel].itemId);
					emptyLabel = "出售成功";
				} else
				{
					playerData.addItem(items[guildLevel].itemId);
					emptyLabel = "出售成功";
				}
			}
			 enterDetailMenu(true);
			// State 8 returns to a rebuilt list on the next key.
			menuType = 8;
		}
	}

	private void paintSellMode(Graphics graphics) {
		paintItemList(graphics);
		// These flags tell the panel whether the quantity can still go down (above 1) or up (below
		// the count held).
		boolean notOne = genderRequirementId != 1;
        boolean notAll = genderRequirementId != itemCounts[guildLevel];
		drawPurchasePanel(graphics, confirmImage, ((EquipItem) items[guildLevel]).name,
				String.valueOf(genderRequirementId), String.valueOf(genderRequirementId*((ItemPrice) items[guildLevel]).price), notOne, notAll);
	}

	private void updateMessageOne() {
		if (KeyInput.confirmPressed()||KeyInput.cancelPressed()) {
			enterState(previousState,false);
		}
	}
	
	private void paintMessage(Graphics graphics) {
		paintItemList(graphics);
		drawTitle(graphics, emptyLabel, 16750899);
	}
	
	private void updateMessageWait() {
		if (KeyInput.cancelPressed() || KeyInput.confirmPressed()) {
			enterState(this.previousState,false);
		}
	}

	private void updateFinalMessage() {
		if (KeyInput.cancelPressed() || KeyInput.confirmPressed()) {
			enterState(this.previousState,false);
		}
	}
	
}
