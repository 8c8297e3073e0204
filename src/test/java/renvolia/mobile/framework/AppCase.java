/*
 * Base class for the Robolectric tests. launch resets Application's static session state and
 * starts the app's activity. until, waitFor, type, click and screen then drive and read the
 * resulting view tree on the main looper. Every view helper walks the tree from the window's decor
 * view through views.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.app.ADDApp;
import stub.StubServer;

import java.util.Vector;
import java.util.concurrent.Callable;

/** Starts the app as a process start would, against the stand-in server, and reads its screens. */
public abstract class AppCase
{
	protected Activity activity;

	protected Activity launch(Class<? extends ADDApp> app) throws Exception
	{
		// A server is started on port 8642 unless the server system property is "none".
		if (!"none".equals(System.getProperty("server")))
			StubServer.start(8642);
		// Schedulers are cancelled before the statics are reset, so no task from an earlier launch
		// runs against the new state.
		Application.cancelSchedulers();
		Application.homeLayoutId = 0;
		Application.userToken = null;
		Application.currentEventId = 0;
		Application._init1Done = false;
		Application.pendingObjSync.clear();
		// setup takes the activity through create, start and resume, so the launch flow begins
		// before this returns.
		activity = Robolectric.buildActivity(app).setup().get();
		return activity;
	}

	protected Activity launch() throws Exception
	{
		return launch(ADDApp.class);
	}

	/**
	 * Runs after each test, so a scheduler started during one test does not keep running into the
	 * next.
	 */
	@After
	public void stopSync()
	{
		Application.cancelSchedulers();
	}

	protected static void offline()
	{
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Runs the UI thread's work until the check holds. */
	protected static void until(Callable<Boolean> check) throws Exception
	{
		// Tries up to 200 times, 50 ms apart (about ten seconds), idling the main looper each
		// time. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !check.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(check.call());
	}

	protected String waitFor(String text) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		// The newline ties text to the end of a line, so "Sign in" matches a line "Sign in" but
		// not "Sign in here". Matching is case-sensitive.
		until(() -> screen().contains(text + "\n"));
		return screen();
	}

	/** Types the values into the screen's text boxes, in order. */
	protected void type(String... values)
	{
		Vector<View> boxes = new Vector<View>();
		views(activity.getWindow().getDecorView(), EditText.class, boxes);
		// Boxes are taken in depth-first tree order. Passing more values than there are boxes
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++)
			((EditText) boxes.elementAt(i)).setText(values[i]);
	}

	/** Clicks the first button with that text. */
	protected void click(String text)
	{
		Vector<View> buttons = new Vector<View>();
		views(activity.getWindow().getDecorView(), Button.class, buttons);
		// When no button has that exact text, nothing is clicked and no error is raised.
		for (View b : buttons)
			if (((Button) b).getText().toString().equals(text)) {
				b.performClick();
				return;
			}
	}

	/**
	 * Depth-first with the parent before its children, so found lists views in layout order.
	 */
	protected static void views(View view, Class<?> type, Vector<View> found)
	{
		if (type.isInstance(view))
			found.addElement(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** The texts of the screen's shown views, one a line. */
	protected String screen()
	{
		Vector<View> views = new Vector<View>();
		views(activity.getWindow().getDecorView(), TextView.class, views);
		StringBuilder texts = new StringBuilder();
		// Buttons and text boxes are TextViews too, so their labels and typed text appear. Hidden
		// views and empty texts are left out.
		for (View view : views)
			if (view.isShown() && ((TextView) view).getText().length() > 0)
				texts.append(((TextView) view).getText()).append('\n');
		return texts.toString();
	}
}
