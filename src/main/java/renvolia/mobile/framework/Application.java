/*
 * Holds the app-wide static state of a mobile event app and drives its launch, login and
 * event-switching flow. init wires up the config store, layout manager, stores, communications,
 * version manager and document manager. It then continues to the schema check when online, or to
 * init2 when offline, and init2 chooses between a login or register screen, an anonymous login, or
 * the home layout. Per-user values such as token, user id, home layout, attendee type and selected
 * event live in the device config under numeric keys per event id, and the master event's values
 * are also cached in static fields. A lock on _launchDelayScheduler lets init and the delayed
 * runTask meet, so whichever of them finishes second carries the launch on. A custom object stack
 * guarded by _syncCustomStack and a per-event map of pending object syncs are also shared here.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class Application implements ICustomRunnable
{
	/**
	 * Set first thing in init; every getTheApp() call before that would return null.
	 */
	static IDevApp devApp;
	static IDevConfig configMgr;
	static LayoutManager lm; 
	static AdMgr am;
	static EventLabelMgr el;
	static ConfPropertyMgr cp;
	static ConfMenuItemMgr cm;
	static NotifyMgr nm;
	static Config _Config;
	static DocumentManager dMgr;

	/**
	 * masterEventId comes from the device util in init; currentEventId is changed only by
	 * setupEvent.
	 */
	static int masterEventId;
	static int currentEventId;
	/**
	 * Lock for the push, peek and remove helpers on customStack; getCustomStack hands out the
	 * Vector without taking it.
	 */
	public static Object _syncCustomStack = new Object();
	
	static PurchaseManager purchaseManager;
	private static boolean appAllowRegister;
	private static boolean appAnonymousLogin; 
	private static Object homeScreenInfo;
	
	public static boolean showSplash = false;
	
	//Auto sync flag, used to control whether there will be a auto sync after the data download in set up event.
	private static boolean _autoSyncEnabled = true;
	/**
	 * Read in init from the standalone-event-app flag; it gates the pending-object push in
	 * didCheckSchema and the default layout in doAnonymousLogin.
	 */
	private static boolean isEventApp;

	// pending object syncs, keyed by event id
	public static Map<Integer, List<Integer>> pendingObjSync = new HashMap<Integer, List<Integer>>();

	/**
	 * Reads config key 11 for the master event; a missing value counts as connected just like "1",
	 * and any other string gives false.
	 */
	public static boolean WorkConnected()
	{
		String value = getTheConfigMgr().getValue(11, getMasterEventId());
		if((value == null) || (value.compareTo("1") == 0))
			return true;
		else
			return false;
	}

	/**
	 * The live-end JSON date is turned into a tick string and parsed with Long.parseLong, so a
	 * non-numeric result throws; status 2 makes the result false whatever the end date is.
	 */
	public static boolean AppEnabled()
	{
		String adeValue = getTheConM(getMasterEventId()).GetLiveEnd();
		int appStatus = getTheConM(getMasterEventId()).GetAppStatus();
		String conferenceEndDate= Utilities.jsonStringToDateTicks(adeValue);
		long tickinUTC = getCurrenTimeinUTC();
	
		if ((Long.parseLong (conferenceEndDate) >= tickinUTC) && (appStatus != 2))
			return true;
		else
			return false;
		
	}
	
	/**
	 * Status 2 is the same value that makes AppEnabled return false.
	 */
	public static boolean IsAppDisabled()
	{
		if (getTheConM(getMasterEventId()).GetAppStatus()==2)
			return true;
		else
			return false;
		
	}
	
	/**
	 * The end tick is compared with System.currentTimeMillis(), so the event counts as over only
	 * once that time is strictly past.
	 */
	public static boolean IsEventOver()
	{	
		String strConfEndDate = StoreMgr.getConferenceMgr(getMasterEventId()).GetLiveEnd();
		strConfEndDate = Utilities.jsonStringToDateTicks(strConfEndDate);
		long curmillisec = System.currentTimeMillis();
		
		if (Long.parseLong (strConfEndDate) < curmillisec)
			return true;
		else
			return false;
	}
	
	/**
	 * The filter is searched as a plain substring, so any occurrence of actionType inside it, even
	 * as part of a longer word, makes the action online-only; an empty actionType is always found
	 * and so returns false.
	 */
	public static boolean AllowOffline(String actionType)
	{
		String offLineActionType = StoreMgr.getGlobalConfig(getMasterEventId()).GetMCOnlineFilters();
		if((offLineActionType.indexOf(actionType)) == -1)
			return true;
		else
			return false;
	}
	
	/**
	 * The value returned equals System.currentTimeMillis(), which is already counted from the UTC
	 * epoch whatever the default time zone is.
	 */
	public static long getCurrenTimeinUTC() {
		long currentLocalTme = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		tz.getOffset(currentLocalTme);
		long localToUTCt = currentLocalTme;
		return localToUTCt;
  }
	
	/**
	 * Written only through setInit1Done and read in runTask, both while holding the
	 * _launchDelayScheduler lock.
	 */
	static boolean _init1Done = false;

	private static Vector customStack;
	public static int getMasterEventId()
	{
		return masterEventId;
	}
	public static int getCurrentEventId()
	{
		return currentEventId;
	}
	/**
	 * Cache of the master event's token (config key 3); other events always go to the config.
	 */
	static String userToken;
	private static boolean appNeedsLogin = true;

	
	/**
	 * For the master event, null comes back when login is not required; otherwise the cache is
	 * filled from config key 3 while it is null or empty, so an empty config value is read again
	 * on every call.
	 */
	public static String getUserToken(int eventId)
	{
		if(eventId == getMasterEventId())
		{
			if (!appNeedsLogin) return null;
			if (userToken == null || userToken.length() == 0)
				userToken = configMgr.getValue(3, eventId);
			return userToken;
		}
		
		return configMgr.getValue(3, eventId);
	}
	/**
	 * Only the master event's value is cached, but the config is written for every event.
	 */
	public static void setUserToken(String value, int eventId)
	{
		if(eventId == getMasterEventId())
			userToken = value;
		configMgr.setValue(3, value, eventId);
	}

	static String attendeeType;
	
	static int homeLayoutId;

	
	/**
	 * Config key 4 holds the user id; null or "" gives -1, and a non-numeric value makes parseInt
	 * throw.
	 */
	public static int getUserId(int eventId)
	{
		if(eventId == getMasterEventId())
		{
			String value = configMgr.getValue(4, eventId);
			if(value==null || value.equals(""))
				return -1;
			else return Integer.parseInt(value);
		}
		String value = configMgr.getValue(4, eventId);
		if(value==null || value.equals(""))
			return -1;
		else return Integer.parseInt(value);
		
	}
	/**
	 * Stores the user id under key 4 and the conference attendee id under key 15 for the given
	 * event.
	 */
	public static void setUserId(int value, int ConferenceAttendeeId, int eventId)
	{
		configMgr.setValue(4, Integer.toString(value), eventId);
		configMgr.setValue(15, Integer.toString(ConferenceAttendeeId), eventId);
	}
	
	/**
	 * Returns the conference attendee id saved by setUserId under key 15, or -1 when it is null or
	 * empty.
	 */
	public static int loggedInForEvent(int eventId)
	{
		if(eventId == getMasterEventId())
		{
			String value = configMgr.getValue(15, eventId);
			if(value==null || value.equals(""))
				return -1;
			else return Integer.parseInt(value);
		}
		String value = configMgr.getValue(15, eventId);
		if(value==null || value.equals(""))
			return -1;
		else return Integer.parseInt(value);
	}
	
	/**
	 * For the master event, 0 in homeLayoutId means not loaded yet; a missing config value caches
	 * -1, so the config is not read again. Other events read config key 6 on every call. Any
	 * result of 12001317 is returned as 12002367 while the cache keeps 12001317, so config
	 * "12001317" yields 12002367.
	 */
	public static int getHomeLayoutId(int eventId)
	{
		int homeLayoutIdFromConfig = -1;
		if(eventId == getMasterEventId())
		{
			if (!appNeedsLogin) { return 12000747; }//master home layout id
			if (homeLayoutId == 0)
			{
				String value = configMgr.getValue(6, eventId);
				if(value ==null)
					homeLayoutId = -1;
				else homeLayoutId = Integer.parseInt(value);
			}
			
			homeLayoutIdFromConfig = homeLayoutId;
		}
		else
		{
			String valueStrFromConfig= configMgr.getValue(6, eventId);
			if (valueStrFromConfig == null)
				homeLayoutIdFromConfig = -1;
			else homeLayoutIdFromConfig = Integer.parseInt(valueStrFromConfig);
		}
		
		if(12001317 == homeLayoutIdFromConfig)
		{
			homeLayoutIdFromConfig = 12002367;
			return homeLayoutIdFromConfig;
		}
		else
		{
			return homeLayoutIdFromConfig;
		}
	}
	/**
	 * The cache is only touched for the master event, so a later getHomeLayoutId for the master
	 * reflects the new value without reading the config.
	 */
	public static void setHomeLayoutId(int value, int eventId)
	{
		if(eventId == getMasterEventId())
		{
			homeLayoutId = value;
		}

		configMgr.setValue(6, Integer.toString(value), eventId);
	}
	
	/**
	 * The master event refreshes the static cache from config key 10. The current event (if it is
	 * not the master) reads the config without touching the cache. Any other event gets whatever
	 * the cache last held, from the master or from setAttendeeType.
	 */
	public static String getAttendeeType(int eventId)
	{
		if(eventId == getMasterEventId())
		{
			attendeeType = configMgr.getValue(10, eventId);
		}
		else if(eventId == getCurrentEventId())
		{
			return configMgr.getValue(10, eventId);
		}
			
		return attendeeType;
	}
	public static void setAttendeeType(String value, int eventId)
	{
		
		if(eventId == getMasterEventId())
			attendeeType = value;
		
		configMgr.setValue(10, value, eventId);
	}
	
	
	


	/**
	 * Runs vMgr on a schedule once loadHomeScreen or didRegister creates it; until then it is null
	 * and resetSchedulers and cancelSchedulers do nothing.
	 */
	private static Scheduler VMScheduler = null;
	private static Scheduler _launchDelayScheduler = null;


	/**
	 * Only id 1 is mapped; any other id returns null.
	 */
	public static Scheduler getScheduler(int id)
	{
		Scheduler returnScheduler = null;
		switch(id)
		{
			case 1:
				returnScheduler = VMScheduler;
				break;
		}

		return returnScheduler;
	}
	/**
	 * The order matters here: devApp must be set before getTheApp() is used, lm must exist before
	 * onFirstRun fills the store from it, and vMgr and configMgr must exist before setupEvent
	 * runs.
	 */
	public void init(IDevApp app) throws Exception
	{
		devApp = app;
		masterEventId = getTheApp().GetDeviceFactory().GetUtil().getMasterEventId();
		appAnonymousLogin = getTheApp().GetDeviceFactory().GetUtil().getAppAnonymousLogin();
		appAllowRegister = getTheApp().GetDeviceFactory().GetUtil().getAppAllowRegister();
		isEventApp = getTheApp().GetDeviceFactory().GetUtil().getIsStandaloneEventApp();
		
		// Created before any code locks on it; setInit1Done and runTask both synchronize on this
		// object.
		_launchDelayScheduler = new Scheduler(this, 1000);
		customStack = new Vector();
		Trace.Init();
		configMgr = app.GetDeviceFactory().GetConfig();
		lm = new LayoutManager();
		StoreMgr.init();
		if (isFirstRun()) onFirstRun();

		//Copy the autosync setting into the master event's config.
		configMgr.setValue(7, Integer.toString(configMgr.getIntValue(7)), getMasterEventId());

		_Config = new Config();
		CommMgr.init();
		offlinehelper =  new OfflineHelper();// initialization for offline helpers - action adapter mapper etc.
		
		vMgr = new VersionMgr();		
		dMgr = new DocumentManager();
		dMgr.initiatePendingDownloads();		

		// getSelectedEvent yields -1 when key 1004 is missing or not a number, so no event is set
		// up then.
		int theSelectedEvent = getSelectedEvent();
		if (theSelectedEvent > 0){
			setupEvent(theSelectedEvent); // set up the event here to check if we have new app features
		}
		
		// The connection state is sampled once, before the lock, and used only if the launch
		// continues here.
		final IDevUtil.ConnectStatus connectStatus = getTheApp().isConnected();
		
		synchronized (_launchDelayScheduler) 
		{
			setInit1Done(true);
			// A cancelled scheduler means runTask already fired while init was unfinished, so init
			// must carry the launch on itself; otherwise the later runTask does it.
			if (_launchDelayScheduler.isCancelled())
			{
				if (_init1Done)	
				{		
					if (connectStatus.isConnected()) 
					{						
						checkSchema();						
					} 
					else 
					{						
						init2();						
					}					
				}			  
			}
		}
		
	}
	
	public static boolean isEventApp()
	{
		return isEventApp;
	}

	/**
	 * Starts the version manager's launch-time schema check for the connected path of the launch.
	 */
	void checkSchema()
	{
		vMgr.checkSchemaOnLaunch();
	}
	
	/**
	 * When online, event apps first push any pending object ids for the master event and clear
	 * them, then fetch modified objects; when offline the launch goes straight to init2.
	 */
	public static void didCheckSchema()
	{
		AppFeatures.updateAppFeaturesToStore (StoreMgr.getDevStore(getMasterEventId()));//keep this call at the top.
		if(getTheApp().isConnected().isConnected())
		{
			if(isEventApp && getPendingObjectSync(getMasterEventId()).length > 0)
			{
				getTheVM().SyncDataOnPN(getPendingObjectSync(getMasterEventId()),getMasterEventId());
				resetPendingObjectSync(getMasterEventId());
			}
			vMgr.getModifiedObjects();
		}
		else
			init2();
	}
	
	/**
	 * Takes the same lock as runTask so the flag and the cancel check are seen together;
	 * _launchDelayScheduler must already exist.
	 */
	static void setInit1Done(boolean val)
	{
		synchronized (_launchDelayScheduler) 
		{
			_init1Done = val;
		}

	}

	static boolean isFirstRun()
	{
		return StoreMgr.isFirstRun();
	}
	static void onFirstRun()
	{
		lm.fillStoreManager();
	}

	/**
	 * If init is still running, the scheduler is cancelled and init picks up the launch when it
	 * finishes; otherwise the launch is queued on the app.
	 */
	@Override
	public void runTask(long context) {
		synchronized (_launchDelayScheduler) {	  
			if (!_init1Done)
			{		
				_launchDelayScheduler.cancel();			
				return;
			}
		}
		// The connection is checked again when the queued task runs, not when runTask fired.
		Runnable launch = new Runnable() {
			@Override
			public void run() {		
				
				if(getTheApp().isConnected().isConnected())
				{
					checkSchema();					
				}
				else
					init2();
			}
		};
		getTheApp().Enqueue(launch);
	}

	/**
	 * A stored, non-empty token means no login screen. Without one, the master event always needs
	 * the screen and other events defer to eventNeedsLogin. With appNeedsLogin false the master
	 * token is null, so this returns true for the master.
	 */
	public static boolean showLoginScreen(int eventId)
	{
		if(getUserToken(eventId)!= null &&
			getUserToken(eventId).length() != 0 )
			return false;

		if (eventId == getMasterEventId()) return true;
		
		return eventNeedsLogin(eventId);
	}
	/**
	 * True only when login is required and the event lacks a token, user id or home layout.
	 */
	public static boolean showFirstScreen(int eventId)
	{
		if (appNeedsLogin && shouldLogin(eventId)) return true;

		return false;
	}
	/**
	 * showSplash is cleared and then set only on the login path. With anonymous login the app
	 * either shows an offline dialog or logs in anonymously; otherwise the first (login or
	 * register) screen is loaded. A complete login state goes to the home screen.
	 */
	public static void init2()
	{
		showSplash = false;
		Trace.WriteInfo("App","init2");
		if (appNeedsLogin)
		{
			if (shouldLogin())
			{
				showSplash = true;
				if (appAnonymousLogin)
				{
					if (!getTheApp().isConnected().isConnected())
					{
						// Offline anonymous login cannot go on: the dialog's callback ends the app
						// and no login is attempted.
						getTheApp().GetDeviceFactory().GetConfirmation().showDialog("Unable to connect to the server. Please try again when there is network coverage.", 6,
								new ICallBack() 
								{
									@Override
									public void Call(CallContext context, Object value) 
									{
												ADDUtil.EndApp();					
		
									}
								});
						return;
					}
					doAnonymousLogin(getMasterEventId());
					return;
				}

				loadFirstScreen();

				return;
			}
		}
		loadHomeScreen();
	}

	/**
	 * A missing or empty token, a user id of 0 or less, or a home layout of 0 or less each force
	 * login; for example userId -1 from an empty config gives true.
	 */
	static boolean shouldLogin()
	{
		String authToken = getUserToken(getMasterEventId());
		int userId = getUserId(getMasterEventId());
		int homeLayoutId = getHomeLayoutId(getMasterEventId());
		if(authToken== null ||
			authToken.length() == 0 ||
			userId <= 0  ||
			homeLayoutId <=0)
			return true;
		return false;
	}
	
	/**
	 * App-wide flag set and read through the two accessors below; loadEvent and selectEvent use
	 * their own local or parameter of the same name.
	 */
	static boolean trackSessionLoad;
		
	public static void setFlagForSessionTrackLoad(boolean trackSessionload) {
		trackSessionLoad = trackSessionload;
	}
	public static boolean getFlagForSessionTrackLoad() {
		return trackSessionLoad;
	}
	
	
	public static boolean shouldLogin(int eventId)
	{
		String authToken = getUserToken(eventId);
		int userId = getUserId(eventId);
		int homeLayoutId = getHomeLayoutId(eventId);
		if(authToken== null ||
			authToken.length() == 0 ||
			userId <= 0  ||
			homeLayoutId <=0)
			return true;
		return false;
	}

	private static boolean shouldRegister() {
		int userId = getUserId(getMasterEventId());
		return	(userId <= 0);
	}

	/**
	 * Does nothing until a scheduler exists. The interval from the global config is multiplied by
	 * 1000 and passed for both timing arguments, so 300 becomes 300000.
	 */
	public static void resetSchedulers()
	{
		if(VMScheduler == null) return;

		VMScheduler.cancel();

		VMScheduler = new Scheduler(vMgr,
				StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval() * 1000,
				StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval() * 1000);
	}
	
	public static void cancelSchedulers()
	{
		if(VMScheduler == null) return;
			
		VMScheduler.cancel();
	}
	
	/**
	 * Poll targeting is resolved before any layout loads.
	 */
	public static void didLogin(int eventId)
	{
		Trace.WriteInfo("App","didLogin");
		ResolvePollWithTarget(eventId);
		if (getMasterEventId() != eventId)
		{
			getCurrentEventId();
		}
		
		LayoutManager lm = getTheLM();
		// An on-demand login returns the user to the layout and context stored before login. Every
		// other login runs the first-time setup sync.
		if (eventNeedsOnDemandLogin(eventId)
				&& lm.getPostLoginLayout() > 0)
		{
			int postLoginLayout = lm.getPostLoginLayout();
			Vector postLoginContext = lm.getPostLoginContext();
			
			try {
				getTheLM().Load(postLoginLayout, postLoginContext, eventId);
				
			} catch (RenvoliaException e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		}
		else
		{
			loadEventAfterFirstTimeLogin(eventId); 
	
		}
	}
	
	/**
	 * Pending object ids are pushed and cleared only when online. The sync check then runs online,
	 * or its result handler is called with null when offline.
	 */
	public static void loadEvent(final int eventId, boolean trackSessionLoad)
	{
	
		if (getTheApp().isConnected().isConnected() && getPendingObjectSync(eventId).length > 0)
		{
			getTheVM().SyncDataOnPN(getPendingObjectSync(eventId),eventId);
			resetPendingObjectSync(eventId);
		}
		if (getTheApp().isConnected().isConnected())
			getTheVM().syncCheckOnLaunch(eventId);
		else
			getTheVM().processSyncCheckOnLaunch(null,eventId);
	}
	
	/**
	 * Completion of the setup-event sync hands over to the normal event load.
	 */
	public static void didSyncDataOnSetupEvent(int eventId, Cookie cookie)
	{
		loadEvent(eventId, true);
	}
	
	/**
	 * Starts the setup-event download with an empty-named cookie; didSyncDataOnSetupEvent then
	 * calls loadEvent.
	 */
	public static void loadEventAfterFirstTimeLogin(final int eventId) {
			Cookie theCookie = new Cookie("", eventId);
			vMgr.syncDataOnSetupEvent(eventId, theCookie);
	}
	
	/**
	 * The master event of a non-event app requests layout 12001316 and every other case 12000584.
	 * The layout id travels in both the cookie and the request arguments along with the device
	 * IMEI id, and LoginHandler receives the reply. A failure is only printed.
	 */
	public static void doAnonymousLogin(int eventId)
	{
		int defaultHomeLayoutId;
		if(eventId == getMasterEventId() && !Application.isEventApp)
			defaultHomeLayoutId = 12001316;
		else
			defaultHomeLayoutId = 12000584;

		String deviceKeyId=getTheApp().getDeviceInfo().getDeviceIMEIId();
		Cookie cookie = new Cookie("EZREADER_LOGIN_ANONYMOUS", null, Integer.toString(defaultHomeLayoutId), eventId);
		try {
			CommMgr.execute(true, cookie, "EZREADER_LOGIN_ANONYMOUS", new LoginHandler(),
					new Object[]{Integer.toString(defaultHomeLayoutId), "app",deviceKeyId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any running scheduler is cancelled and replaced with one built from 0 and the raw auto-sync
	 * interval before the home screen loads.
	 */
	public static void didRegister()
	{
		if(VMScheduler != null)
		  VMScheduler.cancel();

		VMScheduler = new Scheduler(vMgr, 0,
			StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval());

		loadHomeScreen();
	}
	
	/**
	 * Key 2 is set to "1" on every call. Only when auto sync is disabled does this load a screen:
	 * the master home for the master event, or the event's own home layout for any other event.
	 */
	public static void didSyncData(int eventId)
	{
		Trace.WriteInfo("App","before didSyncData");		
		getTheConfigMgr().setValue(2, "1", getMasterEventId());//marks that a data download has been done
		if(!isAutoSyncEnabled())
		{
			if (eventId == getMasterEventId())
				loadHomeScreen();
			else
			{
				try {
					getTheLM().Load(getHomeLayoutId(eventId), null, eventId);
				} catch (RenvoliaException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public static Object getHomeScreenInfo()
	{
		return homeScreenInfo;
	}
	
	public static void setHomeScreenInfo(Object value)
	{
		homeScreenInfo = value;
	}
	/**
	 * When registration is allowed and no user name is stored, the register layout replaces the
	 * default login layout 12002589.
	 */
	private static void loadFirstScreen() 
	{
		int theMCLoginLayout = 12002589;
		try
		{			
			if(appAllowRegister)
			{
				String userName = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(getMasterEventId()));				
				if(userName == null || userName.equals(""))
				{
					theMCLoginLayout = 12001154;//open register view when no user is stored.				
				}
			}
			
			lm.Load(theMCLoginLayout, null, getMasterEventId());
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}	
	}
		
	/**
	 * Push registration is attempted only when online. The old scheduler is cancelled before a new
	 * one is made so that two never run together, then the master home layout is loaded.
	 */
	static void loadHomeScreen()
	{	
		if(getTheApp().isConnected().isConnected()) 
			getTheApp().registerForPN();
		
		if(VMScheduler != null)
		  VMScheduler.cancel();

		VMScheduler = new Scheduler(vMgr, 
		    StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval() * 1000,
			StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval() * 1000);

		try {
			getTheLM().Load(getHomeLayoutId(getMasterEventId()), null, getMasterEventId());
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}

	}
	
	/**
	 * The map is filled only when filter 12003885 returns exactly one record with exactly four
	 * values; any other shape or an exception returns an empty map. Values that don't parse become
	 * 0.
	 */
	public static HashMap<String, Integer> getEnabledEventsInfo()
	{
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		int eventId = masterEventId;
		try
		{
			Vector v = new Vector();
			DAOInstanceData data = FilterRequestLocal.RunFilter(12003885, v, eventId);
			if (data != null && data.RecordList != null && data.RecordList.size() == 1)
			{
				DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(0);
				if (record.DataList != null && record.DataList.size() == 4)
				{
					ret.put("eventActiveInServer", Utilities.IntegerFromString(((DAOPropertyData) record.DataList.elementAt(0)).Value,0));
					ret.put("eventSelectedInDevice", Utilities.IntegerFromString(((DAOPropertyData) record.DataList.elementAt(1)).Value,0));
					ret.put("numberOfEnabledEvents", Utilities.IntegerFromString(((DAOPropertyData) record.DataList.elementAt(2)).Value,0));
					ret.put("eventIdOfEnabledEvent", Utilities.IntegerFromString(((DAOPropertyData) record.DataList.elementAt(3)).Value,0));
				}				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.getEventAttributes", ex.getMessage());
		}
		return ret;		
	}
	
	/**
	 * The layout stack is trimmed back to the master home before layout 12001314 is loaded for the
	 * master event.
	 */
	public static void switchEvent()
	{
		LayoutManager lm = getTheLM();
		lm.manageStackForRevertToMasterHome();
		try {
			lm.Load(12001314, null, getMasterEventId());
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}
	/**
	 * Returns the live Vector; callers that iterate or change it directly should hold
	 * _syncCustomStack.
	 */
	public static Vector getCustomStack()
	{
		return customStack;
	}

	public static Object LastElementofCustomStack()
	{
		synchronized (_syncCustomStack)
		{
			int pos = customStack.size()-1;
			if (pos < 0) { return null;}
			return customStack.elementAt(pos);
		}
	}
	/**
	 * Pops the last element, or returns null when the stack is empty.
	 */
	public static Object RemoveFromCustomStack()
	{
		synchronized (_syncCustomStack)
		{
			int pos = customStack.size()-1;
			if (pos < 0) {return null;}
			Object o = customStack.elementAt(pos);
			customStack.removeElementAt(pos);
			return o;
		}
	}
    
	/**
	 * Returns null without removing anything when pos is past the end or the slot holds null; a
	 * negative pos passes the size check and Vector.elementAt then throws.
	 */
	public static Object RemoveFromCustomStack(int pos)
	{ 	  
	  synchronized (_syncCustomStack) 
	  {
		  Object o = null;

		  if (customStack.size() > pos && customStack.elementAt(pos) != null)
		  {
			  o = customStack.elementAt(pos);
			  customStack.removeElementAt(pos);
		  }

		  return o;
	  }
  }
	public static void addToCustomStack(Object o)
	{
		synchronized (_syncCustomStack)
		{
			customStack.addElement(o);
		}
	}

	private long _schedulerThreadId = -1;
	@Override
	public long getSchedulerThreadId()
	{
		return _schedulerThreadId;
	}
	
	static VersionMgr vMgr;

	public static IDevConfig getTheConfigMgr() {return configMgr;}
	public static IDevApp getTheApp() {return devApp;}
	public static LayoutManager getTheLM() {return lm;}
	public static AdMgr getTheAM(int eventId) {return StoreMgr.getAdMgr(eventId);}
	public static EventLabelMgr getTheEL(int eventId) {return StoreMgr.getEventLabelMgr(eventId);}
	public static ConfPropertyMgr getTheCP(int eventId) {return StoreMgr.getConfPropertyMgr(eventId);}
	public static ConfActionMgr getTheCA(int eventId) {return StoreMgr.getConfActionMgr(eventId);}
	public static Config getTheConfig() {return _Config;}
	public static DocumentManager getTheDM() {return dMgr;}
	static OfflineHelper offlinehelper;
	public static OfflineHelper getTheOfflineHelper(){return offlinehelper;}

	public static NotifyMgr getTheNM(int eventId) {return StoreMgr.getNotifyMgr(eventId);}
	
	public static ConfMenuItemMgr getTheCM(int eventID) { return StoreMgr.getConfMenuItemMgr(eventID);};
	
	public static Constants.ConferenceMgr getTheConM(int eventId)
	{
		return StoreMgr.getConferenceMgr(eventId);
	}
	
	public static VersionMgr getTheVM()
	{
		return vMgr;
	}

	public static void setAutoSyncEnabled(boolean flag)
	{
		_autoSyncEnabled = flag;
	}
	
	public static boolean isAutoSyncEnabled()
	{
		return _autoSyncEnabled;
	}
	
	public static PurchaseManager getThePurchaseManager()
	{
		return purchaseManager;
	}
	
	public static boolean isAppAllowRegister()
	{
		return appAllowRegister;
	}
	
	/**
	 * Linear scan keeps each object id once per event. An existing list is changed in place; a new
	 * list is put into the map only when an id is added.
	 */
	public static void addPendingObjectSync(int objectId, int eventId)
	{
		List<Integer> list = new ArrayList<Integer>();
		if (pendingObjSync.containsKey(eventId))
			list = pendingObjSync.get(eventId);
		boolean found = false;
		for (int i = 0; i < list.size(); i++)
		{
			if (objectId == list.get(i).intValue())
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			list.add(Integer.valueOf(objectId));
			pendingObjSync.put(eventId, list);
		}
	}
	
	/**
	 * The stored ids only decide whether anything is pending. With none, a zero-length array is
	 * returned, which the length checks in didCheckSchema and loadEvent take as nothing to push.
	 */
	public static Integer[] getPendingObjectSync(int eventId)
	{
		List<Integer> list = new ArrayList<Integer>();
		if (pendingObjSync.containsKey(eventId))
			list = pendingObjSync.get(eventId);
		Integer[] pending = new Integer[list.size()];
		//when anything is pending, the object list comes from global config key 2215
		if (list != null && list.size() > 0)
			return Utilities.split_Int(StoreMgr.getGlobalConfig(getMasterEventId()).GetValue(Integer.toString(2215)), ",");
		return pending;
	}
	
	public static void resetPendingObjectSync(int eventId)
	{
		pendingObjSync.remove(Integer.valueOf(eventId));
	}
	
	
	/**
	 * No row yields the default "1", which is not on-demand; a null column value would make equals
	 * throw.
	 */
	public static boolean eventNeedsOnDemandLogin(int eventID)
	{
		String needsLogin = eventNeedsLoginValue(eventID);
		if (needsLogin.equals("2"))	//"2" - on demand login
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the sixth column of the first row from local query 12002396; only the value 1 counts
	 * as active, and a non-numeric value makes parseInt throw.
	 */
	public static boolean eventIsActive(int eventID)
	{
		DAOInstanceData d  = StoreMgr.FilterResultStore.GetRowsForRawSQL(getTheOfflineHelper().getLocalSQL(12002396), new String[]{Integer.toString(eventID)}, getMasterEventId());
		if(d.RecordList!= null && d.RecordList.size() > 0)
		{
			DAOInstanceData rowsData = (DAOInstanceData) d.RecordList.elementAt( 0 );
			int active = Integer.parseInt(((DAOPropertyData) rowsData.DataList.elementAt( 5 )).Value); //confActive
			if (active == 1) //the event is active.
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only "0" and "2" skip login; the default "1" from eventNeedsLoginValue and any other value
	 * require it.
	 */
	public static boolean eventNeedsLogin(int eventID) 
	{
		String needsLogin = eventNeedsLoginValue(eventID);
		if (	needsLogin.equals("0")		//"0" - no directory, so anonymous login happens
				|| needsLogin.equals("2")	//"2" - on demand login
			)
		{
			return false;
		}
		return true;	
	}

	/**
	 * The first column of the first row of local query 12002396's sibling 12002326 is returned as
	 * is, and "1" is returned when there is no row.
	 */
	public static String eventNeedsLoginValue(int eventID) 
	{
		DAOInstanceData d  = StoreMgr.FilterResultStore.GetRowsForRawSQL(getTheOfflineHelper().getLocalSQL(12002326), new String[]{Integer.toString(eventID)}, getMasterEventId());
		if(d.RecordList!= null && d.RecordList.size() > 0)
		{
			DAOInstanceData rowsData = (DAOInstanceData) d.RecordList.elementAt( 0 );
			return ((DAOPropertyData) rowsData.DataList.elementAt( 0 )).Value;
		}		
		return "1";	//defaulting to "1" - needs login
	}
	
	/**
	 * currentEventId is set before the store check so later calls see the new event. A missing
	 * store is created, key 7 is copied as in init, and the event's schema and app features are
	 * updated.
	 */
	static void setupEvent(int eventId)
	{
		currentEventId = eventId;
		if(StoreMgr.getDevStore(currentEventId) == null)		
			StoreMgr.initEventStore(currentEventId);
		//Copy the autosync setting into this event's config.
		configMgr.setValue(7, Integer.toString(configMgr.getIntValue(7)), currentEventId);
	
		vMgr.checkSchemaForEvent(eventId);
		AppFeatures.updateAppFeaturesToStore (StoreMgr.getDevStore(eventId));
	}
	
	/**
	 * The post-login target is cleared first so an earlier on-demand login cannot send the user to
	 * another event's layout. A missing database file sets trackSessionLoad and, when offline,
	 * shows a dialog whose callback does nothing, and selection goes on.
	 */
	public static void selectEvent(final int eventId)
	{
		if(eventId <= 0) return;
		int theMCLoginLayout = -1;
		int theHideEvent = -1;
		getTheLM().setPostLoginLayout(-1);
		getTheLM().setPostLoginContext(null);
		boolean trackSessionLoad = false;
		try {
			if(!StoreMgr.checkDataBaseFileExistence(eventId))
			{
					trackSessionLoad = true;
				if(!getTheApp().isConnected().isConnected())
					getTheApp().GetDeviceFactory().GetConfirmation().showDialog(
							"Unable to connect to the server. Please try again when there is network coverage.", 6,
						new ICallBack() {

							@Override
							public void Call(CallContext context, Object value) {
							}
					});
			}
				else
					trackSessionLoad = false;
		} catch (Exception e1) 
		{
			RenvoliaException.InnerException(e1);
			e1.printStackTrace();			
		}
		
		// MCLoginLayout and HideEvent default to -1 when there is no row or the column is empty.
		DAOInstanceData conferenceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTELOGINLAYOUT,								
				new String[]{Integer.toString(eventId)}, getMasterEventId());
		if(conferenceData.RecordList!= null && conferenceData.RecordList.size() > 0) {			
			DAOInstanceData rowsData = (DAOInstanceData) conferenceData.RecordList.elementAt( 0 );
			DAOPropertyData data0 = (DAOPropertyData) rowsData.DataList.elementAt( 0 );
			DAOPropertyData data1 = (DAOPropertyData) rowsData.DataList.elementAt( 1 );
			String value = data0.Value;
			if(value != null && value.length() > 0)
				theMCLoginLayout = Integer.parseInt(value); //loginLayoutId
			String hideEvent = data1.Value;
			if(hideEvent != null && hideEvent.length() > 0)
				theHideEvent = Integer.parseInt(hideEvent); //HideEvent
		}
		
		setupEvent(eventId);
		// Hidden events (HideEvent > 0) are not remembered in key 1004, so the next launch won't
		// reopen them.
		if (theHideEvent <= 0) 
		{
			//remember this event as the selected one.
			configMgr.setValue(1004, Integer.toString(eventId), getMasterEventId());
		}
		vMgr.setSyncInProgress(false);
		boolean eventNeedsLogin = Application.eventNeedsLogin(eventId);		
		// Since && binds tighter than ||, shouldLogin(eventId) alone is enough. The login-layout
		// case also needs a connection; for example, layout 12002589 with a login-requiring event
		// but no network falls through to loadEvent when a token, user id and home layout exist.
		if(shouldLogin(eventId) || (theMCLoginLayout == 12002589 && eventNeedsLogin) && getTheApp().isConnected().isConnected())
		{
			if (eventNeedsLogin)
			{
				try {
					if (theMCLoginLayout > 0)
						getTheLM().Load(theMCLoginLayout, null, eventId); //direct Login
					else
						getTheLM().Load(12000584, null, eventId); //default Login	
				} catch (RenvoliaException e) {
					e.printStackTrace();
				}
			} else 
			{
				doAnonymousLogin(eventId);
			}
	
		}		
		else
			loadEvent(eventId,trackSessionLoad);			
		
	}
	
	/**
	 * Any parse failure, including a null value, is swallowed and gives -1.
	 */
	public static int getSelectedEvent()
	{
		String evS = configMgr.getValue(1004, getMasterEventId());
		int evI = -1;
		try{evI =Integer.parseInt(evS);}catch (Exception e){}
		return evI;
	}
  private static String CONFIGSELECT = "select id, value from config where id in (3, 4, 6) ";
	private static String CONFATTRIBUTELOGIN = "SELECT NeedsLogin FROM Conference WHERE Id = @Pm1";
  private static String CONFATTRIBUTESPONSOR = "SELECT HasSponsor FROM Conference WHERE Id = @Pm1";
  private static String CONFATTRIBUTEAPPNAME = "SELECT MobileAppName FROM Conference WHERE Id = @Pm1";
  private static String CONFATTRIBUTELOGINLAYOUT = "SELECT  MCLoginLayout, HideEvent FROM Conference WHERE Id = @Pm1";

	/**
	 * Returns the first column of the first matching row, or "" when the event has no row.
	 */
	public static String eventAppName(int theEventSelected)
	{
		DAOInstanceData conferenceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTEAPPNAME,
				new String[]{Integer.toString(theEventSelected)}, getMasterEventId());
		if(conferenceData.RecordList!= null && conferenceData.RecordList.size() > 0) 
		{
			DAOInstanceData rowsData = (DAOInstanceData) conferenceData.RecordList.elementAt( 0 );
			DAOPropertyData data0 = (DAOPropertyData) rowsData.DataList.elementAt( 0 );
			return data0.Value;
		}
		else {
			return "";
		}

	}
	/**
	 * Any failure, such as a missing row value or a non-numeric HasSponsor, is swallowed and gives
	 * false; only the value 1 counts as a sponsor.
	 */
	public static boolean eventHasSponsor(int theEventSelected) 
	{		
		boolean hasSponsor = false;
		try {
			DAOInstanceData conferenceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTESPONSOR,
					new String[]{Integer.toString(theEventSelected)}, getMasterEventId());
			if(conferenceData.RecordList!= null && conferenceData.RecordList.size() > 0) {				
				DAOInstanceData rowsData = (DAOInstanceData) conferenceData.RecordList.elementAt( 0 );				
				String value = ((DAOPropertyData) rowsData.DataList.elementAt( 0 )).Value;
				if(Integer.parseInt(value) == 1)
				{
					hasSponsor = true;
				}
			}
		} catch (Exception e) {
	} 
		return hasSponsor;		
	}

	private static boolean useSQLiteEncryption = false;
	public static boolean useSQLiteEncryption() {
		return useSQLiteEncryption;
	}
	/**
	 * Filter 12004883 yields rows of list id, attendee condition text and cId, and each row is
	 * passed on with object id 23009. The catch is outside the loop, so a bad row stops the rows
	 * after it.
	 */
	public static void ResolvePollWithTarget(int eventId)
	{
		try 
		{
			Vector v = new Vector();
			v.addElement(Integer.toString(getUserId(eventId)));
			DAOInstanceData data = FilterRequestLocal.RunFilter(12004883, v, eventId);
			if (data!=null && data.RecordList != null && data.RecordList.size() > 0)
			{
				for (int i=0; i < data.RecordList.size(); i++)
				{
					DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(i);
					int listId = Integer.parseInt(((DAOPropertyData) record.DataList.elementAt(0)).Value);
					String withAttendeeColumn = ((DAOPropertyData) record.DataList.elementAt(1)).Value;
					int cID = Integer.parseInt(((DAOPropertyData) record.DataList.elementAt(2)).Value);
					AddRemoveTargetUser(23009, listId, cID, eventId, withAttendeeColumn);
				}
			}
			
		}
		catch (Exception ex) 
		{
			RenvoliaException.InnerException(ex);
		}
	}
	
	/**
	 * withAttendeeColumn is appended as raw SQL condition text after the id match. When the
	 * current user's row matches, filter 12004884 runs with the object, list and user ids. When it
	 * doesn't match and cId is positive, that cId's NotifyUserList rows are deleted.
	 */
	public static void AddRemoveTargetUser(int objectId, int listId, int cId, int eventId,  String withAttendeeColumn)
   {
       String sql = "SELECT Id FROM Attendee WHERE Id = @Pm1 AND " + withAttendeeColumn;
       try 
       {
           DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,
                               new String[]{Integer.toString(getUserId(eventId))}, eventId);
           if (data.RecordList != null && data.RecordList.size() > 0)
           {
        	   DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(0);
				int attendeeId = Integer.parseInt(((DAOPropertyData) record.DataList.elementAt(0)).Value);            	
               if (attendeeId == getUserId(eventId))
               {                	
               	Vector v = new Vector();
                   v.addElement(Integer.toString(objectId));
                   v.addElement(Integer.toString(listId));
                   v.addElement(Integer.toString(getUserId(eventId)));
                   FilterRequestLocal.RunFilter(12004884, v, eventId);
               } 
           }
           else if (cId > 0) 
           {
               StoreMgr.FilterResultStore.GetRowsForRawSQL("DELETE FROM NotifyUserList WHERE cId = @Pm1",
							new String[]{Integer.toString(cId)}, eventId);            
                 
           }
       }
       catch (Exception ex)
       {
           RenvoliaException.InnerException(ex);
       }
   }

	/**
	 * Returns true on every call.
	 */
	public static boolean isAlive()
	{
		return true;
	}
}
