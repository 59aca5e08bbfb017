/*
 * Scene object of kind 8 that draws a tag image, an optional marker and a text label at a world
 * position scaled by Node.scale. advance cycles frame through 0..7, and paint lifts the marker and
 * label by frame / 2 world pixels to make them bob.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameTag extends SceneObject {

    private String label;
    private byte frame;
    private byte unusedByte;

    public NameTag(final String label, final int x, final int y) {
        this.kind = 8;
        this.x = x;
        this.y = y;
        this.label = label;
        // Starting at a random frame means tags created together do not bob in step.
        this.frame = (byte) MathUtil.random(8);
    }

    public final void advance() {
        ++this.frame;
        if (this.frame >= 8) {
            this.frame = 0;
        }
    }

    public final void paint(final Graphics g) {
        // Nothing is drawn when settings option 1 is 1 or while an overlay layer is set.
        if (SettingsScreen.getInstance().options[1] == 1 || GameCanvas.overlayLayer != null) {
            return;
        }
        // Culls tags outside the camera view, with 10 extra pixels allowed below the bottom edge.
        if (this.x * Node.scale < Camera.getInstance().x || this.x * Node.scale > Camera.getInstance().x + GameCanvas.screenWidth || this.y * Node.scale < Camera.getInstance().y || this.y * Node.scale > Camera.getInstance().y + GameCanvas.screenHeight + 10) {
            return;
        }
        if (MapScreen.getInstance() == GameCanvas.currentScreen) {
            return;
        }
        g.drawImage(World.tagImage, this.x * Node.scale, this.y * Node.scale, 3);
        if (Effects.getInstance().markerSprite != null) {
            // Anchor 33 is BOTTOM|HCENTER, so the marker's base sits on the bobbing point.
            Effects.getInstance().markerSprite.drawFrame(0, this.x * Node.scale, (this.y - 10 + this.frame / 2) * Node.scale, 0, 33, g);
        }
        GameCanvas.fontInfo.drawString(g, this.label, this.x * Node.scale, (this.y - 32 + this.frame / 2) * Node.scale, 2);
    }
}
