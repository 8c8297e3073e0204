/*
 * Keeps integer-keyed string settings in the config table of each event's SQLite store, through
 * StoreMgr. Reads use StoreMgr.firstValue with the key as text bound to @Pm1, writes use INSERT OR
 * REPLACE, and getIntValue reads the master event's value with 0 as the fallback passed to
 * Utilities.IntegerFromString.
 */
package renvolia.mobile.app;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;

/** The config table of each event's store. */
public class ADDConfig implements IDevConfig
{
	@Override
	public String getValue(int key, int eventId)
	{
		if (StoreMgr.getDevStore(eventId) == null)
			return null;
		return StoreMgr.firstValue("SELECT value FROM config WHERE id = @Pm1", Integer.toString(key), eventId);
	}

	@Override
	public void setValue(int key, String value, int eventId)
	{
		// The event's store must already be open through StoreMgr.initEventStore, because
		// getDevStore gives null for an event with no open store.
		StoreMgr.getDevStore(eventId).execSQL("INSERT OR REPLACE INTO config (id, value) VALUES (?, ?)", new Object[]{key, value});
	}

	@Override
	public int getIntValue(int key)
	{
		return Utilities.IntegerFromString(getValue(key, Application.getMasterEventId()), 0);
	}
}
