/*
 * The event-script machine: the script texts, the script variables and the scripts, all read from
 * /r.bin. GameScreen runs it in state 9: tick() executes instructions until one blocks, hands game
 * commands to GameScreen.applyCommand and does the flow itself (variables, jumps, end, NPC shop,
 * gifts).
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GameConfig {
    /** Script texts, by index. */
    public static Vector strings = new Vector();
    /** Script variables; 7 is the story progress (index into GameUtil.texts). */
    public static byte[] variables;
    /** 0 = no script, 1 = running, 3 = stop (script command 28). */
    public static int phase;
    private static short[][] scripts;
    private static short[] code;
    private static int pc;

    public static void load(String path) {
        try {
            DataInputStream in = new DataInputStream(GameConfig.class.getResourceAsStream(path));
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                strings.addElement(in.readUTF());
            }
            variables = new byte[in.readUnsignedShort()];
            scripts = new short[in.readUnsignedShort()][];
            for (int i = 0; i < scripts.length; i++) {
                scripts[i] = new short[in.readUnsignedShort()];
                for (int j = 0; j < scripts[i].length; j++) {
                    scripts[i][j] = in.readShort();
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts script id; the next frames of state 9 run it. */
    public static void open(int id) {
        code = scripts[id];
        pc = 0;
        phase = 1;
    }

    /**
     * Runs instructions until one blocks (GameScreen's script sub-state leaves 0) or leaves state
     * 9. A script that has ended returns the game to the map.
     */
    public static void tick() {
        GameScreen game = GameScreen.instance;
        while (GameScreen.scriptState == 0 && GameScreen.eventCode == 9) {
            if (phase != 1 || pc >= code.length) {
                phase = 0;
                game.changeScene(3);
                return;
            }
            int op = code[pc];
            short[] args = new short[code[pc + 1]];
            System.arraycopy(code, pc + 2, args, 0, args.length);
            pc += 2 + args.length;
            switch (op) {
                case 9:
                    variables[args[0]] = (byte) args[1];
                    break;
                case 10:
                    pc = args[0];
                    break;
                case 11:
                    if (variables[args[0]] == args[1]) {
                        pc = args[2];
                    }
                    break;
                case 12:
                    // The shop returns to the map by itself, so the script ends here.
                    GameScreen.currentCategory = args[0];
                    GameScreen.categoryType = args[1];
                    phase = 0;
                    game.changeScene(3, true);
                    break;
                case 17:
                    if (args[0] == 0) {
                        PlayerData.current.addItems(args[1], args[2]);
                    } else {
                        PlayerData.current.addEquips(args[1], args[2]);
                    }
                    break;
                default:
                    game.applyCommand(op, args);
                    break;
            }
        }
    }

    /** A new game: variables cleared, and the opening script (script 1) runs once the start map is loaded. */
    public static void reset() {
        variables = new byte[variables.length];
        open(1);
    }

    public static void writeConfig(DataOutputStream out) throws IOException {
        out.write(variables);
    }

    public static void read(DataInputStream in) throws IOException {
        in.readFully(variables);
    }
}
