package unnamed;

/**
 * Server update of one board cell: cell index 0..63 and its new tile type.
 */
public final class TileUpdate {
   public int cell;
   /**
    * A byte, so tile types above 127 would read back negative.
    */
   public byte tile;
}
