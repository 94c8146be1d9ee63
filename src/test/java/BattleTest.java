/*
 * Plays four battles in one session, in name order, on the same new-game party, so each test
 * starts where the previous one left the map. walk, turn and fightOut drive a battle by keys and
 * wait on BattleScreen's phase and turn, and count reads the bag.
 */
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Job 6: battles, one session: the 长老's sparring won, the 守关人's lost, a random one won, 妖狼王 lost. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest extends GameDriver {
    static Actor hero;
    static PlayerData party;

    @BeforeClass
    public static void begin() throws Exception {
        startToMenu();
        newGame();
        party = PlayerData.current;
        hero = (Actor) party.entries[0];
    }

    @Test
    public void a_elderSparringWonWithSkillPaysExpGoldAndLevelUp() throws Exception {
        elderGiftsToChoice();
        // The third option of the elder's choice starts the sparring.
        press(DOWN, 2);
        press(FIRE);
        BattleScreen b = turn();
        int mp = hero.mp, points = hero.freePoints, gold = party.gold;
        press(RIGHT);
        press(FIRE, 3);
        assertEquals("旋风斩 costs 10 MP", mp - 10, hero.mp);
        toMap();
        assertEquals("won", 0, GameConfig.variables[14]);
        assertEquals(gold + 20, party.gold);
        // 115 exp reaches level 3 with 115 - 20 - 50 = 45 left over. Each of the two levels adds 5
        // + gold2 free points.
        assertEquals("100 + 15 exp: level 3", 3, hero.level);
        assertEquals(115 - 20 - 50, hero.exp);
        assertEquals(points + 2 * (5 + GameScreen.gold2), hero.freePoints);
        assertTrue(b.message.indexOf("林风升到3级") >= 0);
    }

    @Test
    public void b_guardRefusesRageSkillAndEscapeAndALossGoesOn() throws Exception {
        walk(DOWN, 1);
        walk(LEFT, 5);
        // Map 3 counts as reached once eventCode is 3 and the leader stands on tile column 22.
        waitFor("map 3", () -> GameScreen.eventCode == 3 && Player.current.x >> 4 == 22, 15000);
        walk(LEFT, 1);
        press(FIRE);
        scriptSub(4);
        press(FIRE);
        BattleScreen b = turn();
        press(RIGHT);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertEquals("怒气不足", b.message);
        // The refusal shows first, and the test waits for the skill list again before backing out.
        waitFor("the skill list", () -> b.phase == 1, 5000);
        press(SOFT_RIGHT);
        press(DOWN, 2);
        press(FIRE);
        assertEquals("此战无法逃跑", b.message);
        waitFor("the command menu", () -> b.phase == 0, 5000);
        press(RIGHT);
        fightOut(b);
        toMap();
        assertEquals("lost", 1, GameConfig.variables[14]);
        assertEquals("healed", hero.baseStats[5], hero.curStats[5]);
    }

    @Test
    public void c_randomBattleWonAddsExpGoldAndDrops() throws Exception {
        // Walks until an encounter takes the screen off the map (eventCode leaves 3), with at most
        // 80 steps: right on column 21, down on row 8, otherwise up.
        for (int i = 0; GameScreen.eventCode == 3; i++) {
            assertTrue("a random battle within 80 steps", i < 80);
            walk(Player.current.x >> 4 == 21 ? RIGHT : Player.current.y >> 4 == 8 ? DOWN : UP, 1);
        }
        BattleScreen b = turn();
        int exp = hero.exp, gold = party.gold, drugs = count(0), ore = count(6);
        // Units from heroCount on are the enemies, so the expected exp and gold are their rewards
        // added to the old totals.
        for (int i = b.heroCount; i < b.units.length; i++) {
            exp += ((Item) b.units[i]).expReward;
            gold += ((Item) b.units[i]).goldReward;
        }
        fightOut(b);
        waitFor("the map", () -> GameScreen.eventCode == 3, 10000);
        assertEquals(0, b.result);
        assertEquals(exp, hero.exp);
        assertEquals(gold, party.gold);
        // Each drop message must appear exactly when that item's count rose by one.
        assertEquals(b.message.indexOf("获得金创药") >= 0, count(0) == drugs + 1);
        assertEquals(b.message.indexOf("获得铁矿石") >= 0, count(6) == ore + 1);
    }

    @Test
    public void d_mapMonsterLossEndsAtTitle() throws Exception {
        // The leader takes up to four steps to tile row 6, and the extra UP press then starts the
        // monster's battle.
        for (int i = 0; Player.current.y >> 4 > 6; i++) {
            assertTrue("the leader walks up to (22,6)", i < 4);
            walk(UP, 1);
        }
        press(UP);
        BattleScreen b = turn();
        assertEquals("妖狼王", b.units[b.heroCount].name);
        fightOut(b);
        assertEquals(1, b.result);
        waitFor("the title", () -> GameScreen.eventCode == 13, 20000);
    }

    /** Steps, then waits long enough for a step's event or encounter to begin. */
    static void walk(int key, int n) throws Exception {
        GameDriver.walk(key, n);
        // The 300 ms pause lets a step's event or encounter begin before the caller checks for it.
        Thread.sleep(300);
    }

    /** Waits until the battle runs and a member picks a command. */
    static BattleScreen turn() throws Exception {
        // field("fight") is read anew on each check, since it stays null until the battle screen
        // exists.
        waitFor("a member's turn", () -> field("fight") != null && ((BattleScreen) field("fight")).turn > 0
                && ((BattleScreen) field("fight")).phase == 0, 20000);
        return (BattleScreen) field("fight");
    }

    /** Attacks and skips messages until the battle is over. */
    static void fightOut(BattleScreen b) throws Exception {
        // Each confirm attacks or skips a message until phase 5; the test fails after 300 presses.
        for (int i = 0; b.phase != 5; i++) {
            assertTrue("the battle ends", i < 300);
            press(FIRE);
        }
    }

    static int count(int id) {
        for (int i = 0; i < party.itemIds.length; i++)
            if (party.itemIds[i] == id) return party.itemCounts[i];
        return 0;
    }
}
