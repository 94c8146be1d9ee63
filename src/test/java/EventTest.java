/*
 * Plays one scripted scene through from a new game: talking, paging, a yes/no answer given both
 * ways, rewards, a multiple choice, and a member joining and leaving. Each step waits on
 * GameScreen's script state through scriptSub, toast or toMapAgain before checking variables, bag
 * and party, so each key press lands in the state it is meant for.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 5: events. Confirm in front of an NPC starts its script; dialogue pages ("|" breaks a line, the
 * width wraps one); a yes/no answer lands in a variable the script tests ("no" gives nothing and the
 * next visit asks again, "yes" gives exp, money and items with toasts); a multiple choice branches;
 * a member joins, and leaves behind the curtains.
 */
public class EventTest extends GameDriver {
    private static String[] lines() throws Exception {
        return (String[]) field("descLines");
    }

    private static void toast(String text) throws Exception {
        // Waits up to 10 s for state 3 to show exactly this text, so the toasts are checked in the
        // order they come.
        waitFor("the toast " + text, () -> GameScreen.scriptState == 3 && text.equals(field("toastText")), 10000);
    }

    private static void toMapAgain() throws Exception {
        waitFor("the map", () -> GameScreen.eventCode == 3, 10000);
    }

    @Test
    public void talkAskGiveChooseJoinAndLeave() throws Exception {
        startToMenu();
        newGame();
        walk(UP, 1);
        press(FIRE);
        scriptSub(4);
        assertEquals("长老", field("dialogTitle2"));
        assertArrayEquals("'|' breaks the lines", new String[] {"年轻人，最近村外小路上", "有妖狼王出没，", "村民们都不敢出门了。"}, lines());
        press(FIRE);
        assertEquals("one press turns one page", 2, intField("dialogPageStart"));
        press(FIRE);
        scriptSub(7);
        assertEquals("the question without its '+'", "你愿意帮忙吗？", ((String[]) field("optionLines"))[0]);
        press(SOFT_RIGHT);
        // variables[11] holds the answer: 1 for no and 0 for yes.
        assertEquals("back answers no", 1, GameConfig.variables[11]);
        scriptSub(4);
        press(FIRE);
        toMapAgain();
        assertEquals("no gives nothing", 0, PlayerData.current.gold);

        // Confirming again on the same NPC asks the question anew.
        press(FIRE);
        scriptSub(4);
        press(FIRE, 2);
        scriptSub(7);
        press(FIRE);
        assertEquals("confirm answers yes", 0, GameConfig.variables[11]);
        scriptSub(4);
        String[] l = lines();
        assertEquals("a long line wraps at the dialogue width", 2, l.length);
        // The first line fits in 309 pixels and would not fit with the next character added.
        assertTrue(KeyInput.font.stringWidth(l[0]) <= 309 && KeyInput.font.stringWidth(l[0] + l[1].charAt(0)) > 309);
        assertEquals("好孩子！这些东西你拿去用吧。路上千万小心，遇到打不过的妖怪，就赶快回村里来找我。", l[0] + l[1]);
        press(FIRE);
        toast("全体获取100经验");
        toast("恭喜获取1500金钱");
        toast("得到了长老的礼物");
        scriptSub(4);
        assertEquals(100, Actor.all[0].exp);
        assertEquals(1500, PlayerData.current.gold);
        assertEquals("金创药 x5", 5, PlayerData.current.itemCounts[0]);
        assertEquals("5 pieces of equipment", 5, PlayerData.current.equipIds.length);
        press(FIRE);
        scriptSub(27);
        press(DOWN);
        press(FIRE);
        assertEquals("the choice lands in its variable", 1, GameConfig.variables[12]);
        // Choice index 1 lands in variables[12] and opens the shop on category 1.
        waitFor("买药品 opens the item shop", () -> GameScreen.eventCode == 8 && intField("chapter") == 3
                && GameScreen.currentCategory == 1, 5000);
        press(SOFT_RIGHT);
        toMapAgain();

        walk(DOWN, 1);
        walk(RIGHT, 2);
        press(FIRE);
        scriptSub(4);
        press(FIRE);
        scriptSub(7);
        press(FIRE);
        toast("苏晴加入了队伍");
        toMapAgain();
        assertEquals("苏晴 joins", 2, PlayerData.current.size);
        assertEquals(1, PlayerData.current.unitIds[1]);
        ButtonGroup scene = (ButtonGroup) field("layerRenderer");
        // The join hides her scene character (players[1]), and the leave shows it again.
        assertFalse("and leaves her place", scene.players[1].active);

        walk(LEFT, 2);
        walk(DOWN, 2);
        press(FIRE);
        scriptSub(7);
        press(FIRE);
        // Party size is checked right after sub-state 12, before the leave toast comes.
        scriptSub(11);
        scriptSub(12);
        assertEquals("behind the closed curtain 苏晴 leaves", 1, PlayerData.current.size);
        assertTrue("and stands at her place again", scene.players[1].active);
        toast("苏晴离开了队伍");
        toMapAgain();
    }
}
