/*
 * Popup with a 3x3 grid of fixed money amounts, drawn over the current screen. load builds the
 * layout and the confirm and close commands once, then makes this the active popup. handleInput
 * moves the selection with direction keys or a tap, and paint draws every amount on a button, with
 * the selected one using the other sprite frame. The confirm command opens a confirmation dialog
 * handled by TransferConfirm, and two static getters give package code the amounts and the
 * selected index.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AmountMenu extends PopupScreen {

    /**
     * Singleton slot filled by getInstance and emptied by clears.
     */
    public static AmountMenu instance;

    private int[] amounts;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int cellWidth;
    private int cellHeight;
    /**
     * Grid index 0..8, where the row is selected / 3 and the column is selected % 3; it starts at
     * 0, the top-left cell.
     */
    private int selected;
    private SpriteSheet buttonSprite;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static AmountMenu getInstance() {
        if (instance == null) {
            instance = new AmountMenu();
            return instance;
        }
        return instance;
    }

    /**
     * Setup runs only while buttonSprite is null, so later calls just reopen the popup with the
     * old layout and selection. Example at scale 1: frames are 52x16, so the menu is 30 + 156 =
     * 186 by 60 + 48 = 108 pixels, centered on screen, and each cell is 62 by 36.
     */
    public final void load() {
        if (buttonSprite == null) {
            try {
                buttonSprite = new SpriteSheet(Image.createImage(Texts.resourceDir() + "/button.png"), (Node.scale == 2) ? 112 : 52, 16 * Node.scale);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            menuWidth = 30 * Node.scale + buttonSprite.frameWidth * 3;
            menuHeight = 60 * Node.scale + buttonSprite.frameHeight * 3;
            menuX = (GameCanvas.screenWidth - menuWidth) / 2;
            menuY = (GameCanvas.screenHeight - menuHeight) / 2;
            cellWidth = menuWidth / 3;
            cellHeight = menuHeight / 3;
            amounts = new int[]{
                100, 1000, 10000,
                50000, 100000, 500000,
                1000000, 5000000, 10000000
            };
            centerCommand = new Menu(Texts.confirmLabel, 0, this);
            rightCommand = new Menu(Texts.closeLabel, 1, this);
        }
        // Pending key presses are cleared before the popup becomes active, so a key pressed
        // earlier does not act on the grid at once.
        GameCanvas.clearKeyPressFlags();
        GameCanvas.popupScreen = this;
    }

    /**
     * Command ids match those given in load: 0 for centerCommand (confirm) and 1 for rightCommand
     * (close).
     */
    public final void handleEvent(int command, int data) {
        switch (command) {
            case 1:
                GameCanvas.popupScreen = null;
                break;
            case 0:
                // The menu passes itself to TransferConfirm.
                GameCanvas.showConfirm(
                        "Bạn có chắc muốn chuyển tiền không ?",
                        new TransferConfirm(this));
                break;
        }

    }

    public final void update() {
    }

    /**
     * Keys 2, 4, 6 and 8 step up, left, right and down, stopping at the grid edges; the else-if
     * chain allows one move per frame. Example: from 4 (the center), key 8 gives 7 and key 6 gives
     * 5.
     */
    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.consumeKeyPress(2)) {
            if (selected / 3 > 0) {
                selected -= 3;
            }
        } else if (GameCanvas.consumeKeyPress(4)) {
            if (selected % 3 > 0) {
                selected--;
            }
        } else if (GameCanvas.consumeKeyPress(6)) {
            if (selected % 3 < 2) {
                selected++;
            }
        } else if (GameCanvas.consumeKeyPress(8) && selected / 3 < 2) {
            selected += 3;
        }
        // A tap selects the first cell that contains it and clears the pointer flag, so the tap is
        // not handled again this frame.
        if (GameCanvas.pointerPressedThisFrame) {
            for (int i = 0; i < amounts.length; i++) {
                if (GameCanvas.isPointInRect(menuX + i % 3 * cellWidth,
                        menuY + i / 3 * cellHeight, cellWidth, cellHeight)) {
                    GameCanvas.pointerPressedThisFrame = false;
                    selected = i;
                    return;
                }
            }
        }
    }

    /**
     * The current screen is drawn first so the popup sits over it; after translate, cell positions
     * are relative to the menu's top-left corner.
     */
    public final void paint(final Graphics g) {
        GameCanvas.currentScreen.render(g);
        GameCanvas.resetGraphicsState(g);
        GameCanvas.menuRenderer.drawFrame(g, menuX, menuY, menuWidth, menuHeight);
        g.translate(menuX, menuY);
        for (int i = 0; i < amounts.length; i++) {
            // Anchor 3 is HCENTER|VCENTER, so each button is centered in its cell.
            buttonSprite.drawFrame((selected == i) ? 1 : 0, cellWidth / 2 + i % 3
                    * cellWidth, cellHeight / 2 + i / 3 * cellHeight, 0, 3, g);
            // The amount text sits at the cell center, raised by half the font height.
            GameCanvas.fontInfo.drawString(g, amounts[i] + "", cellWidth / 2 + i % 3
                    * cellWidth, cellHeight / 2 + i / 3 * cellHeight
                    - Node.infoFontHeight / 2, 2);
        }
        GameCanvas.resetGraphicsState(g);
        SoftKeys.draw(g, super.leftCommand, super.centerCommand, rightCommand);
    }

    /**
     * amounts stays null until load has run on this menu.
     */
    static int[] getAmounts(AmountMenu menu) {
        return menu.amounts;
    }

    static int getSelected(AmountMenu menu) {
        return menu.selected;
    }

    public static void cinitclone() {
    }

    /**
     * The next getInstance builds a new menu, whose load runs the full setup again.
     */
    public static void clears() {
        instance = null;
    }

}
