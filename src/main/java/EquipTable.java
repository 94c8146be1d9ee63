/*
 * A piece of equipment from "/ad1": the slot it goes in (kind = type = 0..3), who may wear it and
 * the six stat bonuses it adds, in HeroStats.baseStats order.
 */
public class EquipTable extends ItemPrice {
    public static EquipTable[] equips = new EquipTable[0];
    public int levelReq = 0;
    public int classReq = 2;
    public int genderReq = 4;
    public short[] statBonuses = new short[6];
    public int extraBonus = 0;
}
