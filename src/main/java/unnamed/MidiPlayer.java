/*
 * Plays MIDI clips through one static instance, storing each received clip under a track tag and
 * playing it on arrival. showMenu uses state to choose between doing nothing, playing a track at
 * once, or offering a dialog of sound choices. Volume is stored and scaled by 20 for the
 * VolumeControl, and a volume of 0 or less leaves new players unstarted. Each play closes the
 * previous player first, so at most one player is held.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
   /**
    * Scaled by 20 into VolumeControl's 0 to 100 level; for example, 3 gives level 60. Zero or less
    * keeps playback stopped.
    */
   private int   volume;
   private Player   player;
   public static MidiPlayer instance;
   private Vector midiData;
   private Vector tags;
   /**
    * Starts at -1. showMenu returns at once on 0, plays directly on 1, and otherwise builds the
    * choice dialog.
    */
   int            state;

   public MidiPlayer() {
      this.state = -1;
   }

   public final void showMenu(final String title, final byte trackId) {
      if(this.state == 0) {
         return;
      }
      // One PlayTrackAction serves both the direct path and the dialog entries that wrap it.
      final Handler menuAction = new PlayTrackAction(this, trackId);
      if(this.state == 1) {
         menuAction.handle();
         return;
      }
      final Vector choices = new Vector();
      // With skipPrompt set, the counter is applied with a tenth of its value (integer division;
      // for example, 250 applies 25) and the track plays without the dialog.
      if(Config.skipPrompt) {
         Counter.getInstance().apply(Counter.getInstance().value / 10);
         menuAction.handle();
         return;
      }
      choices.addElement(new Menu(Texts.soundOptionLabels[1], new SecondChoiceAction(menuAction)));
      choices.addElement(new Menu(Texts.soundOptionLabels[2], new ThirdChoiceAction(menuAction)));
      choices.addElement(new Menu(Texts.playerOptionLabel, new PlayerMenuAction(this)));
      choices.addElement(new Menu(Texts.soundOptionLabels[0], new FirstChoiceAction(menuAction)));
      GameCanvas.showDialog(title, choices);
   }

   /**
    * The returned position also indexes the matching clip in midiData, since addData appends a tag
    * and a clip together. The result is -1 when the tag is absent, including before anything was
    * added.
    */
   public final int indexOfTag(final String tag) {
      if(this.tags == null) {
         this.tags = new Vector();
      }
      for(int i = 0; i < this.tags.size(); ++i) {
         if(((String)this.tags.elementAt(i)).equals(tag)) {
            return i;
         }
      }
      return -1;
   }

   public final void addData(final byte[] clip, final byte trackId) {
      if(this.midiData == null) {
         this.midiData = new Vector();
         this.tags = new Vector();
      }
      try {
         // Tag and clip are appended in the same order so their indices stay paired. The clip is
         // then played by the static instance, which need not be this object.
         this.tags.addElement(String.valueOf(trackId));
         this.midiData.addElement(clip);
         MidiPlayer.instance.play(clip);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public final void stopPlayer() {
      if(this.player != null) {
         if(this.player.getState() == Player.STARTED) {
            try {
               this.player.stop();
            }
            catch(MediaException ex) {
               ex.printStackTrace();
            }
         }
         // close releases the player whether or not it had been started.
         this.player.close();
      }
   }

   public final void play(final byte[] clip) {
      this.stopPlayer();
      try {
         final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(clip);
         this.player = Manager.createPlayer(byteArrayInputStream, "audio/midi");
         this.player.setLoopCount(1);
         byteArrayInputStream.close();
         // With volume 0 or less, the player is created but not started, so a later setVolume
         // above 0 can start it.
         if(this.volume <= 0) {
            return;
         }
         this.player.start();
         ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(this.volume * 20);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public final void setVolume(int volume) {
      // Only a player that is not closed is started or stopped. The new volume is stored either
      // way, so the next play uses it.
      if((this.player != null) && (this.player.getState() != Player.CLOSED)) {
         try {
            if(volume > 0) {
               this.player.start();
               ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(volume * 20);
            }
            else {
               this.player.stop();
            }
         }
         catch(MediaException ex) {
            ex.printStackTrace();
         }
      }
      this.volume = volume;
   }

   static Vector getMidiData(final MidiPlayer player) {
      return player.midiData;
   }
   
   
static {Static.regClass(87);cinitclone();}
public static void cinitclone(){instance = new MidiPlayer();}public static void clears(){instance = null;}
}
