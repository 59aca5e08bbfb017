package unnamed;

/**
 * Base of positioned world objects (players); world coordinates are multiplied by Node.scale
 * for drawing.
 */
public class Body {
   /**
    * World units: at Node.scale 2, x 10 is drawn at 20.
    */
   public int x;
   public int y;
}
