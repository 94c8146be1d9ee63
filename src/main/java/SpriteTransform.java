/*
 * Turns a map tile's two flip bits into the MIDP Sprite transform that Graphics.drawRegion takes.
 * 0 means no transform, so callers can take the plain drawImage path.
 */
import javax.microedition.lcdui.game.Sprite;

public class SpriteTransform {
   public static int fromFlags(boolean flipH, boolean flipV) {
      if (flipH) {
         // Mirroring both ways is a half turn.
         return flipV ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR;
      }
      // A vertical flip is a mirror followed by a half turn.
      return flipV ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE;
   }
}
