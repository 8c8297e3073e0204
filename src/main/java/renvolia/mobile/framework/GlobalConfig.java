/*
 * Reads string values by id from one event's GlobalConfig table through StoreMgr.firstValue.
 * GetMCOnlineFilters gives "" when unset, and an unset MCAutoSyncInterval gives 300.
 */
package renvolia.mobile.framework;

/** The GlobalConfig table of an event's store. */
public class GlobalConfig
{
	private final int eventId;

	public GlobalConfig(int eventId)
	{
		this.eventId = eventId;
	}

	public String GetValue(String id)
	{
		return StoreMgr.firstValue("SELECT Value FROM GlobalConfig WHERE Id = @Pm1", id, eventId);
	}

	public String GetMCOnlineFilters()
	{
		String value = GetValue("MCOnlineFilters");
		return value == null ? "" : value;
	}

	/** In seconds. */
	public int GetMCAutoSyncInterval()
	{
		return Utilities.IntegerFromString(GetValue("MCAutoSyncInterval"), 300);
	}
}
