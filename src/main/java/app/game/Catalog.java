/*
 * Reads /catalog.txt once, on first construction or first lookup, into one table keyed by record
 * kind plus id; frame records also go into a dense array indexed by id. Every accessor goes
 * through lookup, so the catalogue is read before any record is needed. Images are loaded per id
 * when first asked for and cached, failed loads included. getSheet gives a blank image for a sheet
 * that has no file, and flush empties the cache when free memory runs low.
 */
package app.game;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Item and image catalogue: the fixed tables of /catalog.txt (frames, sheets, materials,
 * resources, item types, shop items, blueprints; its header gives the format), read once, and
 * the catalogue images, loaded when first asked for and dropped when memory runs low.
 */
public final class Catalog {
    /** Sprite and icon regions by id. */
    public static Frame[] frames;
    /** Records by kind and id, as "type120". */
    private static Hashtable entries;
    private static Hashtable images = new Hashtable();

    /** Reads the catalogue, the first time only. */
    public Catalog() {
        // A non-null table means the file was already read, so a second construction changes
        // nothing.
        if (entries != null) {
            return;
        }
        entries = new Hashtable();
        Vector frameList = new Vector();
        int maxFrame = 0;
        try {
            InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/catalog.txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            // Characters collect until a newline or the end of the stream, and only then is the
            // line parsed; a last line with no trailing newline is still handled when c is -1.
            do {
                c = reader.read();
                if (c != '\n' && c != -1) {
                    line.append((char) c);
                    continue;
                }
                // trim also strips a carriage return from CRLF line endings; blank lines and lines
                // starting with '#' are skipped.
                String text = line.toString().trim();
                line.setLength(0);
                if (text.length() == 0 || text.charAt(0) == '#') {
                    continue;
                }
                // Field 0 is the kind and field 1 the id; for example "frame|7|2|16|0|8|8" makes
                // frame 7 on sheet 2 at 16,0, 8 by 8, stored under "frame7".
                String[] f = split(text, '|');
                int id = Integer.parseInt(f[1]);
                Object entry;
                if (f[0].equals("frame")) {
                    Frame frame = new Frame();
                    frame.id = id;
                    frame.sheetId = Short.parseShort(f[2]);
                    frame.srcX = Integer.parseInt(f[3]);
                    frame.srcY = Integer.parseInt(f[4]);
                    frame.width = Integer.parseInt(f[5]);
                    frame.height = Integer.parseInt(f[6]);
                    frameList.addElement(frame);
                    maxFrame = Math.max(maxFrame, id);
                    entry = frame;
                } else if (f[0].equals("sheet")) {
                    // Sheet width and height are kept unscaled; getSheet multiplies them by
                    // uiScale.
                    entry = new int[] {Integer.parseInt(f[2]), Integer.parseInt(f[3])};
                } else if (f[0].equals("material")) {
                    Material material = new Material();
                    material.name = f[2];
                    material.iconId = Integer.parseInt(f[3]);
                    entry = material;
                } else if (f[0].equals("resource")) {
                    Resource resource = new Resource();
                    resource.type = Integer.parseInt(f[2]);
                    resource.label = f[3];
                    resource.iconId = Integer.parseInt(f[4]);
                    entry = resource;
                } else if (f[0].equals("type")) {
                    ItemType type = new ItemType();
                    type.name = f[2];
                    type.iconId = Integer.parseInt(f[3]);
                    type.price = Integer.parseInt(f[4]);
                    type.altPrice = Integer.parseInt(f[5]);
                    type.slotType = Integer.parseInt(f[6]);
                    type.category = Integer.parseInt(f[7]);
                    entry = type;
                } else if (f[0].equals("template")) {
                    ItemTemplate template = new ItemTemplate();
                    template.id = id;
                    template.frameIndex = Integer.parseInt(f[2]);
                    template.price = new int[] {Integer.parseInt(f[3]), Integer.parseInt(f[4])};
                    // Name and detail text are stored as separate entries, which getName and
                    // getDetail read by the template's id.
                    entries.put("name" + id, f[5]);
                    entries.put("detail" + id, f[6]);
                    entry = template;
                } else {
                    // Any kind not matched above is parsed as a blueprint, but it is stored under
                    // its own kind, so lookup("blueprint", id) finds it only when the kind reads
                    // "blueprint". The counts field needs at least as many entries as the ids
                    // field.
                    Blueprint blueprint = new Blueprint();
                    blueprint.id = id;
                    blueprint.itemTypeId = Integer.parseInt(f[2]);
                    blueprint.points = Integer.parseInt(f[3]);
                    blueprint.name = f[4];
                    String[] ids = split(f[5], ',');
                    String[] counts = split(f[6], ',');
                    blueprint.materialIds = new int[ids.length];
                    blueprint.materialCounts = new int[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        blueprint.materialIds[i] = Integer.parseInt(ids[i]);
                        blueprint.materialCounts[i] = Integer.parseInt(counts[i]);
                    }
                    entry = blueprint;
                }
                // A later line with the same kind and id replaces the earlier record.
                entries.put(f[0] + id, entry);
            } while (c != -1);
            reader.close();
        } catch (IOException e) {
            // An IOException ends reading, and the records read so far stay in the table.
            e.printStackTrace();
        }
        // The array length is the highest frame id plus one; for frames 0, 3 and 9 it is 10, and
        // the ids with no record stay null.
        frames = new Frame[maxFrame + 1];
        for (int i = 0; i < frameList.size(); i++) {
            Frame frame = (Frame) frameList.elementAt(i);
            frames[frame.id] = frame;
        }
    }

