/*
 * Menu action that opens a popup listing labels, each wrapped in a ChoiceEntry that carries this
 * entry's menu id, kind, data and its own index. When the owner is not locked and the title equals
 * MenuOwner.specialTitle, an extra option with command 50 comes first.
 */
package unnamed;

import java.util.Vector;

public final class SubMenuEntry implements Handler
{
    /**
     * Package-visible because ChoiceEntry reads owner.targetId.
     */
    final MenuOwner owner;
    private final String title;
    private final String[] labels;
    private final int menuId;
    private final byte kind;
    private final byte[] data;

    SubMenuEntry(final MenuOwner owner, final String title, final String[] labels, final int menuId, final byte kind, final byte[] data) {
        this.owner = owner;
        this.title = title;
        this.labels = labels;
        this.menuId = menuId;
        this.kind = kind;
        this.data = data;
    }

    public final void handle() {
        final Vector choices = new Vector();
        if (!MenuOwner.isLocked(this.owner) && this.title.equals(MenuOwner.specialTitle)) {
            choices.addElement(new Menu(Texts.extraOptionLabel, 50));
        }
        for (int i = 0; i < this.labels.length; ++i) {
            // Each label's position is its index into data, so data needs at least as many bytes
            // as labels.
            choices.addElement(new Menu(this.labels[i], new ChoiceEntry(this, this.menuId, this.kind, this.data, i)));
        }
        PopupMenu.getInstance().show(choices, 0);
    }
}
