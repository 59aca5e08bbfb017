/*
 * Runs as an Action and builds a fresh button list each time. An extra-option button with command
 * 50 comes first when the owner is not locked and the title equals MenuOwner.defaultTitle. Then
 * there is one button per option string, each wrapping an OptionAction with that option's index.
 * Navigator shows the list starting at entry 0. OptionAction reads owner, which is kept
 * package-visible for it.
 */
package app.game;

import java.util.Vector;

public final class MenuOpener implements Action {
	// Owner context providing shared state and helpers
    final MenuOwner owner;        
    private final String title;
    private final String[] options;
    private final int level;
    private final byte kind;
    private final byte[] values;
    
    // Constructor
    MenuOpener(MenuOwner owner, String title, String[] options, int level, byte kind, byte[] values) {
    	this.owner = owner;
        this.title = title;
        this.options = options;
        this.level = level;
        this.kind = kind;
        this.values = values;
    }

    // Build and display the menu buttons based on generated options
    public final void execute() {
    	Vector buttonList = new Vector();
        if (!MenuOwner.isLocked(owner) && title.equals(MenuOwner.defaultTitle)) {
        	buttonList.addElement(new Button(Strings.extraOptionLabel, 50));
        }
        
        for (int i = 0; i < options.length; i++) {
        	buttonList.addElement(new Button(options[i], new OptionAction(this, level, kind, values, i)));
        }
        
        Navigator.getInstance().showMenu(buttonList, 0);
    }
}
