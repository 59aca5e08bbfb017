package unnamed;

/**
 * One source rectangle of a sprite image.
 */
public final class Frame {
   /**
    * A byte: ids above 127 would read negative.
    */
   public byte id;
   public int x;
   public int y;
   public int width;
   public int height;
}
