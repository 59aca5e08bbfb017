package unnamed;

/**
 * Material from the catalogue (ids 50 to 99): type 1 and 2 pick the name prefix, the title and
 * the icon.
 */
public final class Material {
   public int type;
   public String title;
   public int iconId;
}
