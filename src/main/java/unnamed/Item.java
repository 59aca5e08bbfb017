package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Catalogue item: a shop item (icon template and the stats pair; ItemData gives its name and
 * description) or a sheet holding template art (image).
 */
public final class Item extends ItemData {
   /**
    * Template index drawIcon passes to Catalog.drawIcon.
    */
   public int templateIndex;
   public int[] stats;
   public Image image;

   public void drawIcon(final Graphics g, final int x, final int y, final int anchor) {
      // Draws the template, not image; image belongs to sheet items.
      Catalog.drawIcon(g, this.templateIndex, x, y, anchor);
   }
}
