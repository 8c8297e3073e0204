/*
 * The launcher activity: the device side of the framework. registerForPN is a stand-in: there is
 * no push notification service here, so it only traces the call.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevApp;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.IDevConfirmation;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevInfo;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Trace;

public class ADDApp extends Activity implements IDevApp, IDevFactory, IDevConfirmation
{
	private IDevUtil util;
	private IDevConfig config;
	private IDevInfo info;
	/**
	 * Bound to the main looper, so Enqueue hands tasks to the UI thread from any thread. CommMgr
	 * relies on this to deliver server answers where views can be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The three helpers are set before Application.init runs, so any getter reached during or
		// after init returns them rather than null.
		util = new ADDUtil(this);
		config = new ADDConfig();
		info = new ADDInfo(this);
		try {
			new Application().init(this);
		} catch (Exception e) {
			// A failing init is only traced, and the activity is not finished.
			RenvoliaException.InnerException(e);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The framework's back handling goes first. Only when it returns false does the default
		// behaviour run, which finishes the activity.
		if (!Application.getTheLM().back())
			super.onBackPressed();
	}

	@Override public IDevFactory GetDeviceFactory() { return this; }
	@Override public IDevUtil GetUtil() { return util; }
	@Override public IDevConfig GetConfig() { return config; }
	@Override public IDevConfirmation GetConfirmation() { return this; }
	@Override public IDevInfo getDeviceInfo() { return info; }

	@Override
	public IDevUtil.ConnectStatus isConnected()
	{
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected. The status is read once here, and the returned object keeps that value.
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean connected = network != null && network.isConnected();
		return new IDevUtil.ConnectStatus() {
			@Override
			public boolean isConnected() {
				return connected;
			}
		};
	}

	@Override
	public void registerForPN()
	{
		// Only writes a trace line; nothing is registered.
		Trace.WriteInfo("ADDApp", "registerForPN: no push service here");
	}

	@Override
	public void Enqueue(Runnable task)
	{
		// Always posts, even from the UI thread, so the task runs after the current callback
		// returns.
		handler.post(task);
	}

	@Override
	public void showDialog(String message, final int type, final ICallBack callBack)
	{
		// Not cancellable, so OK is the only way out. OK calls back with a null context and the
		// type boxed as the value, and with a null callback it just closes the dialog.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callBack != null)
						callBack.Call(null, type);
				}
			}).show();
	}
}