    /** The record of that kind and id, or null; reads the catalogue first if need be. */
    static Object lookup(String kind, int id) {
        // The table is built on first use, so static callers need not construct a Catalog first.
        if (entries == null) {
            new Catalog();
        }
        return entries.get(kind + id);
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // Each separator closes one part, so empty fields are kept: "a||b" gives "a", "", "b", and
        // text without a separator gives one part.
        for (int end; (end = text.indexOf(separator, start)) != -1; start = end + 1) {
            parts.addElement(text.substring(start, end));
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static ItemTemplate getItem(int id) {
        return (ItemTemplate) lookup("template", id);
    }

    public static String getName(ItemTemplate item) {
        return (String) lookup("name", item.id);
    }

    public static String getDetail(ItemTemplate item) {
        return (String) lookup("detail", item.id);
    }

    /** The image of that id from the image path; status -1 when it is not shipped. */
    public static ImageResource getImage(short id) {
        Integer key = new Integer(id);
        ImageResource resource = (ImageResource) images.get(key);
        // A failed load is cached too, with status -1, so its file is not tried again until flush
        // clears the cache.
        if (resource == null) {
            resource = new ImageResource();
            try {
                resource.image = Image.createImage(Strings.getImagePath() + "/" + id + ".png");
                resource.status = 1;
            } catch (IOException e) {
                resource.status = -1;
            }
            images.put(key, resource);
        }
        return resource;
    }

    /** A sheet image; one that is not shipped is blank, of the size its sheet record gives. */
    public static ImageResource getSheet(int id) {
        ImageResource sheet = getImage((short) id);
        // The blank image goes into the cached resource, so later calls reuse it; a 64 by 32 sheet
        // at uiScale 2 becomes 128 by 64. Its status stays -1.
        if (sheet.image == null) {
            int[] size = (int[]) lookup("sheet", id);
            sheet.image = Image.createImage(size[0] * GameBase.uiScale, size[1] * GameBase.uiScale);
        }
        return sheet;
    }

    /** Draws icon frame index from its sheet. */
    public static void drawIcon(Graphics g, int index, int x, int y, int anchor) {
        Frame frame = (Frame) lookup("frame", index);
        // Frame coordinates are in unscaled sheet units and are multiplied by uiScale to match the
        // scaled sheet; transform 0 draws the region unrotated.
        int scale = GameBase.uiScale;
        g.drawRegion(getSheet(frame.sheetId).image, frame.srcX * scale, frame.srcY * scale,
                frame.width * scale, frame.height * scale, 0, x, y, anchor);
    }

    /** Draws the catalogue image of that id, if it is loaded. */
    public static void drawImage(Graphics g, int id, int x, int y, int anchor) {
        ImageResource resource = getImage((short) id);
        // A resource with status -1 is skipped, even when getSheet has given it a blank image.
        if (resource.status != -1) {
            g.drawImage(resource.image, x, y, anchor);
        }
    }

    /** Housekeeping: the loaded images are dropped while free memory is under the budget. */
    public static void flush() {
        // freeMemory is in bytes and is compared in kilobytes; with 300 KB free and a budget of
        // 512, every cached image is dropped and reloads when next asked for.
        if (Runtime.getRuntime().freeMemory() / 1024L < GameCanvas.memoryBudget) {
            images.clear();
        }
    }
}
