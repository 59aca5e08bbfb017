package unnamed;

/**
 * Sprite manager, reset before the duel's players are laid out.
 */
public final class Sprites {
   private static Sprites instance;

   public static Sprites getInstance() {
      // Created on first call and kept from then on.
      return instance != null ? instance : (instance = new Sprites());
   }

   /** No character sprites are held (the art is not shipped), so there is nothing to drop. */
   public void reset() {
   }
}
