/*
 * Draws one step of an animation. The sequence maps a step index to a layout, and each layout part
 * names a frame by id with an offset. Frame rectangles and offsets are in unscaled units and are
 * multiplied by Node.scale when cut from the sheet image and placed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet2 {
   public byte[]  sequence;
   public Frame[]    frames;
   public Image   image;
   public FrameLayout[] layouts;
   public short   id;

   public final void draw(final Graphics graphics, final int x, final int y, final int index) {
      final FrameLayout layout = this.layouts[this.sequence[index]];
      for(int i = 0; i < layout.offsetX.length; ++i) {
         final byte frameId = layout.frameIds[i];
         Frame frame = null;
         int j = 0;
         // Look up the frame with this id
         while (j < this.frames.length) {
	        // A linear search by id, so the frames array need not be ordered by id.
	        if (this.frames[j].id == frameId) {
	           frame = this.frames[j];
	           break;
	        }
	        ++j;
	     }
         graphics.drawRegion(this.image, frame.x * Node.scale, frame.y * Node.scale, frame.width * Node.scale, frame.height * Node.scale, 0, x * Node.scale + layout.offsetX[i] * Node.scale, y * Node.scale + layout.offsetY[i] * Node.scale, 0);
      }
   }
}
