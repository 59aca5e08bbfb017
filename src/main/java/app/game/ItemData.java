/*
 * An item record whose four public fields are set by the full constructor. The no-argument
 * constructor leaves them at Java defaults, and the private string constructor sets only mode to
 * -1.
 */
package app.game;

public class ItemData {

    public int value;
    public byte kind;
    public short slot;
    public int cost;

    private byte flags;
    private byte tier;
    private byte rank;
    private byte group;
    private byte mode;
    private byte stage;
    private String label;
    private String description;
    private String icon;
    private String hint;
    private short price;
    private boolean enabled;
    private boolean visible;

    public ItemData(int value, byte kind, short slot, int cost) {
        this.value = value;
        this.kind = kind;
        this.slot = slot;
        this.cost = cost;
    }

    public ItemData() {}

    private ItemData(String name) {
        mode = -1;
    }
}
