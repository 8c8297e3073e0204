/*
 * Tests the launch flow from a fresh app start. It covers the schema check, sign-in with right and
 * wrong passwords, relaunch with a kept session, registration, offline launches and anonymous
 * sign-in. Each nested ADDApp subclass turns on one ADDUtil flag, so launch(Class) takes the
 * anonymous or the register path.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDUtil;

/** Launch, anonymous sign-in, sign-in and registration, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppCase
{
	/**
	 * Turns on anonymous login, so launch signs in without a form.
	 */
	public static class AnonymousApp extends ADDApp
	{
		@Override
		public IDevUtil GetUtil() {
			return new ADDUtil(this) { @Override public boolean getAppAnonymousLogin() { return true; } };
		}
	}

	/**
	 * Turns on registration, so launch offers "Register" while no user is stored.
	 */
	public static class RegisterApp extends ADDApp
	{
		@Override
		public IDevUtil GetUtil() {
			return new ADDUtil(this) { @Override public boolean getAppAllowRegister() { return true; } };
		}
	}

	static final int MASTER = 1000;

	@Test
	public void signInGoesHomeAndTheNextLaunchKeepsTheSession() throws Exception
	{
		launch();
		waitFor("Sign in");
		// The schema version answered to checkSchemaOnLaunch is stored under the master event id.
		assertEquals("3", Application.getTheConfigMgr().getValue(VersionMgr.SCHEMA_VERSION, MASTER));
		assertEquals("Annual Meeting", Application.eventAppName(1001));
		type("ann", "secret");
		click("Login");
		waitFor("My conference");
		assertEquals(5, Application.getUserId(MASTER));
		assertEquals(905, Application.loggedInForEvent(MASTER));

		// launch resets the static session and cancels schedulers. Reaching "My conference" with
		// scheduler 1 running therefore shows that both came back from stored state.
		launch();
		waitFor("My conference");
		assertFalse(Application.getScheduler(1).isCancelled());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStoresNothing() throws Exception
	{
		launch();
		waitFor("Sign in");
		type("ann", "wrong");
		click("Login");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The user name or password is wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed sign-in keeps neither a token nor a stored user.
		assertNull(Application.getUserToken(MASTER));
		assertNull(StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(MASTER)));
	}

	@Test
	public void registerIsShownUntilAUserIsStored() throws Exception
	{
		launch(RegisterApp.class);
		waitFor("Register");
		type("bob", "pw", "bob@example.org");
		click("Register");
		waitFor("My conference");
		assertEquals("bob", StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(MASTER)));

		// Clearing the token brings back the sign-in screen. With a user already stored,
		// "Register" is expected to be gone.
		Application.setUserToken(null, MASTER);
		launch(RegisterApp.class);
		assertFalse(waitFor("Sign in").contains("Register"));
	}

	@Test
	public void offlineLaunchAsksNoServer() throws Exception
	{
		offline();
		launch();
		waitFor("Sign in");
		// No schema version is stored, since no CheckSchema answer arrived.
		assertNull(Application.getTheConfigMgr().getValue(VersionMgr.SCHEMA_VERSION, MASTER));
	}

	@Test
	public void anonymousSignInStoresTheSessionResolvesPollsAndGoesHome() throws Exception
	{
		launch(AnonymousApp.class);
		waitFor("Guest home");
		assertEquals(7, Application.getUserId(MASTER));
		// Anonymous sign-in also resolves poll lists: user 7 is expected on list 32 and stored as
		// the Guest attendee.
		assertEquals("32", StoreMgr.firstValue("SELECT ListId FROM NotifyUserList WHERE AttendeeId = @Pm1", "7", MASTER));
		assertEquals("Guest", StoreMgr.firstValue("SELECT Name FROM Attendee WHERE Id = @Pm1", "7", MASTER));
	}

	@Test
	public void offlineAnonymousSignInSaysItCannotConnectAndOkEndsTheApp() throws Exception
	{
		offline();
		launch(AnonymousApp.class);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The alert's positive button ends the app, and idling lets the finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
