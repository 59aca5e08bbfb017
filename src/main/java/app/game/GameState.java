package app.game;

/**
 * Game state object created by GameCanvas and base of the players: id and state.
 */
public class GameState extends Entity {
    /** Facing of the mirrored opponent: the MIDP mirror transform (Sprite.TRANS_MIRROR). */
    public static int mirrored = 2;
    /**
     * Set from a read int before the state is handed on, as for the use menu's target.
     */
    public int id;
    public int state;

    /** Called after the canvas changed size; the state has nothing laid out by size. */
    public void relayout() {
    }
}
