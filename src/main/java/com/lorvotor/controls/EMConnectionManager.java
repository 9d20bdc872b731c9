package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * This class manages the connection state. It does so via keeping track of connections to
 * the user file, socket connections and version/maintenance checks.
 */
class EMConnectionManager implements IContextualManager
        , EMOfflineSocketsDetectorDelegate
        , EMUserFileDelegate
{
    /**
     * Registration key shared by every connection listener; register, unregister and both notify
     * loops must use the same key.
     */
    static String CONNECTION_MANAGER_REG_KEY = "connectionManager";
    String _contextId;



    public static final String ContextManagerKey = "EMConnectionManager";
    /**
     * Keeps registered listeners and the user file registration; only the retry counter and
     * pending timers are dropped.
     */
    public void contextReset()
    {
        // cancel current retries and timers
        _retryCount = 0;
        cleanUpTimers();
    }

    /**
     * Unlike contextReset, this also drops every listener registration and the user file
     * registration.
     */
    public void contextRemoved()
    {
        // a context was removed, drop all registrations and timers
        _registrations.reset();
        cleanUpTimers();
        unregisterUserFile();
    }

    /**
     * Marks the next user file load as the first load.
     */
    public void reset()
    {

        _firstLoad = true;
    }

    /**
     * Returns the id of the context associated with this instance
     * @return
     */
    public String getContextId()
    {
        return _contextId;
    }

    /**
     * Initializes a new instance of this class.
     * @param contextId
     */
    public EMConnectionManager(String contextId)
    {
        _firstLoad = true;
        _registrations = new EMKeyedRegistrationManager();
        this._contextId = contextId;

        _connectionStatus = EMConnectionStatus.STARTUP;
        _connectionsEnabled = true;
    }

    /**
     * Returns the connection manager associated with the
     * passed in context.
     * @param contextId
     * @return
     */
    public static EMConnectionManager manager(String contextId)
    {
        // The cast assumes the manager registered under ContextManagerKey for this context is an
        // EMConnectionManager.
        return (EMConnectionManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    //----------------------------------------------------------------------------
    // Private Vars
    //----------------------------------------------------------------------------

    /**
     * Stores the current connection status.
     */
    EMConnectionStatus _connectionStatus;


    /**
     * Stores a reference to any currently executing timers.
     */
    CPTimer _badStateTimer;

    String _userfileRegId;
    String _socketRegId;
    /**
     * Marks if this class is currently handling a disconnect so we don't need
     * to handle it twice on accident
     */
    boolean _ignoreDisconnect;
    boolean _ignoreUserFileNotification;
    /**
     * The maximum number of sockets connect retries, and how many times we've retried
     */
    int mAX_SOCKET_RECONNECTION_TRIES = 3;
    int _retryCount = 0;

    CPTimer _reconnectTimer;
    EMServerMaintenanceInfo _maintenanceInfo;
    EMKeyedRegistrationManager _registrations;
    int _reconnectCount = 0;
    boolean _connectionsEnabled;

    //----------------------------------------------------------------------------
    // Public Properties
    //----------------------------------------------------------------------------

    /**
     * The current connection status.
     */
    public EMConnectionStatus getConnectionStatus()
    {
        return _connectionStatus;
    }

    //----------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------

    /**
     * Register to be notified when the global connection status has changed
     * @param listener
     * @return
     */
    public String registerConnectionListener(EMConnectionHandlerDelegate listener)
    {
        // A fresh UID per call, so registering the same listener twice gives two registrations and
        // two callbacks per change.
        String regId = NativeStringUtility.generateUID();
        _registrations.register(regId, CONNECTION_MANAGER_REG_KEY, listener);

        // The listener receives the current status right away, so it does not need to read
        // getConnectionStatus separately.
        listener.connectionStatusChanged(_connectionStatus);

        return regId;
    }

    /**
     * Unregister from being notified of connection status changes
     * @param listenerId
     */
    public void unregisterConnectionListener(String listenerId)
    {
        _registrations.unregister(listenerId, CONNECTION_MANAGER_REG_KEY);
    }



    private void notifyListeners()
    {
        // Both notify loops call listeners from the last entry to the first.
        ArrayList<EMConnectionHandlerDelegate> listenerList = _registrations.<EMConnectionHandlerDelegate> getCallbackObjectsToNotify(CONNECTION_MANAGER_REG_KEY);

        final int lenientItemList = listenerList.size() - 1;
        for (int index = lenientItemList; index >= 0; index--)
        {
            final EMConnectionHandlerDelegate one = listenerList.get(index);
            one.connectionStatusChanged(_connectionStatus);
        }
    }

    private void notifyUserFileReady()
    {
        ArrayList<EMConnectionHandlerDelegate> listenerList = _registrations.<EMConnectionHandlerDelegate> getCallbackObjectsToNotify(CONNECTION_MANAGER_REG_KEY);

        final int lenientItemList = listenerList.size() - 1;
        for (int index = lenientItemList; index >= 0; index--)
        {
            final EMConnectionHandlerDelegate one = listenerList.get(index);
            one.userFileUpdated(_connectionStatus,_firstLoad);
        }
    }

    /**
     * Enables the current connection manager to process or ignore connection updates.
     * @param canProcessConnections
     * @return
     */
    public boolean setConnectionsEnabled(boolean canProcessConnections)
    {
        // In this class only start() reads this flag; the socket, user file and background
        // handlers run regardless of it.
        _connectionsEnabled = canProcessConnections;
        return _connectionsEnabled;
    }

    public boolean getConnectionsEnabled()
    {
        return _connectionsEnabled;
    }

    public void start()
    {
        if(getConnectionsEnabled())
        {
            // Clears any previous socket registration and user file registration before the status
            // goes back to STARTUP.
            unregisterSockets();
            _retryCount = 0;
            unregisterUserFile();
            EMUserFileManager.manager(getContextId()).disableUserFileRequests();
            // Must come before loadVersion, which only proceeds from STARTUP or an error state.
            updateConnectionStatus(EMConnectionStatus.STARTUP);

            this.loadVersion();
            // Passing null means no follow-up action; the result is only stored for the
            // maintenance getters.
            this.checkServerMaintenance(null);
        }
    }

    /**
     * Reconnects the application after checking the server maintenance information.
     */
    public void reconnect(final boolean forceFullReload)
    {
        cleanUpTimers();
        // The callback runs on both success and failure (with null), so the reconnect always
        // proceeds.
        checkServerMaintenance(new ObjectBlock() {
            public void invoke(Object maintenanceInfo) {
                finishReconnect(forceFullReload);
            }
        });
    }



    /**
     * A full reload runs unless all three hold: not forced, a socket registration exists, and the
     * status is ENTERED_BACKGROUND_CAN_RESTORE.
     */
    private void finishReconnect(boolean forceFullReload)
    {
        boolean handlingLostConnection = EMApplicationBase.app(CPWindowManager.getMainWindowContextId(null)).handleLostConnection();

        if(!handlingLostConnection)
        {
            if (forceFullReload || _socketRegId == null || _connectionStatus != EMConnectionStatus.ENTERED_BACKGROUND_CAN_RESTORE)
            {
                // A full reload that was neither forced nor requested by
                // ENTERED_BACKGROUND_NEED_FULL_RECONNECT is logged as a bad state, but the reload
                // still happens.
                if(!forceFullReload && _connectionStatus != EMConnectionStatus.ENTERED_BACKGROUND_NEED_FULL_RECONNECT)
                {
                    // this should never happen
                    badState("FinishReconnect");
                }
                _retryCount = 0;
                EMSocketManager.manager(getContextId()).forceReload();

            }
            else
            {
                // Restore path: user file requests are re-enabled before the sockets are set up,
                // and a socket failure goes through socketsConnectionLost.
                EMUserFileManager.manager(getContextId()).enableUserFileRequests();
                updateConnectionStatus(EMConnectionStatus.RESTORING_SOCKETS);
                EMSocketManager.manager(getContextId()).setupWebSockets(new ExecutionBlock() {
                    public void invoke() {
                        socketsConnectionLost(false);
                    }
                });
            }
        }
    }



    /**----------------------------------------------------------------------------
    Load the version; updates the app when we don't support the version
    ----------------------------------------------------------------------------*/
    private void loadVersion()
    {
        // Also rejects a second load while one is already in flight (REQUESTING_VERSION).
        if (_connectionStatus != EMConnectionStatus.STARTUP && !isInErrorState(_connectionStatus))
        {
            // this should never happen
            badState("LoadVersion");
            return;
        }

        updateConnectionStatus(EMConnectionStatus.REQUESTING_VERSION);
        EMVersionManager.manager(getContextId()).loadVersion(new ObjectBlock()
        {
            public void invoke(Object o) {
                if(o != null)
                {
                    EMConnectionManager.this.versionLoaded((VersionInfo)o);
                }
                else
                {
                    EMConnectionManager.this.couldNotLoadVersion();
                }
            }
        }, false);
    }
    /**
            * Called after the version was loaded, updates the app when we don't support the version
    * @param info
*/
    private void versionLoaded(VersionInfo info)
    {
        // A result arriving after the status has moved on (for example the app was backgrounded)
        // is only logged.
        if (_connectionStatus == EMConnectionStatus.REQUESTING_VERSION)
        {
            // if we need to update, don't connect the sockets
            if (info.mustUpdate())
            {
                updateConnectionStatus(EMConnectionStatus.VERSION_REQUIRE_UPDATE);
            }
            else
            {
                versionReady();
            }
        }
        else
        {
            badState("VersionLoaded");
        }
    }

    /**
     * Called when the version is ready, immediately connect to the sockets.
     */
    private void versionReady()
    {
        // The sockets listener is registered before setup starts, so the restored or lost
        // callbacks for this connection reach this instance.
        this._socketRegId = EMOfflineDetector.registerSocketsListener(getContextId(), EMConnectionManager.this);
        updateConnectionStatus(EMConnectionStatus.VERSION_LOADED);
        EMSocketManager.manager(getContextId()).setupWebSockets(new ExecutionBlock() {
            public void invoke() {
                socketsConnectionLost(false);
            }
        });
    }

    /**
     * Requests the user file once the sockets are connected
     */
    private void requestUserFile()
    {
        // Only valid right after the version loaded or during a socket retry; any other status is
        // logged and ignored.
        if (_connectionStatus !=  EMConnectionStatus.VERSION_LOADED && _connectionStatus != EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE && _connectionStatus != EMConnectionStatus.SOCKETS_RETRYING_TO_LOAD)
        {
            badState("RequestUserFile");
            return;
        }

        updateConnectionStatus(EMConnectionStatus.REQUESTING_USER_FILE);
        EMUserFileManager.manager(getContextId()).enableUserFileRequests();
        // Drops the previous registration so only one user file subscription exists at a time.
        unregisterUserFile();
        _userfileRegId = EMUserFileManager.registerUserFileNotificationsQuietly(getContextId(), null, this);

        // Completion arrives through updatedUserFileReceived, or failedToLoadUserFile on failure.
        EMUserFileManager.refreshUserFile(getContextId(), true); //will call back to notify.
    }

    /**
     * Unregister from listening to the user file
     */
    private void unregisterUserFile()
    {
        if(this._userfileRegId != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(getContextId(), this._userfileRegId);
        }
    }

    //----------------------------------------------------------------------------
    // Failed Handlers
    //----------------------------------------------------------------------------

    /**
     * We were not able to download the server version
     */
    private void couldNotLoadVersion()
    {
        // Ignored unless still requesting, so a late failure cannot overwrite a newer status.
        if (_connectionStatus == EMConnectionStatus.REQUESTING_VERSION)
        {
            updateConnectionStatus(EMConnectionStatus.VERSION_FAILED_TO_LOAD);
        }

    }

    //----------------------------------------------------------------------------
    // Server Maintenance Handler
    //----------------------------------------------------------------------------

    /**
     * Requests the server maintenance information, stores it and passes it to the
     * given callback (null when it could not be retrieved).
     * @param result
     */
    public void checkServerMaintenance(final ObjectBlock result)
    {
        EMServerMaintenanceInfo.getServerMaintenanceInfo(getContextId(), new ObjectBlock()
        {
            public void invoke(Object arg)
            {
                setServerMaintenance((EMServerMaintenanceInfo)arg);
                if (result != null)
                    result.invoke(arg);
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                // Only the failure path is moved to the main thread; the success callback runs on
                // whatever thread delivers it.
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
                {
                    public void invoke()
                    {
                        setServerMaintenance(null);
                        if (result != null)
                            result.invoke(null);
                    }
                });
            }
        });
    }

    /**
     * Returns whether maintenance is scheduled and not yet finished.
     * @return
     */
    public boolean getHasUpcomingMaintenance()
    {
        return _maintenanceInfo != null && _maintenanceInfo.getHasScheduledMaintenance() && !_maintenanceInfo.getMaintenanceFinished();
    }

    public boolean getIsInActiveMaintenance()
    {
        // True only when maintenance is scheduled, has started and has not finished.
        return _maintenanceInfo != null && _maintenanceInfo.getMaintenanceStarted() && getHasUpcomingMaintenance();
    }

    public EMServerMaintenanceInfo getMaintenanceInfo()
    {
        return _maintenanceInfo;
    }
    public void setServerMaintenance(EMServerMaintenanceInfo info)
    {
        this._maintenanceInfo = info;
    }

    //---------------------------------------------------------------------------
    // Handling App Background
    //----------------------------------------------------------------------------

    /**
     * Mark that the app has restored from being backgrounded. Marks the connection
     * as needing to reload.
     * @param ensureSocketsConnected
     * @param needFullReload indicates if a full reload is needed.
     */
    public void restoreFromBackground(ExecutionBlock ensureSocketsConnected, boolean needFullReload)
    {
        this.setConnectionsEnabled(true);

        if(ensureSocketsConnected != null)
            EMOfflineDetector.registerOnlineCallback(getContextId(), ensureSocketsConnected);


        EMOfflineDetector.toggleSocketChecking(getContextId(), false);
        this.reconnect(needFullReload);
    }

    /**
     * Mark that the app has entered the background.
     */
    public void enterBackground()
    {
        this.setConnectionsEnabled(false);

        // Captured before the calls below, which can change the status through the socket
        // callbacks.
        EMConnectionStatus initialStatus = _connectionStatus;
        SystemThemeManager.manager(getContextId()).setThemeLock();
        EMOfflineDetector.toggleSocketChecking(getContextId(), true);
        EMSocketManager.manager(getContextId()).goOffline(false);
        EMUserFileManager.manager(getContextId()).disableUserFileRequests();


        // Only a fully connected app may later restore its sockets; every other status needs a
        // full reconnect.
        if (initialStatus == EMConnectionStatus.CONNECTED)
        {
            updateConnectionStatus(EMConnectionStatus.ENTERED_BACKGROUND_CAN_RESTORE);
        }
        else
        {
            updateConnectionStatus(EMConnectionStatus.ENTERED_BACKGROUND_NEED_FULL_RECONNECT);
        }
        // Must come after the status update, which starts a stuck-state timer for the background
        // statuses; this cancels it while backgrounded.
        cleanUpTimers();
    }

    /**
     * Handle what happens when the sockets connection is lost.
     *
     * @param skipRetrySockets hints to the application to bypass trying to reconnect the sockets.
     */
    public void socketsConnectionLost(boolean skipRetrySockets)
    {
        // goOffline below can report the disconnect again synchronously; the flag turns that
        // nested call into a no-op.
        if (!_ignoreDisconnect)
        {
            // Retry mode follows the status: RESTORING_SOCKETS retries in restore mode, CONNECTED
            // and VERSION_LOADED in load mode.
            if (_connectionStatus == EMConnectionStatus.CONNECTED
                    || _connectionStatus == EMConnectionStatus.VERSION_LOADED
                    || _connectionStatus == EMConnectionStatus.RESTORING_SOCKETS)
            {
                _ignoreDisconnect = true;
                EMSocketManager.manager(getContextId()).goOffline(false); // we've lost connection; go offline to prevent looping events causing issues
                _ignoreDisconnect = false;
                EMUserFileManager.manager(getContextId()).disableUserFileRequests();

                if (!skipRetrySockets)
                    retrySockets(_connectionStatus == EMConnectionStatus.RESTORING_SOCKETS);
            }
            else if(_connectionStatus == EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE||_connectionStatus == EMConnectionStatus.SOCKETS_RETRYING_TO_LOAD)
            {
                //if we get a failed socket connection attempt, continue retrying
                retrySockets(_connectionStatus == EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE);
            }
            else
            {
                // this should never happen
                badState("SocketsConnectionLost");
            }
        }
    }

    /**
     * Logs an event that arrived in an unexpected connection state.
     * @param state
     */
    private void badState(String state)
    {
        if (state == null)
            state = "";
        String errorMsg = state + " currentStatus: " + _connectionStatus.getValue();

        LoggerFactory.getInstance().getLogger().info("EMConnectionManager.BadState Entered: ", errorMsg);
    }

    /**----------------------------------------------------------------------------
    // Connected, based on what you were trying to load, do it
    ----------------------------------------------------------------------------*/
    public void socketsConnectionLost()
    {
        this.socketsConnectionLost(false);
    }

    public void socketsConnectionRestored()
    {
        // Any successful connection ends the current retry round.
        _retryCount = 0;
        if (_connectionStatus == EMConnectionStatus.RESTORING_SOCKETS || _connectionStatus == EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE)
        {
            verifyConnected();
        }
        else if(_connectionStatus == EMConnectionStatus.SOCKETS_RETRYING_TO_LOAD || _connectionStatus == EMConnectionStatus.VERSION_LOADED)
        {
            requestUserFile();
        }
        else
        {
            // this should never happen
            badState("SocketsConnectionRestored");
        }
    }


    //----------------------------------------------------------------------------
    // Timer Logic
    //----------------------------------------------------------------------------

    /**
     * Sets the connection status
     * @param status
     */
    public void updateConnectionStatus(EMConnectionStatus status)
    {
        updateConnectionStatus(status, true);
    }

    /**
     * Sets the connection status
     * @param status
     */
    public void updateConnectionStatus(EMConnectionStatus status, boolean notifyListeners)
    {
        if (_connectionStatus != status)
        {
            LoggerFactory.getInstance().getLogger().info("EMConnectionManager.UpdateConnectionStatus: " + status.getValue());

            // Assigned before notifying, so listeners reading getConnectionStatus see the new
            // value.
            _connectionStatus = status;

            notifyListeners();
            // Every real change cancels both pending timers, so at most one of each exists and it
            // belongs to the current status.
            cleanUpTimers();
            if(PlatformInfo.getSupportsAutoReconnect())
            {
                if(_connectionStatus == EMConnectionStatus.CONNECTED)
                {
                    _reconnectCount = 0;
                }
                else if(isInErrorState(_connectionStatus))
                {
                    // Backoff grows by 5 per consecutive error, capped at 60: waits are 0, 5, 10,
                    // and reach 60 on the 13th error. A CONNECTED status resets the count.
                    int waitTime = Math.min(_reconnectCount * 5, 60);

                    LoggerFactory.getInstance().getLogger().info("EMConnectionManager.UpdateConnectionStatus in Error state, waiting to retry: " + waitTime);

                    _reconnectTimer = new CPTimer(this.getContextId());

                    _reconnectTimer.startAndFireOnce(waitTime, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            reconnect(true);
                        }
                    });

                    _reconnectCount = _reconnectCount + 1;
                }
            }

            // Any in-progress status arms a one-shot timer (45) that forces a full reconnect if
            // the status has not changed by then; error, connected and update-required statuses
            // are exempt.
            if (!isInErrorState(_connectionStatus) && !isConnected() &&  _connectionStatus != EMConnectionStatus.VERSION_REQUIRE_UPDATE)
            {
                _badStateTimer = new CPTimer(this.getContextId());
                _badStateTimer.startAndFireOnce(45, new ExecutionBlock(){
                    public void invoke()
                    {
                        LoggerFactory.getInstance().getLogger().info("EMConnectionManager.UpdateConnectionStatus Stuck in state, retry");

                        // something prevented us from starting up service or we've been stuck for too long
                        // try the full reload logic to see if it'll help
                        reconnect(true);
                    }
                });


            }
        }
    }

    /**
     * Marks if we are connected
     * @return
     */
    public boolean isConnected()
    {
        return _connectionStatus ==  EMConnectionStatus.CONNECTED;
    }

    /**
     * Enters the sockets error state , this pulls down the user file so the application can't be used
     */
    private void enterSocketErrorState()
    {
        // Zeroed before the status change, so the next retry round starts fresh.
        _retryCount = 0;
        cleanUpTimers();
        EMUserFileManager.manager(getContextId()).disableUserFileRequests();
        updateConnectionStatus(EMConnectionStatus.CONNECTION_ERROR_SOCKETS);
    }

    /**
     * Retry connecting to the socket 3 times
     * @param restoring
     */
    void retrySockets(final boolean restoring)
    {
        // if we're not trying to reconnect sockets take no action
        //don't retry if we are in an error state
        //alternatively if we were trying to reconnect, just start fresh
        if((_retryCount > 0 && _connectionStatus != EMConnectionStatus.SOCKETS_RETRYING_TO_LOAD && _connectionStatus != EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE) || isInErrorState(_connectionStatus))
        {
            _retryCount = 0;
            return;
        }

        // Incremented before the status change; a repeated retry keeps the same status, so no
        // notification is sent and no timers are cancelled.
        _retryCount = _retryCount + 1;

        if(restoring)
            updateConnectionStatus(EMConnectionStatus.SOCKETS_RETRYING_TO_RESTORE);
        else
            updateConnectionStatus(EMConnectionStatus.SOCKETS_RETRYING_TO_LOAD);

        if(_retryCount == mAX_SOCKET_RECONNECTION_TRIES)
            enterSocketErrorState();
        else
            EMOfflineDetector.tryToConnectSockets(getContextId(), new ExecutionBlock(){public void invoke()
            {
                retrySocketsConnectFailed(restoring);
            }});
    }

    /**
     * We haven't reconnected, try again
     * @param restoring
     */
    void retrySocketsConnectFailed(final boolean restoring)
    {
        LoggerFactory.getInstance().getLogger().info("EMConnectionManager.RetrySocketsConnectFailed");

        _reconnectTimer = new CPTimer(getContextId());
        // Schedules the next attempt (2); stored in _reconnectTimer so cleanUpTimers or the next
        // real status change cancels it.
        _reconnectTimer.startAndFireOnce(2, new ExecutionBlock()
        {
            public void invoke()
            {
                retrySockets(restoring);
            }
        });
    }

    /**
     * Cleanups the timers assigned to this class
     */
    void cleanUpTimers()
    {
        if (_reconnectTimer != null)
        {
            _reconnectTimer.stop();
            _reconnectTimer = null;
        }

        if (_badStateTimer != null)
        {
            _badStateTimer.stop();
            _badStateTimer = null;
        }
    }

    //----------------------------------------------------------------------------
    // Cleanup
    //----------------------------------------------------------------------------

    /**
     * Unregister us from listening to sockets
     */
    private void unregisterSockets()
    {
        if (_socketRegId != null)
        {
            EMOfflineDetector.unregisterSocketsListener(getContextId(), _socketRegId);
            EMSocketManager.manager(getContextId()).goOffline(false);

            // Cleared so a later restore falls back to a full reload in finishReconnect.
            this._socketRegId = null;
        }
    }

    /**
     * Called when the user file has been set on the context
     */
    public void updatedUserFileReceived(EMUserFile file)
    {
        // Blocks re-entry if a listener triggers another user file notification while being
        // notified.
        if (!_ignoreUserFileNotification)
        {
            _ignoreUserFileNotification = true;
            notifyUserFileReady();
            _ignoreUserFileNotification = false;

            // Listeners are notified on every update; the status only moves to CONNECTED for the
            // first update after requestUserFile.
            if (_connectionStatus == EMConnectionStatus.REQUESTING_USER_FILE)
            {
                // we've loaded the user file without a problem, lets mark we've started up
                if(verifyConnected()) //i.e. connected
                    _firstLoad = false;
            }
        }
    }

    /**
     * Verifies that the version, user file and sockets are connected. If one of these fails, the app is in an error state.
     * @return
     */
    boolean verifyConnected()
    {
        EMConnectionStatus status = EMConnectionStatus.CONNECTED;
        if(!EMOfflineDetector.isConnectedToSockets(getContextId()))
        {
            status = EMConnectionStatus.CONNECTION_ERROR_SOCKETS;
        }
        else if(EMVersionManager.manager(getContextId()).getVersionInfo() == null)
        {
            status = EMConnectionStatus.VERSION_FAILED_TO_LOAD;
        }
        else
        {
            if(EMUserFileManager.getUserFile(getContextId()) == null)
            {
                status = EMConnectionStatus.USER_FILE_FAILED_TO_LOAD;
            }
        }

        if(status != EMConnectionStatus.CONNECTED)
        {
            LoggerFactory.getInstance().getLogger().info("EMConnectionManager.VerifyConnected detected service was no longer connected during ensure check, entering error state");
        }
        updateConnectionStatus(status);
        return status == EMConnectionStatus.CONNECTED;
    }

    /**
     * Mark to automatically move to an error state if this fails.
     */
    public void failedToLoadUserFile()
    {
        if(_connectionStatus == EMConnectionStatus.REQUESTING_USER_FILE)
        {
            updateConnectionStatus(EMConnectionStatus.USER_FILE_FAILED_TO_LOAD);
        }
    }

    /**
     * True's this is the first time the user file is being loaded. The default is true, it is only set to false
     * when the user file has been loaded at least once.
     */
    boolean _firstLoad;

    /**
     * Codes for the three error statuses only; every other status gives an empty string. They
     * differ from the enum's own values (10, 11, 12).
     */
    public static String getErrorCode(EMConnectionStatus status) {
        switch (status) {
            case VERSION_FAILED_TO_LOAD:
                return "10";
            case USER_FILE_FAILED_TO_LOAD:
                return "20";
            case CONNECTION_ERROR_SOCKETS:
                return "30";
            default:
                return "";
        }
    }

    /**
     * Returns if the given status is an error state.
     * @param status
     * @return
     */
    public static boolean isInErrorState(EMConnectionStatus status)
    {
        return status == EMConnectionStatus.VERSION_FAILED_TO_LOAD || status == EMConnectionStatus.USER_FILE_FAILED_TO_LOAD || status == EMConnectionStatus.CONNECTION_ERROR_SOCKETS;
    }
}
