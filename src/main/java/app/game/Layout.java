package app.game;

import java.util.Vector;

/**
 * Build/inventory/shop panel: static cell metrics (five cells a row), the selected entry and open
 * tab, and the info lines of the selected entry.
 */
public final class Layout extends GameScreen {
    public static Layout instance;
    public static int cellSize;
    public static int iconSize;
    public static int width;
    public static int height;
    public static int rows;
    public static int footerHeight;
    /** Selected entry; the fixed entries are counted first. */
    public static int selectedIndex;
    public static int currentTab;
    public static boolean showInfo = true;
    /** Set while a request of the panel waits for its answer. */
    public static boolean waiting;
    private static Vector info = new Vector();

    public static Layout getInstance() {
        if (instance == null) {
            instance = new Layout();
        }
        return instance;
    }

    /** Cell metrics from the screen size: five cells a row, the footer holds four text lines. */
    public static void compute() {
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;
        cellSize = width / 5;
        iconSize = cellSize;
        footerHeight = GameBase.barHeight << 2;
        rows = height / cellSize;
    }

    public static void clearInfo() {
        info.removeAllElements();
    }

    public static void addInfo(String line) {
        info.addElement(line);
    }

    /** Closes the panel: its info lines are cleared and the instance dropped. */
    public final void close() {
        clearInfo();
        instance = null;
    }
}
