package unnamed;

public class ItemData {
   private byte status;
   public byte type;
   public int id;
   public int value;
   private byte level;
   private byte grade;
   private byte rank;
   public short count;
   private byte mode;
   private byte slot;
   private String title;
   private String description;
   private String iconName;
   private String ownerName;
   private short price;
   private boolean locked;
   private boolean hidden;
   /** Icon regions by frame id, read from the catalogue with the items. */
   public static ItemTemplate[] templates;

   /** The catalogue item (shop item or sheet) of that id, or null. */
   public static Item getItem(final int id) {
      return (Item)Catalog.lookup("item", id);
   }

   public static String getName(final Item item) {
      return (String)Catalog.lookup("name", item.id);
   }

   public static String getDescription(final Item item) {
      return (String)Catalog.lookup("detail", item.id);
   }

   /**
    * The remaining fields keep their defaults: zero, false or null.
    */
   public ItemData(final int id, final byte type, final short count, final int value) {
      super();
      this.id = id;
      this.type = type;
      this.count = count;
      this.value = value;
   }

   public ItemData() {
      super();
   }

   /**
    * Only mode is set, to -1; the string is not used.
    */
   private ItemData(final String s) {
      super();
      mode = -1;
   }
}
