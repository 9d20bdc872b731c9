package com.lorvotor.controls;

import java.util.ArrayList;

class EMOfflineDetector
{
	public EMOfflineDetector(String contextId) { this(); }

	private EMOfflineDetector()
	{
		_isConnectedToSockets = false;
		_registrations = new EMKeyedRegistrationManager();
	}
	
	// instead of running another timer, we calculate when we have not received data from the socket
	// service and post the status change to the main thread when it happens
	
	// keep track of when we last heard from the socket connector itself
	long _lastMessageReceived;
	
	// keep track of how many seconds without a gap in our tracking before we consider it offline
	static long SOCKETS_OFFLINE_THRESHOLD = 20; // 20 seconds
	
	// registrations
	EMKeyedRegistrationManager _registrations;
	
	ArrayList _registeredCallbacks;
	
	boolean _disableChecking;
	
	boolean _isConnectedToSockets = false;
	
	static boolean wereSocketsConnectionsEverSet = false;
	
	public static String OFFLINE_REASON_INTERNET = "internet";
	public static String OFFLINE_REASON_SOCKETS = "sockets";
	
	static String OFFLINE_SOCKETS_REG_KEY = "sockets";
	
	static EMOfflineDetector _detector;
	
	/**
	 * Created lazily on first use; reset discards and recreates it.
	 */
	private static EMOfflineDetector detector()
	{
		if (_detector == null)
		{
			// first check
			_detector = new EMOfflineDetector();
		}
		
		return _detector;
	}
	
	/**
	 * Replaces the singleton. Registrations are always dropped; online callbacks carry over unless
	 * clearRegisteredCallbacks is set.
	 */
	public static void reset(boolean clearRegisteredCallbacks)
	{
		// null out this for now, it can be transfered
		ArrayList registeredCallbacks = null;
		
		if (_detector != null)
		{
			// Clearing the flag makes the next status change notify listeners even if the status
			// is unchanged.
			if (detector()._isConnectedToSockets)
			{
				wereSocketsConnectionsEverSet = false;
			}
			
			// unregister
			EMNativeNetworkStatusManager.sharedInstance().unregisterAllListeners();
			
			// clear any pending if we have an existing static detector right now
			detector()._registrations.reset();
			
			// if they are not clearing the original callbacks then pull them here
			if ( ! clearRegisteredCallbacks) {
				// capture the current callback list
				registeredCallbacks = detector()._registeredCallbacks;
			}
			
			_detector = null;
		}
		
		// when we clear the detector we need to reset the needsReload state
		EMSocketManager.manager().resetNeedsReload();

		// make a new detector, take over the existing callbacks, if we don't want to clear them
		detector()._registeredCallbacks = registeredCallbacks;
	}
	
	public static void recordMessageReceived()
	{
		// get the current time
		CPDateTime current = CPDateTime.now();
		
		// record our latest message from the server
		detector().recordLatestSocketMessage(current.getTimeInSeconds());
	}
	
	public static void takeOffline(boolean resetComplete)
	{
		// pass along that we think that we just went offline
		detector()._isConnectedToSockets = false;
		
		// record no message, default being the time of 1 second from 1/1/1970
		detector().recordLatestSocketMessage(1);
		
		// tell that we are offline
		EMUtility.lostConnection();

		// indicate that we have no idea what the connection status is, start from scratch
		if (resetComplete)
		{
			// clear this flag, we have no idea really where we have been at this point
			wereSocketsConnectionsEverSet = false;
		}
	}
	
	public static boolean check()
	{
		// check if we are already in the state we think is most likely
		if (detector()._isConnectedToSockets)
		{
			// get the current time
			CPDateTime current = CPDateTime.now();
			
			// see if this should be online or offline
			return detector().validateSockets(current.getTimeInSeconds());
		}
		else
		{
			// we are offline don't check
			return false;
		}
	}
	
	public static String registerSocketsListener(EMOfflineSocketsDetectorDelegate delegate)
	{
		// register for the sockets change
		return detector().regSockets(delegate);
	}

