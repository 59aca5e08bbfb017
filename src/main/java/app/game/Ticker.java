package app.game;

/**
 * Connect status: ticked when a connect attempt starts, it says so in the message bar.
 */
public final class Ticker {

    private static Ticker instance;

    public static Ticker getInstance() {
        if (instance == null) {
            instance = new Ticker();
        }
        return instance;
    }

    public void tick() {
        // Every tick shows the same toast; repeated ticks just repeat the message.
        GameCanvas.showToast("Connecting...");
    }
}
