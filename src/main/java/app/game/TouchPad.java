package app.game;

/**
 * On-screen keypad of pointer devices: a strip of soft-key, fire and direction cells with the
 * "ABC" cell that opens a grid of digit keys over the same rectangle. Unmirrored it lies along
 * the bottom edge (grid 4 by 3, the 4th column reserved); mirrored it stands at the right edge
 * (grid 3 by 4).
 */
public final class TouchPad {
    public int x;
    public int y;
    public int width;
    public int height;
    public int cellCols;
    public int cellRows;
    public int cellWidth;
    public int cellHeight;
    /** Key code sent per strip cell; cell 2 ("ABC") sends none. */
    public int[] keys = {-6, -5, 0, -7, -3, -1, -2, -4};
    public String[] labels = {"LSK", "OK", "ABC", "RSK", "LEFT", "UP", "DOWN", "RIGHT"};
    /** A strip cell whose label matches shows the icon of the same index. */
    public String[] specialLabels = {"LEFT", "UP", "DOWN", "RIGHT"};
    /**
     * Index-aligned with specialLabels: "UP" is index 1, so it draws icon 1.
     */
    public int[] specialImages = {0, 1, 2, 3};
    public int gridX;
    public int gridY;
    public int gridCols;
    public int gridRows;
    public int gridCellWidth;
    public int gridCellHeight;
    public int[] gridKeys;
    public String[] gridLabels;
    /** Cell under the pointer; -1 = none. */
    public int cursor = -1;
    public boolean expanded;
    public boolean pendingRelease;
    /** Press time of cell 2 in 10 ms units. */
    public long pressStart;

    public TouchPad() {
        // The layout is read once here; later changes to GameCanvas.mirrored leave this pad's
        // fields as they are.
        boolean side = GameCanvas.mirrored;
        cellCols = side ? 2 : 4;
        cellRows = side ? 4 : 2;
        gridCols = side ? 3 : 4;
        gridRows = side ? 4 : 3;
        width = side ? 60 : GameCanvas.screenWidth;
        height = side ? 120 : 60;
        // Unmirrored, width equals the screen width, so x is 0; the strip and the grid share one
        // rectangle.
        x = gridX = GameCanvas.screenWidth - width;
        y = gridY = GameCanvas.screenHeight - height;
        // Example, unmirrored on a 240-wide screen: cells are 60 by 30 and grid cells 60 by 20.
        // Mirrored: cells 30 by 30, grid cells 20 by 30.
        cellWidth = width / cellCols;
        cellHeight = height / cellRows;
        gridCellWidth = width / gridCols;
        gridCellHeight = height / gridRows;
        if (side) {
            // Digit keys send their character codes ('1' is 49, '0' is 48); 0 marks the "x" and
            // "<>" cells, which send no key. The index order matches gridLabels.
            gridKeys = new int[] {49, 50, 51, 52, 53, 54, 55, 56, 57, 0, 48, 0};
            gridLabels = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "x", "0", "<>"};
        } else {
            gridKeys = new int[] {49, 50, 51, 0, 52, 53, 54, 0, 55, 56, 57, 48};
            gridLabels = new String[] {"1", "2", "3", "<>", "4", "5", "6", "x", "7", "8", "9", "0"};
        }
    }

    /**
     * Moves the pad between the bottom and the right edge and lays the screen out again, keeping
     * the grid and the menu open.
     */
    public static void toggleMode() {
        GameCanvas.mirrored = !GameCanvas.mirrored;
        // The open menu is kept aside across updateLayout and put back, so the relayout does not
        // close it.
        MenuScreen open = GameCanvas.menuScreen;
        GameCanvas.instance.updateLayout();
        GameCanvas.menuScreen = open;
        // Read after updateLayout, so this reaches whatever pad GameCanvas.touchPad holds now.
        GameCanvas.touchPad.expanded = true;
    }

    /** Opens the digit grid. */
    public void expand() {
        // Cleared because a strip cell index would mark a different cell in the grid.
        cursor = -1;
        expanded = true;
    }
}
