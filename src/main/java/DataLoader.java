/*
 * Reads the data tables: consumables "/id", equipment "/ad1", skills "/sd1", monsters "/md2",
 * party members "/hd" and (through SceneData) formations "/bd". Each is a table file: int n,
 * n u16 record offsets counted from the end of this header, then the records. The public fields
 * hold the current skill record, which ItemSprite.init takes over.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class DataLoader {
    public int id = 0;
    public int frame = 0;
    public int x = 0;
    public int y = 0;
    public int type = 0;
    public int subType = 0;
    public int hitLeft = 0;
    public int hitTop = 0;
    public int hitRight = 0;
    public int hitBottom = 0;
    public int health = 100;
    public int counter = 0;
    public boolean visible = false;
    public int state = 0;
    public boolean active = false;
    public int count = 1;
    public int direction = 0;
    public int speed = 2;
    public int timer = 0;
    public String name = "";
    public String description = "";
    public int value = 0;
    public int price = 0;
    public short[] data = new short[16];

    /**
     * A missing resource makes getResourceAsStream return null; the wrapper is still built, and
     * the first read then throws, which each reader's catch block absorbs, leaving its table
     * empty.
     */
    static DataInputStream open(String path) {
        return new DataInputStream(DataLoader.class.getResourceAsStream(path));
    }

    /**
     * Reads a table header (the one GameScreen.loadIntTable reads): the record offsets.
     */
    static int[] readIndex(DataInputStream in) throws IOException {
        // The count is a 4-byte int, and each offset is a u16 counted from the end of this header.
        // The sequential readers only use the array's length, while loadItems uses an offset to
        // jump to a single record.
        int[] offsets = new int[in.readInt()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = in.readUnsignedShort();
        }
        return offsets;
    }

    /**
     * u8 n, then n s16.
     */
    static short[] readShorts(DataInputStream in) throws IOException {
        // With a count byte of 0 this returns an empty array and reads nothing more.
        short[] values = new short[in.readUnsignedByte()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    /**
     * The new-game party; it becomes PlayerData.current.
     */
    public PlayerData readPlayerData() {
        // Nothing is read from a file; the party starts with whatever the PlayerData constructor
        // sets.
        return new PlayerData();
    }

    /**
     * Every playable character at its base level, equipped, full HP and MP.
     */
    public Actor[] readActors() {
        // This starts as an empty array, so Actor.all is still assigned an array when "/hd" cannot
        // be opened.
        Actor[] actors = new Actor[0];
        try {
            DataInputStream in = open("/hd");
            // Records follow the header back to back and are read in order, so the offsets
            // themselves are not needed here.
            actors = new Actor[readIndex(in).length];
            for (int i = 0; i < actors.length; i++) {
                Actor actor = new Actor();
                actor.name = in.readUTF();
                actor.job = in.readUnsignedByte();
                actor.classId = in.readUnsignedByte();
                actor.gender = in.readUnsignedByte();
                // The level is stored twice: baseLevel keeps the starting level, while level is
                // the one addLevels later moves.
                actor.baseLevel = actor.level = in.readUnsignedByte();
                for (int s = 0; s < 7; s++) {
                    actor.startStats[s] = in.readShort();
                }
                for (int s = 0; s < 7; s++) {
                    actor.growth[s] = in.readShort();
                }
                // Of bonusStats, only index 0 is read from the record.
                actor.bonusStats[0] = in.readShort();
                for (int s = 0; s < 4; s++) {
                    actor.stats[s] = in.readUnsignedByte();
                }
                actor.freePoints = in.readUnsignedByte();
                // The same id goes into both arrays. baseEquips keeps the starting gear after
                // equip() changes equips, and -1 means the slot is empty.
                for (int s = 0; s < 4; s++) {
                    actor.baseEquips[s] = actor.equips[s] = in.readShort();
                }
                actor.baseSkills = readShorts(in);
                // skills is a separate copy made with arraycopy, so changes to an actor's skills
                // leave baseSkills as read.
                actor.skills = new short[actor.baseSkills.length];
                System.arraycopy(actor.baseSkills, 0, actor.skills, 0, actor.skills.length);
                // Without changed set, refresh would skip recomputing baseStats and maxMp and
                // would only copy and clamp. It runs before reset so the maxima exist first.
                actor.changed = true;
                actor.refresh();
                actor.reset();
                actors[i] = actor;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Actor.all = actors;
        return actors;
    }

    public ItemCatalog[] readIdTable() {
        ItemCatalog[] items = new ItemCatalog[0];
        try {
            DataInputStream in = open("/id");
            items = new ItemCatalog[readIndex(in).length];
            for (int i = 0; i < items.length; i++) {
                ItemCatalog item = new ItemCatalog();
                // The shared priced header (name, description, kind, type, price) comes first; the
                // fields specific to this table follow it in the record.
                readPriced(in, item, i);
                item.id = in.readShort();
                for (int e = 0; e < 3; e++) {
                    item.effects[e] = in.readShort();
                }
                items[i] = item;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ItemCatalog.items = items;
        return items;
    }

    public EquipTable[] readAdTable() {
        EquipTable[] equips = new EquipTable[0];
        try {
            DataInputStream in = open("/ad1");
            equips = new EquipTable[readIndex(in).length];
            for (int i = 0; i < equips.length; i++) {
                EquipTable equip = new EquipTable();
                readPriced(in, equip, i);
                equip.levelReq = in.readUnsignedByte();
                equip.classReq = in.readUnsignedByte();
                equip.genderReq = in.readUnsignedByte();
                for (int s = 0; s < 6; s++) {
                    equip.statBonuses[s] = in.readShort();
                }
                equips[i] = equip;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EquipTable.equips = equips;
        return equips;
    }

    private static void readPriced(DataInputStream in, ItemPrice item, int index)
            throws IOException {
        item.name = in.readUTF();
        item.description = in.readUTF();
        // itemId is not stored in the file; it is the record's position in its table.
        item.itemId = index;
        item.kind = in.readUnsignedByte();
        item.type = in.readUnsignedByte();
        item.price = in.readUnsignedShort();
    }

    /**
     * Each skill record sets id (its index), name, description, type and a new data array; the
     * other record fields keep their defaults. ItemSprite.init takes them over.
     */
    public ItemSprite[] readSdTable() {
        ItemSprite[] skills = new ItemSprite[0];
        try {
            DataInputStream in = open("/sd1");
            skills = new ItemSprite[readIndex(in).length];
            for (int i = 0; i < skills.length; i++) {
                // This object serves as a scratch record that is refilled for each skill before
                // ItemSprite.init reads it.
                this.id = i;
                this.name = in.readUTF();
                this.description = in.readUTF();
                this.type = in.readUnsignedByte();
                // A fresh array is made for each record, so an array that an earlier init may hold
                // on to is not overwritten by the next record.
                this.data = new short[16];
                for (int d = 0; d < 16; d++) {
                    this.data[d] = in.readShort();
                }
                skills[i] = new ItemSprite();
                skills[i].init(this);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ItemSprite.instances = skills;
        return skills;
    }

    /**
     * The monsters with these ids from "/md2", at full HP, in an array indexed by monster id
     * (other slots null).
     */
    public Item[] loadItems(short[] ids) {
        // The array is sized to the largest requested id plus one. For example, ids {2, 5} give
        // length 6 with slots 0, 1, 3 and 4 left null; an empty ids array gives length 0.
        int last = -1;
        for (int i = 0; i < ids.length; i++) {
            last = Math.max(last, ids[i]);
        }
        Item[] monsters = new Item[last + 1];
        try {
            for (int i = 0; i < ids.length; i++) {
                // The stream is reopened for each monster because it cannot seek backward.
                // readIndex consumes the header, so skipping the record's offset lands exactly at
                // that record's start.
                DataInputStream in = open("/md2");
                in.skipBytes(readIndex(in)[ids[i]]);
                Item monster = new Item();
                monster.name = in.readUTF();
                for (int s = 0; s < 6; s++) {
                    monster.baseStats[s] = in.readShort();
                }
                monster.expReward = in.readUnsignedShort();
                monster.goldReward = in.readUnsignedShort();
                monster.dropItemId = in.readShort();
                monster.dropRate = in.readUnsignedByte();
                monster.imageId = in.readUnsignedByte();
                monster.reset();
                // A repeated id is read again and replaces the earlier object in its slot.
                monsters[ids[i]] = monster;
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monsters;
    }
}
