package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image registry by numeric id, loaded from the image path (Texts.resourceDir()) on first use;
 * an image that is not shipped stays "not loaded" (id -1).
 */
public final class Images {
   private static final Hashtable entries = new Hashtable();

   public static ImageEntry getImage(final short id) {
      // Failed loads are cached too, so a missing image is tried only once.
      ImageEntry entry = (ImageEntry)entries.get(new Integer(id));
      if(entry == null) {
         entry = new ImageEntry();
         try {
            // Path is the resource dir, a slash, the decimal id and ".png"; id 12 gives dir +
            // "/12.png".
            entry.image = Image.createImage(Texts.resourceDir() + "/" + id + ".png");
            entry.id = id;
         } catch(IOException e) {
            entry.id = -1;
         }
         entries.put(new Integer(id), entry);
      }
      return entry;
   }

   /**
    * Draws image id at (x, y) with the anchor; nothing is drawn while it is not loaded.
    */
   public static void drawSprite(final Graphics g, final int id, final int x, final int y, final int anchor) {
      // The id is cut to a short; values outside its range wrap.
      final ImageEntry entry = getImage((short)id);
      if(entry.id != -1) {
         g.drawImage(entry.image, x, y, anchor);
      }
   }
}
