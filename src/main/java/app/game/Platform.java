package app.game;

/**
 * Device profile: key mapping stage, whether number keys are free of game actions, press reset,
 * and the input glyphs the touch pad shows.
 */
public final class Platform {
    /**
     * glyphIndex picks one of these three and must stay within 0..2.
     */
    public static String[] glyphs = { "abc", "ABC", "123" };
    public static int glyphIndex;
    private static int stage;
    private static boolean keysDefault;

    /** 0 plain keys, 1 game actions, 3 BlackBerry soft key commands. */
    public static void setStage(int newStage) {
        stage = newStage;
    }

    /** True when no number key maps to a game action. */
    public static void setKeysDefault(boolean isDefault) {
        keysDefault = isDefault;
    }

    /** Drops every held or just-pressed key. */
    public static void clearPress() {
        // Runs over keyDown's length, so keyJustPressed must be at least as long.
        for (int i = 0; i < GameCanvas.keyDown.length; i++) {
            GameCanvas.keyDown[i] = false;
            GameCanvas.keyJustPressed[i] = false;
        }
    }
}
