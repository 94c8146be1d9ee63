/*
 * Drives the bag screen with key presses through one session. begin builds a party of two after a
 * sparring win and opens system menu entry 1. The tests then run in name order on that same party,
 * bag and screen, so each depends on what the earlier ones changed. pick and says wrap the common
 * key sequences, and count reads a PlayerData id/count pair, giving 0 for an id not held.
 */
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Job 8, the bag (system menu entry 1), one session: 苏晴 joined, the 长老's gifts, sparring won (HP below the new max). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagTest extends GameDriver {
    /**
     * These are Actor.all[0] and [1], the same objects the party entries hold, so changes made
     * through the menu show here.
     */
    static Actor lin, su;
    static PlayerData party;

    @BeforeClass
    public static void begin() throws Exception {
        partyOfTwoAfterSparring();
        party = PlayerData.current;
        lin = Actor.all[0];
        su = Actor.all[1];
        openSystemMenu(1);
    }

    static int count(short[] ids, short[] counts, int id) {
        for (int i = 0; i < ids.length; i++) if (ids[i] == id) return counts[i];
        return 0;
    }

    /** From the list's top: down to row, its menu, down to action (0 use/equip, 1 sell), confirm. */
    static void pick(int row, int action) throws Exception {
        press(DOWN, row);
        press(FIRE);
        press(DOWN, action);
        press(FIRE);
    }

    static void says(String text) throws Exception {
        assertEquals(text, field("subtitleText"));
        press(FIRE);
    }

    @Test
    public void a_equipFromBagChecksLevelSexAndOwner() throws Exception {
        String[] refusals = {"角色级别不够！", "角色性别不对！", "专属物品！"};
        for (int row = 2; row <= 4; row++) {
            // The extra confirm picks the first member in the target list. Rows 2 to 4 each give
            // the refusal at index row - 2.
            pick(row, 0);
            press(FIRE);
            says(refusals[row - 2]);
        }
        // After the three refusals, the first member's equipment is unchanged.
        assertArrayEquals(new short[] {0, 2, -1, -1}, lin.equips);
        pick(4, 0);
        // DOWN picks the second member, who may wear the row 4 piece.
        press(DOWN);
        press(FIRE);
        says("装备成功！");
        assertEquals("晴雪簪 on 苏晴", 12, su.equips[2]);
        assertEquals(0, count(party.equipIds, party.equipCounts, 12));
    }

    @Test
    public void b_sellEquipmentAndItems() throws Exception {
        int gold = party.gold;
        pick(1, 1);
        press(FIRE);
        says("出售成功");
        assertEquals("玉佩 sold", 0, count(party.equipIds, party.equipCounts, 6));
        assertEquals(gold + 120, party.gold);
        // This RIGHT moves to the consumable list. The second RIGHT, inside the sell amount,
        // raises it from 1 to 2, hence the 2 * 10.
        press(RIGHT);
        pick(6, 1);
        press(RIGHT);
        press(FIRE);
        says("出售成功");
        assertEquals("both 铁矿石 sold", 0, count(party.itemIds, party.itemCounts, 6));
        assertEquals(gold + 120 + 2 * 10, party.gold);
    }

    @Test
    public void c_useOnMemberAndWholeParty() throws Exception {
        int linHp = lin.curStats[5], drugs = count(party.itemIds, party.itemCounts, 0);
        assertTrue(linHp < lin.baseStats[5] && su.curStats[5] < su.baseStats[5]);
        pick(0, 0);
        press(DOWN);
        press(FIRE);
        says("物品使用成功");
        assertEquals("金创药 heals 苏晴", su.baseStats[5], su.curStats[5]);
        assertEquals(linHp, lin.curStats[5]);
        assertEquals(drugs - 1, count(party.itemIds, party.itemCounts, 0));
        // Row 3 acts on the whole party with no member choice, so there is no extra confirm.
        pick(3, 0);
        says("物品全体使用成功");
        assertEquals("大还丹 heals everyone", lin.baseStats[5], lin.curStats[5]);
        assertEquals(1, count(party.itemIds, party.itemCounts, 3));
    }

    @Test
    public void d_skillBookTeachesOrRefuses() throws Exception {
        // Once the first book is used, its row is gone and the next item moves up, so the second
        // pick on row 4 is id 5.
        pick(4, 0);
        press(FIRE);
        says("学会疾风剑");
        assertArrayEquals(new short[] {0, 1, 2}, lin.skills);
        assertEquals(0, count(party.itemIds, party.itemCounts, 4));
        pick(4, 0);
        press(FIRE);
        says("技能等级过低");
        assertEquals("狂刀谱 kept", 1, count(party.itemIds, party.itemCounts, 5));
    }

    @Test
    public void e_questItemCannotBeUsedOrSold() throws Exception {
        press(RIGHT);
        press(FIRE);
        assertEquals(2, intField("bagState"));
        says("无法使用和出售任务物品");
        assertEquals(1, count(party.itemIds, party.itemCounts, 9));
    }

    /** Each row's count ("× 1" from x 182) shows whole: its digits reach past x 196, where the rows were once cut. */
    @Test
    public void f_rowsShowTheirWholeCount() throws Exception {
        // Reads the renderer's private buffer by reflection. It polls the 52 x 96 area from (196,
        // 61) for up to 3000 ms until one of the two count colours shows there.
        java.lang.reflect.Field f = KeyInput.class.getDeclaredField("buffer");
        f.setAccessible(true);
        javax.microedition.lcdui.Image screen = (javax.microedition.lcdui.Image) f.get(GameScreen.renderer);
        int[] rgb = new int[52 * 96];
        waitFor("count pixels right of x 196", () -> {
            screen.getRGB(rgb, 0, 52, 196, 61, 52, 96);
            for (int p : rgb) if ((p & 0xffffff) == 16750899 || (p & 0xffffff) == 16777062) return true;
            return false;
        }, 3000);
    }
}
