package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Asset registry: sprites by id, materials (ids below 50), resources (ids 50..99) and buildings
 * from the catalogue, the map marker image, the loading notice and player lookup by id.
 */
public final class Assets {
    public static Assets instance;
    public static Image markerImage;

    /** Created once by GameCanvas; loads the marker image of the "map" image group. */
    public Assets() {
        // The last Assets built becomes the shared instance.
        instance = this;
        // begin and end bracket the load, so the marker must be read between them.
        ImageLoader.begin("map");
        markerImage = ImageLoader.load("marker");
        ImageLoader.end();
    }

    /** Sprite id from the catalogue frames (61 menu, 62 cancel, 63/64 toggle off/on). */
    public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        Catalog.drawIcon(g, id, x, y, anchor);
    }

    /**
     * These getters return null when the catalogue has no record of that kind and id.
     */
    public static Frame getSprite(int id) {
        return (Frame) Catalog.lookup("frame", id);
    }

    public static Material getMaterial(int id) {
        return (Material) Catalog.lookup("material", id);
    }

    public static Resource getResource(int id) {
        return (Resource) Catalog.lookup("resource", id);
    }

    public static Blueprint getBuilding(int id) {
        return (Blueprint) Catalog.lookup("blueprint", id);
    }

    /**
     * Searches the players of the current match; null when none has that id.
     */
    public static Player2 findPlayer(int id) {
        return GameScreen2.findPlayer(id);
    }

    /** Shows the text in a dialog without buttons while something loads. */
    public static void beginLoading(String text) {
        GameCanvas.showFullDialog(text);
    }

    /**
     * Closes the dialog opened by beginLoading; one call closes it however many notices were
     * shown.
     */
    public static void endLoading() {
        GameCanvas.messageBox.setOpen(false);
    }
}
