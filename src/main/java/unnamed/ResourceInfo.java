package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Resource from the catalogue (ids below 50): its name and icon.
 */
public final class ResourceInfo {
   public String name;
   public int iconId;

   /** Draws the icon; the size argument (7 at the build panel) is not needed for it. */
   public void draw(final Graphics g, final int size, final int x, final int y, final int anchor) {
      // The anchor is passed through to Catalog.drawIcon unchanged.
      Catalog.drawIcon(g, this.iconId, x, y, anchor);
   }
}
