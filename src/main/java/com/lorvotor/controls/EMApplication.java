/*
 * Root controller that boots the app, tracks connectivity and rebuilds the UI. startup registers a
 * sockets listener, fetches maintenance info and loads the version. versionLoaded then sets up the
 * maintenance toolbar, the auto updater and web sockets. Lost sockets raise a no-connection or
 * maintenance popup, and restored sockets lead to user file registration. Each received user file
 * builds the main view over the splash screen, navigates and registers badge counts. Theme changes
 * and reloads rebuild the main view, and keyed reload callbacks save and restore state around the
 * rebuild through _reloadStore.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMApplication extends EMAppViewControllerBase implements CPNavigatorDelegate, EMUserFileDelegate, EMOfflineSocketsDetectorDelegate, EMPrivateChatCountDelegate, EMUnreadNotificationCountsDelegate  {
		
		/**
		 * Static, so getAppInfo and setAppInfo work without an instance; the constructor
		 * overwrites it with the info it is given.
		 */
		private static EMApplicationInfo _applicationInfo;
	public static EMApplicationInfo getAppInfo() {
		return _applicationInfo;
	}

	public static void setAppInfo(EMApplicationInfo value) {
		_applicationInfo = value;
	}
	EMEmptyStateView  _splashScreen;
 
 
		/**
		 * Stays true until the first user file arrives. It picks startConnection over
		 * registerUserFile on socket restore, and an immediate popup without retry over a delayed
		 * one with retry on socket loss.
		 */
		boolean  _firstLoad = true;
 
	
	public static String appToolbarSectionId = "appToolbarSection";
	
 
	public static String mainSectionId = "mainSection";
	public static String mainToolbarSectionId = "mainToolbarSection";
	public static String navPathAddTeam = "addteam";
	public static String navPathChat = "chat";
	public static String navPathCheckSharedAccess = "checkSharedAccess";
	public static String navPathNotifications = "notifications";
	public static String navPathOfflineSync = "offlineSync";
	public static String navPathOpenDashboard = "openDashboard";
	public static String navPathOpenDashboardFolder = "openDashboardFolder";
	public static String navPathOpenWidget = "openWidget";
	public static String navPathRequestShare = "requestShare";
	public static String navPathTeamSettings = "teamSettings";
	public static String primaryNavSectionId = "primaryNavSection";

 
	public static String privateChatSectionId = "privateChatSection";
	/**
	 * Item id under which every reload callback is stored in _reloadCallbacks, for both
	 * registration and notification.
	 */
	public static String reloadCallbackItemId = "reload";
	public static String secondaryNavSectionId = "secondaryNavSection";
	EMAppView _mainView;
	EMServerMaintenanceInfo _maintenanceInfo;
	/**
	 * Non-null while the maintenance popup is open, which stops showNoConnection from opening a
	 * second one.
	 */
	String _maintenancePopupId;

	private String _notificationCountRegId;
	String _orgInvitationPopupId;
		private String _privateCountRegId;
		/**
		 * Per-key state gathered by notifyWillReload and consumed by notifyFinishedReloading; null
		 * means no reload snapshot is pending.
		 */
		CPJSONObject _reloadStore;
 
	
	
	/**
	 * Path captured by reload(); updatedUserFileReceived navigates back to it after a non-first
	 * user file, then clears it.
	 */
	String _reloadUrl ;
	
	/**
	 * Id of the open socket progress popup; null means none is shown, which the loss and show
	 * paths check before opening one.
	 */
	String _socketLoadingProgressPopupId;
	/**
	 * Registration with EMOfflineDetector; it is released before each re-registration so only one
	 * listener is kept.
	 */
	String _socketRegId;
	
	
	/**
	 * One-shot timer that delays the retry popup after a socket loss; resetSocketsOfflineTimer
	 * cancels it.
	 */
	CPTimer _socketsOfflineTimer;
 
 
 
	private static EMApplication _current;

//#endregion

