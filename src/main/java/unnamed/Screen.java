package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class of the full screens: the update, input and paint cycle with three soft-key commands
 * (previousMenu left, nextMenu centre, overlay right), and the state of a board round.
 */
public class Screen extends Node
{
	public Menu nextMenu;
	public Menu overlay;
	public Menu previousMenu;
	public int playerId = -1;
	public int selectedIndex;

	public static int roundSeconds;
	public static int numPlayers;
	/**
	 * A value of 0 means there is no turn clock, which is what resetAll sets.
	 */
	public static long deadline;
	public static long now;
	public static boolean roundActive;
	public static boolean paused;
	/**
	 * Vector of Player2, searched by side in findPlayer.
	 */
	public static Vector players = new Vector();
	/** Centre command that blocks the board input while the server has the move. */
	public static Menu noMenu = new Menu("", -1);
	/** Centre command while the Results box is shown; the box's own command is offered instead. */
	public static Menu resultsMenu = new Menu("", -1);
	public static Image panelImage;
	public static Image chatIcon;

	/**
	 * A command reaching the screen while its Results box is shown closes the box and ends the
	 * match.
	 */
	public void handleEvent(int event, int item)
	{
		// Identity test: resultsMenu is one shared object, so no other command with the same text
		// matches.
		if(nextMenu == resultsMenu)
		{
			// Clears nextMenu, so the next paint no longer shows the Results box.
			reset();
		}
	}

	public void updateLayout()
	{
	}

	public void update()
	{
	}

	/**
	 * Drops the floating texts of the last round.
	 */
	public void clearAnimations()
	{
		// The list is shared, so this clears the floating texts of every screen, not just this
		// one.
		GameCanvas.dynamicSprites.removeAllElements();
	}

	/**
	 * Idle tick while no round runs: keeps the clock current.
	 */
	public void paintTimerTick()
	{
		// Only refreshes now; deadline is left untouched.
		now = System.currentTimeMillis();
	}

	/**
	 * Paints what lies over the scene: the Results box when shown, then the soft keys.
	 */
	public void paint(Graphics g)
	{
		if(nextMenu == resultsMenu)
		{
			Results.getInstance().paint(g);
			// Returning here keeps this screen's soft keys off, because the box paints its own
			// through super.paint.
			return;
		}
		SoftKeys.draw(g, previousMenu, nextMenu, overlay);
	}

	/**
	 * The scene itself: clears the view and, in a round, lays the board.
	 */
	public void paintScene(Graphics g)
	{
		GameCanvas.resetGraphicsState(g);
		// A dark blue fill covers the whole screen before the board is drawn.
		g.setColor(0x000010);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if(roundActive)
		{
			// The board is drawn only while a round is active.
			paintBoard(g);
		}
	}

	/**
	 * The board's grid, drawn by the board screen.
	 */
	public void paintBoard(Graphics g)
	{
	}

	public void paintBackground(Graphics g)
	{
		// Without a backdrop image, this draws nothing.
		if(GameCanvas.backdropImage != null)
		{
			GameCanvas.drawBackdrop(g);
		}
	}

	/**
	 * Runs the soft-key command chosen this tick (the Results box's while it is shown).
	 */
	public void handleInput()
	{
		if(nextMenu == resultsMenu)
		{
			Results.getInstance().handleInput();
			// Returning here sends input to the box only, never to this screen's commands.
			return;
		}
		Menu chosen = SoftKeys.pick(previousMenu, nextMenu, overlay);
		if(chosen != null)
		{
			chosen.fire();
		}
	}

	/**
	 * Clears the soft-key commands.
	 */
	public void reset()
	{
		// With all three cleared, no soft-key bar is drawn, because SoftKeys.draw skips an
		// all-null set.
		nextMenu = null;
		overlay = null;
		previousMenu = null;
	}

	/**
	 * Draws the screen under an overlay.
	 */
	public void render(Graphics g)
	{
		// Draws the scene only, without the soft keys or the Results box that paint adds.
		paintScene(g);
	}

	public void refresh()
	{
		updateLayout();
	}

	public void onKeyPressed(int keyCode)
	{
	}

	/**
	 * Ends the match: no round and no turn clock.
	 */
	public static void resetAll()
	{
		// These are static, so this ends the round for every screen at once.
		roundActive = false;
		deadline = 0;
	}

	/**
	 * The player of the given side, or null.
	 */
	public static Player2 findPlayer(int side)
	{
		// If two players share a side, the first one in the list is returned.
		for(int i = 0; i < players.size(); i++)
		{
			Player2 p = (Player2)players.elementAt(i);
			// Side -1 finds a player who is not in the match.
			if(p.side == side)
			{
				return p;
			}
		}
		return null;
	}
}
