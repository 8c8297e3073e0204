/*
 * Wraps queries on one event's Conference row, which is kept in the master store. The id is held
 * as text to bind to @Pm1, both getters read the master event's database, and GetAppStatus falls
 * back to 0.
 */
package renvolia.mobile.framework;

public class Constants
{
	/** An event's Conference row, in the master store. */
	public static class ConferenceMgr
	{
		private final String eventId;

		public ConferenceMgr(int eventId)
		{
			this.eventId = Integer.toString(eventId);
		}

		public String GetLiveEnd()
		{
			return StoreMgr.firstValue("SELECT LiveEnd FROM Conference WHERE Id = @Pm1", eventId, Application.getMasterEventId());
		}

		public int GetAppStatus()
		{
			return Utilities.IntegerFromString(StoreMgr.firstValue("SELECT AppStatus FROM Conference WHERE Id = @Pm1", eventId, Application.getMasterEventId()), 0);
		}
	}
}