//#region constructor
public static EMApplication getCurrent()
{
	return _current;
}
	
	/**
	 * _reloadCallbacks and _current are set before startup() runs, so static helpers such as
	 * couldNotLoadUserFile and registrReload can reach this instance from callbacks that startup
	 * triggers.
	 */
	public EMApplication(EMApplicationInfo appInfo) {
		super();
		_applicationInfo = appInfo;
		
		_reloadCallbacks = new EMKeyedRegistrationManager();
		
		ThemeManager.setMarktingColors(this.getAppInfo().getAppBrandingMarketingColor(), this.getAppInfo().getAppMarketingColor(), this.getAppInfo().getAppMarketingColor(), null);
		
		EMApplicationInfo.resetNavigationItems();
		
		// When notifications need permission, the permission request is made here and the device
		// id branch below is not reached.
		if (NativeRequestUtility.utility().requiresPermissionForNotifications())
		{
			NativeRequestUtility.utility().askIfCanSendNotificationsToUser();
		}
		else {
		// A missing device id gets a fresh unique id; otherwise the existing device is registered.
		if (CPStringUtility.isNullOrEmpty(EMUtility.getDeviceId()))
		{
			EMUtility.setPlatformAndDeviceId(CPStringUtility.generateUniquieID());
		}
		else
		{
			EMUtility.registerDevice();
		}
	
	}
		SystemThemeManager.registerAutoTheme(this._applicationInfo.getSupportsAutoTheme(), EMUserFileManager.resolveUsesAutoTheme());
	
_current = this;
 
 

		this.startup();
	
	}

	
 
	/**
	 * Called after startup loads the version and again on every reload().
	 */
	private void versionLoaded()
{
	// have to check for sockets first
	this.unregisterSockets();
	
	// Cancels any pending delayed popup before the listener is registered again.
	this.resetSocketsOfflineTimer();
	
	_socketRegId = EMOfflineDetector.registerSocketsListener(this);
	
	// The maintenance toolbar is shown only when info was fetched, checking is enabled, and
	// maintenance is scheduled but not finished; in every other case it is hidden.
	if (_maintenanceInfo != null && EMServerMaintenanceInfo.shouldCheckServerMaintenanceInfo() && _maintenanceInfo.getHasScheduledMaintenance() && !_maintenanceInfo.getMaintenanceFinished()) {
		showMaintenanceToolbar(_maintenanceInfo.getStartDateLocal(), _maintenanceInfo.getEndDateLocal());
	} else {
		hideMaintenanceToolbar();
	}
	 
	
	
	EMUtility.startAutoUpdater();
	
	EMSocketManager.manager().setupWebSockets();
}

/**
 * Static entry for user file load failures; it shows the internet-reason popup without a retry
 * option.
 */
public static void couldNotLoadUserFile()
{
	  EMApplication.getCurrent().showNoConnection(EMOfflineDetector.OFFLINE_REASON_INTERNET, false);
}
	
	
	private void unregisterSockets() {
		
		// Cleared after unregistering, so a second call does nothing.
		String regId = _socketRegId;
		
	if (regId != null) {
		
		EMOfflineDetector.unregisterSocketsListener(regId);
	
		_socketRegId = null;
	}
		 
}

	private void couldNotLoadVersion() {
	showNoConnection(EMOfflineDetector.OFFLINE_REASON_INTERNET, false);
}





	/**
	 * Stops the pending one-shot timer so a delayed popup from an earlier loss cannot fire after
	 * the state has changed.
	 */
	private  void resetSocketsOfflineTimer()

	{
		CPTimer timer = _socketsOfflineTimer;
		if (timer != null) {
			timer.stop();
			_socketsOfflineTimer = null;
		}

	}

	///#endregion
