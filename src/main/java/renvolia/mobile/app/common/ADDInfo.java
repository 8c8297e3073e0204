/*
 * Gives device facts from a Context: dp become pixels by the screen density, rounded, so 3 dp at
 * density 1.5 is 4.5 and rounds to 5 px, and the device id is Settings.Secure.ANDROID_ID.
 */
package renvolia.mobile.app.common;

import android.content.Context;
import android.provider.Settings;

import renvolia.mobile.framework.IDevInfo;

public class ADDInfo implements IDevInfo
{
	private final Context context;

	public ADDInfo(Context context)
	{
		this.context = context;
	}

	public int getPxlFromDpi(int dp)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public String getDeviceIMEIId()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
