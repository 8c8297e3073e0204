/*
 * Finds the Document rows in the master store with Downloaded = 0 and sends one asynchronous
 * GetDocument request per row, with the row's id as the only argument. Each answer is handled on
 * the UI thread: it is Base64-decoded into a private file named by the row's FileName, then the
 * row is set to Downloaded = 1. An error answer or a failed write leaves the row pending, so a
 * later call asks again. A second call made before the answers arrive asks again too.
 */
package renvolia.mobile.framework;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.FileOutputStream;

/** Fetches the documents that the master store lists, into the app's files. */
public class DocumentManager
{
	public void initiatePendingDownloads()
	{
		final int eventId = Application.getMasterEventId();
		DAOInstanceData pending = StoreMgr.FilterResultStore.GetRowsForRawSQL(
				"SELECT Id, FileName FROM Document WHERE Downloaded = 0", null, eventId);
		for (int i = 0; i < pending.RecordList.size(); i++) {
			DAOInstanceData row = (DAOInstanceData) pending.RecordList.elementAt(i);
			// Columns come in SELECT order, with Id first and FileName second.
			final String id = ((DAOPropertyData) row.DataList.elementAt(0)).Value;
			final String fileName = ((DAOPropertyData) row.DataList.elementAt(1)).Value;
			CommMgr.execute(true, new Cookie("GetDocument", eventId), "GetDocument", new ICommHandler() {
				@Override
				public void handle(Cookie cookie, JSONObject answer) {
					if (answer.has("Error"))
						return;
					try {
						FileOutputStream out = ((Context) Application.getTheApp()).openFileOutput(fileName, Context.MODE_PRIVATE);
						out.write(Base64.decode(answer.optString("Content"), Base64.DEFAULT));
						out.close();
						StoreMgr.FilterResultStore.GetRowsForRawSQL("UPDATE Document SET Downloaded = 1 WHERE Id = @Pm1", new String[]{id}, eventId);
					} catch (Exception e) {
						RenvoliaException.InnerException(e);
					}
				}
			}, new Object[]{id});
		}
	}
}