//
//#region EMOfflineSocketsDetectorListener


		///#region EMOfflineSocketsDetectorDeleagteDetectorListener

		private void showNoConnection(String reasonId, boolean retryAllowed)
		{
				// The maintenance popup wins only when maintenance has started, has not finished
				// and no maintenance popup is open. If one is already open, the condition fails
				// and the progress popup branch runs instead.
				this.resetSocketsOfflineTimer();
				if (
				_maintenanceInfo != null &&
					_maintenanceInfo.getHasScheduledMaintenance() && _maintenanceInfo.getMaintenanceStarted() &&
					!_maintenanceInfo.getMaintenanceFinished() &&
					 CPStringUtility.isNullOrEmpty(_maintenancePopupId) 
					 ) {

					_maintenancePopupId = CPPopupManager.showPopup(EMUtility.getRootView(), new EMServerMaintenancePopupManager(_maintenanceInfo));

					// Closing the maintenance popup reloads the whole app through
					// maintenancePopupClosed.
					CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_maintenancePopupId, new ExecutionBlock(){

						@Override
						public void invoke() {
							maintenancePopupClosed();
						}
						
					});

				}
		
		else
		{
				// At most one progress popup at a time; its close callback clears the id and the
				// timer.
				if (_socketLoadingProgressPopupId == null)
				{
						_socketLoadingProgressPopupId =
								CPPopupManager.showPopup(EMUtility.getRootView(), new EMSocketLoadingProgressPopupManager(reasonId, retryAllowed));
						
						CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_socketLoadingProgressPopupId, new ExecutionBlock()
						{
							@Override
							public void invoke() {
								progressDialogClosed();
								
							}
								
						});	
				}
			}
}

	private void progressDialogClosed()
	{
		_socketLoadingProgressPopupId = null;
		
		this.resetSocketsOfflineTimer();
	}


		@Override
		public void socketsConnectionLost()
		{
			// Losses are ignored while a progress popup is already showing.
			if (_socketLoadingProgressPopupId == null)
			{
				 
				

				this.resetSocketsOfflineTimer();
				 

				// On first load there is no UI to keep, so the popup opens at once without retry.
				// Later losses wait out the timer, so a quick restore can cancel it:
				// socketsConnectionRestored → registerUserFile → closeNoConnectionPopup →
				// resetSocketsOfflineTimer.
				if (_firstLoad) {
					this.showNoConnection(EMOfflineDetector.OFFLINE_REASON_SOCKETS, false);
				} else {
					_socketsOfflineTimer = new CPTimer();
					_socketsOfflineTimer.startAndFireOnce(0.65, new ExecutionBlock(){

						@Override
						public void invoke() {
					

							// The timer block posts to the main thread before any popup is
							// touched.
							NativeThreadUtility.executeOnMainThread(new ExecutionBlock(){

								@Override
								public void invoke() {
									showNoConnection(EMOfflineDetector.OFFLINE_REASON_SOCKETS, true);
									
								}
								
							});
						}
						
					});
				}
			}
		}

		@Override
		public void socketsConnectionRestored()
		{
		// Both branches reach registerUserFile; startConnection is the public path to it.
		if (_firstLoad) {
			  
			   this.startConnection();
		} else {
			
			this.registerUserFile();
		}
				
		}
		///#endregion

	public void closeNoConnectionPopup()
		{
			// Cancels any delayed popup before closing the current one, so it cannot reopen right
			// after.
			this.resetSocketsOfflineTimer();
			
					CPPopupManager.closePopup(_socketLoadingProgressPopupId, false);
					
					_socketLoadingProgressPopupId = null;
			}
			/**
			 * Clears the id first so a later showNoConnection can open a new maintenance popup,
			 * then reloads the app.
			 */
			private void maintenancePopupClosed()
				{
					_maintenancePopupId = null;
					
					EMUtility.reload();

					

				}

	//#endregion
	
