package app.game;

/**
 * Graphics of the other players.
 */
public final class PlayerAssets {

    /** Fighter art is not shipped and no code draws a fighter, so there is nothing to load. */
    public static void load(Player2 player) {
    }
}
