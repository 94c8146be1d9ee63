/*
 * Runs one game session through three ordered tests: the plot hint on key 7, the quest tip from
 * system menu entry 6, and the flying offer from entry 7, whose unlock fails. NAME_ASCENDING makes
 * the a_, b_ and c_ prefixes set the order. Each test starts on the map where the previous one
 * left the game, and begin starts the new game once for the whole class.
 */
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Jobs 14 and 15: plot hint (key 7) and quest tip (system menu entry 6); flying (key 9, entry 7's unlock offer fails). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HintFlyTest extends GameDriver {
    @BeforeClass
    public static void begin() throws Exception {
        startToMenu();
        newGame();
    }

    @Test
    public void a_plotHintPagesWithConfirmAndHoldsTheMap() throws Exception {
        // Keeps the leader's x so the LEFT press below can show the map does not move while the
        // hint is up.
        int x = Player.current.x;
        press(KEY7);
        assertTrue("the hint is shown", (Boolean) field("flagY"));
        assertEquals("剧情提示", field("dialogTitle2"));
        String[] lines = (String[]) field("descLines");
        // The shown lines, joined, must equal the hint picked by story variable 7 with its '|'
        // marks removed, so the marks only split the text into lines.
        assertEquals("the story text of variable 7", GameUtil.storyHints[GameConfig.variables[7]].replace("|", ""), String.join("", lines));
        assertTrue("more than one page", lines.length > 2);
        press(LEFT);
        assertEquals("the map stands while the hint is shown", x, Player.current.x);
        // Each confirm turns a page of two lines. With 5 lines the pages start at 0, 2 and 4, so
        // the loop presses twice with the hint still up and the press after it closes the hint.
        for (int page = 2; page < lines.length; page += 2) {
            press(FIRE);
            assertTrue("page " + page / 2, (Boolean) field("flagY"));
        }
        press(FIRE);
        assertFalse("the last confirm closes it", (Boolean) field("flagY"));
        assertEquals(3, GameScreen.eventCode);
    }

    @Test
    public void b_questTipOpensAndCloses() throws Exception {
        openSystemMenu(6);
        assertEquals(1, intField("subMenuState"));
        assertEquals(6, intField("focusIndex"));
        press(FIRE);
        assertEquals("back to the list", 0, intField("subMenuState"));
        press(SOFT_RIGHT);
        waitFor("the map", () -> GameScreen.eventCode == 3, 3000);
    }

    @Test
    public void c_flyingOfferFailsAndKey9StaysGrounded() throws Exception {
        // Entry 7 runs a script with a dialogue page, then a yes/no; confirming yes tries the SMS
        // unlock, whose send fails here, so variable 20 stays 0.
        openSystemMenu(7);
        scriptSub(4);
        press(FIRE);
        scriptSub(7);
        press(FIRE);
        waitFor("the failure toast", () -> "驾雾腾云开启失败".equals(field("toastText")), 5000);
        toMap();
        assertEquals("yes", 0, GameConfig.variables[20]);
        assertFalse("still locked", (Boolean) field("inGame"));
        // The pause gives the game frames to act on key 9 before the test checks that no flying
        // request was raised.
        press(KEY9);
        Thread.sleep(300);
        assertFalse("no flying request", (Boolean) field("flagH"));
        assertEquals(3, GameScreen.eventCode);
        assertFalse(Player.flying);
    }
}
