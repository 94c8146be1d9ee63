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
        toMap();
    }

    /** Waits for the map (state 3), pressing confirm through any script dialogue on the way. */
    public static void toMap() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (GameScreen.eventCode != 3) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the map never came (eventCode " + GameScreen.eventCode + ")");
            if (GameScreen.eventCode == 9 && GameScreen.bestScore == 4) press(FIRE);
            else Thread.sleep(50);
        }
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
}
