/*
 * Runs one menu choice. It calls Transactions.chooseOption with the level and kind it got from
 * MenuOpener, the owner's targetId read through the parent, and the byte at position index of the
 * shared values array.
 */
package app.game;

public final class OptionAction implements Action {
	// Parent action holding menu generation parameters
    private MenuOpener parent;    
    private final int amount;
    private final byte mode;
    private final byte[] amounts;
    private final int index;
    
    OptionAction(MenuOpener parent, int amount, byte mode, byte[] amounts, int index) {
        this.parent = parent;
        this.amount = amount;
        this.mode = mode;
        this.amounts = amounts;
        this.index = index;
    }

    // Handle selection of a dynamic option
    public final void execute() {
        Transactions.getInstance().chooseOption(this.amount, this.mode, this.parent.owner.targetId, this.amounts[this.index]);
    }
}
