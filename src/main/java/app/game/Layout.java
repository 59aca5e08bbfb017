package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Build/inventory/shop panel, shown as the current screen: its cells in rows of five (two rows in
 * view, one on a short view), the selected one framed, with the info lines it fills below. Arrows
 * or a tap move the selection, fire or a tap on the selected cell runs it, the right soft key
 * closes the panel. A running build shows its timer on the centre soft key.
 */
public final class Layout extends GameScreen {
    /**
     * Null after close, so getInstance then builds a new panel.
     */
    public static Layout instance;
    public static int cellSize;
    public static int iconSize;
    public static int width;
    /** The view's height plus the raise of the cells' drawing: the materials row's clip. */
    public static int height;
    /** Rows of cells in view. */
    public static int rows;
    /** 0, or minus the raise of the cells' drawing (see compute). */
    public static int footerHeight;
    /** Selected entry; the fixed entries are counted first. */
    public static int selectedIndex;
    public static int currentTab;
    public static boolean showInfo = true;
    /** Set while a request of the panel waits for its answer. */
    public static boolean waiting;
    private static Vector info = new Vector();
    private Vector cells = new Vector();
    /** Leading cells that are info buttons, drawn centred in their cells. */
    private int fixed;
    private Button timer;
    private GameScreen previous;
    private final Button closeKey = new Button(Strings.closeLabel, -1);

    public static Layout getInstance() {
        if (instance == null) {
            instance = new Layout();
        }
        return instance;
    }

    /**
     * Cell metrics from the screen size: five cells a row, two rows in view. Where a blueprint's
     * materials row (two cell rows, 25 px and four bar heights down, its counts 8 px below that)
     * would reach the soft-key bar, one row is in view and the cells are drawn raised by what is
     * missing, each cell kept in its place, so that the materials row ends above the bar.
     */
    public static void compute() {
        width = GameCanvas.screenWidth;
        height = GameCanvas.clipHeight;
        // Integer division: a 240 px width gives 48 px cells, and up to 4 px stay unused at the
        // right.
        cellSize = width / 5;
        iconSize = cellSize;
        // Example with 48 px cells, height 200, toolbar 20, bar 12 and large font 16: 200 - 20 -
        // 96 - 33 - 48 - 16 = -13. That gives one row and footerHeight -13. With height 320 the
        // sum is 107, and min keeps 0.
        footerHeight = Math.min(0, height - Toolbar.height - (cellSize << 1) - 33 - (GameBase.barHeight << 2) - GameCanvas.fontLarge.getHeight());
        rows = footerHeight < 0 ? 1 : 2;
        // Subtracting a negative footerHeight grows height by the raise, so 200 becomes 213.
        height -= footerHeight;
    }

    /** The build list: a cell for each blueprint, building it when chosen. */
    static void openBuilds(int[] ids) {
        Vector list = new Vector();
        for (int i = 0; i < ids.length; i++) {
            Blueprint plan = Assets.getBuilding(ids[i]);
            list.addElement(new BuildingButton(plan.name, new BuildAction(plan), plan, i));
        }
        open(list, 0, null);
    }

    /** The inventory: the equipped entries, then a cell for each held item. */
    static void openInventory() {
        Vector list = new Vector();
        Vector equipped = GameData.getFixedEntries();
        for (int i = 0; i < equipped.size(); i++) {
            list.addElement(new InfoButton("", null, (InfoEntry) equipped.elementAt(i)));
        }
        for (int i = 0; i < GameData.items.size(); i++) {
            int id = ((InventoryEntry) GameData.items.elementAt(i)).id;
            list.addElement(new ItemButton(GameData.getItemType(id).name, id, i));
        }
        open(list, equipped.size(), null);
    }

    /** A shop tab: a cell for each shop item, buying one when chosen. */
    static void openShop(byte tab, int[] ids) {
        currentTab = tab;
        Vector list = new Vector();
        for (int i = 0; i < ids.length; i++) {
            list.addElement(new ShopItemButton(Shop.instance, "", new SendCommandAction(ids[i], 1, 0), Catalog.getItem(ids[i]), tab));
        }
        open(list, 0, null);
    }

    /** The running build: its icon, name and time left. */
    static void openTimer() {
        open(new Vector(), 0, new TimerLabel(Strings.readyLabel, getInstance()));
    }

