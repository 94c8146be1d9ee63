/*
 * A character on the map: a party walker (Player.members), a scene character of ButtonGroup
 * (talk NPC, touch trigger, map monster) or one of the two effect sprites. (x, y) is its map pixel
 * position, the point its feet stand on; its tile is (x >> 4, y >> 4). Walking goes tile by tile:
 * stepTo moves x/y to the next tile at once and offsetX/offsetY hold the part of the step still to
 * be walked, so the drawn position is (x + offsetX, y + offsetY). Scripted moves (dx, dy towards
 * targetX, targetY) go pixel by pixel. The static part is the party state the game screen reads.
 */
public class Player {
    /** The party leader on the map; its x/y is what a save keeps. */
    public static Player current = null;
    /** Party walker sprites by member id (the ids of PlayerData.unitIds); also dialog portraits. */
    public static Player[] members = new Player[0];
    public static Player primaryEffect;
    public static Player secondaryEffect;
    /** 驾雾腾云: no walls, events or encounters while set. */
    public static boolean flying = false;
    /** While flying: the leader is over a tile where it may not land. */
    public static boolean cannotLand = false;
    /** An event was started from the map this frame; the game screen clears it in state 9. */
    public static boolean interacting = false;
    /** An encounter happened; GameScreen.pendingBattleId holds the battle id. */
    public static boolean battlePending = false;
    /** Index in ButtonGroup.players of the monster that started the battle, -1 for a random one. */
    public static int battleNpcIndex = -1;
    public static boolean drawEnabled = true;
    /** Steps walked since the map was entered or the last random battle. */
    public static int stepIndex = 0;
    /** The leader's facing (0 up, 1 down, 2 left, 3 right) when it started the current event. */
    public static int eventFacing = 0;
    /** The script opened when flying is not unlocked on this map. */
    public static int unlockOffer = 0;
    public static PlayerData party;
    public static Actor activeActor;

    public int centerX = 0;
    public int centerY = 0;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int targetX;
    public int targetY;
    public int speed = 4;
    /** Animation 0..7: 0 up, 1 down, 2 left, 3 right standing, +4 walking. 2 and 6 are mirrored. */
    public int facing;
    public int frame;
    public int offsetX;
    public int offsetY;
    /** Kind of scene character: 0 map monster, 1 talk NPC, 2 touch trigger. */
    public int kind;
    public int timer;
    /** Script id (talk NPC, touch trigger) or battle id (map monster). */
    public int eventId = -1;
    public boolean active = true;
    public boolean moving;
    /** A scripted move was just started; update takes its target. */
    public boolean dirtyPos;
    public boolean facingLeft;
    public boolean inParty;
    public Player followTarget;
    public Animation sprite;

    public Player duplicate(Player src) {
        Player p = new Player();
        p.x = src.x;
        p.y = src.y;
        p.facing = src.facing;
        p.facingLeft = src.facingLeft;
        p.kind = src.kind;
        p.eventId = src.eventId;
        p.active = src.active;
        p.sprite = src.sprite;
        return p;
    }

    public void setAnimation(int anim, boolean restart) {
        facing = anim;
        if (anim % 4 == 2) {
            facingLeft = true;
        } else if (anim % 4 == 3) {
            facingLeft = false;
        }
        if (restart) {
            frame = 0;
        }
    }

    /** Stops a scripted move. */
    public void reset() {
        moving = false;
        dx = 0;
        dy = 0;
        setAnimation(facing % 4, false);
    }

    /** After a map load: finish any step, put the camera on this character and allow drawing. */
    public void resetState() {
        offsetX = 0;
        offsetY = 0;
        centerX = x;
        centerY = y;
        drawEnabled = true;
        GameWorld.hero = this;
    }

    /** A walker that joins the chain now starts on its target's tile. */
    public void follow(Player target) {
        if (!inParty) {
            x = target.x;
            y = target.y;
            offsetX = 0;
            offsetY = 0;
        }
        followTarget = target;
    }

    public void playAction(int id) {
        show(primaryEffect, id);
    }

    public void playEffect(int id) {
        show(secondaryEffect, id);
    }

    private void show(Player effect, int id) {
        effect.x = x + offsetX;
        effect.y = y + offsetY;
        effect.setAnimation(id, true);
        effect.facingLeft = false;
        effect.active = true;
    }

    /** Starts a one-tile step to (nx, ny), facing and walking the way it goes. */
    void stepTo(int nx, int ny) {
        int dir = nx < x ? 2 : nx > x ? 3 : ny < y ? 0 : 1;
        setAnimation(dir + 4, false);
        offsetX = x - nx;
        offsetY = y - ny;
        x = nx;
        y = ny;
    }

    /** One frame: the scripted move, the rest of a step, the camera point. */
    public void update() {
        timer++;
        // Script commands 4 and 60 leave the target of a new move in GameScreen.moveTargetX/moveTargetY.
        if (dirtyPos) {
            targetX = GameScreen.moveTargetX;
            targetY = GameScreen.moveTargetY;
            dirtyPos = false;
        }
        if (moving) {
            x += dx;
            y += dy;
            if (dx > 0 && x >= targetX || dx < 0 && x <= targetX) {
                x = targetX;
                dx = 0;
            }
            if (dy > 0 && y >= targetY || dy < 0 && y <= targetY) {
                y = targetY;
                dy = 0;
            }
            if (dx == 0 && dy == 0) {
                reset();
            }
        }
        if (offsetX != 0 || offsetY != 0) {
            offsetX = offsetX > 0 ? Math.max(0, offsetX - speed) : Math.min(0, offsetX + speed);
            offsetY = offsetY > 0 ? Math.max(0, offsetY - speed) : Math.min(0, offsetY + speed);
            if (offsetX == 0 && offsetY == 0) {
                setAnimation(facing % 4, false);
            }
        }
        centerX = x + offsetX;
        centerY = y + offsetY;
    }

    /** Draws the current cell centred on the feet point, relative to the world's camera. */
    public void draw(GameWorld world, boolean animate) {
        if (sprite == null) {
            return;
        }
        byte[] seq = sprite.sequences[facing % sprite.sequences.length];
        if (animate && ++frame >= seq.length) {
            frame = 0;
        }
        sprite.draw(world.keyInput, x + offsetX - world.cameraX - (sprite.width >> 1),
                y + offsetY - world.cameraY, facingLeft, false, seq[frame % seq.length] & 255);
    }
}
