/*
 * A battle unit, party member (Actor) or monster (Item): level, exp within the level, the six
 * combat stats {min attack, max attack, defence, dodge x100, crit x100, max HP} as maximum
 * (baseStats) and current values (curStats, [5] = current HP), MP, skills and item use.
 */
public class HeroStats extends GameObject {
    public int level = 1;
    public int exp = 0;
    public int[] baseStats = new int[6];
    public int[] curStats = new int[6];
    /**
     * [0]: speed x10 (shown /10 on the status screens).
     */
    public int[] bonusStats = new int[1];
    public short[] skills = new short[0];
    /**
     * Set when the derived stats must be recomputed; Actor.refresh clears it.
     */
    public boolean changed = false;
    public int mp = 0;
    public int maxMp = 0;

    /**
     * Returns 4 on a fallen unit (unless a usable item revives), for a skill book 1 when the
     * level is below effects[0] and else 0 (the caller teaches the skill), for a usable item 0
     * after adding effects[0] HP and effects[1] MP up to the maxima.
     */
    public int useItem(ItemCatalog item) {
        if (this.curStats[5] <= 0 && (item.kind != 0 || item.effects[2] == 0)) {
            return 4;
        }
        if (item.kind == 1) {
            return this.level < item.effects[0] ? 1 : 0;
        }
        this.curStats[5] = Math.min(this.curStats[5] + item.effects[0], this.baseStats[5]);
        this.mp = Math.min(this.mp + item.effects[1], this.maxMp);
        return 0;
    }

    public void adjustHp(int amount) {
        this.curStats[5] = Math.max(0, Math.min(this.curStats[5] + amount, this.baseStats[5]));
    }

    /**
     * Full restore: current stats and HP to their maxima, MP to maxMp.
     */
    public void reset() {
        System.arraycopy(this.baseStats, 0, this.curStats, 0, 6);
        this.mp = this.maxMp;
    }

    public void copyFrom(GameObject source) {
        super.copyFrom(source);
        HeroStats other = (HeroStats) source;
        this.level = other.level;
        this.exp = other.exp;
        System.arraycopy(other.baseStats, 0, this.baseStats, 0, 6);
        System.arraycopy(other.curStats, 0, this.curStats, 0, 6);
        System.arraycopy(other.bonusStats, 0, this.bonusStats, 0, 1);
        this.skills = new short[other.skills.length];
        System.arraycopy(other.skills, 0, this.skills, 0, this.skills.length);
        this.changed = other.changed;
        this.mp = other.mp;
        this.maxMp = other.maxMp;
    }
}
