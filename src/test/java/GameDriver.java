import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;

/**
 * Test helper: starts the real MIDlet under MicroEmulator's headless mode in this JVM and plays it
 * through KeyInput's key handling. Each test class runs in a fresh JVM (the game keeps its state in statics).
 */
public class GameDriver {
    public static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int KEY7 = 55, KEY9 = 57;

    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Thread t = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
            }
        };
        t.setDaemon(true);
        t.start();
        waitFor("the game canvas is shown", new Condition() {
            public boolean holds() {
                return Main.instance != null && Display.getDisplay(Main.instance).getCurrent() == GameScreen.renderer;
            }
        }, 20000);
    }

    /** Starts the game, answers the music prompt with "no" and goes on to the main menu. */
    public static void startToMenu() throws Exception {
        start();
        waitFor("the music prompt", () -> GameScreen.eventCode == 14, 15000);
        press(SOFT_RIGHT);
        waitFor("the title's any-key screen", () -> GameScreen.eventCode == 13 && intField("curState") == 1, 20000);
        press(FIRE);
        waitFor("the main menu", () -> intField("curState") == 2, 3000);
    }

    /** From the main menu: 新游戏, 潇洒男生版, then through the opening script until the party stands on the first map. */
    public static void newGame() throws Exception {
        press(FIRE);
        press(FIRE);
        toMapAfterIntro();
    }

    /** The opening script reloads the map in place before its last page, so the map shows once before it ends. */
    public static void toMapAfterIntro() throws Exception {
        toMap(() -> GameConfig.variables[7] != 0);
    }

    /** Waits for the map (state 3), pressing confirm through any script dialogue on the way. */
    public static void toMap() throws Exception {
        toMap(() -> true);
    }

    private static void toMap(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (GameScreen.eventCode != 3 || !done.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the map never came (eventCode " + GameScreen.eventCode + ")");
            if (GameScreen.eventCode == 9 && GameScreen.scriptState == 4) press(FIRE);
            else Thread.sleep(50);
        }
    }

    /** On the map: the left soft key opens the system menu (focus on entry 0); moves down to entry and confirms it. */
    public static void openSystemMenu(int entry) throws Exception {
        press(SOFT_LEFT);
        waitFor("the system menu", () -> GameScreen.eventCode == 8, 3000);
        press(DOWN, entry);
        press(FIRE);
    }

    /** Taps a direction key, each time waiting until the leader has ended its step (a tap during a step is lost).
     *  Package access, so a test class may keep a walk(int, int) of its own. */
    static void walk(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
            waitFor("the leader ends its step", () -> Player.current.offsetX == 0 && Player.current.offsetY == 0, 5000);
        }
    }

    /** Holds a key down until the condition holds, keeps it down for extraMs more, then releases it. */
    public static void holdUntil(int keyCode, String what, Condition c, long extraMs) throws Exception {
        GameScreen.renderer.keyPressed(keyCode);
        try {
            waitFor(what, c, 30000);
            Thread.sleep(extraMs);
        } finally {
            GameScreen.renderer.keyReleased(keyCode);
        }
        waitFor("the leader ends its step", () -> Player.current.offsetX == 0 && Player.current.offsetY == 0, 5000);
    }

    public interface Condition { boolean holds() throws Exception; }

    public static void waitFor(String what, Condition c, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting until " + what + " (eventCode " + GameScreen.eventCode + ")");
            Thread.sleep(20);
        }
    }

    /** Presses a key, waits until the game's frame that took the press has ended, then releases it. */
    public static void press(int keyCode) throws Exception {
        GameScreen.renderer.keyPressed(keyCode);
        waitFor("the game takes the key press", () -> keyState("latched") == 0, 5000);
        long end = System.currentTimeMillis() + 1000;
        while (keyState("pressed") != 0 && System.currentTimeMillis() < end) Thread.sleep(5);
        GameScreen.renderer.keyReleased(keyCode);
        Thread.sleep(20);
    }

    private static int keyState(String name) throws Exception {
        Field f = KeyInput.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    public static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) press(keyCode);
    }

    /** Holds a key down for the given time (walking reads held keys). */
    public static void hold(int keyCode, long ms) throws Exception {
        GameScreen.renderer.keyPressed(keyCode);
        Thread.sleep(ms);
        GameScreen.renderer.keyReleased(keyCode);
        Thread.sleep(160);
    }

    /** Reads a GameScreen field of the running game, whatever its access. */
    public static Object field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(GameScreen.instance);
    }

    public static int intField(String name) throws Exception {
        return ((Number) field(name)).intValue();
    }

    /** Waits for a script sub-state (4 dialogue page, 7 yes/no, 27 multiple choice), then for the end of the frame that set it (the command fills its texts after). */
    public static void scriptSub(int s) throws Exception {
        waitFor("script sub-state " + s, () -> GameScreen.eventCode == 9 && GameScreen.scriptState == s, 10000);
        int frame = intField("animFrame");
        waitFor("the frame ends", () -> intField("animFrame") != frame, 5000);
    }

    /** From the start tile: the 长老's first visit answered yes, through his gifts (1500 gold, items, equipment) to his multiple choice. */
    public static void elderGiftsToChoice() throws Exception {
        walk(UP, 1);
        Thread.sleep(300);
        press(FIRE);
        scriptSub(4);
        press(FIRE, 2);
        scriptSub(7);
        press(FIRE);
        waitFor("the gifts", () -> {
            if (GameConfig.variables[10] != 1 && GameScreen.eventCode == 9 && GameScreen.scriptState == 4) press(FIRE);
            return GameConfig.variables[10] == 1;
        }, 20000);
        scriptSub(4);
        press(FIRE);
        scriptSub(27);
    }

    /** A new game with 苏晴 joined, the 长老's gifts taken and the sparring won (both heroes level 3). */
    public static void partyOfTwoAfterSparring() throws Exception {
        startToMenu();
        newGame();
        suQingJoinsAndBack();
        elderGiftsToChoice();
        elderSparringWon();
    }

    /** From the start tile: talks to 苏晴, answers yes (she joins), and walks back to the start tile. */
    public static void suQingJoinsAndBack() throws Exception {
        walk(RIGHT, 2);
        Thread.sleep(300);
        press(FIRE);
        scriptSub(4);
        press(FIRE);
        scriptSub(7);
        press(FIRE);
        toMap();
        walk(LEFT, 2);
    }

    /** At the 长老's multiple choice: 切磋武艺, one attack beats the 野狗 (a level-up), then back to the map. */
    public static void elderSparringWon() throws Exception {
        press(DOWN, 2);
        press(FIRE);
        waitFor("the battle's command menu", () -> field("fight") != null && ((BattleScreen) field("fight")).turn > 0
                && ((BattleScreen) field("fight")).phase == 0, 20000);
        press(FIRE, 2);
        toMap();
    }
}
