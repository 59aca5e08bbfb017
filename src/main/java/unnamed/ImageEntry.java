package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image record returned by Images.getImage; id is -1 when the image is not loaded.
 */
public final class ImageEntry {
   /**
    * When -1, image is null, since createImage threw before it was set.
    */
   public int id;
   public Image image;
}
