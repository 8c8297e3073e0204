package renvolia.mobile.framework;

import org.json.JSONObject;

/** The sync engine: brings each event's store up to the server's data version. */
public class VersionMgr implements ICustomRunnable
{
	/** Config keys of a store's schema and data versions. */
	static final int SCHEMA_VERSION = 12;
	static final int DATA_VERSION = 13;

	private boolean syncInProgress = false;

	static IDevConfig config()
	{
		return Application.getTheConfigMgr();
	}

	/** A new schema version starts the event's data over. */
	static void noteSchemaVersion(String version, int eventId)
	{
		if (version != null && !version.equals(config().getValue(SCHEMA_VERSION, eventId))) {
			config().setValue(SCHEMA_VERSION, version, eventId);
			config().setValue(DATA_VERSION, "0", eventId);
		}
	}

	public void checkSchemaOnLaunch()
	{
		int eventId = Application.getMasterEventId();
		CommMgr.execute(true, new Cookie("CheckSchema", eventId), "CheckSchema", new ICommHandler() {
			@Override
			public void handle(Cookie cookie, JSONObject answer) {
				noteSchemaVersion(answer.optString("SchemaVersion", null), cookie.eventId);
				Application.didCheckSchema();
			}
		}, new Object[0]);
	}

	public void checkSchemaForEvent(int eventId)
	{
		noteSchemaVersion(config().getValue(SCHEMA_VERSION, Application.getMasterEventId()), eventId);
	}

	public void getModifiedObjects()
	{
		sync(Application.getMasterEventId(), null, new Runnable() {
			@Override
			public void run() {
				Application.init2();
			}
		});
	}

	public void syncDataOnSetupEvent(final int eventId, final Cookie cookie)
	{
		sync(eventId, null, new Runnable() {
			@Override
			public void run() {
				Application.didSyncData(eventId);
				if (Application.isAutoSyncEnabled())
					Application.didSyncDataOnSetupEvent(eventId, cookie);
			}
		});
	}

	public void SyncDataOnPN(Integer[] objects, int eventId)
	{
		sync(eventId, objects, null);
	}

	public void syncCheckOnLaunch(final int eventId)
	{
		fetch(eventId, null, new ICommHandler() {
			@Override
			public void handle(Cookie cookie, JSONObject answer) {
				processSyncCheckOnLaunch(answer.has("Error") ? null : answer, eventId);
			}
		});
	}

	public void processSyncCheckOnLaunch(JSONObject answer, int eventId)
	{
		if (answer != null)
			store(answer, eventId, true);
		try {
			Application.getTheLM().Load(Application.getHomeLayoutId(eventId), null, eventId);
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
		}
	}

	public void setSyncInProgress(boolean value)
	{
		syncInProgress = value;
	}

	@Override
	public void runTask(long context)
	{
		if (syncInProgress)
			return;
		syncInProgress = true;
		int eventId = Application.getCurrentEventId() > 0 ? Application.getCurrentEventId() : Application.getMasterEventId();
		sync(eventId, null, new Runnable() {
			@Override
			public void run() {
				syncInProgress = false;
			}
		});
	}

	@Override
	public long getSchedulerThreadId()
	{
		return -1;
	}

	/** Fetches what changed since the store's data version, of the objects given or of all. */
	void fetch(int eventId, Integer[] objects, ICommHandler handler)
	{
		String since = config().getValue(DATA_VERSION, eventId);
		CommMgr.execute(true, new Cookie("GetModifiedObjects", eventId), "GetModifiedObjects", handler,
				new Object[]{eventId, since == null ? "0" : since, objects});
	}

	/** Stores what changed, then goes on, after an error answer too. */
	void sync(final int eventId, final Integer[] objects, final Runnable then)
	{
		fetch(eventId, objects, new ICommHandler() {
			@Override
			public void handle(Cookie cookie, JSONObject answer) {
				if (!answer.has("Error"))
					store(answer, eventId, objects == null);
				if (then != null)
					then.run();
			}
		});
	}

	/** A sync of some objects only keeps the data version, so the next full sync misses nothing. */
	void store(JSONObject answer, int eventId, boolean all)
	{
		StoreMgr.putRows(eventId, answer.optJSONArray("Objects"));
		if (all)
			config().setValue(DATA_VERSION, answer.optString("Version"), eventId);
	}
}
