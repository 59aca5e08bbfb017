package app.game;

import java.util.Vector;

/**
 * Game data of the local player, filled from server messages: inventory, equipped lists,
 * resources, the current build and its timer, the player id; item types from the catalogue,
 * item use and the screen asked for.
 */
public final class GameData {
    private static GameData instance;
    public static int playerId;
    /** InventoryEntry elements of item ids 100 and up. */
    public static Vector items = new Vector();
    /** InventoryEntry elements of materials and resources (ids below 100). */
    public static Vector resources = new Vector();
    /** [0] equipped items of slot type 1, [1] of slot type 4, as InfoEntry (their icons). */
    public static Vector[] equipped = {new Vector(), new Vector()};
    public static ItemData toggle = new ItemData();
    public static int currentBuildId;
    /** Time left of the current build. */
    public static int remainingSeconds;
    /** The screen last asked for, and its argument. */
    public int screen;
    public int screenArg;

    /**
     * Created on the first call.
     */
    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public static ItemType getItemType(int id) {
        return (ItemType) Catalog.lookup("type", id);
    }

    public static InventoryEntry findItem(int id) {
        return find(items, id);
    }

    public static InventoryEntry findResource(int id) {
        return find(resources, id);
    }

    /**
     * Linear search: the first entry with that id, or null when there is none.
     */
    private static InventoryEntry find(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            InventoryEntry entry = (InventoryEntry) list.elementAt(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    /** The equipped entries, listed before the inventory. */
    public static Vector getFixedEntries() {
        // A new Vector on each call, with slot type 1 entries before slot type 4.
        Vector fixed = new Vector();
        for (int i = 0; i < equipped.length; i++) {
            for (int j = 0; j < equipped[i].size(); j++) {
                fixed.addElement(equipped[i].elementAt(j));
            }
        }
        return fixed;
    }

    /** Sends the use of the item on the target, then shows screen 10 as an upgrade does. */
    public static void useItem(GameData owner, ItemType type, int itemId, Entity target) {
        // The target must be a GameState, or the cast throws ClassCastException.
        Requests.getInstance().sendUpgrade(playerId, ((GameState) target).id, itemId);
        owner.showScreen(10, -1);
    }

    /**
     * Only records the request; nothing here changes the visible screen.
     */
    public void showScreen(int screen, int arg) {
        this.screen = screen;
        screenArg = arg;
    }
}
