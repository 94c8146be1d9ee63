/*
 * A monster from "/md2". templates holds the ones loaded for the current battle, indexed by
 * monster id; each fight uses copies. The rewards go to the party when it wins.
 */
public class Item extends HeroStats {
    public static Item[] templates = null;
    public int expReward = 0;
    public int goldReward = 0;
    /**
     * Consumable id (ItemCatalog.items) dropped with dropRate percent chance; -1 none.
     */
    public int dropItemId = -1;
    public int dropRate = 0;
    public int imageId = 0;

    public void copyFrom(GameObject source) {
        super.copyFrom(source);
        Item other = (Item) source;
        this.expReward = other.expReward;
        this.goldReward = other.goldReward;
        this.dropItemId = other.dropItemId;
        this.dropRate = other.dropRate;
        this.imageId = other.imageId;
    }
}
