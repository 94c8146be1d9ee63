/*
 * Goes from the main menu into the version choice and tries the locked 柔情女生版, whose SMS unlock
 * fails. It then starts 男生版 through the opening script to the first map.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the version choice; 柔情女生版 asks for the SMS unlock, which fails; 男生版 starts. */
public class NewGameTest extends GameDriver {
    @Test
    public void femaleVersionStaysLockedAndMaleVersionStarts() throws Exception {
        startToMenu();
        press(FIRE);
        assertEquals("version choice", 6, intField("curState"));
        press(DOWN);
        press(FIRE);
        assertEquals("the SMS unlock prompt", 7, intField("curState"));
        // This confirm tries the send; the failure keeps state 7 and leaves profileFlag at 0, and
        // only the right soft key then shows the failure toast.
        press(FIRE);
        assertEquals("a failed send leaves the prompt open", 7, intField("curState"));
        assertEquals(0, intField("profileFlag"));
        press(SOFT_RIGHT);
        assertEquals("短信发送失败", field("toastText"));
        assertEquals(8, intField("curState"));
        press(FIRE);
        assertEquals(2, intField("curState"));

        // The version cursor still rests on the second entry from before, so UP returns it to 男生版
        // before the confirm.
        press(FIRE);
        press(UP);
        press(FIRE);
        toMapAfterIntro();
        assertEquals("the opening script has run", 1, GameConfig.variables[7]);
        assertEquals("男生版", 0, GameScreen.defaultMode);
        assertEquals(0, intField("profileFlag"));
        assertNotNull(Player.current);
    }
}
