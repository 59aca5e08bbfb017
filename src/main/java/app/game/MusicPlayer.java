/*
 * Holds a single MIDI Player that plays sounds registered as raw byte arrays, together with a name
 * list keyed by the decimal string of each sound id. play either asks with a dialog or plays
 * directly, depending on state. load replaces any current player, and setVolume changes the level
 * on the live player and stores it for later loads. The static initialiser creates the shared
 * instance.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

	/**
	 * A value of 0 makes play do nothing, 1 plays without asking, and any other value, including
	 * the initial -1, goes on to autoConfirm or the dialog.
	 */
	int state = -1;

	private Vector sounds, names;
	private Player player;
	private int volume;

	public static MusicPlayer instance;


	public final void play(String prompt, byte id) {
		if (state == 0)
			return;
		Action action = new PlaySoundAction(this, id);
		if (state == 1) {
			action.execute();
			return;
		}
		Vector buttons = new Vector();
		// With autoConfirm set, the account is adjusted by a tenth of its amount (integer
		// division) and the sound plays with no dialog.
		if (Shop.autoConfirm) {
			Account.getInstance().adjust(Account.getInstance().amount / 10);
			action.execute();
			return;
		}
		// Four buttons wrap the same play action in different handlers, except the off button,
		// which gets the player itself.
		buttons.addElement(new Button(Strings.soundOptions[1], new ConfirmSoundAction(action)));
		buttons.addElement(new Button(Strings.soundOptions[2], new EnableSoundAction(action)));
		buttons.addElement(new Button(Strings.soundOffLabel, new DisableSoundAction(this)));
		buttons.addElement(new Button(Strings.soundOptions[0], new SkipSoundAction(action)));
		GameCanvas.showDialog(prompt, buttons);
	}

	public final int indexOf(String name) {
		// The name list is created on demand, so a lookup before any add returns -1 instead of
		// failing.
		if (names == null)
			names = new Vector();
		for (int i = 0; i < names.size(); i++)
			if (((String) names.elementAt(i)).equals(name))
				return i;

		return -1;
	}

	public final void add(byte data[], byte id) {
		if (sounds == null) {
			sounds = new Vector();
			names = new Vector();
		}
		try {
			// The name and data are added in matching order so the two Vectors share indices; the
			// data is then loaded into the shared instance's player.
			names.addElement(String.valueOf(id));
			sounds.addElement(data);
			instance.load(data);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void stop() {
		if (player != null) {
			if (player.getState() == Player.STARTED)
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			player.close();
		}
	}

	public final void load(byte data[]) {
		// Any current player is stopped and closed first, so only one player is open at a time.
		stop();
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			player = Manager.createPlayer(
					stream,
					"audio/midi");
			player.setLoopCount(1);
			stream.close();
			// With volume at zero or below, the player is created but not started.
			if (volume <= 0)
				return;
			// The VolumeControl level is volume*20, so a volume of 5 gives level 100.
			player.start();
			((VolumeControl) player.getControl("VolumeControl"))
					.setLevel(volume * 20);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void setVolume(int level) {
		if (player != null && player.getState() != Player.CLOSED)
			try {
				if (level > 0) {
					player.start();
					((VolumeControl) player.getControl("VolumeControl"))
							.setLevel(level * 20);
				} else {
					player.stop();
				}
			} catch (MediaException e) {
				e.printStackTrace();
			}
		// The volume is stored even when no player is open, so the next load uses it.
		volume = level;
	}

	static Vector getSounds(MusicPlayer musicPlayer) {
		return musicPlayer.sounds;
	}

	public static void cinitclone() {
		instance = new MusicPlayer();
	}
	
	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(87);
		cinitclone();
	}
	
}
