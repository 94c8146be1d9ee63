/*
 * Tests the status, skill and stat-point pages of the system menu for a two-hero party after
 * sparring, in one session. The ordered tests do not reopen the menu: each moves the cursor on
 * from the list entry where the previous test left it. lin and su are the two heroes, and shown()
 * reads which one a page displays. inBag checks the bag, and topWhite reads the drawn frame.
 */
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Jobs 7, 9 and 10 (system menu entries 0, 2, 3), one session: 苏晴 joined, the 长老's gifts, sparring won (level 3). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatusTest extends GameDriver {
    /**
     * Set once in begin; the tests compare shown() to them by identity.
     */
    static Actor lin, su;

    @BeforeClass
    public static void begin() throws Exception {
        partyOfTwoAfterSparring();
        lin = Actor.all[0];
        su = Actor.all[1];
    }

    /**
     * The first element of decks is the hero the open page displays.
     */
    static Actor shown() throws Exception {
        return ((Actor[]) field("decks"))[0];
    }

    static boolean inBag(int equipId) {
        for (short id : PlayerData.current.equipIds) if (id == equipId) return true;
        return false;
    }

    /** From the slot list: the slot's 卸下/替换 box (替换 chosen), the first piece that fits, 确认装备. */
    static void replaceWithFirst() throws Exception {
        press(FIRE);
        // The box's cursor may still rest on 卸下 (0) from an earlier use, so one DOWN moves it to
        // 替换 before the three confirms.
        if (intField("unequipChoice") == 0) press(DOWN);
        press(FIRE, 3);
    }

    @Test
    public void a_equipRefuseSwitchHeroAndUnequip() throws Exception {
        openSystemMenu(0);
        assertSame(lin, shown());
        // Max HP is baseStats[5]; it is kept to check the 皮帽's +5 and its removal.
        int hp = lin.baseStats[5];
        press(FIRE);
        press(DOWN, 2);
        replaceWithFirst();
        assertEquals("装备成功！", field("subtitleText"));
        assertEquals("皮帽 on the head", 4, lin.equips[2]);
        assertFalse(inBag(4));
        assertEquals("皮帽 adds 5 max HP", hp + 5, lin.baseStats[5]);
        // The head slot is tried again and offers 晴雪簪, which only 苏晴 may wear; the refusal leaves
        // 皮帽 in slot 2.
        press(FIRE, 2);
        replaceWithFirst();
        assertEquals("晴雪簪 is 苏晴's own", "专属物品！", field("subtitleText"));
        assertEquals(4, lin.equips[2]);
        press(FIRE);

        press(RIGHT);
        assertSame(su, shown());
        press(FIRE);
        replaceWithFirst();
        assertEquals("装备成功！", field("subtitleText"));
        assertEquals(12, su.equips[2]);
        press(FIRE);

        // Back on lin's head slot, UP chooses 卸下. Unequipping puts 皮帽 back in the bag and takes
        // off its HP bonus.
        press(LEFT);
        assertSame(lin, shown());
        press(FIRE, 2);
        press(UP);
        assertEquals("卸下", 0, intField("unequipChoice"));
        press(FIRE);
        assertEquals(-1, lin.equips[2]);
        assertTrue("皮帽 back in the bag", inBag(4));
        assertEquals(hp, lin.baseStats[5]);
        press(SOFT_RIGHT, 2);
        assertEquals("back to the menu list", 0, intField("subMenuState"));
    }

    @Test
    public void b_skillListOfEachHero() throws Exception {
        // From entry 0 of the list, two DOWNs reach entry 2, the skill list.
        press(DOWN, 2);
        press(FIRE);
        assertSame(lin, shown());
        assertArrayEquals(new short[] {0, 1}, shown().skills);
        // Three DOWNs over a two-skill list leave the cursor on index 1, so it stops at the end
        // rather than wrapping.
        press(DOWN, 3);
        assertEquals("the cursor stops on the last skill", 1, intField("hoverColor"));
        press(RIGHT);
        assertSame(su, shown());
        // Switching hero resets the skill cursor to 0.
        assertEquals(0, intField("hoverColor"));
        assertArrayEquals(new short[] {3}, shown().skills);
        press(SOFT_RIGHT);
        assertEquals(0, intField("subMenuState"));
    }

    /** The first row, from y, holding a white pixel in the w x h box at x of the game's back buffer; -1 when none. */
    static int topWhite(int x, int w, int y, int h) throws Exception {
        // Reads KeyInput's private back buffer by reflection. getRGB fills rgb row by row with
        // scanlength w, so index i lies on row i / w. For example, with w 14, i = 280 is y 130 +
        // 20 = 150. The mask drops alpha, so only the colour has to be white.
        java.lang.reflect.Field f = KeyInput.class.getDeclaredField("buffer");
        f.setAccessible(true);
        int[] rgb = new int[w * h];
        ((javax.microedition.lcdui.Image) f.get(GameScreen.renderer)).getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xffffff) == 0xffffff) return y + i / w;
        return -1;
    }

    @Test
    public void c_statPointsMoveCommitAndRefund() throws Exception {
        press(DOWN);
        press(FIRE);
        assertSame(lin, shown());
        // Free points and max HP are kept to check the spend, the commit and the refund.
        int points = lin.freePoints, hp = lin.baseStats[5];
        press(FIRE);
        // Row 2 gets three points and gives one back, leaving two pending and already taken from
        // freePoints.
        press(DOWN, 2);
        press(RIGHT, 3);
        press(LEFT);
        assertEquals(points - 2, lin.freePoints);
        // The pending "+2" (white digits) stands on its row: rows are 28 px apart from y 94.
        int x = 112 + String.valueOf(lin.baseStats[5] / 10).length() * 7;
        // Row 2 lies at 94 + 2 * 28 = 150, inside the scanned band from 130 to 169.
        waitFor("the gain drawn on row 2, from y 150", () -> topWhite(x, 14, 130, 40) == 94 + 2 * 28, 3000);
        press(FIRE);
        // Confirming commits both pending points: stat 2 becomes 7 and max HP grows by 10 for each
        // point.
        assertEquals("two points in stat 2", 7, lin.stats[2]);
        assertEquals("10 max HP a point", hp + 20, lin.baseStats[5]);
        // A new point goes pending, and leaving the page refunds it, so free points stay at points
        // - 2 and stat 2 stays 7.
        press(RIGHT);
        press(SOFT_RIGHT);
        assertEquals("back refunds the pending point", points - 2, lin.freePoints);
        assertEquals(7, lin.stats[2]);
        assertEquals(0, intField("cursorY"));

        // Switching to 苏晴 shows her on the same page. Her one committed point must not touch lin's
        // points.
        press(RIGHT);
        assertSame(su, shown());
        int suPoints = su.freePoints;
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertEquals(suPoints - 1, su.freePoints);
        assertEquals(6, su.stats[2]);
        assertEquals(points - 2, lin.freePoints);
    }
}
