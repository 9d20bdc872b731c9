/*
 * Serves as the abstract root controller of one app context, registering itself so static helpers
 * can find it by context id. Loading the view starts the connection manager and subscribes to
 * theme, keyboard and navigation events. Each user file update from the connection refreshes app
 * info and theme, and while the status is REQUESTING_USER_FILE it either builds the UI and
 * navigates to the startup path on first load or finishes a pending reload. A reload gathers state
 * from registered delegates into _reloadStore, rebuilds the app view from createAppView, then
 * returns that state and runs the callbacks the delegates handed back. Connection status changes
 * show or cancel a progress popup, and layout places an optional top-inset background above the
 * app view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMApplicationBase extends EMAppViewControllerBase implements EMConnectionHandlerDelegate, CPNavigatorDelegate
{
    /**
     * Looks up the instance the constructor stored under ContextManagerKey for this context, so
     * the static reload helpers reach the right controller.
     */
    public static EMApplicationBase app(String contextId)
    {
        return (EMApplicationBase)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }
    public static final String ContextManagerKey = "EMApplicationBase";
    /**
     * Registration happens in the constructor, so app(contextId) can resolve this controller as
     * soon as it exists, before startup or viewDidLoad run.
     */
    public EMApplicationBase(String contextId)
    {
        super(contextId);
        CPContextManager.registerManagerForContext(contextId, ContextManagerKey, this);
    }

    /**
     * Shared item id for every reload registration; register, unregister and both notify loops
     * pass it, so all of them must see the same value.
     */
    public static String reloadCallbackItemId = "reload";
    /**
     * Key used both to add the theme listener in viewDidLoad and to remove it in unload.
     */
    private static String themeListenerKey = "app";

    /**
     * startup must run before registrReload or unregisterReload, since they dereference
     * _reloadCallbacks, which is created here and is null until then.
     */
    public void startup() {
        EMApplicationInfo info = EMUtility.appInfo(getContextId());
        _reloadCallbacks = new EMKeyedRegistrationManager();
        info.resetNavigationItems();

        SystemThemeManager.registerAutoTheme(getContextId(), info.getSupportsAutoTheme(), EMUserFileManager.resolveUsesAutoTheme(getContextId()));
        ThemeManager.manager(getContextId()).setMarktingColors(info.getAppBrandingMarketingColor(), info.getAppMarketingColor(), info.getAppMarketingColor(), null);
    }

    @Override
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();
        // Relayout so layoutSubviews can resize the top-inset background to the new inset.
        triggerLayout();
    }

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }
    //region reload
    protected boolean getSupportsSubscribingToNotifiations()
    {
        return true;
    }

    protected void userFileConnected()
    {
        if (getSupportsSubscribingToNotifiations())
            EMNotificationManager.refreshNotifications(getContextId());
    }

    /**
     * Guards reloadStartUrl against a nested call made while it is navigating; the inner call
     * returns at once.
     */
    boolean _isReoloadingStart;

    public void reloadStartUrl()
    {
        if (_isReoloadingStart)
        {
            return;
        }

        _isReoloadingStart = true;
        // A null path from resolveStartupPath, as in the default, means nothing is navigated.
        String url = resolveStartupPath();
        if (url != null)
        {
            navigateToStartupPath(url);
        }

        _isReoloadingStart = false;
    }

    protected void navigateToStartupPath(String path)
    {
        navigateToPath(path);
    }

    protected void navigateToPath(String path)
    {
        CPNavigatorManager.manager(getContextId()).navigateTo(path, false);
    }
    //endregion

    // region interfaces to reload app (when notified of major app change)

    EMKeyedRegistrationManager _reloadCallbacks;

    /**
     * The notify loops unwrap each stored value as a CPWeakObject holding the delegate, so this
     * registration is expected to keep the delegate weakly.
     */
    public static void registrReload(String contextId, String key, EMApplicationReloadDelegate callback)
    {
        app(contextId)._reloadCallbacks.register(key, reloadCallbackItemId, callback);
    }

    public static void unregisterReload(String contextId, String key)
    {
        app(contextId)._reloadCallbacks.unregister(key, reloadCallbackItemId);
    }

    /**
     * Starts a reload: creates a fresh _reloadStore with an "rscb" child for callbacks, then hands
     * each delegate an empty JSON object stored under its key for it to fill. A delegate key of
     * "rscb" would replace that callback map, so keys must differ from it.
     */
    public void notifyWillReload()
    {
        _reloadStore = new CPJSONObject();
        CPJSONObject rscb = new CPJSONObject();
        _reloadStore.setJSONForKey("rscb", rscb);

        ArrayList<CPKeyedObject> keyedCallbacksToNotify = _reloadCallbacks.getKeyedCallbacksToNotify(reloadCallbackItemId);
        // Walks the registrations from the last index to the first; a delegate returning a
        // non-null ObjectBlock gets it saved in rscb under the same key.
        for (int i = keyedCallbacksToNotify.size() - 1; i >= 0; i--)
        {
            CPKeyedObject k = keyedCallbacksToNotify.get(i);
            String key = k.getKey();
            EMApplicationReloadDelegate delegate = (EMApplicationReloadDelegate)((CPWeakObject) k.getValue()).getValue();
            CPJSONObject data = new CPJSONObject();
            _reloadStore.setJSONForKey(key, data);

            ObjectBlock cb = delegate.applicationWillReload(data);
            if (cb != null)
            {
                rscb.setValueForKey(key, cb);
            }
        }
    }
    /**
     * Ends a reload started by notifyWillReload; with no store, because none was started, it was
     * discarded, or it already finished, it returns without doing anything.
     */
    public void notifyFinishedReloading()
    {
        if (_reloadStore == null)
        {
            return;
        }

        ArrayList<CPKeyedObject> keyedCallbacksToNotify = _reloadCallbacks.getKeyedCallbacksToNotify(reloadCallbackItemId);
        // Each delegate first receives the data object it filled in notifyWillReload, again in
        // reverse index order.
        for (int i = keyedCallbacksToNotify.size() - 1; i >=0; i--)
        {
            CPKeyedObject k = keyedCallbacksToNotify.get(i);
            String key = k.getKey();
            ((EMApplicationReloadDelegate)((CPWeakObject) k.getValue()).getValue()).applicationFinishedReloading(_reloadStore.resolveJSONForKey(key));
        }

        // Returned callbacks run only after every delegate has been told the reload finished, each
        // with its own key's data, in the order of rscb's keys.
        CPJSONObject rscb = _reloadStore.resolveJSONForKey("rscb");
        ArrayList<String> keys = rscb.getKeys();
        for (int i = 0; i < keys.size(); i++)
        {
            String key = keys.get(i);
            ObjectBlock cb = (ObjectBlock)rscb.resolveObjectForKey(key);

            cb.invoke(_reloadStore.resolveJSONForKey(key));
        }
        // Clearing the store makes a second call a no-op until notifyWillReload runs again.
        _reloadStore = null;
    }

    CPJSONObject _reloadStore;
    // endregion

    private void updateBackground()
    {
        getView().setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        // The status bar switches to its light style when the toolbar colour is dark, so its
        // content stays readable.
        setStatusBarStyleAsLight(ColorUtility.isDarkColor(getCurrentTheme().getToolbarColorSet().getColor()));
    }

    @Override
    public void viewDidAppear(boolean animated) {
        super.viewDidAppear(animated);

        // Only when no element asks for initial focus is the current focus manager told the view
        // appeared.
        if (getInitialFocusElement() == null)
        {
            CPFocusManager cpFocusManager = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();
            if (cpFocusManager != null)
            {
                cpFocusManager.onViewDidAppear();
            }
        }

    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // With the default handleLostConnection returning false the connection manager starts
        // here; a subclass returning true skips it.
        if (!handleLostConnection())
            startConnectionManager();

        // Theme changes rebuild the UI with notifyUserFile true, so the user file manager hears of
        // the change after the rebuild.
        ThemeManager.registerListener(getContextId(), themeListenerKey, new ExecutionBlock() {
            @Override
            public void invoke() {
                themeChanged(true);
            }
        });

        CPKeyboardEventManager.manager(getContextId()).registerNewListenerLayer();
        CPNavigatorManager.manager(getContextId()).registerListener(this);

        // Marks the context loaded only after the connection and listeners are set up.
        EMUtility.utility(getContextId()).isLoaded = true;
    }

    public boolean handleLostConnection()
    {
        return false;
    }

    protected void startConnectionManager()
    {
        EMConnectionManager.manager(getContextId()).start();
        // Drops the earlier listener id before registering again, so repeated starts leave one
        // registration for this controller.
        if (_regId != null)
        {
            EMConnectionManager.manager(getContextId()).unregisterConnectionListener(_regId);
        }
        _regId = EMConnectionManager.manager(getContextId()).registerConnectionListener(this);
    }

    CPTimer _delayShowingProgressPopupTimer;
    String _regId;

    private void progressDialogClosed()
    {
        // Cleared when the popup closes, so the next lost connection can show a new popup.
        _socketLoadingProgressPopupId = null;
    }

    @Override
    public void userFileUpdated(EMConnectionStatus connectionStatus, boolean isFirstLoad) {
        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());

        EMUtility.signInManager(getContextId()).notifyUserFileLoaded();

        EMUtility.appInfo(getContextId()).resetNavigationItems();

        EMUtility.appInfo(getContextId()).userFileUpdated();

        // New users always go through onboarding in the light theme with auto theme off, whatever
        // their user file says.
        if (EMOnBoardingManager.isNewUser(getContextId())) // do onboarding with default theme always
        {
            SystemThemeManager.updatedUserFileReceived(getContextId(), false, ThemeManager.lightTheme, isFirstLoad);
        }
        else
        {
            SystemThemeManager.updatedUserFileReceived(getContextId(), userFile.getUsesAutoTheme(), userFile.getTheme(), isFirstLoad);
        }

        // UI work happens only for REQUESTING_USER_FILE; other statuses just refresh app info and
        // theme before finishedLoadingUserfile.
        if (connectionStatus == EMConnectionStatus.REQUESTING_USER_FILE)
        {
            userFileConnected();
            if (isFirstLoad)
            {
                // The first load builds the app view if none exists yet, then does startup
                // navigation unless EMUtility already handled it.
                if (_appView == null)
                {
                    reloadUI();
                }

                if (!EMUtility.utility(getContextId()).navigateToStartupPath()) {
                    String url = resolveStartupPath();

                    if (!needsToShowOnboarding()) {
                        // No startup path means the current navigator path and action are replayed
                        // into the new view.
                        if (url != null) {
                            navigateToStartupPath(url);
                        } else {
                            // just reload current path
                            navigateTo(CPNavigatorManager.manager(getContextId()).currentPathParts(), CPNavigatorManager.manager(getContextId()).currentAction());
                        }
                    }
                    else {
                        // An empty path parts list sends onboarding to the root path.
                        CPNavigatorManager.manager(getContextId()).navigatePathParts(new ArrayList<String>(), true);
                    }

                    // Receives the resolved startup path, which may be null.
                    finishedLoadingFirstTime(url);
                }
            }
            else if (_reloadUrl != null || _appView == null)
            {
                // Later loads get here when reload() saved a URL or no view exists: close popups,
                // rebuild, go back to the saved path once, then finish a reload if
                // notifyWillReload had started one.
                CPPopupManager.manager(getContextId()).closeAllPopups();
                reloadUI();

                if (_reloadUrl != null) {
                    CPNavigatorManager.manager(getContextId()).navigateTo(_reloadUrl, false);
                    // Cleared so later user file updates do not navigate back again.
                    _reloadUrl = null;
                }

                notifyFinishedReloading();
            }
        }

        finishedLoadingUserfile();
    }

    protected String resolveStartupPath()
    {
        // Default null makes the first load replay the current path instead of a startup path.
        return null;
    }

    private void stopDelayShowingProgressTimer()
    {
        if (_delayShowingProgressPopupTimer != null)
        {
            _delayShowingProgressPopupTimer.stop();
            _delayShowingProgressPopupTimer = null;
        }
    }

    private void showProgressPopup() {
        // Stopping the timer first keeps a delayed show from firing after this direct one; the id
        // check allows only one popup at a time.
        stopDelayShowingProgressTimer();

        if (_socketLoadingProgressPopupId == null)
        {
            _socketLoadingProgressPopupId = CPPopupManager.showPopup(EMUtility.rootView(getContextId()), new EMSocketLoadingProgressPopupManager(getContextId()));

            CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_socketLoadingProgressPopupId, new ExecutionBlock() {
                @Override
                public void invoke()
                {
                    progressDialogClosed();
                }
            });
        }
    }

    @Override
    public void connectionStatusChanged(EMConnectionStatus status)
    {
        // A connected or restorable-background status cancels any pending delayed popup; only
        // CONNECTED raises the online callbacks, such as deferred theme changes.
        if (status == EMConnectionStatus.CONNECTED || status == EMConnectionStatus.ENTERED_BACKGROUND_CAN_RESTORE)
        {
            stopDelayShowingProgressTimer();

            if (status == EMConnectionStatus.CONNECTED)
            {
                EMOfflineDetector.raiseOnlineCallbacks(getContextId());
            }
            
            return;
        }

        if (handleLostConnection())
        {
            return;
        }

        // An open popup already covers any further lost-connection status.
        if (_socketLoadingProgressPopupId != null)
        {
            return;
        }

        if (status == EMConnectionStatus.RESTORING_SOCKETS)
        {
            stopDelayShowingProgressTimer();

            // show the progress popup only if restoring takes longer than a moment
            _delayShowingProgressPopupTimer = new CPTimer();
            // Restoring sockets shows the popup only if restoring still lasts when the 1.5 timer
            // fires; a CONNECTED status before then cancels it.
            _delayShowingProgressPopupTimer.startAndFireOnce(1.5, new ExecutionBlock() {
                @Override
                public void invoke()
                {
                    showProgressPopup();
                }
            });
        }
        else
        {
            // Any other lost-connection status shows the popup immediately.
            showProgressPopup();
        }
    }
    String _socketLoadingProgressPopupId;

    public void closeDisconnectedPopup()
    {
        if (_socketLoadingProgressPopupId != null)
        {
            CPPopupManager.manager(getContextId()).closePopup(_socketLoadingProgressPopupId, false);
            _socketLoadingProgressPopupId = null;
        }
    }

    @Override
    public void layoutSubviews(int proposedBoundsWidth, int proposedBoundsHeight)
    {
        // The theme learns the new width before super lays out children, so sizes read during
        // layoutApp match it.
        getCurrentTheme().updateAppScreenSize(proposedBoundsWidth);

        super.layoutSubviews(proposedBoundsWidth, proposedBoundsHeight);

        int topInset = getTopInset();

        if (topInset > 0)
        {
            // The top-inset background is created once, in the toolbar colour, handed to the
            // window for its title bar, and added as a child.
            if (_topOffsetBackground == null)
            {
                _topOffsetBackground = new CPViewBase(getContextId());
                _topOffsetBackground.setBackgroundColor(getCurrentTheme().getToolbarColorSet().getNative());
                CPWindowBase window = CPWindowManager.getWindowForContext(getContextId());
                if (window != null) {
                    window.setupTitleBarView(_topOffsetBackground);
                }

                addChildView(_topOffsetBackground);
            }

            getView().measureView(_topOffsetBackground, 0, 0, proposedBoundsWidth, topInset, 1);
        }
        else if (_topOffsetBackground != null)
        {
            // When the inset drops to zero the view is kept but sized to zero height, so a later
            // inset can reuse it.
            getView().measureView(_topOffsetBackground, 0, 0, proposedBoundsWidth, 0, 1);
        }
    }

    @Override
    protected void layoutApp(int left, int top, int width, int height)
    {
        super.layoutApp(left, top, width, height);

        if (_appView != null)
        {
            // Without a visible toolbar the app view is moved below the status bar; for top 0,
            // height 800 and an inset of 24 it gets top 24 and height 776.
            if (!getHasVisibleToolbar())
            {
                int statusBarHeight = NativeUIUtility.utility().getScreenTopInset();
                top += statusBarHeight;
                height -= statusBarHeight;
            }

            getView().measureView(_appView, left, top, width, height, 1);
        }
    }

    CPViewBase _topOffsetBackground;

    public void reload()
    {
        // Keeps the first saved path, so calling reload again before it completes still returns to
        // where the user was.
        if (_reloadUrl == null)
        {
            _reloadUrl = CPNavigatorManager.manager(getContextId()).currentPath();
        }

        CPPopupManager.closeAllPopups();

        resetMainView();

        triggerLayout();

        // Restarting the connection leads to userFileUpdated, which rebuilds the UI and navigates
        // to _reloadUrl.
        EMConnectionManager.manager(getContextId()).start();
    }

    String _reloadUrl;

    /**
     * Returns true only when an existing app view was unloaded and removed, after hiding
     * full-screen progress and the disconnected popup.
     */
    private boolean resetMainView()
    {
        if (_appView != null)
        {
            CPPopupManager.manager(getContextId()).hideFullScreenProgress();
            closeDisconnectedPopup();
            _appView.unload();
            getView().removeView(_appView);
            _appView = null;
            return true;
        }

        return false;
    }

    public EMRootNavigationViewBase getDisplayArea()
    {
        return _appView;
    }

    EMRootNavigationViewBase _appView;

    /**
     * Builds the app view from the subclass factory; createAppView may return null, and then no
     * child is added.
     */
    private void loadChildren()
    {
        ensureRichTextEditor();

        _appView = createAppView();
        if (_appView != null) {
            addChildView(_appView);
        }

        // Re-adding the top background after the app view keeps it the last child added, above the
        // app view.
        if (_topOffsetBackground != null)
        {
            getView().removeView(_topOffsetBackground);
            addChildView(_topOffsetBackground);
        }

        removeRichTextEditor();

        focusManagerRegistered();
    }

    private void ensureRichTextEditor() {}

    private void removeRichTextEditor() {}

    public EMPrivateChatNavigationView getPrivateChatView()
    {
        // Returns null here; no private chat view is provided by this class.
        return null;
    }

    @Override
    public void focusManagerRegistered()
    {
        super.focusManagerRegistered();

        if (_appView != null)
        {
            _appView.focusManagerRegistered(null);
        }
    }

    protected abstract EMRootNavigationViewBase createAppView();

    public boolean reloadUI()
    {
        // With no user file nothing is rebuilt and false is returned.
        if (EMUserFileManager.getUserFile(getContextId()) != null)
        {
            CPKeyboardEventManager.manager(getContextId()).registerNewListenerLayer();
            updateBackground();
            boolean didReset = resetMainView();
            loadChildren();
            triggerLayout();
            // The result reports whether an old view was replaced, not whether a new one was made,
            // so a first build returns false.
            return didReset;
        }
        else
        {
            return false;
        }
    }

    /**
     * Collects delegate state first; only when an existing view was replaced does it restore the
     * current path, finish the reload and optionally announce the user file change.
     */
    public void reloadUI(boolean notifyUserFile)
    {
        notifyWillReload();
        if (reloadUI()) {
            String url = CPNavigatorManager.manager(getContextId()).currentPath();
            CPPopupManager.manager(getContextId()).closeAllPopups();
            CPNavigatorManager.manager(getContextId()).navigateTo(url, false);

            notifyFinishedReloading();

            if (notifyUserFile)
            {
                EMUserFileManager.notifyUserFileChanged(getContextId());
            }
        }
        else
        {
            // With no view replaced, the collected state is discarded so delegates are never told
            // the reload finished.
            _reloadStore = null;
        }
    }

    private void themeChanged(boolean notifyUserFile)
    {
        EMConnectionManager m = EMConnectionManager.manager(getContextId());
        EMConnectionStatus connectionStatus = m.getConnectionStatus();

        // The UI is rebuilt only while offline checking is enabled and the status is CONNECTED or
        // REQUESTING_USER_FILE.
        boolean shouldDoUI = !EMOfflineDetector.isCheckingDisabled(getContextId()) && (connectionStatus == EMConnectionStatus.CONNECTED || connectionStatus == EMConnectionStatus.REQUESTING_USER_FILE);

        if (!shouldDoUI)
        {
            // Otherwise the change is retried once online, with notifyUserFile false, and an open
            // progress popup is restyled meanwhile.
            EMOfflineDetector.registerOnlineCallback(getContextId(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    themeChanged(false);
                }
            });

            if (_socketLoadingProgressPopupId != null)
            {
                CPPopupManagerBase m2 = CPPopupManager.manager(getContextId()).getPopupManagerById(_socketLoadingProgressPopupId);
                if (m2 != null)
                {
                    ((EMSocketLoadingProgressPopupManager)m2).themeChanged();
                }
            }
            return;
        }

        EMUtility.appInfo(getContextId()).themeChanged();

        if (_topOffsetBackground != null)
        {
            _topOffsetBackground.setBackgroundColor(getCurrentTheme().getToolbarColorSet().getNative());
        }

        // The top background is recoloured directly because the rebuild in reloadUI does not
        // recreate it.
        reloadUI(notifyUserFile);
    }

    protected void finishedLoadingUserfile() {
    }

    protected void finishedLoadingFirstTime(String startupPath)
    {
    }

    protected boolean needsToShowOnboarding()
    {
        return false;
    }

    @Override
    public void unload()
    {
        super.unload();

        // Tears down in order: pending timer, theme and connection listeners, the progress popup,
        // then the app view.
        stopDelayShowingProgressTimer();

        ThemeManager.unregisterListener(getContextId(), themeListenerKey);
        EMConnectionManager.manager(getContextId()).unregisterConnectionListener(_regId);

        closeDisconnectedPopup();

        if (_appView != null)
        {
            _appView.unload();
        }

        resetMainView();
    }

    @Override
    public boolean  navigateTo(ArrayList pathParts, String action) {
        // Navigation goes to the app view; with no view, false is returned and nothing moves.
        if (_appView != null)
        {
            return _appView.navigateTo(pathParts, action);
        }

        return false;
    }

    @Override
    public void reloadCurrentNavigation() {
        if (_appView != null)
        {
            _appView.reloadCurrentNavigation();
        }
    }

    @Override
    public boolean canNavigateTo(ArrayList pathParts, String action)
    {
        if (_appView != null)
        {
            // Reports false when no app view exists to navigate.
            return _appView.canNavigateTo(pathParts, action);
        }

        return false;
    }

    // region Chat stuff

    public void hideEmilyPopup()
    {
    }

    /**
     * The chat entry points do nothing in this class; an override supplies any behaviour.
     */
    public void openChat(String chatId, String chatName, String chatPath)
    {
    }

    public void openEmilyChat()
    {
    }

    public void toggleEmilyChat() {
    }

    // endregion
}
