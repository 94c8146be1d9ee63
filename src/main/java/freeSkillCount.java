/**
 * Holds only private static fields: two pairs of two-row string tables, a two-row int table whose
 * rows start unset, and several fixed string constants, with no methods.
 */
public class freeSkillCount {
   private static String[][] textTable = new String[2][];
   private static String[][] altTextTable = new String[2][];
   private static String prefix = "Fr";
   private static String section = "Sec";
   private static String deviceModel = "N7610";
   private static String code = "299";
   private static String serviceNumber = "10660000000";
   private static String indexKey = "Idx";
   private static String defaultValue = "0";
   private static int[][] valueTable = new int[2][];
}
