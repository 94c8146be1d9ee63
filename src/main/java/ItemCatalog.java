/*
 * A consumable, skill book or quest item from "/id". kind 0 usable, 1 skill book, 2 quest item;
 * id is the skill a book teaches; effects are {hp, mp, revive} for usables and {level} for books.
 */
public class ItemCatalog extends ItemPrice {
    public static ItemCatalog[] items = new ItemCatalog[0];
    public int id = -1;
    public short[] effects = new short[3];
}
