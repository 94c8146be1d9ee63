/*
 * Starts the MIDlet with music turned on, then visits the main menu's help and about pages and
 * ends with its exit entry. The test is done when Main.instance becomes null.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1 and 2: start-up to the main menu, then help, credits and exit. */
public class TitleTest extends GameDriver {
    @Test
    public void startsToMenuThenHelpAboutAndExit() throws Exception {
        start();
        waitFor("the music prompt", () -> GameScreen.eventCode == 14, 15000);
        // Unlike startToMenu, this confirms the music prompt, so musicEnabled must be true.
        press(FIRE);
        assertTrue("confirm turns music on", GameUtil.musicEnabled);
        waitFor("the title's any-key screen", () -> GameScreen.eventCode == 13 && intField("curState") == 1, 20000);
        press(SOFT_RIGHT);
        waitFor("the main menu", () -> intField("curState") == 2, 3000);

        // The main menu cursor is held in comboCount, with 4 on 新游戏. Each later DOWN count moves
        // on from wherever the previous page left this cursor.
        assertEquals("the cursor starts on 新游戏", 4, intField("comboCount"));
        press(DOWN, 2);
        press(FIRE);
        assertEquals("帮助", 3, intField("curState"));
        int top = intField("scrollOffset");
        press(DOWN);
        assertTrue("the help text scrolls", intField("scrollOffset") != top);
        press(SOFT_RIGHT);
        assertEquals(2, intField("curState"));

        press(DOWN, 3);
        press(FIRE);
        assertEquals("关于", 4, intField("curState"));
        press(FIRE);
        assertEquals(2, intField("curState"));

        press(DOWN, 4);
        press(FIRE);
        // The exit entry ends the MIDlet, which shows as Main.instance going null.
        waitFor("the MIDlet ends", () -> Main.instance == null, 3000);
    }
}
