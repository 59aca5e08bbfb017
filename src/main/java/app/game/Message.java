package app.game;

/**
 * Toast text scrolling along the top message bar; it is dropped once x passes minX.
 */
public final class Message {
    public String text;
    public int x;
    public int minX;

    public Message(String text, int minX) {
        this.text = text;
        // x is not set here, so the text starts at 0.
        this.minX = minX;
    }
}
