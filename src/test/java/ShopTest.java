import static org.junit.Assert.*;

import org.junit.Test;

/** Job 17: the 长老's NPC shop: buy with gold and a quantity, "您的金钱不足" and its SMS top-up (fails), "该物品数量已满". */
public class ShopTest extends GameDriver {
    @Test
    public void buyRefusalsAndTopUp() throws Exception {
        startToMenu();
        newGame();
        elderGiftsToChoice();
        PlayerData p = PlayerData.current;
        press(FIRE); // 买装备
        waitFor("the NPC shop", () -> GameScreen.eventCode == 8 && intField("chapter") == 3, 3000);
        press(FIRE); // 购买
        press(DOWN, 4); // 玄铁剑, 3000
        press(FIRE, 3); // 购买物品, quantity 1, buy
        assertEquals("您的金钱不足", field("arenaStatus"));
        press(FIRE);
        assertEquals("the SMS top-up offer", 7, intField("bossId"));
        press(FIRE);
        assertEquals("短信发送失败", field("arenaStatus"));
        press(FIRE);
        assertEquals("back at the quantity", 5, intField("bossId"));
        assertEquals(1500, p.gold);
        assertEquals("only the gifted 玄铁剑", 1, p.equipCounts[2]);
        press(SOFT_RIGHT, 4);
        toMap();

        // sell the gifted 玄铁剑 (3000) in the bag: enough gold for 94 金创药
        openSystemMenu(1);
        press(DOWN, 2);
        press(FIRE);
        press(DOWN);
        press(FIRE, 2);
        assertEquals(4500, p.gold);
        press(FIRE);
        press(SOFT_RIGHT, 2);
        toMap();

        press(FIRE); // the 长老's menu
        scriptSub(4);
        press(FIRE);
        scriptSub(27);
        press(DOWN); // 买药品
        press(FIRE);
        waitFor("the NPC shop", () -> GameScreen.eventCode == 8 && intField("chapter") == 3, 3000);
        press(FIRE, 3); // 购买, 金创药 (5 owned), 购买物品
        press(RIGHT, 94);
        assertEquals("the quantity stops at 99 owned", 94, intField("buyQuantity"));
        press(FIRE);
        assertEquals("购买成功", field("arenaStatus"));
        assertEquals(4500 - 94 * 20, p.gold);
        assertEquals(99, p.itemCounts[0]);
        press(FIRE, 3); // the list, 金创药, 购买物品
        assertEquals("该物品数量已满", field("arenaStatus"));
        assertEquals(4500 - 94 * 20, p.gold);
        assertEquals(99, p.itemCounts[0]);
    }
}
