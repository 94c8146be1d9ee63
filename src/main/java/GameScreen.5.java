import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameScreen implements Runnable {
   public static int tickCount = 0;
   public static KeyInput renderer;
   public static Graphics screenGraphics;
   private Hud gameView;
   private ButtonGroup layerRenderer;
   public int selection;
   public static PlayerData playerData;
   public int cursor2 = 0;
   public static byte defaultMode = 0;
   public byte profileFlag = 0;
   public static boolean isBossFight = false;
   public static boolean inGame = false;
   public static short bonusCounter = 0;
   boolean running;
   boolean isTimerRunning;
   private static int textScrollIndex = 0;
   int cursorX;
   public static boolean paused = false;
   private int scrollOffset;
   private boolean waitingForInput;
   public static int rankingScore = 0;
   public static boolean isTouchEnabled = true;
   public static int animationFrameIndex = 0;
   public static int menuCounter = 0;
   public int coinCount2;
   public static int dialogTimer = 0;
   public int cursorX2;
   public int offsetX;
   public String[] hintTexts;
   public int lineLength;
   public static int flashColor;
   public static boolean hideScreen = false;
   public static int coins;
   public int bossHp;
   public int bossMaxHp;
   public String[] descLines;
   public String dialogTitle2;
   public int columnWidth;
   public int labelOffset;
   private int bgColor;
   private String[] optionLines;
   private boolean hasUpdate;
   private static final int[] colors = new int[]{
      16777062, 16777062, 16777062, 16777062, 16777062, 16777062
   };
   private int attackBonusValue;
   private String bossName;
   private int defenseBonusValue;
   private int hoverIndex;
   private int pressedIndex;
   public static int screenIndex;
   private boolean scrollingText;
   private int menuItemCount;
   private final int maxLines;
   private int linesY;
   private String shopTitle;
   public static short bonusAmount = 5;
   public int keyCode;
   public static int scrollX = 0;
   public static int scrollY = 0;
   int delay;
   public static int panelColor = 6697728;

   /**
    * Runs one script command. The meaning of var2 depends on commandId, and unknown ids do
    * nothing. Most cases set rankingScore to a case-specific value. Cases that don't, leave it
    * unchanged.
    */
   public void applyCommand(int commandId, short[] var2) {
      switch (commandId) {
         case 1:
            rankingScore = 6;
            dialogTimer = var2[0];
            break;
         case 2: {
            rankingScore = 4;
            this.bgColor = 16777062;
            // A mode value of 2 matches either value of defaultMode.
            if (defaultMode == var2[3] || var2[3] == 2) {  // var2[3] = 模式参数
               this.bossHp = var2[2];
               this.bossMaxHp = 0;
               this.descLines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[1]), 309);
               this.dialogTitle2 = (String)GameConfig.strings.elementAt(var2[0]);
               break;
            }
            break;
         }
         case 3: {
            if (defaultMode == var2[2] || var2[2] == 2) {  // var2[2] = 模式参数
               rankingScore = 3;
               this.hasUpdate = true;
               this.showMessage((String)GameConfig.strings.elementAt(var2[0]), var2[1], 15);
            }
            break;
         }
         case 4: {
            Player player = this.layerRenderer.players[var2[0]];
            player.active = true;
            player.moving = true;
            animationFrameIndex = var2[1];
            menuCounter = var2[2];
            player.dirtyPos = true;
            // dx is replaced only when the target x differs from the current x. The var2[5] sign
            // flip below applies whether or not dx was just replaced.
            if (animationFrameIndex != player.x) {
               player.dx = var2[3];
            }
            if (var2[5] == 1) {
               player.dx = -player.dx;
            }

            if (menuCounter != player.y) {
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
            rankingScore = 2;
            this.layerRenderer.eventState.active = true;
            this.layerRenderer.eventState.eventId = var2[0];
            this.layerRenderer.eventState.eventX = var2[1];
            this.layerRenderer.eventState.eventFlag = var2[2] == 1;
            break;
         case 6:
            rankingScore = 11;
            this.coinCount2 = 0;
            break;
         case 7:
            this.waitingForInput = false;
            rankingScore = 12;
            break;
         case 8:
            this.cursorX = var2[0];
            GameUtil.targetX = var2[1];
            GameUtil.targetY = var2[2];
            this.changeScene(2);
            break;

         case 13: {
            rankingScore = 7;
            this.columnWidth = var2[0];
            this.bossMaxHp = 0;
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
            playerData.setMember(var2[0], var2[1]);
            break;
         }

         // 15: addExp - 获取经验值
         case 15: {
            rankingScore = 3;
            StringBuffer buf = new StringBuffer();
            switch (var2[0]) {
               // Selector 4 addresses every member. Any other value indexes Actor.slots, and the
               // message then drops the first character of that slot's name.
               case 4: {  // 4=全体
                  for (int i = 0; i < playerData.count; i++) {
                     ((EntryList)playerData).entries[i].exp += var2[1];
                  }
                  buf.append("全体");
                  break;
               }
               default:
                  Actor.slots[var2[0]].exp += var2[1];
                  buf.append(((EquipItem)Actor.slots[var2[0]]).name.substring(1));
                  break;
            }
            buf.append("获取");
            buf.append(var2[1]);
            buf.append("经验");
            this.showMessage(buf.toString(), 5, 10);
            break;
         }

         // 16: 添加装备到队员装备列表
         case 16: {
            HeroStats hero = (Actor)((EntryList)playerData).entries[var2[0]];
            short newId = var2[1];
            // Appends without checking for duplicates. A list of 3 ids becomes 4 with the new id
            // at index 3.
            short[] newArr = new short[hero.equipIds.length + 1];
            GameUtil.copyArray(hero.equipIds, 0, newArr, 0, hero.equipIds.length);
            newArr[hero.equipIds.length] = newId;
            hero.equipIds = newArr;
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
            rankingScore = 0;
            break;
         }
         case 19: {
            this.descLines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[0]), 300);
            textScrollIndex = 0;
            rankingScore = 13;
            break;
         }
         case 20: {
            rankingScore = 7;
            this.columnWidth = var2[0];
            this.bossMaxHp = 0;
            this.optionLines = GameUtil.wrapText(
               (String)GameConfig.strings.elementAt(var2[1]), 290);
            // This overwrites the 7 set above, so only 25 stays after the command.
            rankingScore = 25;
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
                  rankingScore = 3;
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
            rankingScore = 9;
            break;
         }
         case 30: {
            rankingScore = 1;
            break;
         }
         case 31: {
            rankingScore = 18;
            this.attackBonusValue = 0;
            this.cursor2 = var2[0];
            this.labelOffset = var2[1];
            break;
         }
         case 32: {
            this.layerRenderer.players[GameConfig.variables[var2[0]]].active = false;
            rankingScore = 0;
            break;
         }
         case 33: {
            short imageId = var2[0];
            int showFrames = var2[1];
            String[] lines = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[2]), 285);
            this.runDialogScene(imageId, showFrames, lines);
            rankingScore = 0;
            break;
         }
         // 34: getPartner - 取得队员
         case 34: {
            playerData.addMember(var2[0]);
            this.refreshBoard();
            break;
         }

         // 35: removePartner - 离队
         case 35: {
            playerData.removeMember(var2[0]);
            this.refreshBoard();
            break;
         }
         case 36: {
            playerData.joinMember((int)var2[0]);
            break;
         }
         case 37: {
            coins = 0;
            this.doNothing();
            this.gameView.setVisible(true);
            this.layerRenderer.reset();
            // load must come before currentSlot is read, since the map, "/a" and "/s" loads below
            // all use that slot.
            this.layerRenderer.load();
            this.cursorX = this.layerRenderer.currentSlot;
            // Loading errors are ignored, and the placement and reset steps below still run.
            try {
               GameUtil.sleep(200);
               this.gameView.loadMap("/m", this.layerRenderer.currentSlot);
               this.gameView.setReady(true);
               this.layerRenderer.open("/a", this.isTimerRunning);
               this.layerRenderer.openSlot("/s", this.layerRenderer.currentSlot);
            } catch (Exception e) {
            }

            this.layerRenderer.close();
            this.layerRenderer.advance();
            int[] pos = this.layerRenderer.placePlayers(this.layerRenderer.mapLayout);
            Player.mainPlayer.x = pos[0];
            Player.mainPlayer.y = pos[1];
            // turn % 8 selects one of the animations 0..7.
            Player.mainPlayer.setAnimation(this.layerRenderer.turn % 8, false);
            Player.mainPlayer.frame = 0;
            Player.selectedIndex = 0;

            // Empty player slots are skipped.
            for (int i = 0; i < this.layerRenderer.players.length; i++) {
               Player p = this.layerRenderer.players[i];
               if (p != null) {
                  p.reset();
               }
            }

            Player.mainPlayer.finish();
            this.refreshBoard();
            // The stage name is indexed by the slot copied into cursorX above.
            this.showText(GameUtil.stageNames[this.cursorX]);
            break;
         }
         case 38: {
            GameConfig.variables[var2[0]] = (byte)Player.mode;
            break;
         }
         case 39: {
            // Acts only while the variable is still 0. Success also saves to slot 4.
            if (GameConfig.variables[var2[0]] == 0) {
               if (GameUtil.isUnlocked("13")) {
                  isBossFight = true;
                  rankingScore = 3;
                  this.showMessage("恭喜习得开锁术", 5, 20);
                  this.requestSave(4);
               } else {
                  rankingScore = 3;
                  this.showMessage("机会失去了就", 5, 20);
               }
            }
            break;
         }
         case 40: {
            if (GameConfig.variables[var2[0]] == 0) {
               if (GameUtil.isUnlocked("09")) {
                  inGame = true;
                  rankingScore = 3;
                  this.showMessage("驾雾腾云开启", 5, 20);
                  this.requestSave(4);
               } else {
                  rankingScore = 3;
                  this.showMessage("驾雾腾云开启失败", 5, 20);
               }
            }
            break;
         }
         case 41: {
            int playerId = GameConfig.variables[var2[1]];
            this.layerRenderer.players[playerId].playAction((int)var2[0]);
            rankingScore = 15;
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
            rankingScore = 0;
            break;
         }
         case 50: {
            this.layerRenderer.players[var2[0]].active = false;
            rankingScore = 0;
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
            Hud hud = this.gameView;
            Hud.focusPlayer = this.layerRenderer.players[var2[0]];
            break;
         }
         case 54: {
            if (var2[0] == 0) {
               playerData.money += var2[1];
               GameConfig.variables[var2[2]] = 0;
               rankingScore = 3;
               StringBuffer buf = new StringBuffer();
               buf.append("恭喜获取");
               buf.append(var2[1]);
               buf.append("金钱");
               this.showMessage(buf.toString(), 5, 10);
            } else {
               // The charge happens only when affordable. The flag var2[2] reports 0 for paid and
               // 1 for short of money. Adding money in the branch above has no cap.
               if (var2[1] <= playerData.money) {
                  GameConfig.variables[var2[2]] = 0;
                  playerData.money -= var2[1];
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
               case 1: list = playerData.skillIds; break;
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
               case 1: list = playerData.skillIds; break;
               default: break;
            }

            // Acts only when the id is already present: selector 0 calls addItem and 1 calls
            // removeItem.
            for (int i = 0; i < list.length; ++i) {
               if (list[i] == id) {
                  if (var2[0] == 0) {
                     playerData.addItem(id);
                  } else {
                     playerData.removeItem(id);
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
                  animationFrameIndex = p.x + var2[1];
                  menuCounter = p.y;
                  p.dx = var2[2];
                  p.dy = 0;
                  break;
               case 1:
                  animationFrameIndex = p.x - var2[1];
                  menuCounter = p.y;
                  p.dx = -var2[2];
                  p.dy = 0;
                  break;
               case 2:
                  menuCounter = p.y + var2[1];
                  animationFrameIndex = p.x;
                  p.dy = var2[2];
                  p.dx = 0;
                  break;
               case 3:
                  menuCounter = p.y - var2[1];
                  animationFrameIndex = p.x;
                  p.dy = -var2[2];
                  p.dx = 0;
            }

            // direction % 4 + 4 gives 4..7, the same walking animation range used in case 4.
            p.setAnimation(p.direction % 4 + 4, false);
            break;
         }
         case 61: {
            this.cursorX2 = var2[0];
            // The value is doubled, for example 3 becomes 6.
            this.cursorX2 <<= 1;
            int[] colors2 = new int[]{16711680, 16777215};
            // var2[1] must be 0 or 1 to index this two-entry table.
            flashColor = colors2[var2[1]];
            rankingScore = 19;
            break;
         }
         case 65: {
            this.waitingForInput = false;
            this.hintTexts = GameUtil.wrapText((String)GameConfig.strings.elementAt(var2[0]), 290);
            this.lineLength = var2[1];
            this.scrollOffset = 245;
            rankingScore = 26;
            break;
         }
         case 66: {
            this.layerRenderer.players[var2[1]].playAction((int)var2[0]);
            rankingScore = 15;
            dialogTimer = var2[2];
            break;
         }
         case 67: {
            this.layerRenderer.players[var2[1]].playEffect(var2[0]);
            rankingScore = 23;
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
               if (GameUtil.isUnlocked("11")) {
                  ok = true;
               } else {
                  ok = false;
               }
            } else if (var2[1] == 2) {
               if (GameUtil.isUnlocked("11")) {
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
            this.saveHeroLevel();
            break;
         }
         case 74: {
            rankingScore = 27;
            this.columnWidth = var2[0];
            this.bossMaxHp = 0;
            this.optionLines = GameUtil.wrapText(
               (String)GameConfig.strings.elementAt(var2[1]), 290);
            break;
         }
         // The new array is one entry shorter, so targetId is expected to occur exactly once in
         // equipIds.
         case 75: {  // 从队员装备列表移除
            HeroStats hero = (Actor)((EntryList)playerData).entries[var2[0]];
            short targetId = var2[1];
            short[] newArr = new short[hero.equipIds.length - 1];
            int idx = 0;
            for (int i = 0; i < hero.equipIds.length; i++) {
               if (i < hero.equipIds.length && hero.equipIds[i] != var2[1]) {
                  newArr[idx++] = hero.equipIds[i];
               }
            }
            hero.equipIds = newArr;
            break;
         }
         case 77: {
            this.profileFlag = (byte)var2[0];
            this.saveProfileFlag();
            rankingScore = 3;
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
      this.bossName = text;
      this.defenseBonusValue = GameScreen.colors[colorIndex];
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
               this.scrollingText = true;
               this.menuItemCount = 240;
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
         setClip(screenGraphics, 0, 25 + (imgH >> 1) - this.pressedIndex, 320, this.pressedIndex << 1);
      }

      drawAlignedImage(screenGraphics, img, 0, 0, img.getWidth(), imgH, 0, 0, 25, 20);

      if (this.hoverIndex != 3 && this.hoverIndex != 4) {
         clipRect(screenGraphics);
      }

   }

   // 更新滚动阶段（检查退出条件）
   private void updateScroll(String[] lines) {
      // Post-decrement, so the test sees the value before the one-pixel step up. Text starts at y
      // 240, and lines sit 16 px apart. Scrolling ends once the last line is above the 181 px
      // window top. With 3 lines the limit is 196 - 64 = 132, reached after 108 frames.
      if (this.menuItemCount-- < 196 - 16 * (lines.length + 1)) {
         this.scrollingText = false;
      }

      // Exit is accepted only after the text has finished scrolling; any value of hoverIndex at or
      // below 0 ends the scene loop.
      if (KeyInput.isAnyKeyPressed() && !this.scrollingText) {
         this.hoverIndex = -1;
      }

   }

   private void drawCredits(Image img, String[] lines) {
      screenGraphics.setColor(0);
      screenGraphics.fillRect(0, 0, 320, 240);
      drawAlignedImage(screenGraphics, img, 0, 0, img.getWidth(), img.getHeight(), 0, 0, 25, 20);

      if (this.scrollingText) {
         screenGraphics.setColor(16777215);
         // Lines are drawn only inside the 44 px window from y 181 to 225.
         setClip(screenGraphics, 0, 181, 320, 44);

         for (int i = 0; i < lines.length; ++i) {
            drawAlignedString(screenGraphics, lines[i], 17, this.menuItemCount + i * 16, 20);
         }

         clipRect(screenGraphics);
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
            setClip(screenGraphics, 0, 181, 320, 44);
            drawAlignedString(screenGraphics, lines[i], 160, this.linesY + i * 16, 18);
            clipRect(screenGraphics);
         }
      } else {
         screenGraphics.setColor(16777215);
         drawAlignedString(screenGraphics, "退出", 315, 235, 40);
      }

   }

   /**
    * Always passes true as the second saveSlot argument.
    */
   public void requestSave(int slot) {
      this.saveSlot(slot, true);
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
         long checksum = GameUtil.checksum(data, 0, data.length);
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

}
