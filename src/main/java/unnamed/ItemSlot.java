package unnamed;

/**
 * Equipment/item slot reference sent with toggle requests.
 */
public class ItemSlot {
}