//#region EMUserFileDelegate
 
		private void registerUserFile() {
		// The first call registers this controller for user file notifications. Later calls
		// instead close the no-connection popup and refresh the user file only when none is
		// cached.
		boolean registered = EMUserFileManager.isRegistered("Application");
		 
	
		if (!registered) {
			
			EMUserFileManager.registerUserFileNotifications("Application", this);
		} else {
			 
			 
			 this.closeNoConnectionPopup();
		
			
			if ( EMUserFileManager.getUserFile() == null) {
				
				EMUserFileManager.refreshUserFile(true);
			}
		}

			
		}

	public void startConnection()
	{
		 
	
			this.registerUserFile();
		
			}

			private void updateBackground()
			{
				// The status bar style follows the toolbar color, so a dark toolbar gets light
				// status bar content.
				this.getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				this.setStatusBarStyleAsLight(ColorUtility.isDarkColor(ThemeManager.theme().getToolbarColorSet().getColor()));
				
			}

	/**
	 * Listener registration, the maintenance fetch and the version load are started one after
	 * another. Only the version result decides what happens next.
	 */
	public void startup() {
	 
	
		// Registered early so a socket loss during the version load is caught; versionLoaded later
		// replaces this registration.
		_socketRegId = EMOfflineDetector.registerSocketsListener(this);
	
		
	
		
		 
		
	

	// The result is stored for versionLoaded and showNoConnection to check.
	EMServerMaintenanceInfo.getServerMaintenanceInfo(new ObjectBlock()
{
@Override
public void invoke(Object info) {

EMApplication.this.setServerMaintenance((EMServerMaintenanceInfo) info);

}

	
},
new ExecutionBlock()
{

	// A failed fetch is ignored; _maintenanceInfo stays null and every maintenance check then
	// takes its non-maintenance branch.
	@Override
	public void invoke() {
		
	}
 
	
});


	EMVersionManager.manager().loadVersion(new ObjectBlock(){
				
				
				@Override
				public void invoke(Object obj) {
					// Null means the version could not be loaded, so the no-connection popup is
					// shown. A version that must be updated starts only the auto updater and skips
					// versionLoaded.
					if (obj != null)
					{
						VersionInfo versionInfo = (VersionInfo)obj;
						if (!versionInfo.mustUpdate())
						{
							versionLoaded();
						}
						else {
							EMUtility.startAutoUpdater();
						}
					}
					else {
						couldNotLoadVersion();
					}
					
				}
				
			
			}, false);

		

		
	
	}
