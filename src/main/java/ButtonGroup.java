/*
 * The scene controller of the map: it loads the character templates ("/a") and a scene's
 * characters ("/s<n>"), updates and draws them with the party walkers in depth order, walks the
 * leader with the arrow keys, starts the script of a talk NPC (confirm while facing it) or of a
 * touch trigger (stepping onto it), starts battles with map monsters and random encounters, and
 * keeps for saves which characters of each scene are shown.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ButtonGroup {
    /** Per scene id, a bit mask of the scene characters shown when it was last left. */
    private static Hashtable shown = new Hashtable();
    private static ButtonGroup live;
    /** Tile steps of the four facings 0 up, 1 down, 2 left, 3 right. */
    private static final int[] STEP_X = {0, 0, -16, 16};
    private static final int[] STEP_Y = {-16, 16, 0, 0};

    /** Scene characters in "/s<n>" record order; scripts address them by this index. */
    public Player[] players = new Player[0];
    /** The map view; script command 5 pans its camera. */
    public GameWorld mapView;
    public int currentMapId = 0;
    public int entryIndex = 0;
    public int entryFacing = 0;
    private String[] imageNames;
    private Animation[] templates;
    private int[] entryX;
    private int[] entryY;
    private int encounterRate;
    private int[] battles;
    /** The leader finished a step whose tile has not been checked yet. */
    private boolean arrived;
    private Player[] order = new Player[0];

    public ButtonGroup(GameWorld world, String[] imageNames) {
        this.mapView = world;
        this.imageNames = imageNames;
        live = this;
    }

    /** Leaves the scene: remembers which characters are shown, then drops them. */
    public void pause() {
        remember();
        players = new Player[0];
    }

    /** Before a load: the party chain is built again by the game screen. */
    public void start() {
        for (int i = 0; i < Player.members.length; i++) {
            Player.members[i].inParty = false;
        }
    }

    public void loadResource(String path, boolean createParty) throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        templates = new Animation[in.readUnsignedByte()];
        for (int i = 0; i < templates.length; i++) {
            Animation a = new Animation();
            a.image = GameUtil.loadImage("/" + imageNames[in.readUnsignedByte()]);
            a.width = in.readUnsignedByte();
            a.height = in.readUnsignedByte();
            a.sequences = new byte[in.readUnsignedByte()][];
            for (int j = 0; j < a.sequences.length; j++) {
                a.sequences[j] = new byte[in.readUnsignedByte()];
                in.readFully(a.sequences[j]);
            }
            templates[i] = a;
        }
        int n = in.readUnsignedByte();
        if (createParty) {
            Player.members = new Player[n];
        }
        for (int i = 0; i < n; i++) {
            int t = in.readUnsignedByte();
            if (createParty) {
                Player.members[i] = new Player();
                Player.members[i].sprite = templates[t];
            }
        }
        Player.primaryEffect = effect(in.readUnsignedByte());
        Player.secondaryEffect = effect(in.readUnsignedByte());
        in.close();
        Player.current = Player.members[PlayerData.current.unitIds[0]];
    }

    private Player effect(int template) {
        Player p = new Player();
        p.sprite = templates[template];
        p.active = false;
        return p;
    }

    public void loadIndexed(String prefix, int slot) throws IOException {
        String path = prefix + slot;
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        int n = in.readUnsignedByte();
        entryX = new int[n];
        entryY = new int[n];
        int[] facings = new int[n];
        for (int i = 0; i < n; i++) {
            entryX[i] = in.readShort();
            entryY[i] = in.readShort();
            facings[i] = in.readUnsignedByte();
        }
        entryIndex = in.readUnsignedByte();
        entryFacing = facings[entryIndex];
        encounterRate = in.readUnsignedByte();
        battles = new int[in.readUnsignedByte()];
        for (int i = 0; i < battles.length; i++) {
            battles[i] = in.readUnsignedShort();
        }
        players = new Player[in.readUnsignedByte()];
        for (int i = 0; i < players.length; i++) {
            Player p = new Player();
            int t = in.readUnsignedByte();
            if (t != 255) {
                p.sprite = templates[t];
            }
            p.x = p.targetX = in.readShort();
            p.y = p.targetY = in.readShort();
            p.setAnimation(in.readUnsignedByte(), true);
            p.kind = in.readUnsignedByte();
            p.eventId = in.readShort();
            p.active = in.readBoolean();
            players[i] = p;
        }
        in.close();
        currentMapId = slot;
    }

    /** Shows and hides the characters as they were when this scene was last left. */
    public void resetLayers() {
        Integer mask = (Integer) shown.get(new Integer(currentMapId));
        if (mask != null) {
            for (int i = 0; i < players.length; i++) {
                players[i].active = (mask.intValue() >> i & 1) != 0;
            }
        }
    }

    /** Starts the scene: monsters wait their grace time, no step or battle is pending. */
    public void initLayers() {
        for (int i = 0; i < players.length; i++) {
            players[i].timer = 0;
        }
        arrived = false;
        Player.battlePending = false;
    }

    public int[] placePlayers(int entry) {
        return new int[] {entryX[entry], entryY[entry]};
    }

    public void update() {
        Player.drawEnabled = true;
        boolean busy = false;
        for (int i = 0; i < players.length; i++) {
            if (players[i].active) {
                players[i].update();
                busy |= players[i].moving;
            }
        }
        int n = gather();
        for (int i = 0; i < n; i++) {
            order[i].update();
        }
        // Script command 30 (sub-state 1) waits until every scripted move has ended.
        if (GameScreen.eventCode == 9 && GameScreen.scriptState == 1 && !busy) {
            GameScreen.scriptState = 0;
        }
        if (GameScreen.eventCode == 3 && !Player.interacting) {
            control(n);
        }
    }

    /** Draws the walkers and shown characters sorted by their feet, then the effects on top. */
    public void draw(boolean animate) {
        if (!Player.drawEnabled) {
            return;
        }
        int n = gather();
        for (int i = 0; i < players.length; i++) {
            if (players[i].active) {
                order[n++] = players[i];
            }
        }
        for (int i = 1; i < n; i++) {
            Player p = order[i];
            int j = i;
            for (; j > 0 && order[j - 1].y + order[j - 1].offsetY > p.y + p.offsetY; j--) {
                order[j] = order[j - 1];
            }
            order[j] = p;
        }
        for (int i = 0; i < n; i++) {
            order[i].draw(mapView, animate);
        }
        if (Player.primaryEffect.active) {
            Player.primaryEffect.draw(mapView, animate);
        }
        if (Player.secondaryEffect.active) {
            Player.secondaryEffect.draw(mapView, animate);
        }
    }

    /**
     * Puts the party walkers into order[0..n), the last member first, so the leader is drawn over
     * followers standing on its tile.
     */
    private int gather() {
        if (order.length < players.length + Player.members.length) {
            order = new Player[players.length + Player.members.length];
        }
        int n = 0;
        PlayerData party = PlayerData.current;
        for (int k = party.size - 1; k >= 0; k--) {
            Player m = Player.members[party.unitIds[k]];
            if (m.inParty || m == Player.current) {
                order[n++] = m;
            }
        }
        return n;
    }

    /** The leader on the map (state 3): talk, touch triggers, encounters and walking. */
    private void control(int walkers) {
        Player p = Player.current;
        GameWorld.hero = p;
        Player.cannotLand = Player.flying && !free(p.x, p.y);
        if (p.offsetX != 0 || p.offsetY != 0) {
            return;
        }
        if (arrived) {
            arrived = false;
            Player.stepIndex++;
            if (!Player.flying && arrive(p)) {
                return;
            }
        }
        // Fire/5 only: the confirm soft key (4096) opens the system menu on the map.
        if (KeyInput.isKeyPressed(256) && !Player.flying) {
            int i = characterAt(p.x + STEP_X[p.facing % 4], p.y + STEP_Y[p.facing % 4]);
            if (i >= 0 && players[i].kind == 1 && players[i].eventId >= 0) {
                startEvent(players[i].eventId);
                return;
            }
        }
        int dir = KeyInput.isKeyHeld(1) ? 0 : KeyInput.isKeyHeld(16) ? 1
                : KeyInput.isKeyHeld(64) ? 2 : KeyInput.isKeyHeld(4) ? 3 : -1;
        if (dir < 0) {
            return;
        }
        p.setAnimation(dir, false);
        int nx = p.x + STEP_X[dir];
        int ny = p.y + STEP_Y[dir];
        if (Player.flying) {
            if (nx < 0 || ny < 0 || nx >> 4 >= mapView.mapColumns || ny >> 4 >= mapView.mapRows) {
                return;
            }
        } else {
            int i = characterAt(nx, ny);
            if (i >= 0 && players[i].kind == 0) {
                if (players[i].timer > 10) {
                    startBattle(players[i].eventId, i);
                }
                return;
            }
            if (i >= 0 && players[i].kind == 1 || !free(nx, ny)) {
                return;
            }
        }
        step(p, nx, ny, walkers);
        arrived = true;
    }

    /** The leader stands on a new tile: a touch trigger there, or a random encounter. */
    private boolean arrive(Player p) {
        int i = characterAt(p.x, p.y);
        if (i >= 0 && players[i].kind == 2) {
            startEvent(players[i].eventId);
            return true;
        }
        if (battles.length > 0 && Player.stepIndex > 3 && GameUtil.randomInt(0, 99) < encounterRate) {
            startBattle(battles[GameUtil.randomInt(0, battles.length - 1)], -1);
            return true;
        }
        return false;
    }

    /** Steps p to (nx, ny); each walker following p first steps onto the tile p leaves. */
    private void step(Player p, int nx, int ny, int walkers) {
        for (int i = 0; i < walkers; i++) {
            Player w = order[i];
            if (w.followTarget == p && (w.x != p.x || w.y != p.y)) {
                step(w, p.x, p.y, walkers);
            }
        }
        p.stepTo(nx, ny);
    }

    private void startEvent(int script) {
        Player.interacting = true;
        Player.eventFacing = Player.current.facing % 4;
        GameConfig.open(script);
        GameScreen.instance.changeScene(9);
    }

    private void startBattle(int battleId, int npc) {
        Player.battlePending = true;
        Player.battleNpcIndex = npc;
        GameScreen.instance.pendingBattleId = battleId;
        Player.stepIndex = 0;
    }

    /** A tile of the map whose attribute byte is 0 can be walked on. */
    private boolean free(int x, int y) {
        int col = x >> 4;
        int row = y >> 4;
        GameWorld w = mapView;
        return x >= 0 && y >= 0 && col < w.mapColumns && row < w.mapRows
                && w.tileAttributes[row * w.mapColumns + col] == 0;
    }

    /** Index of a shown scene character on the tile of (x, y), or -1. */
    private int characterAt(int x, int y) {
        for (int i = 0; i < players.length; i++) {
            Player p = players[i];
            if (p.active && p.x >> 4 == x >> 4 && p.y >> 4 == y >> 4) {
                return i;
            }
        }
        return -1;
    }

    private void remember() {
        if (players.length > 0) {
            int mask = 0;
            for (int i = 0; i < players.length; i++) {
                if (players[i].active) {
                    mask |= 1 << i;
                }
            }
            shown.put(new Integer(currentMapId), new Integer(mask));
        }
    }

    /** Record part: u16 n, then n times (u8 scene id, int mask of shown characters). */
    public static void writeState(DataOutputStream out) throws IOException {
        live.remember();
        out.writeShort(shown.size());
        for (Enumeration e = shown.keys(); e.hasMoreElements();) {
            Integer slot = (Integer) e.nextElement();
            out.writeByte(slot.intValue());
            out.writeInt(((Integer) shown.get(slot)).intValue());
        }
    }

    public static void read(DataInputStream in) throws IOException {
        shown.clear();
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            int slot = in.readUnsignedByte();
            shown.put(new Integer(slot), new Integer(in.readInt()));
        }
    }

    public static void reset() {
        shown.clear();
    }
}
