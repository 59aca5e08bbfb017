package unnamed;

/**
 * Object with a changeable icon id, shown by ImageButton.
 */
public class IconSource {
   /**
    * Public and changeable, so a button reading it shows the current icon.
    */
   public int iconId;
}
