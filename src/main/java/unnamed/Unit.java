package unnamed;

/**
 * World unit (player or NPC) with its id and animation state.
 */
public class Unit extends Entity {
   /** Slide speed of the opponent's bars on the board. */
   public static int speed = 4;
   /**
    * 0 until assigned.
    */
   public int id;
   /** 4 during the board's turn animation, 0 otherwise. */
   public int state;
}
