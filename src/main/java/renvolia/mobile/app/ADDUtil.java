/*
 * Reads the app's settings from the Android resources of the activity it is built with, and keeps
 * that activity in a static field. The static getResource and EndApp use that field too, so they
 * only work after a constructor has run, and each new instance replaces the activity they act on.
 * getResource gives 0 for a drawable name that doesn't exist.
 */
package renvolia.mobile.app;

import android.app.Activity;

import com.tordetec.AHLA.R;

import renvolia.mobile.framework.IDevUtil;

/** The app's settings, from res/values/settings.xml. */
public class ADDUtil implements IDevUtil
{
	static Activity app;

	public ADDUtil(Activity activity)
	{
		app = activity;
	}

	@Override public int getMasterEventId() { return app.getResources().getInteger(R.integer.master_event_id); }
	@Override public boolean getAppAnonymousLogin() { return app.getResources().getBoolean(R.bool.app_anonymous_login); }
	@Override public boolean getAppAllowRegister() { return app.getResources().getBoolean(R.bool.app_allow_register); }
	@Override public boolean getIsStandaloneEventApp() { return app.getResources().getBoolean(R.bool.standalone_event_app); }
	@Override public String getServerUrl() { return app.getString(R.string.server_url); }

	/** The id of the drawable of that name, 0 when there is none. */
	public static int getResource(String name)
	{
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	public static void EndApp()
	{
		app.finish();
	}
}
