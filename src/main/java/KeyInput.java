/*
 * The full-screen Canvas the game draws on. All drawing goes into a 320x240 back buffer
 * (graphics, the same object as bufferGraphics) that flush puts on screen. It also keeps the key
 * state: key events set bits in a latch and a held mask, begin turns the latch into the keys
 * pressed this frame, and the static queries read them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class KeyInput extends Canvas {
   public static Font font;
   /**
    * When set, the right soft key confirms and the left one goes back, and the labels trade sides.
    */
   public static boolean softKeysSwapped = false;
   /**
    * Key bits, clockwise from up: 1 up or 2, 2 key 3, 4 right or 6, 8 key 9, 16 down or 8, 32 key 7,
    * 64 left or 4 (128 would be key 1, see bitOf); 256 fire or 5, 512 any other key, 4096 the
    * confirm soft key, 8192 the back soft key. latched collects presses until the next begin.
    */
   private static int latched;
   private static volatile int held;
   private static int pressed;
   public Graphics graphics;
   public Graphics bufferGraphics;
   private Image buffer;

   public KeyInput(MIDlet midlet) {
      setFullScreenMode(true);
      buffer = Image.createImage(320, 240);
      graphics = buffer.getGraphics();
      bufferGraphics = graphics;
      // Small is about 12 pixels high, the height the text layout assumes.
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   protected void paint(Graphics g) {
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Puts the back buffer on screen and returns once it is painted.
    */
   public void flush() {
      repaint();
      serviceRepaints();
   }

   /**
    * Starts a logic frame: the presses since the last begin become this frame's presses.
    */
   public static synchronized void begin() {
      pressed = latched;
      latched = 0;
   }

   public static void end() {
      pressed = 0;
   }

   public void keyPressed(int keyCode) {
      press(bitOf(keyCode));
   }

   public void keyRepeated(int keyCode) {
      press(bitOf(keyCode));
   }

   public void keyReleased(int keyCode) {
      release(bitOf(keyCode));
   }

   private static synchronized void press(int bit) {
      latched |= bit;
      held |= bit;
   }

   private static synchronized void release(int bit) {
      held &= ~bit;
   }

   /**
    * Number keys come first, because getGameAction reports keys 1, 3, 7 and 9 as GAME_A to GAME_D.
    */
   private int bitOf(int keyCode) {
      switch (keyCode) {
         case KEY_NUM2:
            return 1;
         case KEY_NUM3:
            return 2;
         case KEY_NUM6:
            return 4;
         case KEY_NUM9:
            return 8;
         case KEY_NUM8:
            return 16;
         case KEY_NUM7:
            return 32;
         case KEY_NUM4:
            return 64;
         case KEY_NUM5:
            return 256;
         case -6:
            // left soft key
            return softKeysSwapped ? 8192 : 4096;
         case -7:
            // right soft key
            return softKeysSwapped ? 4096 : 8192;
      }

      switch (getGameAction(keyCode)) {
         case UP:
            return 1;
         case RIGHT:
            return 4;
         case DOWN:
            return 16;
         case LEFT:
            return 64;
         case FIRE:
            return 256;
      }

      // Key 1 is not given bit 128: on the map that bit adds 14000 exp per press, which the
      // game otherwise sells. Like 0, * and #, it only counts as "any key".
      return 512;
   }

   public static boolean isKeyPressed(int mask) {
      return (pressed & mask) != 0;
   }

   /**
    * Down now, or pressed this frame, so a tap shorter than a frame still counts once.
    */
   public static boolean isKeyHeld(int mask) {
      return ((held | pressed) & mask) != 0;
   }

   public static boolean isConfirmPressed() {
      return isKeyPressed(256 | 4096);
   }

   public static boolean isBackPressed() {
      return isKeyPressed(8192);
   }

   public static boolean isAnyKeyPressed() {
      return pressed != 0;
   }

   public static boolean isLeft() {
      return isKeyPressed(64);
   }

   public static boolean isRight() {
      return isKeyPressed(4);
   }

   public static boolean isScrollUpPressed() {
      return isKeyPressed(1);
   }

   public static boolean isScrollUpHeld() {
      return isKeyHeld(1);
   }

   public static boolean isScrollDownPressed() {
      return isKeyPressed(16);
   }

   public static boolean isScrollDownHeld() {
      return isKeyHeld(16);
   }

   /**
    * Takes Nokia DirectGraphics transform codes (0, 8192 mirror, 180 half turn, 8372 vertical
    * flip); any other value is passed on as a MIDP Sprite transform. The source rectangle is cut
    * to the image, and nothing is drawn when it is empty or the image is null.
    */
   public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
      if (img == null) {
         return;
      }
      if (sx < 0) {
         w += sx;
         sx = 0;
      }
      if (sy < 0) {
         h += sy;
         sy = 0;
      }
      w = Math.min(w, img.getWidth() - sx);
      h = Math.min(h, img.getHeight() - sy);
      if (w <= 0 || h <= 0) {
         return;
      }
      switch (transform) {
         case 8192:
            transform = Sprite.TRANS_MIRROR;
            break;
         case 180:
            transform = Sprite.TRANS_ROT180;
            break;
         case 8372:
            transform = Sprite.TRANS_MIRROR_ROT180;
            break;
      }
      g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
   }
}
