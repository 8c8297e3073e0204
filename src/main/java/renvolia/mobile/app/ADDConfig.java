package renvolia.mobile.app;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** The config table of each event's store. */
public class ADDConfig implements IDevConfig
{
	@Override
	public String getValue(int key, int eventId)
	{
		if (StoreMgr.getDevStore(eventId) == null)
			return null;
		DAOInstanceData d = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT value FROM config WHERE id = @Pm1", new String[]{Integer.toString(key)}, eventId);
		if (d.RecordList.size() == 0)
			return null;
		return ((DAOPropertyData) ((DAOInstanceData) d.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}

	@Override
	public void setValue(int key, String value, int eventId)
	{
		StoreMgr.getDevStore(eventId).execSQL("INSERT OR REPLACE INTO config (id, value) VALUES (?, ?)", new Object[]{key, value});
	}

	@Override
	public int getIntValue(int key)
	{
		return Utilities.IntegerFromString(getValue(key, Application.getMasterEventId()), 0);
	}
}
