/*
 * Holds the English strings of the UI as static fields that screens and actions read directly;
 * resourceDir also supplies the path prefix for image loading.
 */
package unnamed;

/**
 * Text table of the UI: soft keys, dialogs, currencies, panels and prompts.
 */
public final class Texts
{
	public static String backLabel = "Back";
	public static String selectLabel = "Select";
	public static String cancelLabel = "Cancel";
	public static String okLabel = "OK";
	public static String confirmLabel = "Confirm";
	/**
	 * Label of the right soft-key command that PopupMenu.show adds to close its list.
	 */
	public static String closeLabel = "Close";
	public static String menuPlay = "Select";
	public static String menuExit = "Pass";
	public static String menuOk = "OK";
	public static String boardTheme = "board";
	public static String uiPackName = "ui";
	public static String pleaseWaitText = "Please wait...";
	/**
	 * Currency suffixes begin with a space so they follow a number directly, e.g. 250 + " gold"
	 * gives "250 gold".
	 */
	public static String primaryCurrency = " gold";
	public static String secondaryCurrency = " gems";
	public static String tertiaryCurrency = " points";
	public static String primaryCurrencyAlt = " G";
	public static String confirmPrompt = "Pay";
	public static String choosePrompt = "Pay with:";

	/**
	 * These labels end with ": " so the value is appended without extra spacing.
	 */
	public static String amountLabel = "Amount: ";
	public static String currencyUnit = " gold";
	public static String secondCurrencyUnit = " gems";
	public static String detailLabel = "Info: ";
	public static String durationLabel = "Time: ";
	public static String durationSuffix = " s";
	public static String extraOptionLabel = "More";
	/** Entries of the server's menus: item use on a target, the requests, the icon buttons. */
	public static String[] useLabels = {"Attack", "Repair", "Upgrade"};
	public static String[] requestLabels = {"Activate", "Deactivate", "Assign", "Select", "Command", "Alt command", "Status"};
	public static String[] iconLabels = {"Help", "Settings", "Start"};
	public static String footerText = "Fire: build";
	public static String kindSixMissingText = "You have no upgrade item.";
	public static String item120MissingText = "You have no attack item.";
	public static String item121MissingText = "You have no repair item.";
	public static String missingIngredientText = "Missing: ";
	/**
	 * Sound prompt option run by PlayerMenuAction, which sets the player's state to 0 and stops
	 * the playing clip.
	 */
	public static String playerOptionLabel = "Sound off";
	public static String priceLabel = "Price: ";
	public static String rangeLabel = "Price: ";
	public static String spinLabel = "Spin";
	public static String spinningLabel = "Spinning";
	public static String spinWheelPack = "wheel";
	public static String statusPrefix = "Status: ";
	public static String timerDoneText = "Ready";
	public static String typeOnePrefix = "Raw";
	public static String typeTwoPrefix = "Refined";
	public static String[] fieldLabels = {"Level: "};
	/**
	 * Index 1 is the option SecondChoiceAction runs to play the track once.
	 */
	public static String[] soundOptionLabels = {"Skip", "Play once", "Always play"};
	/** Indexed by Session.status (0-7). */
	public static String[] statusNames = {"offline", "online", "busy", "away", "in a match", "trading", "chatting", "blocked"};

	/**
	 * Suffix shown after a player's name on the board.
	 */
	public static String getLocalName()
	{
		return "";
	}

	/**
	 * Path prefix of the images ("/button.png" is appended).
	 */
	public static String resourceDir()
	{
		// ResourcePack joins this with the pack and the name, so open("ui") then
		// getImage("button") reads /img/ui/button.png, while SpriteSheet.load("button", ...) reads
		// /img/button.png.
		return "/img";
	}
}
