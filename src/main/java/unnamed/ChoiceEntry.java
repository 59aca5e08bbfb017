/*
 * Menu action for one option of a SubMenuEntry: handling it sends the menu id, the kind, the
 * owner's targetId and this option's byte from data through Requests.sendMenuChoice.
 */
package unnamed;

public final class ChoiceEntry implements Handler
{
    private SubMenuEntry parent;
    private final int menuId;
    private final byte kind;
    private final byte[] data;
    private final int index;

    ChoiceEntry(final SubMenuEntry parent, final int menuId, final byte kind, final byte[] data, final int index) {
        this.parent = parent;
        this.menuId = menuId;
        this.kind = kind;
        this.data = data;
        this.index = index;
    }
    
    public final void handle() {
        Requests.getInstance().sendMenuChoice(this.menuId, this.kind, this.parent.owner.targetId, this.data[this.index]);
    }
}
