package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the two-player match screens: the players, the turn timer, the left, right and centre
 * commands, the board drawing hooks, and the results dialog (MessageDialog).
 */
public class GameScreen2 extends GameScreen {
    public static GameScreen2 instance;
    /** Players of the match; only the first two take part. */
    public static Vector players = new Vector();
    public static int playerCount;
    public static boolean inGame;
    public static boolean showingResult;
    public static boolean active;
    public static boolean paused;
    public static long now;
    /** End of the running turn in ms; 0 means no timer. */
    public static long turnDeadline;
    /** Turn length in seconds. */
    public static int turnSeconds;
    /** Left command while waiting for the other player; it runs nothing. */
    public static Button waitButton = new Button(Strings.waitText, -1);
    /** Left command after the results: leaves the match (command 22). */
    public static Button exitButton = new Button(Strings.exitText, 22);
    public int turnPlayer;
    public Button rightCommand;
    public Button centerCommand;

    public GameScreen2() {
        // The last match screen built becomes the shared instance.
        instance = this;
    }

    public static Player2 findPlayer(int id) {
        // Linear search: the first player with that id, or null.
        for (int i = 0; i < players.size(); i++) {
            Player2 player = (Player2) players.elementAt(i);
            if (player.id == id) {
                return player;
            }
        }
        return null;
    }

    /** The match is over: the timer stops and the results show. */
    public static void finishMatch() {
        inGame = false;
        showingResult = true;
        // A deadline of 0 means no timer, so the countdown stops.
        turnDeadline = 0;
    }

    /** Command 22, the exit button, resets the match screen. */
    public void handleCommand(int id, int value) {
        // Only command 22 is acted on; other ids, such as the wait button's -1, are ignored.
        if (id == 22) {
            reset();
        }
    }

    public void update() {
        // Code that reads now within a frame sees a single time.
        now = System.currentTimeMillis();
    }

    /** Step between matches; nothing moves there. */
    public void updateIdle() {
    }

    /** Board metrics; the base has none. */
    public void layout() {
    }

    public void refresh() {
        layout();
    }

    /** A new match starts with the previous results closed. */
    public void resetView() {
        MessageDialog.getInstance().hide();
        showingResult = false;
    }

    public void reset() {
        turnDeadline = 0;
        // -1 means it is no player's turn.
        turnPlayer = -1;
        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
    }

    /**
     * While the results dialog is up, the left soft key or fire closes it and runs its button;
     * otherwise the soft keys and fire run the commands.
     */
    public void handleInput() {
        MessageDialog dialog = MessageDialog.getInstance();
        // Non-null lines means the results dialog is showing.
        if (dialog.lines != null) {
            if (GameCanvas.wasKeyPressed(12) || GameCanvas.wasKeyPressed(5)) {
                // Hidden before its button runs, so a dialog that the button opens stays open.
                dialog.hide();
                showingResult = false;
                dialog.leftCommand.activate();
            }
            // While the dialog is up, no other command runs, soft keys included.
            return;
        }
        super.handleInput();
        // Key flag 13 is the right soft key and 5 is fire.
        if (rightCommand != null && GameCanvas.wasKeyPressed(13)) {
            rightCommand.activate();
        }
        if (centerCommand != null && GameCanvas.wasKeyPressed(5)) {
            centerCommand.activate();
        }
    }

    public void draw(Graphics g) {
        render(g);
    }

    /** Board drawing; the base clears the screen and, in a match, lays the board's grid. */
    public void renderBoard(Graphics g) {
        g.setColor(0);
        // Fills the whole screen, so it must come before anything else on the board.
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (inGame) {
            drawGrid(g);
        }
    }

    /** The board's grid, drawn by the match screen. */
    public void drawGrid(Graphics g) {
    }

    /** Draws the commands and, while it has lines, the results dialog over the board. */
    public void render(Graphics g) {
        // The bar is drawn first, so the dialog panel paints over it where they overlap.
        CommandBar.draw(g, centerCommand, leftCommand, rightCommand);
        MessageDialog dialog = MessageDialog.getInstance();
        if (dialog.lines == null) {
            return;
        }
        // The whole dialog is centred on its middle: x 20 and width 200 give 120.
        int centerX = dialog.x + dialog.width / 2;
        GameCanvas.fontSpecial.drawPanel(g, dialog.x, dialog.y, dialog.width, dialog.height);
        // The title tab is barHeight + 4 tall and ends at the panel's top edge.
        GameCanvas.fontSpecial.drawPanel(g, centerX - dialog.titleWidth / 2, dialog.y - GameBase.barHeight - 4, dialog.titleWidth, GameBase.barHeight + 4);
        GameCanvas.fontBold.drawString(g, dialog.message, centerX, dialog.y - GameBase.barHeight - 2, 2);
        for (int i = 0; i < dialog.lines.size(); i++) {
            GameCanvas.fontMain.drawString(g, (String) dialog.lines.elementAt(i), centerX, dialog.y + GameBase.margin + 5 + i * GameBase.itemHeight, 2);
        }
        // The button is centred half a toolbar height above the panel's bottom.
        dialog.leftCommand.paint(g, centerX, dialog.y + dialog.height - Toolbar.height / 2);
    }
}
