package app.game;

import java.util.Vector;

/**
 * Match-result dialog: a title, the result lines and a close button. BoardScreen.showResults lays
 * it out; GameScreen2 draws it and takes its keys while it has lines.
 */
public final class MessageDialog {
    /**
     * One dialog is reused for every match, and its fields keep old values until set again.
     */
    private static MessageDialog instance;
    public String message;
    public int titleWidth;
    public Vector lines;
    public int x;
    public int y;
    public int width;
    public int height;
    public Button leftCommand;

    public static MessageDialog getInstance() {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    public void hide() {
        // Only lines is reset; the other fields keep what they held.
        lines = null;
    }
}
