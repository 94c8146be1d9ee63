/*
 * A priced catalogue entry (consumable or equipment): its own index in its table, its kind and
 * type codes and its unit price (0 = cannot be sold).
 */
public class ItemPrice extends GameObject {
    public int itemId = 0;
    public int kind = 0;
    public int type = 0;
    public int price = 0;
}
