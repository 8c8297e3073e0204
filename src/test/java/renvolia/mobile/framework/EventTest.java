/*
 * Drives the app from the sign-in screen into events. It covers selecting and switching events,
 * signing in per event, event queries over Conference rows in the master store, and per-event
 * session settings. Each test starts from a fresh launch that has reached "Sign in", and may first
 * change rows with sql.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Choosing events, the event queries on the downloaded Conference rows, and each event's session. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends AppCase
{
	/**
	 * The event id whose store the tests query as the master store.
	 */
	static final int MASTER = 1000;

	@Before
	public void start() throws Exception
	{
		launch();
		waitFor("Sign in");
	}

	static void sql(String sql, String param)
	{
		StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, new String[]{param}, MASTER);
	}

	@Test
	public void selectEventShowsItsLoginLayoutRemembersItAndSignsIn() throws Exception
	{
		// Choosing 1001 shows its login layout, and the test expects the choice to be kept as the
		// selected event.
		Application.selectEvent(1001);
		waitFor("Sign in");
		assertEquals(1001, Application.getSelectedEvent());
		type("ann", "secret");
		click("Login");
		waitFor("My conference");
		// The sign-in is kept for 1001 alone, so the master event still has no user (-1).
		assertEquals(5, Application.getUserId(1001));
		assertEquals(-1, Application.getUserId(MASTER));

		// With the event's login layout cleared and another screen loaded, selecting the signed-in
		// event 1001 again is expected to show its home.
		sql("UPDATE Conference SET MCLoginLayout = NULL WHERE Id = @Pm1", "1001");
		Application.getTheLM().Load(12001314, null, MASTER);
		Application.selectEvent(1001);
		waitFor("My conference");
		// Selecting 0 is expected to leave the current event at 1001.
		Application.selectEvent(0);
		assertEquals(1001, Application.getCurrentEventId());
	}

	@Test
	public void anEventWithNoLoginLayoutShowsTheDefaultOne() throws Exception
	{
		// With MCLoginLayout cleared for 1001, selectEvent is expected to show the default event
		// sign-in layout.
		sql("UPDATE Conference SET MCLoginLayout = NULL WHERE Id = @Pm1", "1001");
		Application.selectEvent(1001);
		assertTrue(waitFor("Event sign in").contains("Sign in with your website account."));
	}

	@Test
	public void aHiddenEventSignsInAnonymouslyAndIsNotRemembered() throws Exception
	{
		// Event 1002 is expected to sign in as user 7 without a form and to leave the selected
		// event at -1.
		Application.selectEvent(1002);
		assertTrue(waitFor("Event sign in").contains("Please use your AHLA login and password for our website to login"));
		assertEquals(7, Application.getUserId(1002));
		assertEquals(-1, Application.getSelectedEvent());
	}

	@Test
	public void switchEventGoesBackToTheFirstScreenThenTheEventList() throws Exception
	{
		Application.selectEvent(1001);
		// Another master screen is loaded first. After switchEvent shows the event list, one back
		// returns to "Sign in" and a second back finishes the activity.
		Application.getTheLM().Load(12000747, null, MASTER);
		Application.switchEvent();
		waitFor("Events");
		activity.onBackPressed();
		waitFor("Sign in");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eventQueries()
	{
		// An unknown id such as 999 is expected to give login value "1" and an empty app name.
		assertEquals("2", Application.eventNeedsLoginValue(MASTER));
		assertEquals("1", Application.eventNeedsLoginValue(999));
		assertTrue(Application.eventNeedsLogin(1001));
		assertFalse(Application.eventNeedsLogin(1002));
		assertTrue(Application.eventNeedsOnDemandLogin(MASTER));
		assertFalse(Application.eventNeedsOnDemandLogin(1001));
		assertTrue(Application.eventIsActive(1001));
		assertFalse(Application.eventIsActive(1002));
		assertEquals("", Application.eventAppName(999));
		assertTrue(Application.eventHasSponsor(1001));
		assertFalse(Application.eventHasSponsor(1002));
		assertFalse(Application.AllowOffline("Login"));
		assertTrue(Application.AllowOffline("Sessions"));

		HashMap<String, Integer> info = Application.getEnabledEventsInfo();
		assertEquals(Integer.valueOf(0), info.get("eventSelectedInDevice"));
		assertEquals(Integer.valueOf(2), info.get("numberOfEnabledEvents"));
		assertEquals(Integer.valueOf(MASTER), info.get("eventIdOfEnabledEvent"));
		// Setting config key 1004 in the master store to "1001" is expected to make
		// eventActiveInServer 1.
		Application.getTheConfigMgr().setValue(1004, "1001", MASTER);
		assertEquals(Integer.valueOf(1), Application.getEnabledEventsInfo().get("eventActiveInServer"));

		assertTrue(Application.AppEnabled());
		assertFalse(Application.IsEventOver());
		// LiveEnd '/Date(1000)/' gives ticks 1000, a millisecond count long past. Together with
		// AppStatus 2, this is expected to disable the app and end the event.
		sql("UPDATE Conference SET AppStatus = 2, LiveEnd = '/Date(1000)/' WHERE Id = @Pm1", "1000");
		assertFalse(Application.AppEnabled());
		assertTrue(Application.IsAppDisabled());
		assertTrue(Application.IsEventOver());

		assertTrue(Application.WorkConnected());
		// Config key 11 set to "0" is expected to turn WorkConnected off.
		Application.getTheConfigMgr().setValue(11, "0", MASTER);
		assertFalse(Application.WorkConnected());
	}

	@Test
	public void sessionSettingsPerEvent()
	{
		// The event's store is created before any setting is written for 1001.
		StoreMgr.initEventStore(1001);
		assertTrue(Application.shouldLogin(1001));
		assertTrue(Application.showFirstScreen(1001));
		assertTrue(Application.showLoginScreen(1001));
		assertTrue(Application.showLoginScreen(MASTER));
		Application.setUserToken("t1", 1001);
		Application.setUserId(5, 905, 1001);
		Application.setHomeLayoutId(12001317, 1001);
		assertEquals("t1", Application.getUserToken(1001));
		assertEquals(905, Application.loggedInForEvent(1001));
		assertEquals(12002367, Application.getHomeLayoutId(1001));
		assertFalse(Application.shouldLogin(1001));
		assertFalse(Application.showLoginScreen(1001));

		// With 1001 current, each attendee type is still expected under its own event id.
		Application.currentEventId = 1001;
		Application.setAttendeeType("Speaker", 1001);
		Application.setAttendeeType("Guest", MASTER);
		assertEquals("Speaker", Application.getAttendeeType(1001));
		assertEquals("Guest", Application.getAttendeeType(MASTER));
	}
}
