package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Item type from the catalogue (ids 100 and up): name, icon, kind (6 = usable on a unit),
 * category (1 and 4 can be assigned) and the durations shown at the build panel.
 */
public final class ItemType {
   public String name;
   public int iconId;
   public int duration;
   /** Shown when duration is 0 or less. */
   public int extraDuration;
   public int category;
   public int kind;

   /** Draws the icon centred on x, y. */
   public void draw(final Graphics g, final int x, final int y) {
      // Anchor 3 is HCENTER | VCENTER, so (x, y) is the icon's centre.
      Catalog.drawIcon(g, this.iconId, x, y, 3);
   }
}
