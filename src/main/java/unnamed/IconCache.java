package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

/**
 * Saved icon cache: its record is created on the first start. Icons themselves are drawn by
 * Catalog.drawIcon from the catalogue sheets.
 */
public final class IconCache {
   /**
    * No saved record yet: saves an empty one, so later starts find it.
    */
   public static void createDefaults() {
      try {
         // true creates the store when it does not exist yet.
         final RecordStore store = RecordStore.openRecordStore(GameMidlet.recordName, true);
         if(store.getNumRecords() == 0) {
            // A single one-byte record, value 0, marks the store as set up.
            store.addRecord(new byte[1], 0, 1);
         }
         store.closeRecordStore();
      } catch(RecordStoreException e) {
         // A failure is only printed; start-up goes on without the record.
         e.printStackTrace();
      }
   }

   /**
    * Housekeeping every 20 ticks: the sheets stay with the catalogue, so nothing is dropped.
    */
   public static void trim() {
   }
}
