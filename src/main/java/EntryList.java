/*
 * A group of battle units: the party (PlayerData) or an enemy formation (SceneData). entries,
 * unitIds and size always have the same length.
 */
public class EntryList {
    public short[] unitIds = new short[0];
    public HeroStats[] entries = new HeroStats[0];
    public int size = 0;
}
