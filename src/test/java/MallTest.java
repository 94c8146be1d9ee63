import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: the 商城 (right soft key on the map): every offer's SMS fails, shows its failure and adds nothing; 领取礼品 refuses below the spend. */
public class MallTest extends GameDriver {
    static final String[] FAILED = {"逆天丹购买失败", "短信发送失败", "短信发送失败", "短信发送失败", "短信发送失败", "购买失败", "等级上限开启失败"};

    @Test
    public void everyOfferFailsAndAddsNothing() throws Exception {
        startToMenu();
        newGame();
        PlayerData p = PlayerData.current;
        Actor hero = (Actor) p.entries[0];
        int pills = GameScreen.bonusAmount;
        press(SOFT_RIGHT);
        assertEquals("the 商城", 1, intField("chapter"));
        for (int row = 0; row < FAILED.length; row++) {
            assertEquals(row, intField("lastCategory"));
            press(FIRE);
            assertEquals("the offer of row " + row, 1, intField("categoryChanged"));
            press(FIRE);
            assertEquals("row " + row, FAILED[row], field("bossHint"));
            press(FIRE);
            if (row == 4) press(SOFT_RIGHT); // 购买等级: the message goes back to its offer
            assertEquals("back at the list", 0, intField("categoryChanged"));
            press(DOWN);
        }
        assertEquals(0, p.gold);
        assertEquals("逆天丹", pills, GameScreen.bonusAmount);
        assertEquals(1, GameUtil.multiplier);
        assertEquals(1, GameUtil.smsCount);
        assertEquals(0, GameScreen.gold2);
        assertEquals(1, hero.level);
        assertEquals("level cap", 30, GameScreen.defaultThreshold);

        press(FIRE, 3); // 领取礼品, 领取6元奖励, its text
        assertEquals("领取6元奖励 below the spend", "你的消费未达到要求", field("bossHint"));
        assertEquals(0, p.gold);
        assertEquals(0, GameScreen.starRatings[0]);
    }
}
