/*
 * A menu entry created with code 13 that paints icon 64 while Game.pending has a positive count,
 * and icon 63 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StartButton extends Menu {
   StartButton(final String caption) {
      super(caption, 13);
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Catalog.drawIcon(graphics, (Game.pending.count > 0) ? 64 : 63, x, y, 3);
   }
}
