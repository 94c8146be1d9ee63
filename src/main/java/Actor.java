/*
 * A party member from "/hd". Its maxima come from the level, the four allocatable attributes
 * (each point adds 3 max attack, 2 defence, 10 max HP or 8 max MP) and the equipment in its four
 * slots. all holds every playable character by member id.
 */
public class Actor extends HeroStats {
    public static Actor[] all = null;
    public int baseLevel = 1;
    /**
     * Portrait and job icon index.
     */
    public int job = 0;
    /**
     * Checked against EquipTable.classReq and genderReq.
     */
    public int classId = 0;
    public int gender = 0;
    public int[] stats = new int[4];
    public int freePoints = 0;
    /**
     * Equipment id per slot 0..3 (EquipTable.equips), -1 empty.
     */
    public short[] equips = {-1, -1, -1, -1};
    public short[] baseEquips = {-1, -1, -1, -1};
    public short[] baseSkills = new short[0];
    public boolean unlocked = false;
    public int hp = 0;
    public int maxHp = 0;
    /**
     * Level-1 values of baseStats[0..5] and maxMp, and what each level adds to them.
     */
    public int[] startStats = new int[7];
    public int[] growth = new int[7];

    /**
     * Moves the level by n within 1..GameScreen.defaultThreshold and recomputes the maxima.
     */
    public void addLevels(int n) {
        this.level = Math.max(1, Math.min(this.level + n, GameScreen.defaultThreshold));
        this.changed = true;
        refresh();
    }

    /**
     * Recomputes the maxima when changed is set, then holds current HP and MP within them.
     */
    public void refresh() {
        if (this.changed) {
            for (int i = 0; i < 6; i++) {
                this.baseStats[i] = this.startStats[i] + this.growth[i] * (this.level - 1);
            }
            for (int slot = 0; slot < 4; slot++) {
                if (this.equips[slot] != -1) {
                    short[] bonus = EquipTable.equips[this.equips[slot]].statBonuses;
                    for (int i = 0; i < 6; i++) {
                        this.baseStats[i] += bonus[i];
                    }
                }
            }
            this.baseStats[1] += 3 * this.stats[0];
            this.baseStats[2] += 2 * this.stats[1];
            this.baseStats[5] += 10 * this.stats[2];
            this.maxMp = this.startStats[6] + this.growth[6] * (this.level - 1) + 8 * this.stats[3];
            this.changed = false;
        }
        System.arraycopy(this.baseStats, 0, this.curStats, 0, 5);
        this.curStats[5] = Math.min(this.curStats[5], this.baseStats[5]);
        this.mp = Math.min(this.mp, this.maxMp);
    }

    /**
     * Puts equipment id (-1 = none) in slot; the piece taken off goes to the bag of
     * PlayerData.current and the one put on leaves it.
     */
    public void equip(int slot, int id) {
        if (this.equips[slot] != -1) {
            PlayerData.current.addEquip(this.equips[slot]);
        }
        if (id != -1) {
            PlayerData.current.removeEquip(id);
        }
        this.equips[slot] = (short) id;
        this.changed = true;
        refresh();
    }
}
