package app.game;

import javax.microedition.lcdui.Image;

/**
 * Moving dot of the game: GameCanvas text, badge, icon and image particles, roulette sparks, and
 * BoardScreen tiles, sparks and combo popups.
 */
public final class Particle {
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int vx;
    public int vy;
    public short targetX;
    public short targetY;
    public byte speed;
    public short turnRate;
    public byte mode;
    public short kind;
    /** Tile type; -1 empty, -2 awaiting refill. */
    public short type;
    public int value;
    public int life;
    public int age;
    /** Frames waited before it starts. */
    public int delay;
    public boolean falling;
    public boolean marked;
    /**
     * Starts empty rather than null; frameIndex and iconIndex start at -1 until a constructor sets
     * them.
     */
    public String text = "";
    public Image image;
    public int frameIndex = -1;
    public int iconIndex = -1;
    /** Text drawn in fontAlt (tone 0) or fontBold instead of fontTiny. */
    public boolean useAction;
    public int actionTone;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Board tile of the given type whose home (swap target) is x, y. */
    public Particle(int x, int y, byte type) {
        this(x, y);
        // Home starts at the spawn point; as shorts, coordinates beyond ±32767 wrap.
        this.targetX = (short) x;
        this.targetY = (short) y;
        this.type = type;
    }

    /** Badge frame, icon or image particle; speed -1 floats it up. */
    public Particle(int x, int y, int frameIndex, int iconIndex, Image image, int delay, int speed,
            int actionTone) {
        this(x, y);
        this.frameIndex = frameIndex;
        this.iconIndex = iconIndex;
        this.image = image;
        this.delay = delay;
        // Cast to byte: speeds outside -128..127 wrap, e.g. 200 becomes -56.
        this.speed = (byte) speed;
        this.actionTone = actionTone;
    }

    /** Text particle floating up in fontAlt (tone 0) or fontBold. */
    public Particle(int x, int y, String text, int iconIndex, int actionTone, int delay) {
        this(x, y);
        this.text = text;
        this.iconIndex = iconIndex;
        this.actionTone = actionTone;
        this.delay = delay;
        // The badge constructor leaves useAction false, so only text particles get the alternate
        // fonts.
        this.useAction = true;
        this.speed = -1;
    }
}
