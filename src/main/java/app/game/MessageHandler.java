package app.game;

import app.game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Hands each server message (ids and fields as in the README's protocol table) to the game code it is meant for.
 */
public final class MessageHandler {

    /**
     * Each case reads its fields in wire order, and an unknown id reads nothing of its message.
     */
    static void handle(int id, DataInputStream in) throws IOException {
        switch (id) {
            case 1:
                // welcome: the local player's id and name, standing at the centre of the view (the world has no map)
                Player2 player = new Player2();
                player.id = in.readInt();
                player.name = in.readUTF();
                player.x = GameCanvas.centerX;
                player.y = GameCanvas.clipHeight / 2;
                // Case 30 compares ids with this player, so the welcome must arrive before a match
                // starts.
                GameMidlet.localPlayer = player;
                GameData.playerId = player.id;
                break;
            case 2:
                GameCanvas.showToast(in.readUTF());
                break;
            case 3:
                GameCanvas.showMessage(in.readUTF());
                break;
            case 70:
                // a map marker: its label and map position, among the game objects
                String label = in.readUTF();
                // Java evaluates arguments left to right, so the first int is x and the second is
                // y.
                GameCanvas.gameObjects.addElement(new MapMarker(label, in.readInt(), in.readInt()));
                break;
            case 71:
                // a question: its text, and the command id its confirm button gives the current screen
                String question = in.readUTF();
                // The text is read first, then the command id.
                GameCanvas.showNumberDialog(question, in.readInt());
                break;
            case 40:
                // the wheel opens over the current screen, with the slot id its spin sends back
                RouletteScreen.getInstance().enter(GameCanvas.currentScreen, in.readShort());
                break;
            case 41:
                // a player's wheel rewards: player id, particle delay, then each reward
                int rewardPlayer = in.readInt();
                int rewardOffset = in.readInt();
                Vector rewards = new Vector();
                // The count byte is signed, so 128 or more reads negative and no rewards are read.
                for (int remaining = in.readByte(); remaining > 0; remaining--) {
                    Reward reward = new Reward();
                    reward.kind = in.readByte();
                    reward.itemId = in.readInt();
                    reward.goldAmount = in.readInt();
                    reward.xpAmount = in.readInt();
                    reward.currencyAmount = in.readInt();
                    reward.caption = in.readUTF();
                    rewards.addElement(reward);
                }
                RouletteScreen.getInstance().onRewardReceived(rewardPlayer, rewardOffset, rewards);
                break;
            case 42:
                AmountMenu.getInstance().load();
                break;
            case 30:
                // match start: the two players, the player who starts, seconds per turn, the cells
                GameScreen2.players.removeAllElements();
                // Always two players, and the list is cleared first so an earlier match's players
                // are gone.
                for (int i = 0; i < 2; i++) {
                    int playerId = in.readInt();
                    // The local player's object is reused, so its name and stats update in place.
                    Player2 fighter = playerId == GameMidlet.localPlayer.id ? GameMidlet.localPlayer : new Player2();
                    fighter.id = playerId;
                    fighter.name = in.readUTF();
                    fighter.hp = in.readInt();
                    fighter.maxHp = in.readInt();
                    fighter.mana = in.readInt();
                    fighter.maxMana = in.readInt();
                    fighter.armor = in.readInt();
                    GameScreen2.players.addElement(fighter);
                }
                GameScreen2.playerCount = 2;
                BoardScreen board = BoardScreen.getInstance();
                // Read left to right: starting player id, seconds per turn, then the 64 cells.
                board.startMatch(in.readInt(), in.readInt(), readCells(in));
                board.show();
                break;
            case 31:
                BoardScreen.getInstance().applyRemoteSwap(in.readInt(), in.readInt(), in.readInt());
                break;
            case 32:
                // matches applied: removed cells, refills, combo, texts, then each player's changes
                byte[] removed = new byte[in.readByte()];
                in.readFully(removed);
                Point[] refills = new Point[in.readByte()];
                for (int i = 0; i < refills.length; i++) {
                    // No position is read; only index and type come from the message.
                    refills[i] = new Point(0, 0);
                    refills[i].index = in.readByte();
                    refills[i].type = in.readByte();
                }
                byte combo = in.readByte();
                Vector texts = readTexts(in);
                for (int i = 0; i < 2; i++) {
                    // The id must be one of the players from the match start.
                    Player2 fighter = GameScreen2.findPlayer(in.readInt());
                    // hp and mana changes add to pending deltas, armor changes at once, and damage
                    // is replaced.
                    fighter.hpDelta += in.readInt();
                    fighter.manaDelta += in.readInt();
                    fighter.armor += in.readInt();
                    fighter.damage = in.readInt();
                }
                BoardScreen.getInstance().applyMatches(removed, refills, combo, texts);
                break;
            case 33:
                BoardScreen.getInstance().onTurnStart(in.readInt());
                break;
            case 34:
                BoardScreen.getInstance().startTurn(in.readInt(), readCells(in));
                break;
            case 35:
                BoardScreen.getInstance().restoreCells(readCells(in));
                break;
            case 36:
                BoardScreen.getInstance().showResults(readTexts(in));
                break;
            case 45:
                // a MIDI clip for a track id: the id, then the clip's byte count and bytes
                byte track = in.readByte();
                // The length is unsigned, up to 65535 bytes, and readFully takes all of them or
                // throws EOFException.
                byte[] clip = new byte[in.readUnsignedShort()];
                in.readFully(clip);
                MusicPlayer.instance.add(clip, track);
                break;
            case 46:
                // play a track: the prompt's text, then the track id
                String prompt = in.readUTF();
                // The prompt comes before the track id on the wire.
                MusicPlayer.instance.play(prompt, in.readByte());
                break;
            case 47:
                MusicPlayer.instance.setVolume(in.readByte());
                break;
            case 60: {
                // item use menu on a target: the target's id
                GameState target = new GameState();
                target.id = in.readInt();
                GameData data = GameData.getInstance();
                showMenu(Strings.useLabels, new Action[] {new AttackAction(data, target),
                    new RepairAction(data, target), new UpgradeAction(data, target)});
                break;
            }
            case 61: {
                // request menu: catalogue template id, select target, command type, count and
                // extra, the status state
                ItemTemplate template = Catalog.getItem(in.readInt());
                byte select = in.readByte();
                int type = in.readInt();
                int count = in.readInt();
                int extra = in.readInt();
                Pet.getInstance().statusState = in.readByte();
                // Labels pair with actions by index, so requestLabels needs at least seven
                // entries.
                showMenu(Strings.requestLabels, new Action[] {new ActivateAction(template),
                    new DeactivateAction(template), new AssignAction(new Member()), new SelectAction(select),
                    new SendCommandAction(type, count, extra), new SendAltCommandAction(type, count, extra),
                    new ShowStatusAction()});
                break;
            }
            case 62: {
                // option menu under its title: owner's target id, title, menu id, kind, then the
                // options, each with its value
                MenuOwner owner = MenuOwner.getInstance();
                owner.targetId = in.readInt();
                String title = in.readUTF();
                int menuId = in.readInt();
                byte kind = in.readByte();
                // A count byte, then each option's text and value interleaved.
                String[] options = new String[in.readByte()];
                byte[] values = new byte[options.length];
                for (int i = 0; i < options.length; i++) {
                    options[i] = in.readUTF();
                    values[i] = in.readByte();
                }
                // A one-entry menu labelled with the title; the options open from it.
                showMenu(new String[] {title}, new Action[] {new MenuOpener(owner, title, options, menuId, kind, values)});
                break;
            }
            case 63: {
                // icon buttons, with the toggle's value
                GameData.toggle.value = in.readShort();
                Vector icons = new Vector();
                icons.addElement(new MenuButton(Strings.iconLabels[0]));
                icons.addElement(new CancelButton(Strings.iconLabels[1]));
                icons.addElement(new ToggleButton(Strings.iconLabels[2]));
                Navigator.getInstance().showMenu(icons, 0);
                break;
            }
            case 50: {
                // the inventory: held entries (id, count; ids below 100 are materials and
                // resources), then the equipped item ids of slot type 1, and of slot type 4
                GameData.items.removeAllElements();
                GameData.resources.removeAllElements();
                for (int remaining = in.readShort(); remaining > 0; remaining--) {
                    InventoryEntry entry = new InventoryEntry();
                    entry.id = in.readInt();
                    entry.count = in.readInt();
                    (entry.id < 100 ? GameData.resources : GameData.items).addElement(entry);
                }
                // Index 0 holds slot type 1 and index 1 holds slot type 4.
                for (int i = 0; i < 2; i++) {
                    GameData.equipped[i].removeAllElements();
                    for (int remaining = in.readByte(); remaining > 0; remaining--) {
                        InfoEntry equipped = new InfoEntry();
                        // Only the icon of each equipped item is kept, and its item type must be
                        // known.
                        equipped.iconId = GameData.getItemType(in.readInt()).iconId;
                        GameData.equipped[i].addElement(equipped);
                    }
                }
                break;
            }
            case 51:
                Layout.openBuilds(readIds(in));
                break;
            case 52:
                Layout.openInventory();
                break;
            case 53: {
                // a shop tab: the tab, the owner's level, the shop item ids
                byte tab = in.readByte();
                // The level sits between the tab and the ids on the wire.
                Shop.owner.level = in.readInt();
                Layout.openShop(tab, readIds(in));
                break;
            }
            case 54:
                // the running build: its blueprint id and seconds left
                GameData.currentBuildId = in.readInt();
                // Both are stored before the timer panel opens.
                GameData.remainingSeconds = in.readInt();
                Layout.openTimer();
                break;
            default:
                break;
        }
    }

    /** A count byte, then that many int ids. */
    private static int[] readIds(DataInputStream in) throws IOException {
        // The count is signed, so past 127 the length turns negative.
        int[] ids = new int[in.readByte()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.readInt();
        }
        return ids;
    }

    /** The 8x8 board: 64 tile types, row by row. */
    private static byte[][] readCells(DataInputStream in) throws IOException {
        byte[][] cells = new byte[8][8];
        for (int i = 0; i < 64; i++) {
            // Row by row: i = 10 lands in row 1, column 2.
            cells[i / 8][i % 8] = in.readByte();
        }
        return cells;
    }

    /** A count byte, then that many UTF texts. */
    private static Vector readTexts(DataInputStream in) throws IOException {
        Vector texts = new Vector();
        for (int remaining = in.readByte(); remaining > 0; remaining--) {
            texts.addElement(in.readUTF());
        }
        return texts;
    }

    /** Opens a menu of the labelled actions over the screen. */
    private static void showMenu(String[] labels, Action[] actions) {
        Vector buttons = new Vector();
        for (int i = 0; i < actions.length; i++) {
            // labels must hold at least as many entries as actions.
            buttons.addElement(new Button(labels[i], actions[i]));
        }
        // The first button starts selected.
        Navigator.getInstance().showMenu(buttons, 0);
    }
}
