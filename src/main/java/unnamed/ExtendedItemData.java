/*
 * Adds to ItemData a private helper that returns its byte argument unchanged.
 */
package unnamed;

public final class ExtendedItemData extends ItemData {
   private static byte asIs(final byte b) {
      return b;
   }
}
