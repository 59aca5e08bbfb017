package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * Reads each message from the server (the README's protocol table) and calls the code it is meant for.
 */
public final class MessageHandler
{
	static void handle(int id, DataInputStream in) throws IOException
	{
		// Each case reads its fields in wire order; reading more or fewer would put the reads out
		// of step with the message. Unknown ids read nothing.
		switch(id)
		{
		case 1:
			// welcome: id and name of the local player, standing at the centre of the view (the world has no map)
			Player2 player = new Player2();
			player.id = in.readInt();
			player.name = in.readUTF();
			// Position comes from the view, not the message.
			player.posX = GameCanvas.centerX;
			player.posY = GameCanvas.viewHeight / 2;
			GameMidlet.localPlayer = player;
			// Mirrored into Game for item-use requests.
			Game.playerId = player.id;
			break;
		case 2:
			GameCanvas.showToast(in.readUTF());
			break;
		case 3:
			GameCanvas.showMessage(in.readUTF());
			break;
		case 70:
			// a name tag (map marker): its label and map position, among the renderables
			String label = in.readUTF();
			// Arguments run left to right: the first readInt is the second argument.
			GameCanvas.renderables.addElement(new NameTag(label, in.readInt(), in.readInt()));
			break;
		case 71:
			// a question: its text, and the command id its confirm option gives the current screen
			String question = in.readUTF();
			// The text is read before the command id.
			GameCanvas.showConfirm(question, in.readInt());
			break;
		case 40:
			// the wheel opens over the current screen if it is a GameScreen, else (the battle) over the world screen,
			// with the slot id its spin sends back
			SpinWheelScreen.getInstance().open(GameCanvas.currentScreen instanceof GameScreen ? (GameScreen)GameCanvas.currentScreen : GameScreen.instance, in.readShort());
			break;
		case 41:
			// a player's wheel rewards: player id, particle delay, then each reward
			int rewardPlayer = in.readInt();
			int rewardDelay = in.readInt();
			Vector rewards = new Vector();
			// The count is a signed byte; above 127 it reads negative and the loop reads none.
			for(int remaining = in.readByte(); remaining > 0; remaining--)
			{
				Reward reward = new Reward();
				reward.type = in.readByte();
				reward.itemId = in.readInt();
				reward.money = in.readInt();
				reward.experience = in.readInt();
				reward.secondCurrency = in.readInt();
				reward.label = in.readUTF();
				rewards.addElement(reward);
			}
			SpinWheelScreen.getInstance().startSpin(rewardPlayer, rewardDelay, rewards);
			break;
		case 42:
			AmountMenu.getInstance().load();
			break;
		case 45:
			// a MIDI clip for a track id: the id, then the clip's byte count and bytes
			byte track = in.readByte();
			// Unsigned short length, so up to 65535 bytes.
			byte[] clip = new byte[in.readUnsignedShort()];
			// Blocks until every byte is in; a short stream throws EOFException.
			in.readFully(clip);
			MidiPlayer.instance.addData(clip, track);
			break;
		case 46:
			// play a track: the prompt's text, then the track id
			String prompt = in.readUTF();
			// The prompt is read before the track byte.
			MidiPlayer.instance.showMenu(prompt, in.readByte());
			break;
		case 47:
			MidiPlayer.instance.setVolume(in.readByte());
			break;
		case 30:
			// match start: the two players, the side that starts, seconds per turn, the cells
			Screen.players.removeAllElements();
			for(int i = 0; i < 2; i++)
			{
				int side = in.readInt();
				// Needs the welcome message (1) first, since localPlayer is read; the local
				// player's object is reused.
				Player2 fighter = side == GameMidlet.localPlayer.id ? GameMidlet.localPlayer : new Player2();
				// Id and side share one value.
				fighter.id = fighter.side = side;
				fighter.name = in.readUTF();
				fighter.scoreA = in.readInt();
				fighter.maxScoreA = in.readInt();
				fighter.scoreB = in.readInt();
				fighter.maxScoreB = in.readInt();
				fighter.bonusCount = in.readInt();
				Screen.players.addElement(fighter);
			}
			Screen.numPlayers = 2;
			BoardScreen board = BoardScreen.getInstance();
			// Arguments run left to right: starting side, seconds per turn, then the 64 cells.
			board.startMatch(in.readInt(), in.readInt(), readCells(in));
			// Shown only after startMatch has set up the board.
			GameCanvas.currentScreen = board;
			break;
		case 31:
			BoardScreen.getInstance().onRemoteMove(in.readInt(), in.readInt(), in.readInt());
			break;
		case 32:
			// matches applied: removed cells, refills, combo, texts, then each side's changes
			byte[] removed = new byte[in.readByte()];
			in.readFully(removed);
			TileUpdate[] refills = new TileUpdate[in.readByte()];
			for(int i = 0; i < refills.length; i++)
			{
				refills[i] = new TileUpdate();
				// Cell index before tile type for each refill.
				refills[i].cell = in.readByte();
				refills[i].tile = in.readByte();
			}
			// Combo follows the refills.
			byte combo = in.readByte();
			Vector texts = readTexts(in);
			for(int i = 0; i < 2; i++)
			{
				// Both ids must be players from the last match start (30), or findPlayer's result
				// is used as is.
				Player2 fighter = Screen.findPlayer(in.readInt());
				// The two deltas and the bonus add up until applied; lastDamage is replaced.
				fighter.scoreDeltaA += in.readInt();
				fighter.deltaB += in.readInt();
				fighter.bonusCount += in.readInt();
				fighter.lastDamage = in.readInt();
			}
			BoardScreen.getInstance().onMatchResult(removed, refills, combo, texts);
			break;
		case 33:
			BoardScreen.getInstance().onTurnChanged(in.readInt());
			break;
		case 34:
			BoardScreen.getInstance().startRound(in.readInt(), readCells(in));
			break;
		case 35:
			BoardScreen.getInstance().onBoardRestored(readCells(in));
			break;
		case 36:
			BoardScreen.getInstance().showResults(readTexts(in));
			break;
		case 60:
		{
			// item use menu on a target: the target's id
			Unit target = new Unit();
			target.id = in.readInt();
			Game game = Game.getInstance();
			// Three handlers, paired by index with Texts.useLabels.
			showMenu(Texts.useLabels, new Handler[] {new ApplyItemAction120(game, target), new ApplyAction121(game, target), new UseItemAction(game, target)});
			break;
		}
		case 61:
		{
			// request menu: option id, byte value, command target and extra, the session status
			Option option = new Option();
			option.id = in.readInt();
			byte value = in.readByte();
			int commandTarget = in.readInt();
			int commandValue = in.readInt();
			int extra = in.readInt();
			// Stored before the menu opens.
			Session.getInstance().status = in.readByte();
			// Seven handlers; Texts.requestLabels needs at least seven entries.
			showMenu(Texts.requestLabels, new Handler[] {new SelectOptionTwoAction(option), new SelectOptionOneAction(option), new ToggleItemAction(new ItemSlot()), new SendByteAction(value),
				new SendCommandTwoAction(commandTarget, commandValue, extra), new SendCommandOneAction(commandTarget, commandValue, extra), new StatusMessageAction()});
			break;
		}
		case 62:
		{
			// sub-menu under its title: owner's target id, title, menu id, kind, then the labels,
			// each with its data byte
			MenuOwner owner = new MenuOwner();
			owner.targetId = in.readInt();
			String title = in.readUTF();
			int menuId = in.readInt();
			byte kind = in.readByte();
			// A negative count byte throws NegativeArraySizeException.
			String[] labels = new String[in.readByte()];
			byte[] data = new byte[labels.length];
			for(int i = 0; i < labels.length; i++)
			{
				labels[i] = in.readUTF();
				data[i] = in.readByte();
			}
			// One entry, labelled by the title, opens the sub-menu.
			showMenu(new String[] {title}, new Handler[] {new SubMenuEntry(owner, title, labels, menuId, kind, data)});
			break;
		}
		case 63:
		{
			// icon buttons, with the pending count
			Game.pending.count = in.readShort();
			Vector icons = new Vector();
			icons.addElement(new HelpButton(Texts.iconLabels[0]));
			icons.addElement(new SettingsButton(Texts.iconLabels[1]));
			icons.addElement(new StartButton(Texts.iconLabels[2]));
			PopupMenu.getInstance().show(icons, 0);
			break;
		}
		case 50:
		{
			// the inventory: entries in stock (id, amount; ids below 100 are resources and
			// materials), then the assigned item ids of category 1, and of category 4
			Game.inventory.removeAllElements();
			Game.resources.removeAllElements();
			// A short count, so up to 32767 entries.
			for(int remaining = in.readShort(); remaining > 0; remaining--)
			{
				InventoryEntry entry = new InventoryEntry();
				entry.itemId = in.readInt();
				entry.amount = in.readInt();
				(entry.itemId < 100 ? Game.resources : Game.inventory).addElement(entry);
			}
			for(int i = 0; i < 2; i++)
			{
				// [0] holds category 1 and [1] category 4, in that wire order.
				Game.assignedItems[i].removeAllElements();
				for(int remaining = in.readByte(); remaining > 0; remaining--)
				{
					IconSource assigned = new IconSource();
					// Only the icon is kept; the id must be in the catalogue.
					assigned.iconId = Game.getItemType(in.readInt()).iconId;
					Game.assignedItems[i].addElement(assigned);
				}
			}
			break;
		}
		case 51:
			ListPanel.openRecipes(readIds(in));
			break;
		case 52:
			ListPanel.openInventory();
			break;
		case 53:
		{
			// a store tab: the tab, the value its items show (the owner's level), the item ids
			byte tab = in.readByte();
			int value = in.readInt();
			int[] ids = readIds(in);
			for(int i = 0; i < ids.length; i++)
			{
				// Every listed item gets the same value, set before the cells are built.
				ItemData.getItem(ids[i]).value = value;
			}
			ListPanel.openStore(tab, ids);
			break;
		}
		case 54:
			// the running craft: its recipe id and seconds left
			Game.selectedRecipeId = in.readInt();
			// Stored before the panel opens.
			Game.remainingSeconds = in.readInt();
			ListPanel.openTimer();
			break;
		default:
			break;
		}
	}

	/**
	 * A count byte, then that many int ids.
	 */
	private static int[] readIds(DataInputStream in) throws IOException
	{
		// A negative count byte throws NegativeArraySizeException.
		int[] ids = new int[in.readByte()];
		for(int i = 0; i < ids.length; i++)
		{
			ids[i] = in.readInt();
		}
		return ids;
	}

	/**
	 * The 8x8 board: 64 gem types, row by row.
	 */
	private static byte[][] readCells(DataInputStream in) throws IOException
	{
		byte[][] cells = new byte[8][8];
		for(int i = 0; i < 64; i++)
		{
			// Row by row: i = 19 goes to cells[2][3].
			cells[i / 8][i % 8] = in.readByte();
		}
		return cells;
	}

	/**
	 * A count byte, then that many UTF texts.
	 */
	private static Vector readTexts(DataInputStream in) throws IOException
	{
		Vector texts = new Vector();
		// The count is signed; above 127 reads no texts.
		for(int remaining = in.readByte(); remaining > 0; remaining--)
		{
			texts.addElement(in.readUTF());
		}
		return texts;
	}

	/**
	 * Opens a popup menu of the labelled actions.
	 */
	private static void showMenu(String[] labels, Handler[] actions)
	{
		Vector choices = new Vector();
		for(int i = 0; i < actions.length; i++)
		{
			// labels must be at least as long as actions, else ArrayIndexOutOfBoundsException.
			choices.addElement(new Menu(labels[i], actions[i]));
		}
		PopupMenu.getInstance().show(choices, 0);
	}
}
