/*
 * A menu entry with a handler that paints the icon of its IconSource. It reads iconId on each
 * paint, so a changed id shows on the next repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageButton extends Menu {
   private final IconSource source;

   ImageButton(final String caption, final Handler handler, final IconSource source) {
      super(caption, handler);
      this.source = source;
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Catalog.drawIcon(graphics, this.source.iconId, x, y, 3);
   }
}
