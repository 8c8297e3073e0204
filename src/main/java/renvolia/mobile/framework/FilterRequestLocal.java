/*
 * Runs a filter on the device: the SQL comes from OfflineHelper by filter id, and the params bind
 * in order to @Pm1, @Pm2 and on. Every param must be a String, since copyInto fills a String
 * array.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Vector;

public class FilterRequestLocal
{
	public static DAOInstanceData RunFilter(int filterId, Vector params, int eventId)
	{
		String[] values = new String[params.size()];
		params.copyInto(values);
		return StoreMgr.FilterResultStore.GetRowsForRawSQL(Application.getTheOfflineHelper().getLocalSQL(filterId), values, eventId);
	}
}
