package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import app.game.main.GameMidlet;

/**
 * Badge store: its record is created when no saved record exists; badges draw as particle frames.
 */
public final class Badges {
    /** Saves an empty badge record, so later starts find one. */
    public static void init() {
        try {
            // true creates the store when it does not exist yet.
            RecordStore store = RecordStore.openRecordStore(GameMidlet.recordName, true);
            // Only an empty store gets the one-byte record, so an existing save is kept.
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[1], 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Housekeeping every 20 frames; no badge changes over time. */
    public static void tick() {
    }

    /** Draws badge frame at x, y; the badge art is not shipped, so it is a blank placeholder. */
    public static void drawBadge(Graphics g, int frame, int x, int y, int anchor) {
    }
}
