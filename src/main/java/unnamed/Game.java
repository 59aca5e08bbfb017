package unnamed;

import java.util.Vector;

/**
 * Game state of the local player, filled from server messages: player id, inventory, resources,
 * assigned items, the crafting timer; item types from the catalogue, item use and the screen
 * asked for.
 */
public final class Game {
   private static Game instance;
   /**
    * Set by the welcome message (1) and sent as the user in item-use requests.
    */
   public static int playerId;
   /** Something pending (count > 0 shows the start button's busy icon). */
   public static ItemData pending = new ItemData();
   /** InventoryEntry elements of item ids 100 and up. */
   public static Vector inventory = new Vector();
   /** InventoryEntry elements of resources and materials (ids below 100). */
   public static Vector resources = new Vector();
   /** [0] assigned items of category 1, [1] of category 4, as IconSource (their icons). */
   public static Vector[] assignedItems = {new Vector(), new Vector()};
   /**
    * Set from message 54 with the seconds left.
    */
   public static int selectedRecipeId;
   /** Crafting time left; 0 = done. */
   public static int remainingSeconds;
   /** The screen last asked for, and its argument. */
   public int screen;
   public int screenArg;

   public static Game getInstance() {
      // Made on the first call; later calls return the same object.
      return instance != null ? instance : (instance = new Game());
   }

   public static ItemType getItemType(final int id) {
      // The catalogue entry under "type" must be an ItemType, or the cast throws
      // ClassCastException.
      return (ItemType)Catalog.lookup("type", id);
   }

   /**
    * Sends the use of the item on the target, then shows screen 10.
    */
   public static void applyItem(final Game game, final ItemType type, final int itemId, final Entity target) {
      // target must be a Unit, or the cast throws ClassCastException; the request goes out before
      // the screen change.
      Requests.getInstance().useItem(playerId, ((Unit)target).id, itemId);
      // Only records the request; the screen and argument are read elsewhere.
      game.showScreen(10, -1);
   }

   public void showScreen(final int screen, final int arg) {
      this.screen = screen;
      this.screenArg = arg;
   }

   /** The assigned (equipped) entries of both categories, listed before the inventory. */
   public static Vector getEquippedItems() {
      final Vector equipped = new Vector();
      // Category 1 entries come first, then category 4, each in stored order.
      for(int i = 0; i < assignedItems.length; ++i) {
         for(int j = 0; j < assignedItems[i].size(); ++j) {
            equipped.addElement(assignedItems[i].elementAt(j));
         }
      }
      return equipped;
   }

   public static InventoryEntry findItem(final int id) {
      return find(inventory, id);
   }

   public static InventoryEntry findResource(final int id) {
      return find(resources, id);
   }

   private static InventoryEntry find(final Vector list, final int id) {
      for(int i = 0; i < list.size(); ++i) {
         final InventoryEntry entry = (InventoryEntry)list.elementAt(i);
         // The first stack with the id wins; null when none matches.
         if(entry.itemId == id) {
            return entry;
         }
      }
      return null;
   }
}
