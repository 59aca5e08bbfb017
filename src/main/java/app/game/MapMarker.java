/*
 * Draws a type-8 map object as a marker image, the pet's sprite and a text label. It is culled
 * against the camera view and scaled by Entity.scale. nextFrame cycles frame through 0–7, and
 * frame / 2 lifts the pet and label by 0–3 map units for a bob. Each marker starts on a random
 * frame, so separate markers bob out of step.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Map marker with an animated icon and a label.
 */
public final class MapMarker extends MapObject {
    private String label;
    private byte frame;
    private byte padding;

    public MapMarker(String label, int x, int y) {
        type = 8;
        this.x = x;
        this.y = y;
        this.label = label;
        this.frame = (byte) MathUtil.random(8);
    }

    // Animate marker
    public final void nextFrame() {
        frame++;
        if (frame >= 8) {
            frame = 0;
        }
    }

    // Draw marker with label and pet icon
    public final void drawMarker(Graphics g) {
        // Nothing is drawn while settings[1] is 1 or a cutscene is running.
        if (Session.getInstance().settings[1] != 1 && GameCanvas.cutscene == null) {
            // Drawn only when the scaled position lies inside the camera view, with 10 extra
            // pixels allowed below the bottom edge, and only when the current screen is not the
            // Overlay singleton.
            if (x * Entity.scale >= Camera.getInstance().x && x * Entity.scale <= Camera.getInstance().x + GameCanvas.screenWidth && y * Entity.scale >= Camera.getInstance().y && y * Entity.scale <= Camera.getInstance().y + GameCanvas.screenHeight + 10 && GameCanvas.currentScreen != Overlay.getInstance()) {
                g.drawImage(Assets.markerImage, x * Entity.scale, y * Entity.scale, 3);
                if (Pet.getInstance().sprite != null) {
                    Pet.getInstance().sprite.drawFrame(0, x * Entity.scale, (y - 10 + (frame / 2)) * Entity.scale, 0, 33, g);
                }
                GameCanvas.fontHeader.drawString(g, label, x * Entity.scale, (y - 32 + (frame / 2)) * Entity.scale, 2);
                return;
            }
            return;
        }
    }
}
