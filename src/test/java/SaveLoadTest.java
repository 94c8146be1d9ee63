/*
 * Checks saving and loading in three ordered tests that share one session: an empty load, then
 * saving to a slot, overwriting it and leaving to the title, then loading that slot. The static
 * fields carry the state taken right after the overwrite save into the last test, which compares
 * the loaded game against it. Changes made after that save, such as variable 20 and the extra
 * step, must not come back with the load.
 */
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Jobs 11 and 12: save to a slot (overwrite confirm), sound on/off, back to title, load the slot from the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest extends GameDriver {
    /**
     * Snapshot of the party and bag arrays, in party()'s order, taken after the overwrite save.
     */
    static short[][] bag;
    static byte[] vars;
    static int gold, x, y, level, exp;

    @BeforeClass
    public static void begin() throws Exception {
        startToMenu();
    }

    @Test
    public void a_loadWithoutSaveHasNoMemories() throws Exception {
        // The record store starts empty in this JVM, so loading gives the 'no memories' toast and
        // returns to the title.
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals("游戏暂时没有回忆", field("toastText"));
        waitFor("back on the title", () -> GameScreen.eventCode == 13, 5000);
        press(SOFT_RIGHT);
        assertEquals("main menu", 2, intField("curState"));
    }

    @Test
    public void b_saveOverwriteSoundAndBackToTitle() throws Exception {
        newGame();
        elderGiftsToChoice();
        press(DOWN, 3);
        press(FIRE);
        toMap();
        openSystemMenu(4);
        press(FIRE);
        assertEquals("slot list", 1, intField("dialogType"));
        // The first slot is still free, so this confirm saves at once (dialog 3) with no overwrite
        // question.
        press(FIRE);
        assertEquals("a free slot saves at once: 储存进度成功", 3, intField("dialogType"));
        press(FIRE);
        press(SOFT_RIGHT, 3);
        waitFor("the map", () -> GameScreen.eventCode == 3, 3000);

        // Steps back to the start tile that suQingJoinsAndBack starts from, then has 苏晴 join and
        // goes through the door to map 3. The second save therefore holds a two-hero party on
        // another map.
        walk(DOWN, 1);
        suQingJoinsAndBack();
        walk(LEFT, 5);
        waitFor("map 3", () -> GameScreen.eventCode == 3 && intField("cursorX") == 3, 20000);
        walk(LEFT, 1);

        // Saving into the same slot now asks to overwrite (dialog 2); the right soft key declines
        // back to the slot list, and the retry confirms it.
        openSystemMenu(4);
        press(FIRE);
        press(FIRE);
        assertEquals("覆盖当前进度？", 2, intField("dialogType"));
        press(SOFT_RIGHT);
        assertEquals(1, intField("dialogType"));
        press(FIRE);
        press(FIRE);
        assertEquals(3, intField("dialogType"));
        // These values are what the load must restore; clone copies the variables so later script
        // changes cannot alter vars.
        bag = party();
        gold = PlayerData.current.gold;
        vars = GameConfig.variables.clone();
        x = Player.current.x;
        y = Player.current.y;
        level = Actor.all[0].level;
        exp = Actor.all[0].exp;
        assertEquals("苏晴 joined", 2, bag[0].length);

        press(FIRE);
        press(SOFT_RIGHT);
        press(DOWN);
        press(RIGHT);
        press(FIRE);
        assertFalse("声音 关闭", GameUtil.musicEnabled);
        press(RIGHT);
        press(FIRE);
        assertTrue("声音 开启", GameUtil.musicEnabled);
        press(SOFT_RIGHT, 2);
        waitFor("the map", () -> GameScreen.eventCode == 3, 3000);
        // Everything from here on comes after the save: a step right, and a no to the flying
        // offer, which sets variable 20 to 1.
        walk(RIGHT, 1);
        openSystemMenu(7);
        scriptSub(4);
        press(FIRE);
        scriptSub(7);
        press(SOFT_RIGHT);
        toMap();
        assertEquals("changed after the save", 1, GameConfig.variables[20]);

        openSystemMenu(4);
        press(DOWN, 2);
        press(FIRE);
        assertEquals("是否回到主菜单？", 6, intField("dialogType"));
        // Declining the return-to-menu question and going up to the first entry opens the status
        // screen. The frame wait checks it keeps drawing after the cancel; then the question is
        // asked again and confirmed.
        press(SOFT_RIGHT, 2);
        press(UP, 4);
        press(FIRE);
        int frame = intField("animFrame");
        waitFor("the status screen draws on after 取消", () -> intField("animFrame") > frame + 3, 3000);
        press(SOFT_RIGHT);
        press(DOWN, 4);
        press(FIRE);
        press(FIRE);
        assertEquals("是否回到主菜单？", 6, intField("dialogType"));
        press(FIRE);
        waitFor("the title", () -> GameScreen.eventCode == 13 && intField("curState") == 1, 20000);
    }

    @Test
    public void c_loadTheSlotBringsTheGameBack() throws Exception {
        // From the title, one key goes to the main menu, DOWN moves to the load entry, and two
        // confirms open the load menu (event 21).
        press(FIRE);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals("load menu", 21, GameScreen.eventCode);
        // The slot's second label must show the hero level recorded at the overwrite save.
        assertEquals("等级 " + level + " 级", ((String[]) field("labels"))[1]);
        press(UP);
        press(FIRE);
        waitFor("the map", () -> GameScreen.eventCode == 3, 20000);
        assertEquals(3, intField("cursorX"));
        assertEquals(x, Player.current.x);
        assertEquals(y, Player.current.y);
        assertEquals(gold, PlayerData.current.gold);
        assertArrayEquals("party and bag", bag, party());
        assertArrayEquals(vars, GameConfig.variables);
        assertEquals(level, Actor.all[0].level);
        assertEquals(exp, Actor.all[0].exp);
    }

    /**
     * Puts the unit, item and equipment arrays in a fixed order so assertArrayEquals compares all
     * five element by element.
     */
    static short[][] party() {
        PlayerData p = PlayerData.current;
        return new short[][] {p.unitIds, p.itemIds, p.itemCounts, p.equipIds, p.equipCounts};
    }
}
