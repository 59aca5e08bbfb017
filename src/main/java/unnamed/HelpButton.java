/*
 * A menu entry created with code 14 whose paint draws catalog icon 61 at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpButton extends Menu {
   HelpButton(final String caption) {
      super(caption, 14);
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Catalog.drawIcon(graphics, 61, x, y, 3);
   }
}
