package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Mini game shown over the current screen, with its own key controller. Nothing starts one yet,
 * so it stays inactive.
 */
public final class MiniGame {
    public static boolean active;
    public static MiniGame instance;
    /** Receives the keys while the mini game is active. */
    public GameScreen controller;

    /**
     * Created on first call and shared after; the null check is unsynchronized, so first use
     * should come from one thread.
     */
    public static MiniGame getInstance() {
        if (instance == null) {
            instance = new MiniGame();
        }
        return instance;
    }

    /**
     * update and draw are empty, so setting active changes nothing drawn or stepped here.
     */
    public final void update() {
    }

    public final void draw(Graphics g) {
    }

    /** Lays the game out again after a size change. */
    public final void reset() {
    }
}
