package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Record-store helpers.
 */
public class Utils
{
	/**
	 * Returns the first record of the named record store, or null when there is none.
	 */
	public static byte[] loadRecord(String name)
	{
		try
		{
			// false: a missing store throws instead of being created, and the catch turns that
			// into null.
			RecordStore store = RecordStore.openRecordStore(name, false);
			// Only record 1 is read; if it was deleted, the store throws and null is returned.
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		}
		catch(RecordStoreException e)
		{
			return null;
		}
	}

	/**
	 * Nothing to prepare: the record store is opened on each read.
	 */
	public static void init()
	{
	}
}
