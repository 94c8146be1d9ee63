/*
 * The graphics of a map character: one image cut into equal cells, and the cell sequences of its
 * animations (index = Player.facing, or the action id of an effect). Built by ButtonGroup from a
 * template in "/a"; draw puts one cell on the back buffer with its bottom-left corner at (x, y).
 */
import javax.microedition.lcdui.Image;

public class Animation {
    Image image;
    int width;
    int height;
    byte[][] sequences;

    /**
     * frame is a cell number: cells are counted row by row across the image. The flips are
     * passed to KeyInput.drawRegion as Nokia codes (8192 mirror, 8372 vertical flip, 180 both).
     */
    public void draw(KeyInput canvas, int x, int y, boolean flipX, boolean flipY, int frame) {
        int columns = image.getWidth() / width;
        int transform = flipX ? (flipY ? 180 : 8192) : (flipY ? 8372 : 0);
        KeyInput.drawRegion(canvas.graphics, image, frame % columns * width, frame / columns * height,
                width, height, transform, x, y - height, 0);
    }
}
