package renvolia.mobile.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.app.ADDApp;
import stub.StubServer;

/** Starts the app as a process start would, against the stand-in server, and reads its screens. */
public abstract class AppCase
{
	protected Activity activity;

	protected Activity launch(Class<? extends ADDApp> app) throws Exception
	{
		if (!"none".equals(System.getProperty("server")))
			StubServer.start(8642);
		Application.cancelSchedulers();
		Application.homeLayoutId = 0;
		Application.userToken = null;
		Application.currentEventId = 0;
		Application._init1Done = false;
		Application.pendingObjSync.clear();
		activity = Robolectric.buildActivity(app).setup().get();
		return activity;
	}

	protected Activity launch() throws Exception
	{
		return launch(ADDApp.class);
	}

	@After
	public void stopSync()
	{
		Application.cancelSchedulers();
	}

	protected static void offline()
	{
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Runs the UI thread's work until the screen shows the text. */
	protected String waitFor(String text) throws InterruptedException
	{
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String screen = screen();
			if (screen.contains(text))
				return screen;
			Thread.sleep(50);
		}
		fail("No \"" + text + "\" on the screen: " + screen());
		return null;
	}

	/** The texts of the screen's shown views, one a line. */
	protected String screen()
	{
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	static void collect(View view, StringBuilder texts)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
