package unnamed;

/**
 * Base of world scene objects: kind and position.
 */
public class SceneObject {
   public byte kind;
   public int x;
   public int y;
}
