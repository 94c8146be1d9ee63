/*
 * The player's party (Actor.all members in entries), money and bag: consumables and equipment as
 * parallel id/count arrays. current is the live one, which the save record writes and reads.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerData extends EntryList {
    /**
     * The constructor sets this to each new PlayerData, so the last one built is the live one.
     */
    public static PlayerData current = null;
    /**
     * The most of one id the bag holds.
     */
    private static final int MAX_COUNT = 99;
    public int gold = 0;
    public short[] itemIds;
    public short[] itemCounts;
    public short[] equipIds;
    public short[] equipCounts;

    /**
     * current is set before reset runs, so it already names this object while the new-game state
     * is built.
     */
    public PlayerData() {
        current = this;
        reset();
    }

    /**
     * New-game state: member 0 alone, no money, an empty bag.
     */
    public void reset() {
        this.gold = 0;
        this.itemIds = new short[0];
        this.itemCounts = new short[0];
        this.equipIds = new short[0];
        this.equipCounts = new short[0];
        setMembers(new short[] {0});
    }

    /**
     * Rebuilds entries from ids, each entry being the Actor.all object itself. Stat changes made
     * through the party therefore show in Actor.all, and the reverse. size follows the id count.
     */
    private void setMembers(short[] ids) {
        this.unitIds = ids;
        this.size = ids.length;
        this.entries = new HeroStats[this.size];
        for (int i = 0; i < this.size; i++) {
            this.entries[i] = Actor.all[ids[i]];
        }
    }

    /**
     * There is no duplicate check: an id already in the party is listed a second time.
     */
    public void addMember(int id) {
        setMembers(append(this.unitIds, id));
    }

    /**
     * id must be a member and Player.members[id] must exist. For any other id, indexOf gives -1
     * and remove throws.
     */
    public void removeMember(int id) {
        setMembers(remove(this.unitIds, indexOf(this.unitIds, id)));
        // A walker that leaves starts again on its leader's tile when it rejoins.
        Player.members[id].inParty = false;
    }

    public void addItem(int id) {
        addItems(id, 1);
    }

    /**
     * A new id is appended with a 0 count at the same index in both arrays, which keeps them
     * parallel, and then n is added; 5 on a fresh id gives count 5. Nothing checks MAX_COUNT here.
     * Bag rows keep the order in which ids were first added.
     */
    public void addItems(int id, int n) {
        int i = indexOf(this.itemIds, id);
        if (i < 0) {
            this.itemIds = append(this.itemIds, id);
            this.itemCounts = append(this.itemCounts, 0);
            i = this.itemIds.length - 1;
        }
        this.itemCounts[i] += n;
    }

    /**
     * id must be in the bag. When its count drops to 0, the id leaves both arrays and later rows
     * move up one.
     */
    public void removeItem(int id) {
        int i = indexOf(this.itemIds, id);
        if (--this.itemCounts[i] == 0) {
            this.itemIds = remove(this.itemIds, i);
            this.itemCounts = remove(this.itemCounts, i);
        }
    }

    public void addEquip(int id) {
        addEquips(id, 1);
    }

    public void addEquips(int id, int n) {
        int i = indexOf(this.equipIds, id);
        if (i < 0) {
            this.equipIds = append(this.equipIds, id);
            this.equipCounts = append(this.equipCounts, 0);
            i = this.equipIds.length - 1;
        }
        this.equipCounts[i] += n;
    }

    /**
     * Follows the same rule as removeItem, for the equipment arrays.
     */
    public void removeEquip(int id) {
        int i = indexOf(this.equipIds, id);
        if (--this.equipCounts[i] == 0) {
            this.equipIds = remove(this.equipIds, i);
            this.equipCounts = remove(this.equipCounts, i);
        }
    }

    /**
     * How many more of id the bag takes; type 1 consumable, 0 equipment.
     */
    public int maxBuyCount(int id, int type) {
        // Any type but 1 is read as equipment. With 5 of an id held this gives 99 - 5 = 94; an id
        // not held gives the full 99.
        int i = indexOf(type == 1 ? this.itemIds : this.equipIds, id);
        if (i < 0) {
            return MAX_COUNT;
        }
        return MAX_COUNT - (type == 1 ? this.itemCounts[i] : this.equipCounts[i]);
    }

    /**
     * The party part of a save record: money, members, bag, then every Actor.all entry's state.
     */
    public void write(DataOutputStream out) throws IOException {
        // No actor count is written, so read must take the fields in exactly this order. Actor.all
        // must also have the same length when the record is read back.
        out.writeInt(this.gold);
        writeShorts(out, this.unitIds);
        writeShorts(out, this.itemIds);
        writeShorts(out, this.itemCounts);
        writeShorts(out, this.equipIds);
        writeShorts(out, this.equipCounts);
        for (int i = 0; i < Actor.all.length; i++) {
            Actor actor = Actor.all[i];
            out.writeShort(actor.level);
            out.writeInt(actor.exp);
            out.writeShort(actor.freePoints);
            for (int s = 0; s < 4; s++) {
                out.writeShort(actor.stats[s]);
            }
            out.writeInt(actor.curStats[5]);
            out.writeInt(actor.mp);
            writeShorts(out, actor.equips);
            writeShorts(out, actor.skills);
        }
    }

    public void read(DataInputStream in) throws IOException {
        this.gold = in.readInt();
        // The members go through setMembers, so entries and size are rebuilt from the loaded ids.
        setMembers(DataLoader.readShorts(in));
        this.itemIds = DataLoader.readShorts(in);
        this.itemCounts = DataLoader.readShorts(in);
        this.equipIds = DataLoader.readShorts(in);
        this.equipCounts = DataLoader.readShorts(in);
        for (int i = 0; i < Actor.all.length; i++) {
            Actor actor = Actor.all[i];
            actor.level = in.readShort();
            actor.exp = in.readInt();
            actor.freePoints = in.readShort();
            for (int s = 0; s < 4; s++) {
                actor.stats[s] = in.readShort();
            }
            actor.curStats[5] = in.readInt();
            actor.mp = in.readInt();
            actor.equips = DataLoader.readShorts(in);
            actor.skills = DataLoader.readShorts(in);
            // changed and refresh come only after every saved field of this actor is in place.
            actor.changed = true;
            actor.refresh();
        }
    }

    /**
     * Writes the length first, as a single byte, then each value as two bytes; {4, 6} takes 1 + 2
     * + 2 = 5 bytes.
     */
    private static void writeShorts(DataOutputStream out, short[] values) throws IOException {
        out.writeByte(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeShort(values[i]);
        }
    }

    /**
     * Returns the first match or -1, which callers take as not held.
     */
    private static int indexOf(short[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies into a new array one longer and casts the int to short: {0} with 1 gives {0, 1}.
     */
    private static short[] append(short[] values, int value) {
        short[] result = new short[values.length + 1];
        System.arraycopy(values, 0, result, 0, values.length);
        result[values.length] = (short) value;
        return result;
    }

    /**
     * Copies around index: for {4, 6, 7} at index 1 it takes {4}, then the one value after the
     * index, giving {4, 7}. index must be within the array.
     */
    private static short[] remove(short[] values, int index) {
        short[] result = new short[values.length - 1];
        System.arraycopy(values, 0, result, 0, index);
        System.arraycopy(values, index + 1, result, index, result.length - index);
        return result;
    }
}
