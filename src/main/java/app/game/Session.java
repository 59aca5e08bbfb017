package app.game;

/**
 * Settings/session screen holding the option values: settings[1] == 1 hides map markers,
 * indexes[4] picks the server group, and the touch pad and Wi-Fi flags.
 */
public final class Session extends GameScreen {
    public static Session instance;
    /** The on-screen keypad is on by default; it still needs a pointer device. */
    public static boolean touchEnabled = true;
    /** BlackBerry connects over Wi-Fi instead of direct TCP when set. */
    public static boolean useWifi;
    /**
     * Indexes run 0..4. Both arrays start zeroed, so markers show and server group 0 is picked
     * until set.
     */
    public int[] settings = new int[5];
    public int[] indexes = new int[5];

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
