package unnamed;

/**
 * Item graphic template: the item whose image holds it (imageIndex) and the region in it.
 */
public final class ItemTemplate {
   public int srcX;
   public int srcY;
   public int srcWidth;
   public int srcHeight;
   /**
    * Index of the item whose image holds this region.
    */
   public short imageIndex;
}
