/*
 * Runs 炼化 end to end in one test. A new game takes the elder's fourth option, then system menu
 * entry 5 is opened. A craft with empty slots gives 材料不足, and slotted materials leave the bag and
 * come back on back. Two recipes then each cost 500 of the 1500 gold: 1500, then 1000, then 500.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: 炼化 (system menu entry 5): slotted things come back on back; 铁矿石+灵草 -> 精铁, 皮帽+铁矿石+灵草 -> 铁盔, 500 gold each. */
public class CraftTest extends GameDriver {
    @Test
    public void backReturnsTheSlotsAndCraftingPaysAndRewards() throws Exception {
        startToMenu();
        newGame();
        elderGiftsToChoice();
        press(DOWN, 3);
        press(FIRE);
        toMap();
        PlayerData p = PlayerData.current;
        openSystemMenu(5);
        craft(0);
        assertEquals("材料不足", field("bossHint"));
        press(FIRE);

        slot(1, 6);
        slot(2, 7);
        assertEquals("slotted materials leave the bag", 1, count(p.itemIds, p.itemCounts, 6));
        assertEquals(1, count(p.itemIds, p.itemCounts, 7));
        press(SOFT_RIGHT);
        assertEquals("back leaves 炼化", 0, intField("subMenuState"));
        assertEquals("back returns them", 2, count(p.itemIds, p.itemCounts, 6));
        assertEquals(2, count(p.itemIds, p.itemCounts, 7));
        assertEquals(1500, p.gold);

        // Back left the menu, so entry 5 is chosen again from the top.
        press(DOWN, 5);
        press(FIRE);
        slot(1, 6);
        slot(2, 7);
        craft(2);
        assertEquals("得到物品 精铁", field("bossHint"));
        assertEquals(1000, p.gold);
        assertEquals(1, count(p.itemIds, p.itemCounts, 8));
        assertEquals(1, count(p.itemIds, p.itemCounts, 6));
        assertEquals(1, count(p.itemIds, p.itemCounts, 7));
        press(FIRE);

        slot(0, 4);
        slot(1, 6);
        slot(2, 7);
        craft(2);
        assertEquals("得到装备 铁盔", field("bossHint"));
        assertEquals(500, p.gold);
        assertEquals(0, count(p.itemIds, p.itemCounts, 6) + count(p.itemIds, p.itemCounts, 7));
        assertEquals("皮帽 used up", 0, count(p.equipIds, p.equipCounts, 4));
        assertEquals(1, count(p.equipIds, p.equipCounts, 5));
    }

    /** Moves to a row (0 weapon, 1 and 2 materials; rows wrap) and slots bag id from its list. */
    static void slot(int row, int id) throws Exception {
        // Counts the DOWN presses needed, wrapping over four rows. For example, going from row 3
        // to row 1 takes (1 - 3 + 4) % 4 = 2 presses.
        press(DOWN, (row - intField("currentMenuRow") + 4) % 4);
        press(FIRE);
        PlayerData p = PlayerData.current;
        short[] ids = row == 0 ? p.equipIds : p.itemIds;
        int i = 0;
        while (ids[i] != id) i++;
        press(DOWN, i);
        press(FIRE);
    }

    /** Row 3 (炼化), from the given row, then waits for the result message. */
    static void craft(int row) throws Exception {
        // row must be 3 or less, and 3 - row presses reach the 炼化 row.
        press(DOWN, 3 - row);
        press(FIRE);
        waitFor("the result", () -> intField("displayX") == 3, 3000);
    }

    static int count(short[] ids, short[] counts, int id) {
        for (int i = 0; i < ids.length; i++) if (ids[i] == id) return counts[i];
        return 0;
    }
}
