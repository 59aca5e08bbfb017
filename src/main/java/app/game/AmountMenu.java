/*
 * Shows a 3x3 grid of fixed money amounts as the canvas overlay. The first call to load builds the
 * sprite, the layout, the amount table and both command buttons, and every call installs the
 * singleton as GameCanvas.overlay. After that, update moves selectedIndex by key or tap, and draw
 * paints the current screen underneath with the grid on top. The transfer command opens a
 * confirmation dialog that wraps a ConfirmAction built on this menu; the close command clears the
 * overlay. Other package code reads the table and the selection through the static accessors.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Overlay grid for choosing an amount of money.
 */
public final class AmountMenu extends ListScreen {
	// Singleton 
    public static AmountMenu instance;
    
    // UI layout
    private Sprite buttonSprite;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int cellHeight;
    private int cellWidth;
    /**
     * Row-major index into the grid: row is index / 3 and column is index % 3. load never resets
     * it, so the last choice is still selected when the menu is opened again.
     */
    private int selectedIndex;
    private int[] amounts;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static AmountMenu getInstance() {
        if (instance == null) {
            instance = new AmountMenu();
        }
        return instance;
    }

    // Initialize overlay
    public final void load() {
        // Setup runs only while buttonSprite is still null, so later calls skip straight to
        // clearing keys and installing the overlay.
        if (this.buttonSprite == null) {
            try {
            	Image img = Image.createImage(Strings.getImagePath() + "/button.png");
                // Frames are 112 wide at uiScale 2 and 52 otherwise, and 16 units tall per scale
                // step.
                this.buttonSprite = new Sprite(img, (GameBase.uiScale == 2 ? 112 : 52), 16 * GameBase.uiScale);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The panel holds three frames per side plus margins. With 52x16 frames at uiScale 1
            // it is 3*52+30 = 186 wide and 3*16+60 = 108 tall, so each cell is 62 by 36, centred
            // on the screen by the two lines after.
            this.menuWidth = (3 * this.buttonSprite.frameWidth) + (30 * GameBase.uiScale);
            this.menuHeight = (3 * this.buttonSprite.frameHeight) + (60 * GameBase.uiScale);
            this.menuX = (GameCanvas.screenWidth - this.menuWidth) / 2;
            this.menuY = (GameCanvas.screenHeight - this.menuHeight) / 2;
            this.cellHeight = this.menuHeight / 3;
            this.cellWidth = this.menuWidth / 3;
            // Nine entries, in the same row-major order as selectedIndex, so index 4 is the centre
            // cell, 50000.
            this.amounts = new int[] { 100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000 };
            this.leftButton = new Button(Strings.transferLabel, 0, this);
            this.rightButton = new Button(Strings.closeLabel, 1, this);
        }
        // Pending key presses are dropped before the overlay takes input, so a press made earlier
        // does not move the selection on its first update.
        GameCanvas.clearPressedKeys();
        GameCanvas.overlay = this;
    }

    // Nota: Sự kiện được thực hiện khi select
    public final void handleCommand(int commandId, int value) {
        switch (commandId) {
            case 0:
                // Command 0 comes from the transfer button. The menu stays open behind the
                // confirmation dialog; value is not used.
                GameCanvas.showDialogWithButton("Bạn có chắc muốn chuyển tiền không ?", new ConfirmAction(this));
                return;
            case 1:
                // Command 1 comes from the close button. Clearing the overlay hides the menu but
                // keeps the singleton and its selection.
                GameCanvas.overlay = null;
                break;
        }
    }

    public final void update() {
        super.update();
        // Keys are tested in an else-if chain, so only one step is taken per frame. Key 2 moves up
        // a row, 4 left, 6 right and 8 down, and each move stops at the grid edge; for example,
        // index 3 ignores key 4 because it is already in column 0.
        if (GameCanvas.wasKeyPressed(2)) {
            if (this.selectedIndex / 3 > 0) {
                this.selectedIndex -= 3;
            }
        } else if (GameCanvas.wasKeyPressed(4)) {
            if (this.selectedIndex % 3 > 0) {
                this.selectedIndex--;
            }
        } else if (GameCanvas.wasKeyPressed(6)) {
            if (this.selectedIndex % 3 < 2) {
                this.selectedIndex++;
            }
        } else if (GameCanvas.wasKeyPressed(8) && this.selectedIndex / 3 < 2) {
            this.selectedIndex += 3;
        }
        if (GameCanvas.pointerActive) {
            // A tap only changes the selection and never runs a command. The first cell hit
            // consumes the pointer so the same tap is not handled again.
            for (int i = 0; i < this.amounts.length; i++) {
                if (GameCanvas.isPointerInRect(this.menuX + ((i % 3) * this.cellWidth), this.menuY + ((i / 3) * this.cellHeight), this.cellWidth, this.cellHeight)) {
                    GameCanvas.pointerActive = false;
                    this.selectedIndex = i;
                    return;
                }
            }
            return;
        }
    }

    // Draw overlay
    public final void draw(Graphics g) {
        GameCanvas.currentScreen.draw(g);
        GameCanvas.resetGraphics(g);
        GameCanvas.fontSpecial.drawPanel(g, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        // Cell positions below are relative to the panel's top-left corner after this translate.
        g.translate(this.menuX, this.menuY);
        for (int i = 0; i < this.amounts.length; i++) {
            // Frame 1 marks the selected cell and frame 0 the others, each drawn at its cell
            // centre with anchor 3 (centred both ways).
            this.buttonSprite.drawFrame(this.selectedIndex == i ? 1 : 0, (this.cellWidth / 2) + ((i % 3) * this.cellWidth), (this.cellHeight / 2) + ((i / 3) * this.cellHeight), 0, 3, g);
            // The label is raised by half the header font height so it sits vertically centred on
            // the button.
            GameCanvas.fontHeader.drawString(g, new StringBuffer(String.valueOf(this.amounts[i])).toString(), (this.cellWidth / 2) + ((i % 3) * this.cellWidth), ((this.cellHeight / 2) + ((i / 3) * this.cellHeight)) - (GameBase.headerFontHeight / 2), 2);
        }
        GameCanvas.resetGraphics(g);
        CommandBar.draw(g, super.centerButton, super.leftButton, this.rightButton);
    }

    /**
     * Returns null until load has run once.
     */
    static int[] getAmounts(AmountMenu am) {
        return am.amounts;
    }

    static int getSelectedIndex(AmountMenu am) {
        return am.selectedIndex;
    }

    public static void cinitclone() {}

    /**
     * Dropping the singleton makes the next getInstance build a new menu, which load then lays out
     * again with the selection back at 0.
     */
    public static void clears() {
        instance = null;
    }
}