//#endregion

	//#region EMServeMaintenanceDelegate
	public EMServerMaintenanceInfo getMaintenanceInfo()
	{
		return _maintenanceInfo;
	}

	public void  setServerMaintenance(EMServerMaintenanceInfo info)
	{
		 
		_maintenanceInfo = info;
	
	}

	
	/**
	 * Runs in this order: tear down the UI, show the splash screen, then rerun versionLoaded. The
	 * next user file rebuilds the UI and returns to _reloadUrl.
	 */
	public void reload() {
 
	

		// The first captured path is kept if reload runs again before a user file arrives.
		if (_reloadUrl == null)
		{
			_reloadUrl = CPNavigatorManager.currentPath();
		}

		this.closeNoConnectionPopup();

		CPPopupManager.closeAllPopups();
		
		this.resetMainView();

		this.ensureSplashScreen();

		this.triggerLayout();
		
		this.versionLoaded();
	
	}
	
	/**
	 * Returns true only when a main view was actually removed; reloadUI passes this back to
	 * themeChanged.
	 */
	private boolean resetMainView() {
		if (_mainView != null)
		{
			CPPopupManager.hideFullScreenProgress();
			_mainView.unload();
			this.getView().removeView(_mainView);
			_mainView = null;
			return true;
		}
		
		return false;
				
	}

	/**
	 * Does nothing and returns false while no user file is loaded. Otherwise it rebuilds the main
	 * view and returns whether an old one was replaced.
	 */
	public boolean reloadUI()
	{
		if (EMUserFileManager.getUserFile() != null    ) {
			
		

		// viewDidLoad already registered the first keyboard layer, so layers are reset only after
		// the first load.
		if (!_firstLoad) {
			CPKeyboardEventManager.clearAllLayers();
			CPKeyboardEventManager.registerNewListenerLayer();
			
		}
		
		this.updateBackground();
		
		boolean removedView = resetMainView();
		
		
		this.loadChildren();

		this.triggerLayout();

		// register quietly
		EMUserFileManager.registerUserFileNotificationsQuietly("Application", this);
		
		return removedView;
		}
			return false;

	 
	}
	
 

	//#endregion
	 
	//#region EMPrivateChatCountDelegate
	public void openChat(String chatId, String chatName, String emToken) {
		// Ignored until the main view exists.
		if (_mainView != null)
		{
			_mainView.openChat(chatId, chatName, emToken);
		}

	}

	
 
		

		/**
		 * Runs when the theme manager reports a change. If offline checking is disabled, the
		 * rebuild is deferred to an online callback, which runs this method again.
		 */
		private void themeChanged()
		{
			
			if (!EMOfflineDetector.getIsCheckingDisabled()) {
				
				this.getAppInfo().themeChanged();
				
				if (this._topOffsetBackground != null) {
					this._topOffsetBackground.setBackgroundColor(ThemeManager.theme().getToolbarColorSet().getNative());
				}
				
				// State is collected before reloadUI unloads the views that own it.
				this.notifyWillReload();
				
				
				

				// When an old view was replaced, the new one is sent back to the current path and
				// the saved state is restored.
				if (this.reloadUI()) {
					String url = CPNavigatorManager.currentPath();

					CPPopupManager.closeAllPopups();

					
				
					
					 
					
					CPNavigatorManager.navigateTo(url, false);

					// this will trigger any items to re-register between themes
					this.notifyFinishedReloading();
					
					EMUserFileManager.notifyUserFileChanged();
				} else {
					// No rebuild happened, so the snapshot is dropped and a later
					// notifyFinishedReloading returns early instead of replaying it.
					_reloadStore = null;
				}
			
			} else {
				
				
				EMOfflineDetector.registerOnlineCallback(new ExecutionBlock()
				{

					@Override
					public void invoke() {
						themeChanged();
						
					}
					
				}
				);
			}

		}

		/**
		 * Order matters. The main view is added first, the top inset strip is then re-added above
		 * it, and the splash screen is removed last so something is always shown.
		 */
		private void loadChildren() {
 
		this.closeNoConnectionPopup();
		this.ensureRichTextEditor();

		_mainView = new EMAppView(CPNavigatorManager.getNavigator());

		this.addChildView(_mainView);

		if (_topOffsetBackground != null) {
			// ensure it's on top of the main view
			this.getView().removeView(_topOffsetBackground);
			this.addChildView(_topOffsetBackground);
		}
		this.removeRichTextEditor();
		this.removeSplashScreen();

		this.focusManagerRegistered();

		EMExceptionManager.notifyLastException (NativeExceptionUtility.getApplicationContext());
}

		private void removeSplashScreen() {
			if (_splashScreen != null) {
					_splashScreen.unload();
			 
				this.getView().removeView(_splashScreen);
					_splashScreen = null;
			}
		 
		}

	private void ensureRichTextEditor() {
	}

	private void removeRichTextEditor() {
	}

		/**
		 * Passes null so the main view picks its own initial focus item.
		 */
		@Override
		public void focusManagerRegistered() {
		 
			super.focusManagerRegistered();
		
			// let mainview take care if initial focus item
			
			if (_mainView != null)
			{
				_mainView.focusManagerRegistered(null);
			}
		}

			public EMAppView getDisplayArea() {
				return _mainView;
			}

			/**
			 * Shared key, so unregisterThemeListener removes exactly the listener added in
			 * viewDidLoad.
			 */
			private static String themeListenerKey = "app";
			
			
			public static void unregisterThemeListener()
			{
				ThemeManager.unregisterListener(themeListenerKey);
			}
			
			
			 
			@Override
			public void viewDidLoad() {
				
				super.viewDidLoad();

				
				// Every theme change rebuilds the UI through themeChanged.
				ThemeManager.registerListener(themeListenerKey, new ExecutionBlock(){

					@Override
					public void invoke() {
						EMApplication.this.themeChanged();
					
					}
					
				});
				
		 
				CPKeyboardEventManager.registerNewListenerLayer();

			CPNavigatorManager.registerListener (this);
			
		
			// Set once the root view has loaded its listeners.
			EMUtility.isLoaded = true;
			}
			
			@Override
			protected boolean getSupportsInsets()
				{
					return true;
				}

			CPViewBase _topOffsetBackground;
				
			/**
			 * Lays out a toolbar-colored strip under the top inset and places the splash screen
			 * below it. Example: width 390, height 844, inset 47 gives a 390×47 strip at 0,0 and a
			 * splash at y 47 with height 797.
			 */
			@Override
			public void layoutSubviews(int width, int height) {
				ThemeManager.theme().updateAppScreenSize(width);
				
				super.layoutSubviews(width, height);

				int maxY = 0;

				int topInset = this.getTopInset();

				if (topInset > 0) {
					if (this._topOffsetBackground == null) {
						this._topOffsetBackground = new CPViewBase();
						this._topOffsetBackground.setBackgroundColor(ThemeManager.theme().getToolbarColorSet().getNative());
						this.addChildView(this._topOffsetBackground);
					}

					// need to measure it - use exact to fill it
					this.getView().measureView(_topOffsetBackground, 0, 0, width, topInset, 1.0);

					maxY += topInset;

				} else {
					// When the inset goes to zero, the strip is kept but sized to zero height.
					if (this._topOffsetBackground != null) {
						this.getView().measureView(_topOffsetBackground, 0, 0, width, 0, 1.0);
					}
				}
				
				if (this._splashScreen != null)
				{
					this.getView().measureView(this._splashScreen, 0, maxY, width, height - maxY, 1.0);
				}
			}
			
			 
			 @Override
			protected void layoutApp(int availX, int availY, int availWidth, int availHeight) 
				{

					super.layoutApp (availX, availY, availWidth, availHeight);

					// The main view fills the area given by the base layout; without one, the
					// splash screen is recreated so the screen is not empty.
					if (this._mainView != null)
					{
						this.getView().measureView(this._mainView, availX, availY, availWidth, availHeight, 1.0);
					} else {
						this.ensureSplashScreen();
					}
		
					
			

				}

			@Override
			protected void viewInsetsChanged() {
				
				super.viewInsetsChanged();
				this.triggerLayout();
				
			}
			 
 
			 
			 /**
			  * Returns false until the main view exists.
			  */
			 @Override
			public boolean navigateTo(ArrayList pathParts, String action)
				{
					if (_mainView != null) {
						return _mainView.navigateTo(pathParts, action);
					}

					return false;
				}
			 
			  @Override
			  public void reloadCurrentNavigation()
				{
					if (this._mainView != null)
					{
						this._mainView.reloadCurrentNavigation();
					}
				}
  

				/**
				 * Creates the splash screen only when none exists, so repeated layouts and reloads
				 * add just one.
				 */
				private void ensureSplashScreen() {
					
							if (_splashScreen == null) {
								_splashScreen = new EMEmptyStateView(null, EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateSigningInTitle), EMUtility.signInManager().getSigningInSubtitle(), true, null, null, null);
								this.getView().addView(this._splashScreen);
					
							}
				
				}
 
 

		@Override
		public boolean canNavigateTo(ArrayList pathParts, String action) {
			
			// application is always good
			return true;
		}



	

		/**
		 * Previous registrations are released first, so repeated user file updates keep one chat
		 * count and one unread count callback each.
		 */
		void registerNotifications() {
			
			EMNotificationManager.refreshNotifications();
			
			if (this._privateCountRegId != null)
			{
				EMSoftNotificationManager.manager().unregisterPrivateChatCountCallback(this._privateCountRegId);
			}
			

			this._privateCountRegId = EMSoftNotificationManager.manager().registerPrivateChatCountCallback(this);
			
			
			if (this._notificationCountRegId != null)
			{
					EMDocumentUserNotificationsManager.unregisterForUnreadCountChanges(
				this. _notificationCountRegId);
			  
			}
			
			this._notificationCountRegId =
			EMDocumentUserNotificationsManager.registerForUnreadCountChanges(this);

	 
		}

		/**
		 * Runs on every user file update. It refreshes features, navigation items, theme and badge
		 * registrations, then builds the UI on first load or after a reload().
		 */
		@Override
		public void updatedUserFileReceived(EMUserFile userFile) {
			
			EMUtility.signInManager().notifyUserFileLoaded();
			
			EMFeaturesUtility.setup();
			
			this.closeNoConnectionPopup();
			
			EMApplicationInfo.resetNavigationItems();
			
			this.getAppInfo().userFileUpdated();

			// make sure it is not out of date
			SystemThemeManager.updatedUserFileReceived(userFile.getUsesAutoTheme(), userFile.getTheme(), _firstLoad);
			 
			
			
			

			this.registerNotifications();

		
			if (_firstLoad) {

				
				// Cleared before reloadUI, so the first build also resets the keyboard layers at
				// the !_firstLoad check in reloadUI.
				_firstLoad = false;
				
				if (this._mainView == null) {
					this.reloadUI();
				}
				

				// Without a startup path, the app navigates to the current path. New users who are
				// not demo users are then sent into onboarding.
				if (!EMUtility.navigateToStartupPath()) {
					// they did not have a specific path - give them current path

					String startPath = CPNavigatorManager.currentPath();

					this.navigateTo(CPNavigatorManager.currentPathParts(), CPNavigatorManager.currentAction());

					if (!EMUserFileManager.isDemoUser() &&  EMOnBoardingManager.isNewUser()) {

						this.getAppInfo().launchNewUserOnboarding (startPath, new ExecutionBlock() {

							@Override
							public void invoke() {
								launchNewUserOnboarding();

							}

					

						});

					}
				}

			} else {
				// Later updates rebuild only after reload() captured a URL, which is cleared once
				// it has been used.
				if (_reloadUrl != null) {

					CPPopupManager.closeAllPopups();
					
					
					this.reloadUI();
					
			 
					 
					CPNavigatorManager.navigateTo(_reloadUrl, false);

					_reloadUrl = null;

					this.notifyFinishedReloading();
				}
			}

			
			// A pending org invitation holds back the finishing steps until the invitation is
			// ignored.
			if (EMPaywallManager.getHasPendingOrgInvitation ())
			{
				this.showPendingOrgInvitation(new ExecutionBlock()
				{

					@Override
					public void invoke() {
						finishUpdatedUserFileReceived();
						
					}
					
				});
			}
			else {
			
				this.finishUpdatedUserFileReceived();
			}
			
			 


		}

		/**
		 * Raises the callbacks queued for coming online, such as a deferred themeChanged, then
		 * validates user constraints.
		 */
		private void finishUpdatedUserFileReceived() {
			
			

			EMOfflineDetector.raiseOnlineCallbacks();
			
			EMPaywallManager.validateUserConstraints(false);
			 
			

			 
		}

	

		public void launchNewUserOnboarding() {
			if (this._mainView != null)
			{
				this._mainView.launchNewUserOnboarding();
			}
			
		}

		/**
		 * If showing returns no popup id, the block runs at once. If an invitation popup is
		 * already open, nothing happens and the block is not run.
		 */
		private void showPendingOrgInvitation(final ExecutionBlock ignoredBlock)
		{
			if (_orgInvitationPopupId == null  ) 
			{
				_orgInvitationPopupId = EMPaywallManager.showPendingOrgInvitation(new ExecutionBlock()
				{

					@Override
					public void invoke() {
						ignoredOrgInvitation(ignoredBlock);
						
					}

					
				});


				if (_orgInvitationPopupId == null && ignoredBlock != null)
				{
					ignoredBlock.invoke();
				}

			 
			}

		}

		/**
		 * Runs the continuation first, then closes the popup and clears its id.
		 */
		private void ignoredOrgInvitation(ExecutionBlock ignoredBlock) {
			
			
				 
			if (ignoredBlock!=null) {
				ignoredBlock.invoke();
			}

			String popupId = _orgInvitationPopupId;

			if (popupId !=  null)
			{
				CPPopupManager.closePopup(popupId, false);
				this.orgInvitationPopupClosed();
			}
		}

		private void orgInvitationPopupClosed()
		{
			_orgInvitationPopupId = null;
		}

		 
 

	 
		
		/**
		 * Focus is passed to the current focus manager only when no initial focus element is set.
		 */
		@Override
		public void viewDidAppear(boolean animated) {
			
			 
			
			super.viewDidAppear(animated);
			
		
			
			// notify focus manager
			if (this.getInitialFocusElement() == null) {
				
			CPFocusManager focusManager = CPKeyboardEventManager.getCurrentFocusManager();
			
				if (focusManager != null) {
				 
					focusManager.onViewDidAppear();
				}
			}
				 
			
		}
		
		//#region reload registration
		EMKeyedRegistrationManager _reloadCallbacks ;

		

		/**
		 * Relies on getCurrent, so the constructor must have run before any registration.
		 */
		public static void registrReload(String key, EMApplicationReloadDelegate callback)
		{
			getCurrent()._reloadCallbacks.register(key, reloadCallbackItemId, callback);
		}

		/**
		 * contextId is ignored; the registration is keyed only by key.
		 */
		public static void registrReload(String contextId, String key, EMApplicationReloadDelegate callback) { registrReload(key, callback); }
		
		public static void unregisterReload(String key)
		
		{
			getCurrent()._reloadCallbacks.unregister(key, reloadCallbackItemId);
		}

		public static void unregisterReload(String contextId, String key) { unregisterReload(key); }

		/**
		 * Each registered callback gets its own child store under its key, and walking in reverse
		 * notifies the latest registrations first. Any close blocks they return are kept under
		 * "rscb" for notifyFinishedReloading.
		 */
		public  void notifyWillReload()
		{
			_reloadStore = new CPJSONObject();
			
			
			CPJSONObject blocks = new CPJSONObject();
			_reloadStore.setJSONForKey("rscb", blocks);

			// notify in reverse order
			ArrayList items = _reloadCallbacks.getKeyedCallbacksToNotify(EMApplication.reloadCallbackItemId);
			
			for(int i = items.size() -1; i>= 0; i--)
			{
				CPKeyedObject keyedManager = (CPKeyedObject)items.get(i);
				String key = keyedManager.getKey();

				EMApplicationReloadDelegate callback = (EMApplicationReloadDelegate)((CPWeakObject)keyedManager.getValue()).getValue();

				
				CPJSONObject childStore = new CPJSONObject();
				
				_reloadStore.setJSONForKey(key,childStore);

				ObjectBlock closeBlock = callback.applicationWillReload(childStore);

				if (closeBlock != null)
				{
					blocks.setValueForKey(key, closeBlock);
				}
				
			
			}


		}

		/**
		 * Gives each callback its saved store in reverse order, then runs each collected close
		 * block with the store of its key. Finally the snapshot is cleared so it runs only once.
		 */
		public  void notifyFinishedReloading()
		{

			if (_reloadStore == null) {
				return;
			}

			ArrayList items = _reloadCallbacks.getKeyedCallbacksToNotify(EMApplication.reloadCallbackItemId);
			
			for(int i = items.size() - 1; i>= 0; i--)
			{
				CPKeyedObject keyedCallback = (CPKeyedObject)items.get(i);

				String key = keyedCallback.getKey();
				
			
				
				
				EMApplicationReloadDelegate callback = (EMApplicationReloadDelegate)((CPWeakObject)keyedCallback.getValue()).getValue();


				callback.applicationFinishedReloading(_reloadStore.resolveJSONForKey(key));
			}
			
			// now call the blocks
			
			CPJSONObject blocks = _reloadStore.resolveJSONForKey("rscb");
			
			ArrayList keys = blocks.getKeys();
			
			for(int i = 0; i< keys.size(); i++)
			{
				
				String key = (String)keys.get(i);
				
				
			
				
				ObjectBlock block = (ObjectBlock)blocks.resolveObjectForKey(key);
					
				block.invoke(_reloadStore.resolveJSONForKey(key));
					 
			}

			_reloadStore = null;
		}
		
//#endregion
		
			@Override
			public void newNotificationReceived() {
				// This event is called when a new notification is created for the current user. 
				
				
				
			}
			
			/**
			 * Each count is kept separately so the badge can show their sum.
			 */
			int _unreadCount = 0;
			int _privateChatCount = 0;
			
			@Override
			public void unreadNotificationCountsChanged(int numNew) {
				// This event is called when the count of unread notification items changes
				
				_unreadCount = numNew;
				
				this.updateBadge();
			}
			
			@Override
			public void privateChatCountUpdated(int numNew) {
	 			_privateChatCount = numNew;
	 			this.updateBadge();
			}
			
			private void updateBadge() {
				// Example: 3 unread notifications and 2 private chats give a badge of 5.
				int total = _unreadCount + _privateChatCount;
		 		
				EMBadgeUtility.updateBadge(total);
			}
			
			/**
			 * After the base unload, the popup, splash screen and main view are torn down.
			 */
			@Override
			public void unload()
				{
				super.unload();
				
			
				this.closeNoConnectionPopup();
			 
			
			
			
			this.removeSplashScreen();
			this.resetMainView();
			
				}



	
}
