/*
 * Keeps one open SQLite database per event id in stores, each in a file named event<id>.db, and
 * runs the framework's SQL on them. init closes and forgets every open store, notes whether the
 * master store's file was missing, then opens it; other events open through initEventStore. Reads
 * go through FilterResultStore.GetRowsForRawSQL, which firstValue builds on, and server data goes
 * in through putRows. A call for an event whose store isn't open fails, since getDevStore then
 * gives null.
 */
package renvolia.mobile.framework;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/** One SQLite database, a store, per event, created from assets/schema.sql. */
public class StoreMgr
{
	static Hashtable<Integer, SQLiteDatabase> stores = new Hashtable<Integer, SQLiteDatabase>();
	/**
	 * True when the master store's file did not exist at the last init, before the file was
	 * created.
	 */
	static boolean firstRun;

	static Context context()
	{
		return (Context) Application.getTheApp();
	}

	public static String readAsset(String name) throws IOException
	{
		// Reads the whole asset and decodes it as UTF-8.
		return new String(Utilities.readBytes(context().getAssets().open(name)), "UTF-8");
	}

	public static void init() throws IOException
	{
		for (SQLiteDatabase store : stores.values())
			store.close();
		stores.clear();
		// Checked before initEventStore opens the store, since opening it creates the file.
		firstRun = !checkDataBaseFileExistence(Application.getMasterEventId());
		initEventStore(Application.getMasterEventId());
	}

	public static boolean isFirstRun()
	{
		return firstRun;
	}

	public static void initEventStore(int eventId)
	{
		// Must be read before openOrCreateDatabase, which creates the file and would make every
		// store look old.
		boolean isNew = !checkDataBaseFileExistence(eventId);
		SQLiteDatabase db = context().openOrCreateDatabase("event" + eventId + ".db", Context.MODE_PRIVATE, null);
		try {
			// The schema is split at every ';', so schema.sql can't hold one inside a statement,
			// as in a trigger body or a string. Empty pieces, such as the one after the last ';',
			// are skipped. If the asset can't be read, the store stays empty, and because its file
			// now exists the schema isn't applied on later runs.
			if (isNew)
				for (String sql : readAsset("schema.sql").split(";"))
					if (sql.trim().length() > 0)
						db.execSQL(sql);
		} catch (IOException e) {
			RenvoliaException.InnerException(e);
		}
		// Replaces any earlier entry for this id.
		stores.put(eventId, db);
	}

	public static SQLiteDatabase getDevStore(int eventId)
	{
		return stores.get(eventId);
	}

	public static boolean checkDataBaseFileExistence(int eventId)
	{
		return context().getDatabasePath("event" + eventId + ".db").exists();
	}

	/** Inserts or replaces the rows of [{"Table": name, "Rows": [{column: value}]}]. */
	public static void putRows(int eventId, JSONArray tables)
	{
		// A null array writes nothing, and a table without Rows is skipped.
		for (int t = 0; tables != null && t < tables.length(); t++) {
			JSONObject table = tables.optJSONObject(t);
			JSONArray rows = table.optJSONArray("Rows");
			for (int r = 0; rows != null && r < rows.length(); r++) {
				JSONObject row = rows.optJSONObject(r);
				JSONArray names = row.names();
				// Columns and placeholders come from the same pass over the row's keys, so each
				// value lines up with its column. For
				// {"Table":"Document","Rows":[{"Id":5,"FileName":"a.pdf"}]} this builds INSERT OR
				// REPLACE INTO Document (Id, FileName) VALUES (?, ?) with 5 and a.pdf, in whatever
				// key order the JSON gives.
				String columns = "", marks = "";
				Object[] values = new Object[names.length()];
				for (int i = 0; i < names.length(); i++) {
					columns += (i > 0 ? ", " : "") + names.optString(i);
					marks += (i > 0 ? ", ?" : "?");
					// A JSON null becomes SQL NULL.
					values[i] = row.isNull(names.optString(i)) ? null : row.opt(names.optString(i));
				}
				// Table and column names are written into the SQL text, and only the values are
				// bound.
				getDevStore(eventId).execSQL("INSERT OR REPLACE INTO " + table.optString("Table") + " (" + columns + ") VALUES (" + marks + ")", values);
			}
		}
	}

	/** The first column of the first row, null when there is none. */
	public static String firstValue(String sql, String param, int eventId)
	{
		// The single param binds to @Pm1. Values come back through getString, so numbers arrive as
		// text.
		DAOInstanceData d = FilterResultStore.GetRowsForRawSQL(sql, new String[]{param}, eventId);
		if (d.RecordList.size() == 0)
			return null;
		return ((DAOPropertyData) ((DAOInstanceData) d.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}

	/**
	 * Each call builds a new object. Only GlobalConfig and ConferenceMgr keep the event id; the
	 * rest ignore it.
	 */
	public static GlobalConfig getGlobalConfig(int eventId) { return new GlobalConfig(eventId); }
	public static Constants.ConferenceMgr getConferenceMgr(int eventId) { return new Constants.ConferenceMgr(eventId); }
	public static AdMgr getAdMgr(int eventId) { return new AdMgr(); }
	public static EventLabelMgr getEventLabelMgr(int eventId) { return new EventLabelMgr(); }
	public static ConfPropertyMgr getConfPropertyMgr(int eventId) { return new ConfPropertyMgr(); }
	public static ConfActionMgr getConfActionMgr(int eventId) { return new ConfActionMgr(); }
	public static NotifyMgr getNotifyMgr(int eventId) { return new NotifyMgr(); }
	public static ConfMenuItemMgr getConfMenuItemMgr(int eventId) { return new ConfMenuItemMgr(); }

	public static class FilterResultStore
	{
		/** Runs the SQL on that event's store, params bound to @Pm1, @Pm2..., a record a row. */
		public static DAOInstanceData GetRowsForRawSQL(String sql, String[] params, int eventId)
		{
			// RecordList is created before the query, so a query with no rows gives an empty list,
			// never null.
			DAOInstanceData result = new DAOInstanceData();
			result.RecordList = new Vector();
			Cursor c = getDevStore(eventId).rawQuery(sql, params);
			try {
				while (c.moveToNext()) {
					DAOInstanceData record = new DAOInstanceData();
					record.DataList = new Vector();
					// Each record keeps the columns in query order as name and value pairs, and
					// getString gives null for SQL NULL.
					for (int i = 0; i < c.getColumnCount(); i++) {
						DAOPropertyData p = new DAOPropertyData();
						p.Name = c.getColumnName(i);
						p.Value = c.getString(i);
						record.DataList.addElement(p);
					}
					result.RecordList.addElement(record);
				}
			} finally {
				// Closing in finally keeps the cursor from staying open when a read throws.
				c.close();
			}
			return result;
		}
	}

	public static class CredentialStore
	{
		public static String GetUser(SQLiteDatabase store)
		{
			// The user is the single row with Id 1, and no row gives null.
			Cursor c = store.rawQuery("SELECT UserName FROM Credential WHERE Id = 1", null);
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}

		public static void SetUser(SQLiteDatabase store, String userName)
		{
			// Writes under the same fixed Id 1 that GetUser reads.
			store.execSQL("INSERT OR REPLACE INTO Credential (Id, UserName) VALUES (1, ?)", new Object[]{userName});
		}
	}
}
