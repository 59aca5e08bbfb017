package app.game;

/**
 * Sprite-sheet region: TileSet reads id, x, y, width and height; the catalogue's frames give
 * srcX, srcY, width, height and the sheet they lie on.
 */
public final class Frame {
    public int id;
    public int x;
    public int y;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
    /**
     * Read as a short from the catalogue and used as the image id in Catalog.getImage.
     */
    public short sheetId;
}
