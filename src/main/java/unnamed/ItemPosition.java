/*
 * Holds an id with x, y and z coordinates, plus a value field that the constructor leaves at zero.
 */
package unnamed;

public final class ItemPosition {
   public int x;
   public int y;
   public int z;
   public int id;
   public int value;

   public ItemPosition(final int id, final int x, final int y, final int z) {
      super();
      this.id = id;
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
