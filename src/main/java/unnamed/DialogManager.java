package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Message and choice dialog shown as the popup over the current screen: the text, then the options
 * (up/down and fire, or a tap, choose one); the button is the centre soft key, or the right one
 * beside options. Choosing closes the dialog, then runs the choice. A blocking message drops the
 * key presses.
 */
public class DialogManager extends PopupScreen
{
	/** Spinner of the screen transition. */
	public static SpriteSheet spinner;
	public boolean blocking;
	private String text = "";
	private Menu button;
	private Vector options;
	int selected;
	private Vector rows = new Vector();
	private int boxX, boxY, boxWidth, boxHeight;

	public DialogManager()
	{
		// The spinner is static, so every new dialog loads it again and replaces it.
		spinner = SpriteSheet.load("spinner", 16, 16);
	}

	/**
	 * Shows text with a button (or null) and a Vector of Menu options (or null).
	 */
	public void show(String text, Menu button, Vector options)
	{
		this.text = text;
		this.button = button;
		this.options = options;
		// The selection and blocking state are reset on every show.
		selected = 0;
		blocking = false;
		arrange();
		// Cleared so the key press that opened the dialog does not pick an option straight away.
		GameCanvas.clearKeyPressFlags();
		GameCanvas.popupScreen = this;
	}

	public void setBlocking(boolean blocking)
	{
		this.blocking = blocking;
	}

	/**
	 * Wraps the text to the screen width and places the box in the middle of the view.
	 */
	public void arrange()
	{
		boxWidth = GameCanvas.screenWidth - 2 * margin;
		rows = new Vector();
		String line = "";
		String word = "";
		// Runs one step past the end with a '\n' sentinel to flush the last word; empty text makes
		// no rows.
		for(int i = 0; i <= text.length() && text.length() > 0; i++)
		{
			char c = i < text.length() ? text.charAt(i) : '\n';
			if(c != ' ' && c != '\n')
			{
				word += c;
				continue;
			}
			String longer = line.length() == 0 ? word : line + " " + word;
			// A single word wider than the box still gets a row of its own and is not broken.
			if(line.length() > 0 && GameCanvas.fontNormal.stringWidth(longer) > boxWidth - 2 * padding)
			{
				rows.addElement(line);
				longer = word;
			}
			line = longer;
			word = "";
			if(c == '\n')
			{
				rows.addElement(line);
				line = "";
			}
		}
		// Example: 2 rows, 3 options, lineHeight 20 and padding 8 give 5 * 20 + 16 = 116.
		boxHeight = (rows.size() + count()) * lineHeight + 2 * padding;
		boxX = margin;
		// Centred in the view above the menu bar.
		boxY = (GameCanvas.viewHeight - MenuBar.height - boxHeight) / 2;
		// With no options the button goes on the centre soft key; with options it goes on the
		// right.
		centerCommand = count() == 0 ? button : null;
		rightCommand = count() == 0 ? null : button;
	}

	private int count()
	{
		return options == null ? 0 : options.size();
	}

	private int optionY(int index)
	{
		return boxY + padding + (rows.size() + index) * lineHeight;
	}

	public void handleInput()
	{
		if(blocking)
		{
			GameCanvas.clearKeyPressFlags();
			return;
		}
		int count = count();
		if(count > 0 && GameCanvas.consumeKeyPress(2))
		{
			// Adding count keeps the result non-negative: from 0 with 3 options, up gives 2.
			selected = (selected + count - 1) % count;
		}
		else if(count > 0 && GameCanvas.consumeKeyPress(8))
		{
			selected = (selected + 1) % count;
		}
		// Soft keys are checked first, then fire, then taps.
		Menu chosen = SoftKeys.pick(leftCommand, centerCommand, rightCommand);
		if(chosen == null && count > 0 && GameCanvas.consumeKeyPress(5))
		{
			chosen = (Menu)options.elementAt(selected);
		}
		for(int i = 0; chosen == null && i < count; i++)
		{
			// The height is one less than lineHeight, so a tap on the shared border hits only one
			// row.
			if(GameCanvas.pointerPressedThisFrame && GameCanvas.isPointInRect(boxX, optionY(i), boxWidth, lineHeight - 1))
			{
				// The press is consumed so nothing under the dialog acts on it too.
				GameCanvas.pointerPressedThisFrame = false;
				chosen = (Menu)options.elementAt(i);
			}
		}
		if(chosen != null)
		{
			// The dialog is closed before fire, so the choice can open another dialog.
			GameCanvas.closeDialog();
			chosen.fire();
		}
	}

	public void paint(Graphics g)
	{
		GameCanvas.resetGraphicsState(g);
		GameCanvas.menuRenderer.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
		for(int i = 0; i < rows.size(); i++)
		{
			GameCanvas.fontNormal.drawString(g, (String)rows.elementAt(i), GameCanvas.centerX, boxY + padding + i * lineHeight + 3, 2);
		}
		for(int i = 0; i < count(); i++)
		{
			if(i == selected)
			{
				Panel.drawBox(boxX + padding, optionY(i), boxWidth - 2 * padding, lineHeight, 0x3060A0, g);
			}
			((Menu)options.elementAt(i)).paint(g, GameCanvas.centerX, optionY(i) + lineHeight / 2);
		}
		super.paint(g);
	}
}
