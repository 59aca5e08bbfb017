package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet of equal frames (columns are frames, rows are variants), plus a cache of the
 * sheets loaded by name. A sheet that is not shipped is one blank frame.
 */
public final class SpriteSheet {
   /**
    * Keyed by name only, so a later load with another frame size gets the first sheet.
    */
   private static final Hashtable cache = new Hashtable();
   private Image image;
   public int frameWidth;
   public int frameHeight;

   public SpriteSheet() {
   }

   public SpriteSheet(final Image image, final int frameWidth, final int frameHeight) {
      this.image = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
   }

   /**
    * The sheet name.png of the image path cut into frames of the given size.
    */
   public static SpriteSheet load(final String name, final int frameWidth, final int frameHeight) {
      SpriteSheet sheet = (SpriteSheet)cache.get(name);
      if(sheet == null) {
         Image image;
         try {
            image = Image.createImage(Texts.resourceDir() + "/" + name + ".png");
         } catch(IOException e) {
            // A missing file gives a blank one-frame image, which is cached like a real sheet and
            // not retried.
            image = Image.createImage(frameWidth, frameHeight);
         }
         cache.put(name, sheet = new SpriteSheet(image, frameWidth, frameHeight));
      }
      return sheet;
   }

   /**
    * Drops the cached sheets; screens keep the ones they hold.
    */
   public static void trimCache() {
      // Sheets already held keep working, and the next load reads the file again.
      cache.clear();
   }

   /**
    * Draws frame (column) of row at (x, y) with the anchor; indexes past the sheet wrap around.
    */
   public void drawFrame(final int frame, final int x, final int y, final int row, final int anchor, final Graphics g) {
      // The image must hold at least one full frame; otherwise columns or rows is 0 and the modulo
      // below throws.
      final int columns = this.image.getWidth() / this.frameWidth;
      final int rows = this.image.getHeight() / this.frameHeight;
      // Frame and row must not be negative; larger values wrap, so with 4 columns, frame 6 draws
      // column 2.
      g.drawRegion(this.image, frame % columns * this.frameWidth, row % rows * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, anchor);
   }
}
