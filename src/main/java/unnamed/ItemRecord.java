/*
 * Holds an item's code, name and type; the one-argument constructor sets only code.
 */
package unnamed;

public final class ItemRecord {
    public String name;
    public short code;
    public byte type;

    public ItemRecord() {
    }

    public ItemRecord(final short code) {
        this.code = code;
    }
}
