package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Scripted scene run above the screens (GameCanvas.cutscene). Nothing starts one yet, so the
 * scene has no steps of its own.
 */
public final class Cutscene {
    /** Advances the scene; frozen while an overlay is shown. */
    public final void update() {
    }

    /** Per-frame timer step. */
    public final void tick() {
    }

    /**
     * Empty: the scene has no steps, so nothing is painted over the screens.
     */
    public final void draw(Graphics g) {
    }
}
