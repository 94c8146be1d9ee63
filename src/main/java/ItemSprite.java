/**
 * A skill (instances holds those read from "/sd1"). It builds on GameObject and holds a position,
 * hit box, type and state values, counters, name and description text, a price and value, an
 * optional owning Player and a data array
 * of 16 shorts. copyFrom makes it a copy of another item, and init fills it from a DataLoader.
 * Each first runs the GameObject version and then sets this class's own fields.
 */
public class ItemSprite extends GameObject {
   public int posX = 0;
   public int posY = 0;
   public int type = 0;
   public int subType = 0;
   public int hitLeft = 0;
   public int hitTop = 0;
   public int hitRight = 0;
   public int hitBottom = 0;
   public boolean removed = false;
   /**
    * A static array shared by all items that starts empty.
    */
   public static ItemSprite[] instances = new ItemSprite[0];
   public int id = 0;
   public int frame = 0;
   public int health = 100;
   public int counter = 0;
   public boolean visible = false;
   public int state = 0;
   public boolean active = false;
   public int count = 1;
   /**
    * After init this is the loader's own array, not a separate copy.
    */
   public short[] data = new short[16];
   public int direction = 0;
   public int speed = 2;
   public int timer = 0;
   public String name = "";
   public String description = "";
   public Player owner = null;
   public int value = 0;
   public int price = 0;

   /**
    * The source must be an ItemSprite, or the cast throws. The strings are new copies and the
    * owner is duplicated, not shared, while a null owner stays null. The data copy covers this
    * item's array length, so the source's array must be at least that long.
    */
   public void copyFrom(GameObject source) {
      super.copyFrom(source);
      ItemSprite other = (ItemSprite) source;
      this.posX = other.posX;
      this.posY = other.posY;
      this.subType = other.subType;
      this.hitLeft = other.hitLeft;
      this.hitTop = other.hitTop;
      this.hitRight = other.hitRight;
      this.hitBottom = other.hitBottom;
      this.id = other.id;
      this.frame = other.frame;
      this.health = other.health;
      this.counter = other.counter;
      this.visible = other.visible;
      this.active = other.active;
      this.count = other.count;
      this.direction = other.direction;
      this.speed = other.speed;
      this.timer = other.timer;
      this.type = other.type;
      this.state = other.state;
      this.name = new String(other.name);
      this.description = new String(other.description);
      this.value = other.value;
      this.price = other.price;
      GameUtil.copyArray(other.data, 0, this.data, 0, this.data.length);
      if (other.owner != null) {
         this.owner = other.owner.duplicate(other.owner);
      } else {
         this.owner = other.owner;
      }

   }

   /**
    * Unlike copyFrom, the name, description and data are taken from the loader by reference.
    */
   public void init(DataLoader loader) {
      super.init(loader);
      this.id = loader.id;
      this.frame = loader.frame;
      this.posX = loader.x;
      this.posY = loader.y;
      this.type = loader.type;
      this.subType = loader.subType;
      this.hitLeft = loader.hitLeft;
      this.hitTop = loader.hitTop;
      this.hitRight = loader.hitRight;
      this.hitBottom = loader.hitBottom;
      this.health = loader.health;
      this.counter = loader.counter;
      this.visible = loader.visible;
      this.state = loader.state;
      this.active = loader.active;
      this.count = loader.count;
      this.direction = loader.direction;
      this.speed = loader.speed;
      this.timer = loader.timer;
      this.name = loader.name;
      this.description = loader.description;
      this.value = loader.value;
      this.price = loader.price;
      this.data = loader.data;
   }
}
