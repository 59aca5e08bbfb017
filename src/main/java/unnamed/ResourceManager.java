package unnamed;

/**
 * Resource/level manager giving the camera its view bounds (x, y, width, height).
 */
public final class ResourceManager {
   public static int[] viewBounds = new int[4];

   /** No level is loaded: the view bounds are the screen. */
   public ResourceManager() {
      // Replaces the shared static array, so each new manager resets it to the current screen
      // size.
      viewBounds = new int[] {0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight};
   }
}
