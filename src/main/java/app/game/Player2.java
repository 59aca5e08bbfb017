package app.game;

/**
 * Match player: position targets, facing, hp and mana with pending deltas eased by BoardScreen,
 * armour, animation state, money and experience. The server fills the fields.
 */
public class Player2 extends GameState {
    public String name;
    public int actionState;
    public int armor;
    public int armorBlink;
    public boolean charged;
    public int damage;
    public int drawFacing;
    public int experience;
    public int facing;
    public int frameIndex;
    public int height;
    public int hp;
    public int hpDelta;
    public boolean locked;
    public int mana;
    public int manaDelta;
    public int maxHp;
    public int maxMana;
    /** [0] gold, [2] the other currency. */
    public int[] money = new int[3];
    /** The animation played. */
    public short pose;
    public int targetX;
    public int targetY;

    public String getName() {
        return name;
    }

    /** Takes on the state and plays its animation. */
    public void applyState(int newState) {
        state = newState;
        // State and animation share one number here; the animation restarts at frame 0.
        playAnimation(newState);
    }

    /** Turns to face the point attacked. */
    public void attackAt(int x, int y) {
        // A point left of the player mirrors the drawing; at or right of x it uses the default
        // facing.
        drawFacing = x < this.x ? GameState.mirrored : 0;
    }

    /** Starts the animation from its first frame. */
    public void playAnimation(int animation) {
        // Cast to short: animation numbers above 32767 wrap.
        pose = (short) animation;
        frameIndex = 0;
    }

    /** Clears what a match left behind: pending changes, blinks, damage and action flags. */
    public void resetStats() {
        // hp, mana, armour, money and experience stay; only pending changes and per-match flags
        // are zeroed.
        hpDelta = 0;
        manaDelta = 0;
        armorBlink = 0;
        damage = 0;
        charged = false;
        locked = false;
        actionState = 0;
        state = 0;
    }

    public void setAction(byte action) {
        // Unlike applyState, the pose is left running.
        state = action;
    }

    public void setExperience(int amount) {
        experience = amount;
    }

    public void setGold(int amount) {
        money[0] = amount;
    }
}