	public static String registerSocketsListener(String contextId, EMOfflineSocketsDetectorDelegate delegate) { return registerSocketsListener(delegate); }
	
	private String regSockets(EMOfflineSocketsDetectorDelegate delegate)
	{
		// get the reg id
		String regId = NativeStringUtility.generateUID();
		
		// register with our notification manager
		_registrations.register(regId, OFFLINE_SOCKETS_REG_KEY, delegate);
		
		// if we think we are online then tell them that
		if (_isConnectedToSockets)
		{
			//if the delegate is for sockets and we are connected then tell them we are connected
			delegate.socketsConnectionRestored();
		}
		
		// return the reg id
		return regId;
	}
	
	public static void unregisterSocketsListener(String regId)
	{
		// remove from the list of notifications
		detector().unregSockets(regId);
	}

	public static void unregisterSocketsListener(String contextId, String regId) { unregisterSocketsListener(regId); }
	
	private void unregSockets(String regId)
	{
		// remove the existing registration given the key
		_registrations.unregister(regId, OFFLINE_SOCKETS_REG_KEY);
	}
	
	/**
	 * Validates before overwriting, so the gap since the previous message counts. For example,
	 * last 100 and now 125 gives a gap of 25, over 20, so offline is posted and then 125 is
	 * stored.
	 */
	private void recordLatestSocketMessage(long seconds)
	{
		// if we have never read the time
		if (_lastMessageReceived == 0)
		{
			// first time, just record it
			_lastMessageReceived = seconds;
		}
		else
		{
			// check to see if we really think that we are online before recording the new time, so
			// the elapsed time since the last message is taken into account
			validateSockets(seconds);
			
			// add the last message received
			_lastMessageReceived = seconds;
		}
	}
	
	public static void raiseOnlineCallbacks()
	{
		detector().fireCallbacks();
	}

	public static void raiseOnlineCallbacks(String contextId) { raiseOnlineCallbacks(); }
	
	/**
	 * Callbacks are one-shot. The list is detached before invoking, so a callback that registers
	 * again lands in a fresh list for the next raise.
	 */
	private void fireCallbacks()
	{
		// turn the collection
		ArrayList savedCallbacks = _registeredCallbacks;
		
		// null out the current collection
		if (_registeredCallbacks != null)
		{
			// null out the handlers
			_registeredCallbacks = null;
			
			for (int i = 0; i < savedCallbacks.size(); i++)
			{
				// invoke each callback
				((ExecutionBlock)(savedCallbacks.get(i))).invoke();
			}
		}
	}
	
	public static void registerOnlineCallback(final ExecutionBlock executionBlock)
	{
		detector().registerCallback(executionBlock);
	}

	public static void registerOnlineCallback(String contextId, ExecutionBlock executionBlock) { registerOnlineCallback(executionBlock); }
	
	private void registerCallback(ExecutionBlock executionBlock)
	{
		if(_registeredCallbacks == null) {
			_registeredCallbacks = new ArrayList();
		}
		_registeredCallbacks.add(executionBlock);
	}
	
