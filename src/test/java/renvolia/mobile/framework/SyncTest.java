/*
 * Tests what VersionMgr and Application do around data syncs, each test starting from a fresh
 * launch at "Sign in". It covers partial and automatic syncs, the steps after a download or
 * sign-in, poll target lists, the custom stack and pending document downloads. StubServer.data is
 * static, so a test that changes it removes its change in finally.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import java.io.File;
import java.nio.file.Files;

/** Object syncs, the auto sync, what follows a download or a sign-in, poll targets, documents. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppCase
{
	static final int MASTER = 1000;

	@Before
	public void start() throws Exception
	{
		launch();
		waitFor("Sign in");
	}

	/**
	 * The tests treat null as "no such row" in that event's store.
	 */
	static String value(String sql, String param, int eventId)
	{
		return StoreMgr.firstValue(sql, param, eventId);
	}

	@Test
	public void pendingObjectsSyncOnlyThoseObjects() throws Exception
	{
		Application.addPendingObjectSync(23005, 1002);
		// Adding the same object twice is expected to leave one pending entry.
		Application.addPendingObjectSync(23005, 1002);
		assertArrayEquals(new Integer[]{23004}, Application.getPendingObjectSync(1002));
		StoreMgr.initEventStore(1002);
		// Passing an object list makes sync store with all set to false, so the data version stays
		// unset, as the last assert expects.
		Application.getTheVM().SyncDataOnPN(Application.getPendingObjectSync(1002), 1002);
		// The list is reset right away, because the sync's answer is awaited later with until.
		Application.resetPendingObjectSync(1002);
		assertEquals(0, Application.getPendingObjectSync(1002).length);
		until(() -> value("SELECT Name FROM Attendee WHERE Id = @Pm1", "7", 1002) != null);
		assertNull(value("SELECT ListId FROM PollTarget WHERE ListId = @Pm1", "41", 1002));
		assertNull(Application.getTheConfigMgr().getValue(VersionMgr.DATA_VERSION, 1002));
	}

	@Test
	public void autoSyncFetchesOnlyWhatChanged() throws Exception
	{
		// Attendee 5 is deleted locally first. Its absence after the sync shows that only changes
		// since the stored version were fetched.
		StoreMgr.FilterResultStore.GetRowsForRawSQL("DELETE FROM Attendee WHERE Id = @Pm1", new String[]{"5"}, MASTER);
		JSONObject attendee = new JSONObject().put("Version", 9).put("Id", 8).put("Name", "Carl").put("AttendeeType", "Guest");
		// A new row with Version 9 goes into the server data. The sync counts as done once the
		// stored data version reads "9".
		StubServer.data.getJSONObject("Events").getJSONArray("1000").getJSONObject(3).getJSONArray("Rows").put(attendee);
		try {
			// runTask passes no objects, so store records the answer's Version.
			Application.getTheVM().runTask(0);
			until(() -> "9".equals(Application.getTheConfigMgr().getValue(VersionMgr.DATA_VERSION, MASTER)));
			assertEquals("Carl", value("SELECT Name FROM Attendee WHERE Id = @Pm1", "8", MASTER));
			assertNull(value("SELECT Name FROM Attendee WHERE Id = @Pm1", "5", MASTER));
		} finally {
			// Takes a row back out of the shared server data before the next test.
			StubServer.data.getJSONObject("Events").getJSONArray("1000").getJSONObject(3).getJSONArray("Rows").remove(2);
		}
	}

	@Test
	public void withAutoSyncOffADownloadLoadsTheHomeLayout() throws Exception
	{
		// The home layout is set first, so didSyncData has a screen to load while auto sync is
		// off.
		Application.setHomeLayoutId(12002367, MASTER);
		Application.setAutoSyncEnabled(false);
		try {
			Application.didSyncData(MASTER);
			waitFor("My conference");
			assertEquals("1", Application.getTheConfigMgr().getValue(2, MASTER));
		} finally {
			// Auto sync is turned back on whether or not the asserts pass.
			Application.setAutoSyncEnabled(true);
		}
	}

	@Test
	public void signingInToAnOnDemandEventShowsThePostLoginLayout() throws Exception
	{
		// With a post-login layout set, didLogin for the master event is expected to show it.
		Application.getTheLM().setPostLoginLayout(12001314);
		Application.didLogin(MASTER);
		waitFor("Events");
	}

	@Test
	public void pollTargetsFollowTheUsersAttendeeCondition() throws Exception
	{
		String list = "SELECT ListId FROM NotifyUserList WHERE AttendeeId = @Pm1";
		Application.setUserId(5, 905, MASTER);
		Application.ResolvePollWithTarget(MASTER);
		// Resolving twice is expected to leave one list row for the user, not two.
		Application.ResolvePollWithTarget(MASTER);
		assertEquals("31", value(list, "5", MASTER));
		assertEquals("1", value("SELECT COUNT(*) FROM NotifyUserList WHERE AttendeeId = @Pm1", "5", MASTER));
		// Changing the attendee's type moves the user from list 31 to list 32 on the next resolve.
		StoreMgr.FilterResultStore.GetRowsForRawSQL("UPDATE Attendee SET AttendeeType = 'Guest' WHERE Id = @Pm1", new String[]{"5"}, MASTER);
		Application.ResolvePollWithTarget(MASTER);
		assertEquals("32", value(list, "5", MASTER));
	}

	@Test
	public void customStack()
	{
		Application.addToCustomStack("a");
		Application.addToCustomStack("b");
		Application.addToCustomStack("c");
		// Index 0 removes the oldest entry and no argument removes the newest, so after a, b, c
		// this gives a, then c, leaving b.
		assertEquals("a", Application.RemoveFromCustomStack(0));
		assertEquals("c", Application.RemoveFromCustomStack());
		assertEquals("b", Application.LastElementofCustomStack());
		Application.RemoveFromCustomStack();
		// An empty stack gives null instead of throwing.
		assertNull(Application.RemoveFromCustomStack());
	}

	@Test
	public void pendingDocumentsAreFetchedIntoTheAppsFiles() throws Exception
	{
		Application.getTheDM().initiatePendingDownloads();
		until(() -> "1".equals(value("SELECT Downloaded FROM Document WHERE Id = @Pm1", "1", MASTER)));
		// The downloaded bytes are read back as UTF-8 from the app's files directory.
		assertEquals("Welcome to the conference.", new String(Files.readAllBytes(new File(activity.getFilesDir(), "welcome.txt").toPath()), "UTF-8"));
	}
}
