package unnamed;

/**
 * Base of world scene objects: kind and position. Kept in GameCanvas.renderables, it advances
 * its animation each tick and paints itself.
 */
public abstract class SceneObject implements Renderable {
   public byte kind;
   public int x;
   public int y;

   public void update() {
      advance();
   }

   public abstract void advance();
}
