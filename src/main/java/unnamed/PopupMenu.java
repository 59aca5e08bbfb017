package unnamed;

import java.util.Vector;

/**
 * Popup list of Menu choices: a dialog with options only, closed by its right soft key.
 */
public final class PopupMenu extends DialogManager
{
	private static PopupMenu instance;

	public static PopupMenu getInstance()
	{
		return instance != null ? instance : (instance = new PopupMenu());
	}

	/**
	 * Shows the choices (Vector of Menu) with the given one selected.
	 */
	public void show(Vector choices, int selected)
	{
		// Empty title; the right soft key is Close, with command id -1.
		show("", new Menu(Texts.closeLabel, -1), choices);
		// Set after show so that this index is the one that is kept.
		this.selected = selected;
	}
}