	private boolean validateSockets(long timeInSeconds)
	{
		// if we have never gotten a message then we should just let it try for now
		if (_lastMessageReceived == 0)
		{
			return true;
		}
		else if ( (timeInSeconds - _lastMessageReceived) > SOCKETS_OFFLINE_THRESHOLD )
		{
			// it was too long since we heard something at all from the socket service
			setSocketsStatusOnMainThread(false);
			
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static void checkIfConnectedToInternet(final ExecutionBoolBlock complete)
	{
		// load the version if possible
		EMVersionManager.manager().loadVersion(new ObjectBlock() {
			
			// A null version means the request failed, which is treated as offline.
			public void invoke(Object parameter) {
				// being able to get the version implies that we are online
				complete.invoke(parameter != null);
			}
		}, true);
	}
	
	public static boolean tryToConnectSockets(ExecutionBlock complete)
	{
		// if we are lazily trying to get connected then switch to that, either way try to connect immediately
		if (complete != null && wereSocketsConnectionsEverSet)
		{
			// indicate that we have no idea what the connection status is, start from scratch
			wereSocketsConnectionsEverSet = false;
		}
		
		return EMSocketManager.manager().checkIfServerIsOnline(complete);
	}

	public static boolean tryToConnectSockets(String contextId, ExecutionBlock complete) { return tryToConnectSockets(complete); }
	
	public static boolean getIsCheckingDisabled()
	{
		return detector()._disableChecking;
	}

	public static boolean isCheckingDisabled(String contextId) { return getIsCheckingDisabled(); }
	
	public static void toggleSocketChecking(boolean turnChecksOverride)
	{
		detector()._disableChecking = turnChecksOverride;
	}

	public static void toggleSocketChecking(String contextId, boolean turnChecksOverride) { toggleSocketChecking(turnChecksOverride); }
	
	public static void socketsAreOffline()
	{
		// always take the sockets connector
		detector().setSocketsStatusOnMainThread(false);
	}
	
	public static void socketsAreOnline()
	{
		// Clearing the timestamp lets validation pass until the first message arrives.
		detector()._lastMessageReceived = 0;
		detector().setSocketsStatusOnMainThread(true);
	}
	
	public static boolean isConnectedToSockets()
	{
		return detector()._isConnectedToSockets;
	}

	public static boolean isConnectedToSockets(String contextId) { return isConnectedToSockets(); }
	
	private void setSocketsStatusOnMainThread(final boolean doingGood)
	{
		// While checking is disabled, nothing is posted.
		if ( ! _disableChecking) {
			NativeThreadUtility.executeOnMainThread( new ExecutionBlock(){
				
				public void invoke() {
					setSocketStatus(doingGood);
				}
				
	        });
		}
	}

	/**
	 * Applies the status synchronously on the calling thread, but still does nothing while
	 * checking is disabled.
	 */
	public static void setOfflineDirectly() {
		EMOfflineDetector ofline = EMOfflineDetector.detector();
		ofline.setSocketStatus(false);
	}
	
	public static void setOnlineDirectly() {
		EMOfflineDetector ofline = EMOfflineDetector.detector();
		ofline.setSocketStatus(true);
	}
	
	private void setSocketStatus(boolean doingGood)
	{
		// only act if the status changed, or if it was never set so that we fire at least once
		if (_isConnectedToSockets != doingGood || (!wereSocketsConnectionsEverSet))
		{
			if ( ! _disableChecking)
			{
				wereSocketsConnectionsEverSet = true;
				
				// set the flag first so that listeners checking it will see the new status
				_isConnectedToSockets = doingGood;
				
				// if we think that we just went down then make sure that we tell the socket manager that we are offline
				if ( ! doingGood)
				{
					// clear the last message received
					_lastMessageReceived = 0;
					
					// make sure that the socket manager knows that we are offline
					EMSocketManager.manager().goOffline(false);
				}
				
				// get set off socket changes
				ArrayList callbackObjectsToNotify = _registrations.getCallbackObjectsToNotify(OFFLINE_SOCKETS_REG_KEY);
				
				// loop through everything that was returned, but loop backwards in case a registered callback stops being interested in something
				// that car render the index being invalid
				for (int i = callbackObjectsToNotify.size()-1; i >= 0; i--)
				{
					// grab the delegate
					EMOfflineSocketsDetectorDelegate delegate = (EMOfflineSocketsDetectorDelegate)callbackObjectsToNotify.get(i);
					
					if (doingGood)
					{
						//if the delegate is for sockets and we are connected then tell them we are connected
						delegate.socketsConnectionRestored();
					}
					else
					{
						//if the delegate is for sockets and we are disconnected then tell them we are disconnected
						delegate.socketsConnectionLost();
					}
				}
				
				if (doingGood)
				{
					// we are now connected again, apply any pending reload
					EMSocketManager.manager().ensureAndApplyReload();
				}
				else
				{
					// if the connection was lost, then try to reconnect sockets
					tryToConnectSockets(null);
				}
			}
		}
	}
}
