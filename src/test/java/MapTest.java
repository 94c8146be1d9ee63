import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 4: the map. The start map's name banner; one tap = one step, holding walks on, a character or a
 * wall stops the leader; the camera follows the hero and stays inside the map; the doors teleport.
 */
public class MapTest extends GameDriver {
    private static void at(String what, int col, int row) {
        assertEquals(what, col + "," + row, (Player.current.x >> 4) + "," + (Player.current.y >> 4));
    }

    @Test
    public void walkCameraCharactersBannerAndDoors() throws Exception {
        startToMenu();
        newGame();
        assertEquals("the banner names the start map", GameUtil.stageNames[2], field("pendingText"));
        assertTrue("the banner is up on the map", (Boolean) field("bannerShown"));
        waitFor("the banner goes", () -> !(Boolean) field("bannerShown"), 10000);
        GameWorld w = (GameWorld) field("gameView");
        at("start", 5, 8);
        assertEquals("the camera centres the hero", Player.current.y - 120, w.cameraY);
        assertEquals("but stays inside the left edge", 0, w.cameraX);

        walk(UP, 1);
        at("one tap = one step", 5, 7);
        walk(UP, 1);
        at("the 长老 stands in the way", 5, 7);
        walk(DOWN, 1);
        walk(LEFT, 5);
        waitFor("map 3", () -> GameScreen.eventCode == 3 && intField("cursorX") == 3, 15000);
        at("the door of map 2 leads to map 3", 22, 8);
        waitFor("the camera stops at the right edge", () -> w.cameraX == w.mapPixelWidth - 321, 3000);
        walk(RIGHT, 1);
        waitFor("map 2", () -> GameScreen.eventCode == 3 && intField("cursorX") == 2, 15000);
        at("and its door back to map 2", 1, 8);

        holdUntil(DOWN, "the leader walks to the bottom row", () -> Player.current.y >> 4 == 16, 1500);
        at("holding walks on until the wall", 1, 16);
        assertEquals("the camera followed to the bottom edge", w.maxCameraY, w.cameraY);
    }
}
