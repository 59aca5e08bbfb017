package app.game;

/**
 * Text table of the game: short plain labels and messages.
 */
public final class Strings {
    // Dialog buttons: noLabel runs the dialog's action, okLabel is the shared close button (it also
    // ends the one-amount payment question), yesLabel acknowledges a message.
    public static String noLabel = "Confirm";
    /**
     * These are public and not final, so any of these texts can be replaced at run time.
     */
    public static String okLabel = "Cancel";
    public static String yesLabel = "OK";
    public static String warningTitle = "OK";
    public static String questionTitle = "Pay";
    public static String choiceTitle = "Pay with";
    public static String defaultMessage = "Please wait...";
    public static String leftLabel = "Menu";
    public static String rightLabel = "Back";
    public static String closeLabel = "Close";
    public static String closeText = "Close";
    public static String imageGroup = "ui";
    public static String loadingText = "Loading...";
    // Currencies: the first (or its alternative unit), the second, the third.
    public static String unitThousand = " gold";
    public static String unitAlt = " coins";
    public static String unitMillion = " gems";
    public static String unitBillion = " points";
    /**
     * goldUnit, unitThousand and currencySuffix hold the same text but are separate fields;
     * changing one leaves the others.
     */
    public static String goldUnit = " gold";
    public static String otherCurrencyUnit = " gems";
    public static String selectText = "Select";
    public static String passText = "Pass";
    public static String waitText = "Wait";
    public static String exitText = "Exit";
    public static String rouletteImages = "roulette";
    public static String startLabel = "Start";
    public static String spinLabel = "Spin";
    public static String transferLabel = "Transfer";
    /** Sound prompt: 0 skip, 1 play once, 2 always play. */
    public static String[] soundOptions = {"Skip", "Play once", "Always play"};
    public static String soundOffLabel = "Sound off";
    public static String extraOptionLabel = "More";
    /** Entries of the server's menus: item use on a target, the requests, the icon buttons. */
    public static String[] useLabels = {"Attack", "Repair", "Upgrade"};
    public static String[] requestLabels = {"Activate", "Deactivate", "Assign", "Select", "Command",
        "Alt command", "Status"};
    public static String[] iconLabels = {"Menu", "Cancel", "Toggle"};
    public static String statusPrefix = "Status: ";
    /**
     * Eight entries, indexed by Pet.statusState 0..7; state 3 shows "Tired". A new state needs a
     * name here.
     */
    public static String[] statusNames = {"Fine", "Hungry", "Thirsty", "Tired", "Dirty", "Bored",
        "Sick", "Sleeping"};
    public static String missingMaterialPrefix = "Missing: ";
    /**
     * Picked by Resource.type 1 and 2 respectively.
     */
    public static String typeOnePrefix = "Raw";
    public static String typeTwoPrefix = "Refined";
    public static String noAttackItemMessage = "You have no attack item.";
    public static String noRepairItemMessage = "You have no repair item.";
    public static String noUpgradeItemMessage = "You have no upgrade item.";
    public static String pointsPrefix = "Points: ";
    public static String pricePrefix = "Price: ";
    public static String currencySuffix = " gold";
    public static String buildInfoFooter = "Select to build.";
    public static String countPrefix = "Free: ";
    /**
     * priceLabel and pricePrefix hold the same text as separate fields.
     */
    public static String priceLabel = "Price: ";
    public static String detailLabel = "Info: ";
    /**
     * One entry only, so only index 0 is valid.
     */
    public static String[] statLabels = {"Level: "};
    public static String readyLabel = "Ready";

    /** Folder of the game's images in the jar. */
    public static String getImagePath() {
        // No trailing slash: Sprite.load adds the "/" before the file name.
        return "/img";
    }

    /** Text after a player's name in a match; none. */
    public static String nameSuffix() {
        // Empty, so names show with nothing appended.
        return "";
    }
}