    private static void open(Vector list, int fixedCount, Button centre) {
        Layout panel = getInstance();
        compute();
        GameCanvas.scrollState.width = width;
        panel.cells = list;
        panel.fixed = fixedCount;
        panel.timer = centre;
        // Only the first open records the screen to return to; reopening over itself keeps that
        // screen. The key that opened the panel is cleared so it is not read as a choice.
        if (GameCanvas.currentScreen != panel) {
            panel.previous = GameCanvas.currentScreen;
            GameCanvas.clearPressedKeys();
            panel.show();
        }
        // Every open starts at the first cell, with scroll and info lines reset.
        panel.select(0);
    }

    private void select(int index) {
        selectedIndex = index;
        // Keeps the selected row as the last one in view, and does not scroll within the first
        // rows. With two rows, index 12 (row 2) gives one cell height.
        Viewport.offsetY = Math.max(0, index / 5 - rows + 1) * cellSize;
        // Cleared before onSelect so the newly selected cell fills the lines afresh.
        clearInfo();
        // An empty list, as in the timer panel, leaves no cell to select.
        if (index < cells.size()) {
            ((Button) cells.elementAt(index)).onSelect();
        }
    }

    public static void clearInfo() {
        info.removeAllElements();
    }

    public static void addInfo(String line) {
        info.addElement(line);
    }

    public void handleInput() {
        // Left and right step one cell and cross row ends, while up and down step five. Moves off
        // either end are dropped below, with no wrap.
        int index = selectedIndex;
        boolean chosen = GameCanvas.wasKeyPressed(5);
        if (GameCanvas.wasKeyPressed(4)) {
            index--;
        } else if (GameCanvas.wasKeyPressed(6)) {
            index++;
        } else if (GameCanvas.wasKeyPressed(2)) {
            index -= 5;
        } else if (GameCanvas.wasKeyPressed(8)) {
            index += 5;
        }
        // A tap inside the visible grid picks a cell, and the flag is cleared so the same tap is
        // not also read as closing.
        if (GameCanvas.pointerActive && GameCanvas.isPointerInRect(0, 0, 5 * cellSize - 1, rows * cellSize - 1)) {
            GameCanvas.pointerActive = false;
            // Pointer y plus the scroll gives the row in the whole list, and the result may lie
            // past the list's end.
            index = (GameCanvas.pointerY + Viewport.offsetY) / cellSize * 5 + GameCanvas.pointerX / cellSize;
            // A tap chooses only the already selected cell; a tap on another cell just selects it.
            chosen = index == selectedIndex;
        }
        if (index != selectedIndex && index >= 0 && index < cells.size()) {
            select(index);
        }
        // The right soft key, or a tap on the right third of the soft-key bar, closes before any
        // choice runs.
        if (GameCanvas.wasKeyPressed(13) || GameCanvas.pointerActive
                && GameCanvas.isPointerInRect(width * 2 / 3, GameCanvas.clipHeight - Toolbar.height, width / 3, Toolbar.height)) {
            close();
        } else if (chosen && timer != null) {
            timer.activate();
        } else if (chosen && selectedIndex < cells.size()) {
            ((Button) cells.elementAt(selectedIndex)).fire();
        }
    }

    public void draw(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0x000010);
        g.fillRect(0, 0, width, height);
        // This translate and the minus footerHeight in y cancel, so each cell paints at its row's
        // place in view, where taps are measured.
        g.translate(0, footerHeight);
        g.setClip(0, 0, 5 * cellSize, rows * cellSize - footerHeight);
        g.translate(0, -Viewport.offsetY);
        for (int i = 0; i < cells.size(); i++) {
            int x = i % 5 * cellSize;
            int y = i / 5 * cellSize - footerHeight;
            if (i == selectedIndex) {
                g.setColor(0xC0C8E0);
                g.drawRect(x, y, cellSize - 1, cellSize - 1);
            }
            // Fixed info buttons get their cell's centre; the others get its top-left corner.
            int centre = i < fixed ? cellSize / 2 : 0;
            ((Button) cells.elementAt(i)).paint(g, x + centre, y + centre);
        }
        GameCanvas.resetGraphics(g);
        for (int i = 0; i < info.size(); i++) {
            // Info lines start 4 px below the rows in view, one bar height apart.
            GameCanvas.fontMain.drawText(g, (String) info.elementAt(i), width / 2, rows * cellSize + 4 + i * GameBase.barHeight, 2);
        }
        CommandBar.draw(g, timer, null, closeKey);
    }

    /** Closes the panel: its info lines are cleared, the screen before it shown again. */
    public final void close() {
        clearInfo();
        // Static fields such as selectedIndex and currentTab keep their values for the next panel.
        instance = null;
        // A screen shown over the panel in the meantime is left in place.
        if (GameCanvas.currentScreen == this) {
            GameCanvas.currentScreen = previous;
        }
    }
}
