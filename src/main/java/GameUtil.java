/*
 * Static helpers and tables shared by GameScreen, GameWorld and ItemSprite: content tables (ids,
 * per-map values, shop and reward lists), UI strings, settings, image loading, text wrapping,
 * random numbers, checksums, background music (MMAPI) and the paid SMS (WMA).
 * The content tables come first.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GameUtil {
    // ---- Content tables (ids index the data files) ----

    /** Map name per map id, shown when a script reloads the map (command 37). */
    public static String[] stageNames = {"地图0", "地图1", "青石村", "村外小路"};
    /** State entered once a map has loaded, per map id: 3 = walk the map, 9 = go on with the script. */
    public static int[] nextScenes = {3, 3, 9, 3};
    /** Battle background per map id: 1..3 pick /zddt1.png../zddt3.png. */
    public static int[] battleBackgrounds = {1, 1, 1, 2};
    /** Battle (formation) ids in which escape is refused. */
    public static int[] noEscapeBattles = {1};
    /** Map ids on which flying needs no purchase offer. */
    public static int[] activationKey = {};
    /** Map ids on which the party does not walk in a chain. */
    public static int[] noChainMaps = {};
    /** Start position (as Player.x/y) of a new game: male edition on map 2, female edition on map 39. */
    public static int defaultStartX = 88;
    public static int defaultStartY = 143;
    public static int altStartX = 88;
    public static int altStartY = 143;
    /** Exp needed to leave each level, indexed by level; "-/-" is shown at level >= length. */
    public static int[] expTable = {0, 20, 50, 90, 140, 200, 270, 350, 440, 540, 650, 770, 900, 1040, 1190,
            1350, 1520, 1700, 1890, 2090, 2300, 2520, 2750, 2990, 3240, 3500, 3770, 4050, 4340, 4640, 4950};
    /** NPC shop lists: row 2*c holds the ids sold in shop category c (odd rows are unused). */
    public static short[][] itemIds = {{0, 2, 4, 6, 8}, {}, {0, 1, 2, 3}};
    /** Spending gifts at 18/24/30 yuan: {id, count}; rewardItems are consumables, the others equipment. */
    public static short[][] rewardItems = {{0, 5}, {1, 5}, {2, 2}};
    public static short[][] rewardItems2 = {{0, 1}, {2, 1}, {4, 1}};
    public static short[][] rewardItems3 = {{1, 1}, {3, 1}, {5, 1}};
    /** Refining (炼化) without a weapon: material pair {slot 1, slot 2} gives rewardItemIds[i]. */
    public static short[][] rewardPairs = {{6, 7}};
    public static short[] rewardItemIds = {8};
    /** Material groups: a known first material gives a random consumable of its group. */
    public static short[][] rewardGroups = {{6, 7, 8}};
    /** Consumables given when nothing else matches. */
    public static short[] randomPool = {0, 1};
    /** Refining with a weapon: {weapon, material 1, material 2} gives equipRewardIds[i]. */
    public static short[][] weaponRecipes = {{0, 6, 7}, {4, 6, 7}};
    public static short[] equipRewardIds = {1, 5};
    /** Weapon groups: a weapon gives a random equipment of its group. */
    public static short[][] equipGroups = {{0, 1}, {8, 9}};

    // ---- Prices and paid offers ----

    /** Gold per equipment upgrade ("升级需花费1000金钱"). */
    public static int upgradeCost = 1000;
    /** Gold per refining. */
    public static int refineCost = 500;
    public static int[] priceTable = {100};
    public static int priceIndex = 0;
    /** Cap on 逆天丹. */
    public static int maxLevel = 99;
    /** Offer tiers: {gold, 逆天丹}. */
    public static int[][] rewardTable = {{1000, 5}, {2000, 10}, {3000, 15}, {4000, 20}, {5000, 25}};
    public static int smsBonus = 20;
    public static int[] bonusTable = {20};
    public static int goldReward = 5000;
    public static int bonusStep = 10;
    public static int smsCoinReward = 9999;
    public static int[] smsPillRewards = {20};
    /** 逆天丹 needed per use of the 逆天 skill. */
    public static int pillCost = 1;
    /** Exp multiplier bought in the 商城 (1, 2, 4). */
    public static int multiplier = 1;
    public static int smsStage = 0;
    public static int smsCount = 1;

    // ---- Strings ----

    public static String[] loadingHints = {"按7键可以查看剧情提示", "按9键可以开启腾云术", "左软键打开系统菜单",
            "记得经常储存进度", "长老那里可以买东西"};
    /** Story hints indexed by script variable 7; texts[0] is also the window title. */
    public static String[] storyHints = {"剧情提示", "去找村里的长老问问情况。|长老就站在你的北面，|走到他跟前按5键交谈。", "长老请你到村外小路除掉妖狼王。",
            "守关人让开了路，妖狼王就在前面。"};
    public static String upgradeDoneLabel = "装备升级成功";
    public static String noMoneyLabel = "您的金钱不足";
    public static String cannotUpgradeLabel = "该装备不能升级";
    public static String[] smsTexts = {"财源广进：发送1条短信，获得逆天丹20颗。", "财源广进：再发送1条短信，获得逆天丹20颗。",
            "财源广进已达到购买上限"};

    // ---- Settings and state ----

    /** Music on (the sound prompt and the system menu set it). */
    public static boolean musicEnabled = true;
    public static byte soundSetting;
    public static byte musicSetting;
    public static byte vibrateSetting;
    /** Where the leader is placed when the next map loads. */
    public static int startX;
    public static int startY;
    public static javax.microedition.media.Player musicPlayer;
    private static int musicTrack;
    /** Number the paid SMS goes to. */
    private static final String smsNumber = "10660000000";
    private static Random random = new Random();

    /** Nothing to compute: every table above is a constant. */
    public static void initTables() {
    }

    /** Nothing to read: no table of this class comes from a resource. */
    public static void loadTables() {
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("image not loaded: " + path);
            return null;
        }
    }

    /** The slot number is not used. */
    public static Image loadImage(int slot, String path) {
        return loadImage(path);
    }

    public static Image createImage(int width, int height) {
        return Image.createImage(width, height);
    }

    /** Saturating: a range with max < min gives min. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Both ends inclusive. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Splits at '|' and wraps each part character by character to width pixels in KeyInput.font.
     * Empty parts are dropped.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        Font font = KeyInput.font;
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '|') {
                if (i > start) {
                    lines.addElement(text.substring(start, i));
                }
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        if (text.length() > start) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Standard CRC-32, as a non-negative value. */
    public static long crc32(byte[] data, int offset, int length) {
        int crc = -1;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
            }
        }
        return ~crc & 0xFFFFFFFFL;
    }

    /** Big-endian, as DataOutputStream.writeInt writes it. */
    public static int bytesToInt(byte a, byte b, byte c, byte d) {
        return a << 24 | (b & 0xFF) << 16 | (c & 0xFF) << 8 | (d & 0xFF);
    }

    public static void copyArray(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static boolean contains(int value, int[] table) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int value, short[] table) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** The distinct ids of a unit list, in first-seen order (every caller passes true). */
    public static short[] collectIds(short[] ids, boolean distinct) {
        short[] found = new short[ids.length];
        int n = 0;
        for (int i = 0; i < ids.length; i++) {
            int j = 0;
            while (j < n && found[j] != ids[i]) {
                j++;
            }
            if (j == n) {
                found[n++] = ids[i];
            }
        }
        short[] result = new short[n];
        System.arraycopy(found, 0, result, 0, n);
        return result;
    }

    /** One cell index of a digit strip per character. */
    public static int[] toDigits(String s) {
        int[] digits = new int[s.length()];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = s.charAt(i) - '0';
        }
        return digits;
    }

    /**
     * Loops /bgm<track>.mid (0 = map, 1 = battle) while music is on; a track already playing goes
     * on. No such file ships, so the game stays silent.
     */
    public static void playMusic(int track) {
        if (!musicEnabled || (musicPlayer != null && musicTrack == track)) {
            return;
        }
        stopMusic();
        try {
            InputStream in = GameUtil.class.getResourceAsStream("/bgm" + track + ".mid");
            if (in != null) {
                musicPlayer = Manager.createPlayer(in, "audio/midi");
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
                musicTrack = track;
            }
        } catch (Exception e) {
            musicPlayer = null;
        }
    }

    public static void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    /** Sends code as a text message to the paid SMS number; true only if it went out. */
    public static boolean sendSms(String code) {
        try {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + smsNumber);
            try {
                TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setPayloadText(code);
                conn.send(msg);
            } finally {
                conn.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
