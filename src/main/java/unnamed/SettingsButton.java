/*
 * A menu entry created with code 12 whose paint draws catalog icon 62 at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsButton extends Menu {
   SettingsButton(final String caption) {
      super(caption, 12);
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Catalog.drawIcon(graphics, 62, x, y, 3);
   }
}
