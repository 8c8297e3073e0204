package renvolia.mobile.framework;

import android.database.sqlite.SQLiteDatabase;

import com.tordetec.AHLA.BuildConfig;

public class AppFeatures
{
	/** The config key that holds the build whose features the store knows. */
	static final int APP_FEATURES_VERSION = 20;

	public static void updateAppFeaturesToStore(SQLiteDatabase store)
	{
		store.execSQL("INSERT OR REPLACE INTO config (id, value) VALUES (?, ?)",
				new Object[]{APP_FEATURES_VERSION, Integer.toString(BuildConfig.VERSION_CODE)});
	}
}
