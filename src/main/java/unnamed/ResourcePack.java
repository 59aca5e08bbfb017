package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Image resource pack: open a pack, get its images by name (pack/name.png of the image path),
 * close it. An image that is not shipped is a see-through blank 64x64 image, so it hides nothing
 * drawn under it.
 */
public final class ResourcePack {
   private static String pack;

   public static void open(final String name) {
      pack = name;
   }

   public static Image getImage(final String name) {
      try {
         // Open a pack first: with none set, the path reads /img/null/name.png.
         return Image.createImage(Texts.resourceDir() + "/" + pack + "/" + name + ".png");
      } catch(IOException e) {
         // Alpha is processed, so the 64*64 zero pixels are fully transparent.
         return Image.createRGBImage(new int[64 * 64], 64, 64, true);
      }
   }

   public static void close() {
      pack = null;
   }
}
