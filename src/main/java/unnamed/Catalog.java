package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static game data read once from /catalog.txt (its header gives the format): icon frames and
 * their sheets, resources, materials, item types, shop items and recipes, looked up by id; plus
 * icon drawing.
 */
public final class Catalog {
   /**
    * Records by the file's kind and id, as "type120". The file's materials (ids below 50) are
    * this rendering's resources, and its resources (50 to 99) are our materials.
    */
   private static final Hashtable entries = new Hashtable();

   static {
      final Vector templates = new Vector();
      try {
         // The whole file is read once, when the class is first used.
         final InputStreamReader reader = new InputStreamReader(new Catalog().getClass().getResourceAsStream("/catalog.txt"), "UTF-8");
         final StringBuffer line = new StringBuffer();
         int c;
         // The test comes at the end of the loop, so a last line without a newline is still added
         // when read returns -1.
         do {
            c = reader.read();
            if(c != '\n' && c != -1) {
               line.append((char)c);
               continue;
            }
            // trim also drops the '\r' of CRLF line ends.
            final String text = line.toString().trim();
            line.setLength(0);
            // Blank lines and lines starting with '#' are skipped.
            if(text.length() > 0 && text.charAt(0) != '#') {
               // Fields are split on '|': f[0] is the kind and f[1] the id.
               add(split(text, '|'), templates);
            }
         } while(c != -1);
         reader.close();
      } catch(IOException e) {
         e.printStackTrace();
      }
      // The array is indexed by frame id; ids missing from the file stay null.
      ItemData.templates = new ItemTemplate[templates.size()];
      templates.copyInto(ItemData.templates);
   }

   private static void add(final String[] f, final Vector templates) {
      final int id = Integer.parseInt(f[1]);
      Object entry = null;
      if(f[0].equals("sheet")) {
         // A sheet is the item of its id holding the art; not shipped, it is blank.
         final ImageEntry art = Images.getImage((short)id);
         // The blank image is scale-sized to match drawIcon's scaled source rectangle: a 64 by 32
         // sheet at scale 2 gives 128 by 64.
         item(id).image = art.id != -1 ? art.image : Image.createImage(Integer.parseInt(f[2]) * Node.scale, Integer.parseInt(f[3]) * Node.scale);
      } else if(f[0].equals("frame")) {
         final ItemTemplate template = new ItemTemplate();
         template.imageIndex = Short.parseShort(f[2]);
         template.srcX = Integer.parseInt(f[3]);
         template.srcY = Integer.parseInt(f[4]);
         template.srcWidth = Integer.parseInt(f[5]);
         template.srcHeight = Integer.parseInt(f[6]);
         // Pads the vector with nulls so setElementAt works for any id, in any order in the file.
         while(templates.size() <= id) {
            templates.addElement(null);
         }
         templates.setElementAt(template, id);
         final Frame frame = new Frame();
         // The cast to byte wraps ids above 127 to negative values.
         frame.id = (byte)id;
         frame.x = template.srcX;
         frame.y = template.srcY;
         frame.width = template.srcWidth;
         frame.height = template.srcHeight;
         entry = frame;
      } else if(f[0].equals("material")) {
         final ResourceInfo resource = new ResourceInfo();
         resource.name = f[2];
         resource.iconId = Integer.parseInt(f[3]);
         entry = resource;
      } else if(f[0].equals("resource")) {
         final Material material = new Material();
         material.type = Integer.parseInt(f[2]);
         material.title = f[3];
         material.iconId = Integer.parseInt(f[4]);
         entry = material;
      } else if(f[0].equals("type")) {
         // Columns price, altPrice, slotType, category are duration, extraDuration, category, kind.
         final ItemType type = new ItemType();
         type.name = f[2];
         type.iconId = Integer.parseInt(f[3]);
         type.duration = Integer.parseInt(f[4]);
         type.extraDuration = Integer.parseInt(f[5]);
         type.category = Integer.parseInt(f[6]);
         type.kind = Integer.parseInt(f[7]);
         entry = type;
      } else if(f[0].equals("template")) {
         // This is the same Item record a sheet line of this id fills, so both lines add to one
         // item.
         final Item item = item(id);
         item.templateIndex = Integer.parseInt(f[2]);
         item.stats = new int[] {Integer.parseInt(f[3]), Integer.parseInt(f[4])};
         // Names and details go under their own keys ("name120", "detail120"), not as an entry.
         entries.put("name" + id, f[5]);
         entries.put("detail" + id, f[6]);
      } else if(f[0].equals("blueprint")) {
         final Recipe recipe = new Recipe();
         recipe.id = id;
         recipe.productId = Integer.parseInt(f[2]);
         recipe.price = Integer.parseInt(f[3]);
         recipe.name = f[4];
         final String[] ids = split(f[5], ',');
         // amounts needs at least as many values as ids; any extra values are ignored.
         final String[] amounts = split(f[6], ',');
         recipe.ingredientIds = new int[ids.length];
         recipe.ingredientAmounts = new int[ids.length];
         for(int i = 0; i < ids.length; ++i) {
            recipe.ingredientIds[i] = Integer.parseInt(ids[i]);
            recipe.ingredientAmounts[i] = Integer.parseInt(amounts[i]);
         }
         entry = recipe;
      }
      if(entry != null) {
         // The key is kind plus id; a later line with the same kind and id replaces the earlier
         // one.
         entries.put(f[0] + id, entry);
      }
   }

   /** The catalogue item of that id (shop item or sheet), made on first use. */
   private static Item item(final int id) {
      // Items use their own "item" key prefix, separate from the file's kinds.
      Item item = (Item)entries.get("item" + id);
      if(item == null) {
         entries.put("item" + id, item = new Item());
         item.id = id;
      }
      return item;
   }

   private static String[] split(final String text, final char separator) {
      final Vector parts = new Vector();
      int start = 0;
      // Empty fields are kept: "a||b" gives three parts, and a trailing separator gives an empty
      // last part.
      for(int end; (end = text.indexOf(separator, start)) != -1; start = end + 1) {
         parts.addElement(text.substring(start, end));
      }
      parts.addElement(text.substring(start));
      final String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /** The record of that kind and id, or null. */
   static Object lookup(final String kind, final int id) {
      // Example: kind "type" and id 120 look up "type120".
      return entries.get(kind + id);
   }

   /**
    * Draws icon (frame) iconId from its sheet, scaled by Node.scale, at (x, y) with the anchor.
    */
   public static void drawIcon(final Graphics g, final int iconId, final int x, final int y, final int anchor) {
      // iconId must be a frame id from the file; a gap or an unknown id gives null or an index
      // error here.
      final ItemTemplate template = ItemData.templates[iconId];
      final int scale = Node.scale;
      g.drawRegion(ItemData.getItem(template.imageIndex).image, template.srcX * scale, template.srcY * scale, template.srcWidth * scale, template.srcHeight * scale, 0, x, y, anchor);
   }

   public static Recipe getRecipe(final int id) {
      return (Recipe)lookup("blueprint", id);
   }

   /** The icon frame of that id. */
   public static Frame getSprite(final int iconId) {
      return (Frame)lookup("frame", iconId);
   }

   /** Resources, ids below 50. */
   public static ResourceInfo getResourceInfo(final int id) {
      return (ResourceInfo)lookup("material", id);
   }

   /** Materials, ids 50 to 99. */
   public static Material getMaterial(final int id) {
      return (Material)lookup("resource", id);
   }
}
