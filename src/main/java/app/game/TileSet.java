/*
 * Draws composite frames from one image sheet. frameMap turns a frame index into a FrameLayout,
 * each layout part names a region by id, and each region is found by a linear search of regions.
 * Sheet coordinates, sizes and offsets are kept in unscaled units and multiplied by
 * GameBase.unitScale when drawn.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSet {

  public final void drawFrame(Graphics g, int x, int y, int index) {
    FrameLayout layout = frames[frameMap[index]];
    for (int part = 0; part < layout.offsetsX.length; part++) {
      int regionId = layout.regionIds[part];
      // find the sheet region drawn by this part
      Frame frame = null;
      for (int r = 0; r < regions.length; r++)
        if (regions[r].id == regionId) {
          frame = regions[r];
          break;
        }

      // The region id must exist in regions, since frame stays null otherwise. For example, with
      // unitScale 2, a part at offset (3, 4) drawn at (10, 10) lands at (26, 28).
      g.drawRegion(sheet, frame.x * GameBase.unitScale, frame.y * GameBase.unitScale, frame.width * GameBase.unitScale,
          frame.height * GameBase.unitScale, 0, x * GameBase.unitScale + layout.offsetsX[part] * GameBase.unitScale,
          y * GameBase.unitScale + layout.offsetsY[part] * GameBase.unitScale, 0);
    }
  }


  public Image sheet;
  public Frame[] regions;
  public short frameCount;
  public FrameLayout[] frames;
  public byte[] frameMap;
}
