import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements Runnable {
   public static int mode = 0;
   public static KeyInput canvas;
   public static Graphics graphics;
   private Hud hud;
   public static boolean[] playerItems;
   private ButtonGroup buttonGroup;
   private Item[] items;
   public static PlayerData playerData;
   private BattleScreen battle;
   public ItemCatalog[] catalogs;
   public Card[] cards;
   public int cursor2 = 0;
   public static SaveStore saveStore;
   boolean dirty;
   private static int animFrame = 0;
   public static String loadingTip = "";
   int cursorX;
   SceneData sceneData;
   public boolean isAutoPlay;
   public int currentLevel;
   public static boolean isPaused = false;
   private int stateCounter;
   private int scrollOffset;
   String[] helpLines;
   private Image bgImage;
   private Image frameImage;
   private static int animStep2 = 0;
   private String pendingText;
   public static String[] zhandou = new String[]{"/zddt1.png", "/zddt2.png", "/zddt3.png"};
   public String bgImagePath;
   private boolean fadeDone;
   private int charsShown;
   private static int barUnits = 11;
   private static int colCount = 2;
   private static int bottomBarUnits = 3;
   public static int rankingScore = 0;
   public static int coins = 0;
   public int curtainWidth;
   public boolean isPlaying;
   public static int dialogTimer = 0;
   public boolean dirty2;
   public boolean enabled;
   public int cursorX2;
   public int cursorX3;
   public String[] hintTexts;
   public int lineIndex;
   public int lineLength;
   public static int flashColor;
   public static boolean hideScreen = false;
   public int barHeight;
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
   private int attackBonusValue;
   private String bossName;
   private int defenseBonusValue;
   private int lastCategory;
   public final int cellWidth;
   public final int cellHeight;
   public final int averageScore;
   public int selectedIndex;
   public static int dailyCount = 0;
   public static Image boxImage;
   public static Image arrowImage4;
   public static Image panelBackground;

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

      Graphics buffer = canvas.bufferGraphics;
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
            GameUtil.soundOn = false;
         } else {
            GameUtil.soundOn = true;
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
      Graphics buffer = canvas.bufferGraphics;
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
         canvas.flush();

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
         canvas.flush();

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

      canvas.flush();
   }

   /**
    * The text is only stored here. Level 15 and the auto-play flag decide when it is shown.
    */
   public void showText(String text) {
      this.pendingText = text;
      this.currentLevel = 15;
      this.isAutoPlay = true;
   }

   // 读取资源：先读数量，再读对应个数的无符号短整数
   public static int[] loadIntTable(String path) {
      int[] table = null;

      try {
         DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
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

   public Item[] loadSprites(short[] ids) {
      return saveStore.loadItems(ids);
   }

   private void drawScene(boolean update) {
      if (!hideScreen) {
         this.hud.draw();
      } else {
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, 240);
      }

      if (isPaused) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, 240);
      }

      if (update) {
         this.buttonGroup.update();
      }

      this.buttonGroup.draw(update);
      if (this.dirty2) {
         this.drawSubtitle();
      }

      if (this.fadeDone) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, 240);
      }

   }

   // 上下黑边，并在上边栏逐字显示字幕
   private void drawSubtitle() {
      int topHeight = 240 / barUnits * colCount;
      int bottomHeight = 240 / barUnits * bottomBarUnits;
      graphics.setColor(0);
      graphics.fillRect(0, 0, 320, topHeight);
      graphics.fillRect(0, 240 - bottomHeight, 320, bottomHeight);
      if (this.enabled) {
         ++this.cursorX3;
         // The shift binds looser than the minus, so this is (320 - width) / 2. A 100-pixel string
         // starts at x = 110.
         int textX = 320 - graphics.getFont().stringWidth(this.hintTexts[this.lineIndex]) >> 1;
         // Each hint line stays up for lineLength frames. Within that time, one more character
         // appears every 5 frames.
         if (this.cursorX3 < this.lineLength) {
            graphics.setColor(16777215);
            if (this.charsShown >= this.hintTexts[this.lineIndex].length()) {
               drawAlignedString(graphics, this.hintTexts[this.lineIndex], textX, topHeight / 2 - KeyInput.font.getHeight() / 2, 20);
            } else {
               drawAlignedString(graphics, this.hintTexts[this.lineIndex].substring(0, this.charsShown), textX, topHeight / 2 - KeyInput.font.getHeight() / 2, 20);
            }

            if (this.cursorX3 % 5 == 0) {
               ++this.charsShown;
            }
         } else {
            ++this.lineIndex;
            // After the last hint line the subtitle switches itself off. Otherwise the frame
            // counter restarts for the next line.
            if (this.lineIndex >= this.hintTexts.length) {
               this.enabled = false;
            } else {
               this.cursorX3 = 0;
            }
         }
      }

   }

   /**
    * bossMaxHp is used here as the offset of a two-line page. Slots past the end of descLines show
    * as empty strings.
    */
   private void drawDialogPage() {
      String[] page = new String[2];

      for(int i = 0; i < 2; ++i) {
         if (i + this.bossMaxHp >= this.descLines.length) {
            page[i] = "";
         } else {
            page[i] = this.descLines[i + this.bossMaxHp];
         }
      }

      drawDialog(graphics, this.dialogTitle2, page, this.bgColor);
      if (KeyInput.isConfirmPressed()) {
         // Confirm moves on by one page. After the last page the offset goes back to 0 and the
         // state returns to 0.
         this.bossMaxHp += 2;
         if (this.bossMaxHp >= this.descLines.length) {
            this.bossMaxHp = 0;
            rankingScore = 0;
         }
      }

   }

   // 按当前状态绘制画面并处理输入
   private void updateState() {
      // The interaction flag is cleared at the start of every frame.
      Player.interacting = false;
      if (rankingScore == 0) {
         this.hud.update(true);
         if (!this.isPlaying) {
            this.drawScene(false);
         }

         GameConfig.tick();
      }

      if (rankingScore == 27) {
         this.drawMenuList(graphics, this.optionLines, this.lastCategory);
         this.resetCombo();
      }

      switch(rankingScore) {
      case 1:
         this.hud.update(true);
         this.drawScene(true);
         break;
      case 2:
         this.buttonGroup.script.step(false);
         this.drawScene(true);
         if (!this.buttonGroup.script.running) {
            rankingScore = 0;
         }
         break;
      case 3:
         if (!this.isPlaying) {
            this.hud.update(true);
            this.drawScene(true);
         } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);
         }

         // The title can be dismissed by confirm only while combat is active. Otherwise it lasts
         // attackBonusValue frames.
         if (this.isCombatActive && KeyInput.isConfirmPressed()) {
            rankingScore = 0;
         }

         if (this.attackBonusValue <= 0) {
            rankingScore = 0;
         } else {
            this.drawTitle(graphics, this.bossName, this.defenseBonusValue);
            --this.attackBonusValue;
         }
         break;
      case 4:
         if (!this.isPlaying) {
            this.hud.update(true);
            this.drawScene(true);
         } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);
         }

         // bossHp picks the speaker portrait. It is checked against the array length before
         // indexing.
         boolean hasSpeaker = this.bossHp < Player.characters.length;
         this.drawDialogPage();
         if (hasSpeaker && Player.characters[this.bossHp] != null) {
            graphics.setClip(0, 0, 320, 240);
            Player.characters[this.bossHp].sprite.draw(canvas, -20, 186, false, false, 0);
         }
         break;
      case 6:
         this.hud.update(true);
         this.drawScene(false);
         --dialogTimer;
         if (dialogTimer <= 0) {
            rankingScore = 0;
         }
         break;
      case 7:
         this.hud.update(true);
         this.drawScene(false);
         this.drawOptionMenu(this.optionLines);
         // Confirm stores 0 and back stores 1 in the chosen flag. If both keys are seen in one
         // frame, the back value is written last and wins.
         if (KeyInput.isConfirmPressed()) {
            GameConfig.flags[this.columnWidth] = 0;
            rankingScore = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.flags[this.columnWidth] = 1;
            rankingScore = 0;
         }
         break;
      case 11:
         this.hud.update(true);
         this.drawScene(false);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, this.barHeight);
         graphics.fillRect(0, 240 - this.barHeight, 320, 240);
         graphics.fillRect(0, 0, this.curtainWidth, 240);
         graphics.fillRect(320 - this.curtainWidth, 0, 320, 240);
         // The curtain closes by 6 pixels a frame from each side. Starting at 0, it reaches 162
         // after 27 frames and is clamped to 160, the screen's middle. Then the scene is marked
         // playing and faded.
         if (this.curtainWidth >= 160) {
            rankingScore = 0;
            this.isPlaying = true;
            this.fadeDone = true;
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

         this.hud.update(true);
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
            rankingScore = 0;
            this.curtainWidth = 0;
            break;
         }

         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, this.barHeight);
         graphics.fillRect(0, 240 - this.barHeight, 320, 240);
         graphics.fillRect(0, 0, this.curtainWidth, 240);
         graphics.fillRect(320 - this.curtainWidth, 0, 320, 240);
         break;
      case 13:
         if (animFrame >= this.dialogLimit) {
            this.hud.needsRefresh = true;
            this.changeScene(1);
            rankingScore = 0;
         } else {
            for(int line = 0; line < this.descLines.length; ++line) {
               graphics.setColor(16777215);
               drawAlignedString(graphics, this.descLines[line], 10, 10 + line * 13, 20);
            }
         }
         break;
      case 14:
         this.hud.update(true);
         this.drawScene(false);
         this.drawOptionMenu(this.optionLines);
         if (KeyInput.isConfirmPressed()) {
            GameConfig.flags[this.columnWidth] = 0;
            rankingScore = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.flags[this.columnWidth] = 1;
            rankingScore = 0;
         }
         break;
      case 15:
         this.hud.update(true);
         this.drawScene(true);
         --dialogTimer;
         if (dialogTimer <= 0) {
            rankingScore = 0;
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
               loadingTip = GameUtil.tips[GameUtil.randomInt(0, GameUtil.tips.length - 1)];
            }

            this.drawLoadingScreen(this.attackBonusValue, 7);
         }

         switch(this.attackBonusValue) {
         case 1:
            GameUtil.setLoadingState(1);
            break;
         case 2:
            this.sceneData = new SceneData(this.cursor2);
            Item.templates = this.loadSprites(GameUtil.collectIds(((EntryList)this.sceneData).itemIds, true));
            break;
         case 3:
            for(int i = 0; i < ((EntryList)this.sceneData).itemIds.length; ++i) {
               ((EntryList)this.sceneData).items[i] = (Item)Item.templates[((EntryList)this.sceneData).itemIds[i]].copy();
            }
            break;
         case 5:
            this.battle = new BattleScreen(this, playerData, this.sceneData, 4, 0, 0, false, this.items, this.cards, this.catalogs);
            // battleBackgrounds holds 1-based numbers, so values 1 to 3 select the three images in
            // zhandou.
            this.bgImagePath = zhandou[GameUtil.battleBackgrounds[this.cursorX] - 1];
            this.battle.background = GameUtil.loadBackground(0, this.bgImagePath);
            if (GameUtil.contains(this.cursor2, GameUtil.flaggedBattles)) {
               BattleScreen.escapeAllowed = false;
            } else {
               BattleScreen.escapeAllowed = true;
            }
            break;
         case 6:
            this.battle.loadImages();
            this.battle.initFighters();
            break;
         case 7:
            this.battle.initLayout();
            break;
         case 8:
            this.releaseLoadingImage();
            this.battle.fight();
            // Escape is allowed again after every fight, even one that had it disabled.
            BattleScreen.escapeAllowed = true;
            break;
         case 9:
            // The battle result is stored as a byte in the flag slot given by labelOffset.
            GameConfig.flags[this.labelOffset] = (byte)this.battle.result;
            this.battle = null;
            this.sceneData = null;
            GameUtil.setLoadingState(0);
            rankingScore = 0;
            break;
         default:
            break;
         }
         break;
      case 19:
         graphics.setColor(flashColor);
         // Even counts fill the screen with flashColor and odd counts draw the scene, so the
         // screen flickers until the counter drops to 0.
         if (this.cursorX2 > 0) {
            if (this.cursorX2 % 2 == 0) {
               graphics.fillRect(0, 0, 320, 240);
            } else {
               this.drawScene(false);
            }
         } else {
            rankingScore = 0;
         }

         --this.cursorX2;
         break;
      case 23:
         this.hud.update(true);
         this.drawScene(true);
         --dialogTimer;
         if (dialogTimer <= 0) {
            rankingScore = 0;
            Player.secondaryEffect.active = false;
         }
         break;
      case 25:
         this.hud.update(true);
         this.drawScene(false);
         this.drawTitleLines(this.optionLines);
         if (KeyInput.isConfirmPressed()) {
            GameConfig.flags[this.columnWidth] = 0;
            rankingScore = 0;
         }

         if (KeyInput.isBackPressed()) {
            GameConfig.flags[this.columnWidth] = 1;
            rankingScore = 0;
         }
         break;
      case 26:
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, 240);
         graphics.setColor(16777215);
         pushClip(graphics, 0, 0, 320, 240);
         int line = 0;

         for(line = 0; line < this.hintTexts.length; ++line) {
            if (this.scrollOffset + line * 21 + 21 + 21 >= 0 && this.scrollOffset + line * 21 <= 240) {
               drawAlignedString(graphics, this.hintTexts[line], 15, this.scrollOffset + line * 21, 20);
            }
         }

         popClip(graphics);
         // Lines are 21 pixels apart. The credits end once the whole block has scrolled above the
         // top, i.e. scrollOffset + 21 × lineCount ≤ 0.
         if (this.scrollOffset + line * 21 <= 0) {
            this.hud.needsRefresh = true;
            this.changeScene(1);
            rankingScore = 0;
         }

         // The text moves up by lineLength pixels each frame.
         this.scrollOffset -= this.lineLength;
         break;
      case 28:
         this.saveHeroLevel();
         break;
      default:
         break;
      }

   }

   public void drawTitleLines(String[] lines) {
      int top = 60;
      int textY = 10 + top;
      this.drawPanel(graphics, boxImage, 0, top, 320, 100);

      for(int i = 0; i < lines.length; ++i) {
         // Lines are centred on x = 160, 23 pixels apart, starting 10 pixels inside the panel.
         drawAlignedString(graphics, lines[i], 160, textY + i * 23, 18);
      }

      this.drawConfirmButtons(graphics, 0, top, 320, 100, 7);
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
      this.drawPanelWithOverlay(graphics, (Image)null, panelBackground, left, top, width, height);
      graphics.setColor(16777062);

      for(int i = 0; i < lines.length; ++i) {
         drawAlignedString(graphics, lines[i], left + 15, textY + i * 23 + 5, 20);
      }

      this.drawConfirmButtons(graphics, left, top, width, height, 4);
   }
}
