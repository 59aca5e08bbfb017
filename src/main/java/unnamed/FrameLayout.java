package unnamed;

/**
 * Composed sprite frame: the frame id of each part with its offset.
 */
public final class FrameLayout {
   /**
    * offsetX, offsetY and frameIds run in parallel; index i is one part.
    */
   public int[] offsetX;
   public int[] offsetY;
   public byte[] frameIds;
}
