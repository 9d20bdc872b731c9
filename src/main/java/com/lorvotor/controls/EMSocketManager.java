/*
 * Keeps one shared socket connection to a SignalR-style hub, reached through manager(): a token
 * request and a connection-info request run in turn before NativeWebSocketUtility is opened, after
 * which the class both sends hub invocations and routes incoming frames to the notification, chat,
 * team, user-file and document managers. Outgoing calls pass through prepareAndSend, sendMessage
 * and sendMessageToSocket, which queues frames while no socket exists and replays them from
 * opened() after the handshake. Incoming text enters processJsonResponseFromWebSocket, is split on
 * the separator and dispatched by "target", or by "type" for completion frames. A background timer
 * polls liveness and renegotiates when the socket is down. After a reconnect, restore logic
 * compares the number of messages received against a count reported by the server to decide
 * whether the app must reload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages sockets
 */
class EMSocketManager {

    /**
     * Appended to every outgoing frame and used to split incoming text, because one socket message
     * can carry several frames.
     */
    private static String informationSeparator = "\u001e";
    private static String registerMethod = "registerBatch";
    /**
     * Keys read from a sync message's JSON in processManagerMessage to group related messages into
     * one EMSocketMessageSequence.
     */
    public static String syncMessagePropSequenceId = "seqId";
    // This indicates the number of events that we need to wait for as part of this sequence
    public static String syncMessagePropSequenceCount = "seqCount";
    // This is the index of this item in the sequence
    public static String syncMessagePropSequenceIndex = "seqIndex";
    public static String syncMessagePropPartial = "partial";
    /**
     * Value of "type" in a sendNotification payload that routes the payload, minus its "type" key,
     * to EMDocumentUserNotificationsManager.
     */
    private static String type_NotificationUpdate = "notificationUpdate";
    /**
     * The reason constants are public for other classes; this class never compares against them
     * and passes the reason through unchanged.
     */
    public static String syncMessageReasonRefresh = "refresh";
    public static String syncMessageReasonDeleted = "deleted";
    public static String syncMessageReasonKey = "message";
    public static String syncMessageReasonUserState = "userState";
    public static String syncMessageReasonEdited = "edited";
    public static String syncMessageReasonChildAdded = "childAdded";
    public static String syncMessageReasonChildUpdated = "childUpdated";
    public static String syncMessageReasonChildDeleted = "childDeleted";
    public static String syncMessageReasonChildRefresh = "childRefresh";
    public static String syncMessagePersonalTeamIds = "ptids";
    // the expected childCollection the child refresh is expected to be for
    public static String syncMessageChildCollectionPropertyKey = "ccp";
    public static String syncMessageSpecificParentId = "specificParent";

    private static String unregisterMethod = "unregister";
    private static String userMessage = "sendMessageToUser";

    /**
     * An incoming text exactly equal to this is dropped before the offline detector records any
     * traffic.
     */
    private static String emptyMessage = "{}" + EMSocketManager.informationSeparator;
    /**
     * Matched as a whole frame; on receipt the same ping is echoed back with invocation id -1, so
     * no completion is tracked for it.
     */
    private static String pingMessage = "{\"type\":6}";
    /**
     * Shared instance, created on first use by manager() and replaceable through setManager.
     */
    static EMSocketManager _manager;
    private String _lastPath;
    /**
     * Sequence id to EMSocketMessageSequence; created lazily on the first sequenced message and
     * set to null by resetAll.
     */
    HashMap _syncedMessageLookup;
    /**
     * Random id for this instance, regenerated by resetAll; stamped on outgoing user messages and
     * compared with incoming "sender" fields so this client ignores echoes of its own changes.
     */
    String _senderId;
    /**
     * Document id to type for documents registered with the server; close() clears it, and a
     * non-empty map at close time marks that a reload is needed.
     */
    HashMap _registeredDocuments;
    NativeWebSocketUtility _socketUtility;

    /**
     * Frames held while no socket exists, each a JSON with the frame text under "v" and its
     * invocation id under "i".
     */
    ArrayList _queuedMessages;
    String _registeredUserId;
	/**
	 * Next invocation id; it only grows, and setupVariables does not reset it, so ids stay unique
	 * across resetAll.
	 */
	private int _invocationId = 0;	
	/**
	 * Connection state shared by negotiation, the keep-alive timer, the restore handling and
	 * close.
	 */
	boolean _negotiating, _settingUp, _isStarted, _needsReload, _restoring;
    LorvotorGetSignalRTokenRequest _tokenRequest;
    CPTimer _tokenRequestTimeoutTimer;
	ExecutionBlock _failedToNegotiate;
	LorvotorGetWebSocketInfoRequest _infoRequest;
	CPJSONObject _batchUpdates;
	CPTimer _backgroundTimer;
	HashMap _invocationCallbacks;
	int _batchCount;
	/**
	 * Static indexes: _lastMessageIndex follows the last index seen in server arguments, and on a
	 * new connection it is moved into _restoreMessageIndex for the restore request.
	 */
	static long _lastMessageIndex, _restoreMessageIndex;
    static String _deviceId;
	CPTimer _registerTimer, _restoringTimeOutTimer, _waitingForRestoreTimer;
	CPTimer _waitingForRestoreToComebackTimer;
    String _connectionId;
    private String _scid;
    /**
     * Optional observer handed the arguments and target of every targeted frame before the
     * built-in routing runs.
     */
    ListStringBlock _messageReceivedCallback;    
    
    /**
     * Invocation ids, as strings, written to an open socket and still awaiting a completion frame;
     * close() reports each as failed.
     */
    HashMap _sentMessages;
    /**
     * Incremented by every received-* handler; reset when a restore starts and compared with
     * _restoreCount when it ends.
     */
    int _currentCount;
    int _restoreCount;
    
    /**
     * The context id is ignored; all contexts share one configuration.
     */
    public EMSocketManager(String contextId) { this(); }

    /**
     * Same two setup steps that resetAll repeats to bring the instance back to its initial state.
     */
    public EMSocketManager() {
        setupVariables();
        setup();
    }
           
    private void setupVariables(){
        _senderId = NativeStringUtility.generateUID();
        _registeredDocuments = new HashMap();
        _registeredUserId = null;
        _invocationCallbacks = new HashMap();
    }
	public static EMSocketManager manager(String contextId) { return manager(); }

	/**
	 * Creates the instance on the first call and returns that same one afterwards until setManager
	 * replaces it.
	 */
	public static EMSocketManager manager() {
		if (_manager == null) {
            _manager = new EMSocketManager();
		}
		
		return _manager;
	}
	
	public static void setManager(EMSocketManager manager) {
		_manager = manager;
	}
	
	public static boolean getSocketIsOpen() {
		return EMSocketManager.manager().getIsOpen();
	}
	
	/**
	 * Writes to long-term storage only when the id actually changes, so repeating the same id
	 * costs no write; the argument is returned unchanged.
	 */
	public String setSocketConnectionId(String cid) {
		if (CPStringUtility.areStringsEqual(_scid, cid) == false) {
			_scid = cid;
            CPLongTermMemoryStorageUtility.saveString("socketCID", cid);
		}
		
		return cid;
	}
	
	/**
	 * Loads lazily from long-term storage, so an id saved in an earlier run is still available;
	 * resetAll nulls only the cache, making the next call reload from storage.
	 */
	public String getSocketConnectionId() {
		if (_scid == null) {
            _scid  = CPLongTermMemoryStorageUtility.getString("socketCID");
		} 
		
		return _scid;
	}
   	
	/**
	 * Payloads with a "type" are routed by its value and unknown types are dropped; without a type
	 * the payload is either an Emily notification or a regular EMNotification.
	 */
	public void receivedNotification(String connectionId, String notificationInfo) {
		_currentCount++;
		CPJSONObject info = CPJSONObject.createFromString(notificationInfo);
		String type = info.resolveStringForKey("type");
		if (type != null){			
			if (type.equals("on-prem")){
				String trackingId = info.resolveStringForKey("trackingId");
				if (trackingId != null){
					PendingRequestsManager.instance().executeAllRequests(trackingId);
				}
			}
			else if (type.equals("batch")) {
				EMNotificationManager.notificationBatchReceived(info.resolveListForKey("ids"), info.resolveBoolForKey("read"));
			}
			else if (type.equals("emily/reset")){
				EMNotificationManager.resetEmilyNotifications();
			}
			else if (type.equals("emily")){
				EMNotificationManager.emilyNotificationBatchReceived(info.resolveListForKey("emilyNotifications"));
			}
			else if (type.equals(type_NotificationUpdate)){
				info.removeForKey("type");
				EMDocumentUserNotificationsManager.handleSocketMessage(info);
			}
		}
		else if (EMEmilyNotification.isEmilyNotification(info)){
			EMNotificationManager.emilyNotificationRecieved(new EMEmilyNotification(info));
		}
		else {
			EMNotification notif = new EMNotification(info);			
			
			// An unread notification the manager wants intercepted first goes to the document
			// manager for its type; if there is none or it declines, the notification is marked
			// read and stored so no pop-up is shown.
			if (!notif.getRead() && EMNotificationManager.manager().shouldInterceptNotification(notif)) {
				
				EMLinkedDocumentManager docManager = EMManager.managerForDocType(notif.getDocType());
				
				if (docManager == null || !docManager.handleInterceptedNotification(notif)) {
					// forward it on
					notif.setRead(true); // treat it as read to not forward it on as a pop up
					EMNotificationManager.updateNotification(notif);
				}				
			}
			else {
				EMNotificationManager.notificationRecieved(notif); 
			}
		}
	}
   	
	/**
	 * Fallback for any target not matched in processJsonResponseFromWebSocket; the first argument
	 * is used as the long-running id.
	 */
	public void receivedMessage(String name, String message) {
		_currentCount++;		
		// A message named after a registered long-running request carries its progress.
		EMLongRunningRequestDelegate delegate = (EMLongRunningRequestDelegate) _longRunningResponses.get(name);
		if (delegate != null) {
			delegate.longRunningResponseUpdate(message);
		}
	}

	/**
	 * Long-running id to delegate; entries stay until unregisterLongRunningResponse removes them.
	 */
	private HashMap _longRunningResponses = new HashMap();

	public void registerLongRunningResponse(String longRunningId, EMLongRunningRequestDelegate delegate) {
		_longRunningResponses.put(longRunningId, delegate);
	}

	public void unregisterLongRunningResponse(String longRunningId) {
		_longRunningResponses.remove(longRunningId);
	}
	
    /**
     * Passed as the completion callback to each sequence so the lookup drops the sequence once it
     * reports its id.
     */
    private void cleanupSequence(final String sequenceId) {
        if (_syncedMessageLookup == null) {
            return;
        }
        
        if (NativeDictionaryUtility.containsKey(_syncedMessageLookup, sequenceId)) {
            NativeDictionaryUtility.removeValue(_syncedMessageLookup, sequenceId);
        }
    }
    
    /**
     * Messages carrying seqId are grouped: with seqCount 3, parts with seqIndex 0, 1 and 2 all
     * reach the same sequence object keyed by seqId, in whatever order they arrive.
     */
    private void processManagerMessage(String docId, String docType, String reason, CPJSONObject messageInfo) {
        if(messageInfo.containsKey(EMSocketManager.syncMessagePropSequenceId))
        {
            String sqId = messageInfo.resolveStringForKey(EMSocketManager.syncMessagePropSequenceId);
            int sqCount = messageInfo.resolveIntegerForKey(EMSocketManager.syncMessagePropSequenceCount);
            int sqIndex = messageInfo.resolveIntegerForKey(EMSocketManager.syncMessagePropSequenceIndex);
            
            Integer.toString(sqIndex);
            
            EMSocketMessageSequence sequence = null;
            
            if (_syncedMessageLookup == null) {
                _syncedMessageLookup = new HashMap();
            }
            
            // The first message of a sequence creates it with that message's seqCount; counts on
            // later messages of the same id are not read again.
            if (NativeDictionaryUtility.containsKey(_syncedMessageLookup, sqId)) {
                sequence = (EMSocketMessageSequence)_syncedMessageLookup.get(sqId);
            }   
            else
            {
                sequence = new EMSocketMessageSequence(sqId, sqCount, new StringBlock() {
                    @Override
                    public void invoke(String msgId) {
                        cleanupSequence(msgId);
                    }
                });
                _syncedMessageLookup.put(sqId, sequence);
            }
                        
            sequence.addMessage(sqIndex, docId, docType, reason, messageInfo);
        }
        else
        {
            // no sequence - execute it right away
            this.executionManagerRefresh(docId, docType, reason, messageInfo);
        }
    }
    
    /**
     * Skips messages whose "sender" equals this instance's _senderId so local edits do not refresh
     * themselves; an unknown docType only prints to standard output.
     */
    public void executionManagerRefresh(String docId, String docType, String reason, CPJSONObject messageInfo) {
		String sender = messageInfo.resolveStringForKey("sender");
		
		if (_senderId.equals(sender) == false) {
			EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
			if (manager != null) {
				manager.externalRefreshDocument(docId, reason, messageInfo);
			}
			else {
				// this is not supposed to happen
				System.out.println("This Shouldn't happen");
			}
		}
	}

	/**
	 * Every sync message is counted, even one with a null docType, which is then dropped; docType
	 * "system" carries restore control messages instead of document changes.
	 */
	public void receivedSyncMessage(String docId, String docType, String reason, String messageInfo) {
		_currentCount++;
		CPJSONObject info = CPJSONObject.createFromString(messageInfo);		
		
		if (docType != null) {
			if (docType.equals("system")) {
				// Any system message proves the server answered the restore request, so the
				// two-second give-up timer started in sendRestoreMessage is stopped.
				this.clearWaitingForRestoreToComebackTimer();				
				CPJSONObject t = CPJSONObject.createFromString(messageInfo);
				
				// "restoreFinish" is checked first, so a message carrying both keys is treated as
				// the end of the restore.
				if (t.containsKey("restoreFinish")) {
					this.handleRestoreFinished(); // end of restoring messages
				}
				else if (t.resolveBoolForKey("restored") == false) {
					this.handleCouldNotRestore(); // notify that we lost the connection					
				}
				else {
                    // The counters are reset before restored() raises online callbacks, so
                    // messages replayed from then on count toward the expected total.
                    this.handleRestoreStarted(t.resolveIntegerForKey("count"));
                    this.restored(); // notify that we established the connection again
				}
			}
			else {		
                this.processManagerMessage(docId, docType, reason, info);                  
			}
		}
	}
	
	private void handleCouldNotRestore() {
		this.clearWaitingToRestoreTimer();
		this.couldNotRestore();
	}
	
	/**
	 * Example: count 5 means five replayed messages are expected; _currentCount restarts at 0,
	 * erasing the increment for this start message, and if fewer than 5 have arrived when
	 * restoreFinish comes or after the one-second timer, couldNotRestore forces a reload.
	 */
	private void handleRestoreStarted(int count) {
		this.clearWaitingToRestoreTimer();
		this.beginRestore();
		_restoreCount = count;
		_currentCount = 0;
		this.clearRestoringTimeOutTimer();
		_restoring = true;
		_restoringTimeOutTimer = new CPTimer();
		_restoringTimeOutTimer.startAndFireOnce(1, new ExecutionBlock() {
			@Override
			public void invoke() {
				EMSocketManager.this.handleRestoreFinished();
			}
		});
	}
	
	private void clearRestoringTimeOutTimer() {
		if (_restoringTimeOutTimer != null) {
			_restoringTimeOutTimer.stop();
			_restoringTimeOutTimer = null;
		}
	}
	
	private void clearWaitingToRestoreTimer() {
		if (_waitingForRestoreTimer != null) {
			_waitingForRestoreTimer.stop();
			_waitingForRestoreTimer = null;
		}
	}
	
	private void clearWaitingForRestoreToComebackTimer() {
		if (_waitingForRestoreToComebackTimer != null) {
			_waitingForRestoreToComebackTimer.stop();
			_waitingForRestoreToComebackTimer = null;
		}
	}
	
	/**
	 * Reached from either restoreFinish or the timeout; the finishing system message has already
	 * been counted, since receivedSyncMessage increments before dispatching it.
	 */
	private void handleRestoreFinished() {
		this.clearRestoringTimeOutTimer();
		_restoring = false;
		
		if (_currentCount < _restoreCount) {
			// we have less then we expected
            this.couldNotRestore();
		}
	}
	
	public boolean getRestoring() {
		return _restoring;
	}

	/**
	 * "added" carries one notification for one item; "removed" carries a JSON mapping each item id
	 * to the list of notification ids to remove for it.
	 */
	public void receivedSoftNotification(String notifications) {
		_currentCount++;
		CPJSONObject obj = CPJSONObject.createFromString(notifications);
		String action = obj.resolveStringForKey("action");
		
		if (CPStringUtility.areStringsEqual(action, "added")) {
			String itemId = obj.resolveStringForKey("itemId");
			EMSoftNotification notif = new EMSoftNotification(obj.resolveJSONForKey("notification"));
			
			EMSoftNotificationManager.manager().addSoftNotification(itemId, notif);
		}
		else if (action.equals("removed")) {
			CPJSONObject notifsJson = obj.resolveJSONForKey("notifications");
			ArrayList keys = notifsJson.getKeys();
			
			for (int i = 0; i < keys.size(); i ++) {
				String itemId = (String) keys.get(i);
                
                ArrayList itemIds = notifsJson.resolveListForKey(itemId);
                EMSoftNotificationManager.manager().removeSoftNotification(itemId, itemIds);
			}
		}		
	}	
	
	/**
	 * Ignores messages sent by this instance; type "team" refreshes the named team, a missing type
	 * forces a user-file refresh, and other types are ignored.
	 */
	public void receivedUserMessage(String name, String message) {
		_currentCount++;
		
		CPJSONObject infoJSON = CPJSONObject.createFromString(message);
		String userSender = infoJSON.resolveStringForKey("sender");	
        
		if (_senderId.equals(userSender) == false) {
            String type = infoJSON.resolveStringForKey("type");
            
            if (type != null) {
                if (type.equals("team")) {
                    String teamId = infoJSON.resolveStringForKey("team");
                    EMTeamManager.refresh(teamId);
                }
            }
            else {
                EMUserFileManager.refreshUserFile(true);
            }
		}
	}
    
    public void receivedUserSignOutMessage() {
        _currentCount++;
        EMUtility.signOut();
    }
	
	public void receivedRefreshTeamMessage(String teamId){
		_currentCount++;
		EMTeamManager.refresh(teamId);		
	}
    
    public void receivedChatMessage(String docId, String message) {
        _currentCount++;
        
        CPJSONObject msgInfo = CPJSONObject.createFromString(message);
        EMChatMessageManager.newMessageReceived(docId, msgInfo);
    }
    
    public void receivedChatMessageUpdated(String docId, String logId, String message) {
        _currentCount++;
        
        CPJSONObject msgInfo = CPJSONObject.createFromString(message);
        EMChatMessageManager.messageUpdated(docId, logId, msgInfo);
    }
    
    /**
     * When no chat is loaded for the document but the update is for the signed-in user, the
     * document is marked read in the notifications manager instead.
     */
    private void receivedUpdateLastReadMessage(String userId, String docId, String logId) {
        _currentCount++;
        EMChat chat = EMChatManager.resolveChat(docId);
        
        if(chat != null) {
            chat.updateLastReadMessage(userId, logId, false);
        }
        else {
            EMUserFile file = EMUserFileManager.getUserFile();
            
            if (file != null && CPStringUtility.areStringsEqual(file.getIdentifier(), userId)) {
                // reset lookup file values
                EMDocumentUserNotificationsManager.markDocumentAsRead(docId, false);
            }
        }
    }
    
    private void receivedIsTyping(String docId, String activityJson) {
        _currentCount++;
        CPJSONObject json = CPJSONObject.createFromString(activityJson);
        
        EMChatManager.chatUserActivityUpdated(new EMChatUserActivity(json));
    }

	/**
	 * The previous connection's last index is kept as the restore index before being zeroed, so a
	 * restore asks for messages after what the old connection saw.
	 */
	public void newConnectionStarted(String connectionId) {
		_restoreMessageIndex = _lastMessageIndex;
		_lastMessageIndex = 0;
		this.connectionIsReady(connectionId);
	}
	
	/**
	 * The delayed branch waits one second before sending; with getDelaySendingRestoreMessage
	 * returning false the request goes out immediately.
	 */
	public void restoreConnection(final String connectionId) {
		if (this.getDelaySendingRestoreMessage()) {
			this.clearWaitingToRestoreTimer();
			_waitingForRestoreTimer = new CPTimer();
			_waitingForRestoreTimer.startAndFireOnce(1, new ExecutionBlock() {
				@Override
				public void invoke() {
					sendRestoreMessage(connectionId);
				}
			});
		}
		else {
			this.sendRestoreMessage(connectionId);
		}
	}
	
	/**
	 * If no system message arrives within two seconds, the timer treats the restore as failed,
	 * which takes the app offline and reloads.
	 */
	private void sendRestoreMessage(final String connectionId) {
		this.clearWaitingToRestoreTimer();
		this.clearWaitingForRestoreToComebackTimer();
		_waitingForRestoreToComebackTimer = new CPTimer();
		_waitingForRestoreToComebackTimer.startAndFireOnce(2, new ExecutionBlock() {
			@Override
			public void invoke() {
				clearWaitingForRestoreToComebackTimer();
				couldNotRestore();
			}
		});
		
		ArrayList args = new ArrayList();
		args.add(connectionId);
		// Sent as the old connection id followed by the numeric index the server should resume
		// after.
		args.add((Long)_restoreMessageIndex);
		this.prepareAndSend("restoreConnectionWithIndex", args, null /*callback */); 
	}
	
	/**
	 * Asks the server to drop a previous connection when no restore is needed; the connection id
	 * is the only argument.
	 */
	public void removeConnection(String connectionId) {
		this.sendTitledMessage("removeConnection", connectionId, null /* title - we don't need to send a sub title for managers */, null /*title2*/, null /*callback */); 
	}
	
	/**
	 * The invocation gets two arguments, the title (the sender, or "updated" when the sender is
	 * null) and a JSON that carries this instance's sender id.
	 */
	public void sendUpdatedUserMessage(String sender) {
        CPJSONObject t = new CPJSONObject();
        t.setValueForKey("message", "updated");
        t.setValueForKey("sender", _senderId);
        
        String title1 = "updated";
        
        if (sender != null) {
            title1 = sender;
        }
        
        
        String messageUpdate = t.convertToString();
		this.sendTitledMessage(EMSocketManager.userMessage, null, title1, messageUpdate, null /* message callback - this is only for chat messages */); 
	}
    
    /**
     * Arguments are the chat id and the serialized message; local listeners hear about it only
     * when it is not partial.
     */
    public void sendChatMessage(EMChatMessage message, EMSocketManagerMessageDelegate callback) {
        ArrayList messageInfo = new ArrayList();
        messageInfo.add(message.getChatId());
        messageInfo.add(message.convertToString());
        
        this.prepareAndSend("sendChatMessage", messageInfo, callback);
        
        if (message.getPartialMessage() == false) {
            EMChatMessageManager.notifyMessageAddedOrUpdated(message);
        }
    }
    
    /**
     * Unlike sending, an update always notifies local listeners; arguments are chat id, known log
     * id and the serialized message.
     */
    public void updateChatMessage(EMChatMessage message, EMSocketManagerMessageDelegate callback) {
        ArrayList messageInfo = new ArrayList();
        EMUserFileManager.getUserFile();
        
        messageInfo.add(message.getChatId());
        messageInfo.add(message.getKnownLogId());
        messageInfo.add(message.convertToString());
        
        this.prepareAndSend("updateChatMessage", messageInfo, callback);
        
        EMChatMessageManager.notifyMessageAddedOrUpdated(message);
    }
    
    public void updateLastReadMessage(EMChatMessage message) {
        ArrayList messageInfo = new ArrayList();
        
        messageInfo.add(message.getChatId());
        messageInfo.add(message.getIdentifier());
        
        this.prepareAndSend("updateLastReadMessage", messageInfo, null);
    }
    
    public void sendIsTyping(EMChatUserActivity activity){
        ArrayList messageInfo = new ArrayList();
        
        messageInfo.add(activity.getChatId());
        messageInfo.add(activity.convertToString());
        
        this.prepareAndSend("isTyping", messageInfo, null);
    }
	
	/**
	 * Nothing is sent for a null activity.
	 */
	public void sendDeviceActivty(String activity) {
		if (activity != null) {
			ArrayList messageInfo = new ArrayList();

			messageInfo.add(activity);
			this.prepareAndSend("setDA", messageInfo, null);
		}		
	}
	
	/**
	 * Deduplicates on the app name, not the path: consecutive calls with the same appName send
	 * only the first, whatever their paths.
	 */
	public void collectPath(String path, String appName) {
		if (path != null && appName != null) {
			if (!CPStringUtility.areStringsEqual(_lastPath, appName)) {
				_lastPath = appName;

				CPJSONObject info = new CPJSONObject();
				info.setValueForKey("t", "p");
				info.setValueForKey("p", path);
				info.setValueForKey("ap", appName);

				this.finishCollection(info);
			}
		}
	}
	
	
	/**
	 * A non-negative eventValue wins over eventUserData: value 0 sends "0", while value -1 with
	 * user data "x" sends "x"; null arguments leave their keys out.
	 */
	public void collectEvent(String eventCategory, String eventAction, String eventLabel, int eventValue, String eventUserData, boolean sessionControl) {
		CPJSONObject info = new CPJSONObject();
		
		if (eventCategory != null) {
			info.setValueForKey("c", eventCategory);
		}
		
		if (eventAction != null) {
			info.setValueForKey("a", eventAction);
		}
		
		if (eventLabel != null) {
			info.setValueForKey("l", eventLabel);
		}
		
		if (eventValue >= 0) {
			info.setValueForKey("v", Integer.toString(eventValue));
		}
		else if (eventUserData != null) {
			info.setValueForKey("v", eventUserData);
		}
		
		if (sessionControl) {
			info.setValueForKey("sc", true);
		}
		
		info.setValueForKey("t", "e");
		this.finishCollection(info);
	}
	
	/**
	 * Cached in a static field, loaded from storage, and generated and saved when missing or
	 * empty, so the id stays the same across runs.
	 */
	public static String resolveDeviceId() {
		if (_deviceId == null) {
            _deviceId = CPLongTermMemoryStorageUtility.getString("udid");
            
            if (CPStringUtility.isNullOrEmpty(_deviceId)) {
                _deviceId = NativeStringUtility.generateUID();
                CPLongTermMemoryStorageUtility.saveString("udid", _deviceId);
            }
		}
		
		return _deviceId;
	}
	
	/**
	 * Timestamp is whole seconds plus milliseconds as a fraction: 12 seconds and 250 ms give
	 * 12.25.
	 */
	private void finishCollection(CPJSONObject info) {
		
		CPDateTime dateTime = CPDateTime.nowUTC();
		info.setValueForKey("ts", (double)dateTime.getTimeInSeconds() + ((double)dateTime.getMilliseconds() / 1000));		
		info.setValueForKey("pl", PlatformInfo.getPlatformString());
        
        // The root view can be null, in which case the view size is left out.
        if(EMUtility.getRootView() != null){
            info.setValueForKey("vs", EMUtility.getRootView().getCurrentWidth() + " : " + EMUtility.getRootView().getCurrentHeight());
        }
        
		info.setValueForKey("pd", EMApplication.getAppInfo().getProductType());
		info.setValueForKey("d", EMSocketManager.resolveDeviceId());
		
		// Sent as a single JSON argument to the "collect" hub method.
		this.sendTitledMessage("collect", null, null, info.convertToString(), null /* message callback - this is only for chat messages */);
	}
	
	
	/**
	 * Acts only when the socket is open or a refresh is forced, and sends "registerUser" with no
	 * arguments only when the user id differs from the registered one, after unregistering the
	 * previous user.
	 */
	public void ensureUserFileRegistered(EMUserFile file, boolean forceRefresh) {
		if (this.getIsOpen() || forceRefresh) {
			
			// a forced refresh means a reconnect - reset _registeredUserId so the user gets registered again
			if (forceRefresh) {
				_registeredUserId = null;
			}
			
            String userId = file.getIdentifier();
			if (CPStringUtility.areStringsEqual(userId, _registeredUserId) == false) {
				this.unregisterUser();
				_registeredUserId = userId;
				this.sendSingleMessage("registerUser", null, null);
			}
		}
	}
	
	private void clearRegistrationTimer() {
		if (_registerTimer != null) {
			_registerTimer.stop();
			_registerTimer = null;
		}
	}
	
	/**
	 * Sends the whole pending docId-to-type JSON as one argument, then starts a fresh batch.
	 */
	private void trigerRegistration() {
		this.clearRegistrationTimer();
		
		if (_batchUpdates != null) {		
			this.sendTitledMessage(EMSocketManager.registerMethod, _batchUpdates.convertToString(), null, null, null /* message callback - this is only for chat messages */); 
			_batchUpdates = null;
			_batchCount = 0;
		}
	}
	
	/**
	 * Duplicates are ignored; the first new document starts a 100 ms timer and later ones join
	 * that batch, while the 300th pending document flushes at once.
	 */
	public void register(String type, String docId) {
        if(NativeDictionaryUtility.containsKey(_registeredDocuments, docId) == false){
            _registeredDocuments.put(docId, type);
            
            if (_batchUpdates == null) {
                _batchUpdates = new CPJSONObject();
            }
            
            _batchUpdates.setValueForKey(docId, type);
            _batchCount++;
            
            if (_batchCount >= 300) {
                this.trigerRegistration();
            }
            else {
                if (_registerTimer == null) {
                    _registerTimer = new CPTimer();
                    _registerTimer.startAndFireOnce(.1, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            EMSocketManager.this.trigerRegistration();
                        }
                    });
                }
            }
        }
	}

	/**
	 * Unregistrations are not batched; each one is its own invocation.
	 */
	public void unregister(String docId) {
        if(NativeDictionaryUtility.containsKey(_registeredDocuments, docId)){
            NativeDictionaryUtility.removeValue(_registeredDocuments, docId);
            this.sendSingleMessage(EMSocketManager.unregisterMethod, docId, null); 
        }
	}
	
	public static void registerDocument(String docId, String type) {
		EMSocketManager.manager().register(docId, type);
	}

	public static void unregisterDocument(String docId) {
		EMSocketManager.manager().unregister(docId);
	}
	
	private void unregisterUser() {
		if (_registeredUserId != null) {
			this.sendSingleMessage(EMSocketManager.unregisterMethod, _registeredUserId, null /* message callback - this is only for chat messages */); 
			_registeredUserId = null;
		}
	}
	
	/**
	 * Sends one unregister for the user and one per document, then empties the local map.
	 */
	public void clearAllRegistrations() {
		this.unregisterUser();
		ArrayList docs = NativeDictionaryUtility.getKeys(_registeredDocuments);
		this.unregisterList(docs);		
        _registeredDocuments.clear();
	}
	
	private void unregisterList(ArrayList docs) {
		int c = docs.size();
		for (int i = 0; i < c; i++) {
            String docId = (String)docs.get(i);
			this.sendSingleMessage(EMSocketManager.unregisterMethod, docId, null /* message callback - this is only for chat messages */);
		}		
	}
	
	/**
	 * The title is the hub method name; null parts are skipped, so the argument list holds only
	 * the present values in the order message, title2, message2.
	 */
	private void sendTitledMessage(String title, String message, String title2, String message2, EMSocketManagerMessageDelegate callback) {
		ArrayList messageInfo = new ArrayList();
		if (message != null) {
			messageInfo.add(message);
		}
		
		if (title2 != null) {
			messageInfo.add(title2);
		}
		
		if (message2 != null) {
			messageInfo.add(message2);
		}
		
		this.prepareAndSend(title, messageInfo, callback);
	}
	
	private void sendSingleMessage(String title, String message, EMSocketManagerMessageDelegate callback) {
		ArrayList messageInfo = new ArrayList();
		if (message != null) {
			messageInfo.add(message);
		}
        
		this.prepareAndSend(title, messageInfo, callback);
	}

	
	public String getSenderId() {
		return _senderId;
	}
	
	/**
	 * Runs after the socket opens; forcing the refresh re-registers the user even though close()
	 * already cleared _registeredUserId.
	 */
	private void refreshRegistration() {
		EMUserFile userFile = EMUserFileManager.getUserFile();
		
		if (userFile != null) {
			this.ensureUserFileRegistered(userFile, true);			
		}
		
	}

	/**
	 * Callbacks are held weakly and keyed by invocation id until a completion or failure for that
	 * id arrives.
	 */
	private void prepareAndSend(String title, ArrayList messageInfo, EMSocketManagerMessageDelegate callback) {
		int invocationId = this.sendMessage(title, messageInfo);
		if (callback != null) {
			String mId = Integer.toString(invocationId);
			_invocationCallbacks.put(mId, new CPWeakObject(callback));
		}
	}
	
	/**
	 * The delegate is called only if it is still alive; the entry is removed either way, so each
	 * id reports at most once.
	 */
	public void notifyInvocationFailed(int invocationId, Object error) {
		String mId = Integer.toString(invocationId);
		if (NativeDictionaryUtility.containsKey(_invocationCallbacks, mId)) {
            CPWeakObject weak = (CPWeakObject)_invocationCallbacks.get(mId);
            
			if (weak.getIsAlive()) {
                EMSocketManagerMessageDelegate messageItem = (EMSocketManagerMessageDelegate) weak.getValue();
				messageItem.socketMessageFailedToSend(error);
			}
			
			NativeDictionaryUtility.removeValue(_invocationCallbacks, mId);
		}
	}
	
	/**
	 * Reached through invocationReceived when a completion frame for this id arrives; a delegate
	 * that is no longer alive is skipped, and the entry is removed either way.
	 */
	public void notifyInvocationFinished(int invocationId, Object response) {
		String mId = Integer.toString(invocationId);
		if (NativeDictionaryUtility.containsKey(_invocationCallbacks, mId)) {		
            CPWeakObject weak = (CPWeakObject)_invocationCallbacks.get(mId);
			if (weak.getIsAlive()) {
                EMSocketManagerMessageDelegate messageItem = (EMSocketManagerMessageDelegate) weak.getValue();
				messageItem.socketMessageSentSuccessfully(response);
			}
			
			NativeDictionaryUtility.removeValue(_invocationCallbacks, mId);
		}
	}
	
	public void storeSocketMessageIndex(long socketMessageIndex) {
		_lastMessageIndex = socketMessageIndex;
	}
	
	/**
	 * Only one observer is kept; a later registration replaces the earlier one.
	 */
	public void registerSyncMessageCallback(ListStringBlock messageReceivedCallback) {
		_messageReceivedCallback = messageReceivedCallback;
	}
    
    /**
     * Resets the queues and flags but not the registrations or callbacks, which setupVariables
     * handles.
     */
    private void setup() {
        _queuedMessages = new ArrayList();
        _sentMessages = new HashMap();
        
        _negotiating = false;
        _settingUp = false;
        _isStarted = false;
        _needsReload = false;
    }
	
    /**
     * Without a main token nothing starts and the callback is not stored; otherwise the callback
     * is kept even if an attempt is already running, replacing any earlier one.
     */
    private void negotiate(ExecutionBlock failedToNegotiate) {
        
        // No need to go further we don't have a token
        if (LorvotorTokenManager.loadMainToken() == null) {
            return;
        }
        
        if (failedToNegotiate != null) {
            _failedToNegotiate = failedToNegotiate;
        }

        // Only one attempt runs at a time: the keep-alive is started, any old socket is closed,
        // and a token request is made, which on success moves on to getWebSocketInfo.
        if (_negotiating == false && _settingUp == false) {
            
            _settingUp = false;
            _negotiating = true;
            this.keepAlive();

            if (_socketUtility != null) {
                _socketUtility.close();
                _socketUtility = null;
            }
            
            this.clearTimeoutTimer();
            	
            _tokenRequest = new LorvotorGetSignalRTokenRequest(new RequestSuccessBlock() {
                public void invoke(RequestBase request, Object responseObject) {
                    EMSocketManager.this.getWebSocketInfo((String) responseObject);
                }
            }, new RequestErrorBlock() {
                public void invoke(RequestBase request, CloudError cloudError) {
                    EMSocketManager.this.failedToNegotiate(cloudError, true);
                }
            });
            
            _tokenRequestTimeoutTimer = new CPTimer();
            // A token request still pending after five seconds is cancelled and reported as a
            // failure that never signs the user out.
            _tokenRequestTimeoutTimer.startAndFireOnce(5, new ExecutionBlock() {
                @Override
                public void invoke() {                    
                    EMSocketManager.this.cancelTokenRequest();
                }
            });
            
            _tokenRequest.execute();
        }
        
    }
	
	private void clearTimeoutTimer() {
		if (_tokenRequestTimeoutTimer != null) {
			_tokenRequestTimeoutTimer.stop();
			_tokenRequestTimeoutTimer = null;
		}
	}
	
	private void cancelTokenRequest() {
		this.clearTimeoutTimer();
		
		if (_tokenRequest != null) {
			_tokenRequest.cancel();
			_tokenRequest = null;
			this.failedToNegotiate(new CloudError(), false);
		} 
	}
	
	/**
	 * Errors 400, 401 or 403 sign the user out only when signout is true; any other failure ends
	 * negotiation and runs the stored callback once, or reports the sockets offline when there is
	 * none.
	 */
	private void failedToNegotiate(CloudError cloudError, boolean signout) {
		this.clearTimeoutTimer();
		
		_tokenRequest = null;
		
		// Sign out user if we get a 'BadRequest', 'Unauthorized' or 'Forbidden' back
		if ((cloudError.getErrorCode() == 400 || cloudError.getErrorCode() == 401 || cloudError.getErrorCode() == 403) && signout) {            
                LoggerFactory.getInstance().getLogger().info("Sign-out performed because a failure to negotiate (socket manager). Error code: {}, description: {}", cloudError.getErrorCode(), cloudError);
                EMUtility.signOut();
		}
		else {
			_negotiating = false;
			
			if (_failedToNegotiate != null) {			
                _failedToNegotiate.invoke();
				_failedToNegotiate = null;
			}
            else {
                EMOfflineDetector.socketsAreOffline();
            }
		}
	}
    
	/**
	 * Second negotiation step: the token from the first request fetches the socket details, which
	 * setupSocket then uses.
	 */
	private void getWebSocketInfo(String signalRToken) {
		
		this.clearTimeoutTimer();
		
		_tokenRequest = null;
		_infoRequest = new LorvotorGetWebSocketInfoRequest(signalRToken, new RequestSuccessBlock() {
			public void invoke(RequestBase request, Object responseObject) {				
				EMSocketManager.this.setupSocket((WebSocketToken) responseObject);	
			}
		}, new RequestErrorBlock() {
			public void invoke(RequestBase request, CloudError cloudError) {
				EMSocketManager.this.failedToGetInfo(cloudError);				
			}
		});		
	
		_infoRequest.execute();		
	}
	
	private void failedToGetInfo(CloudError cloudError ) {
		_infoRequest = null;
		this.failedToNegotiate(cloudError, false);
	}	
    
	public void setupWebSockets() {
		this.setupWebSockets(null);
	}

	/**
	 * failedToNegotiate runs when the connection cannot be negotiated.
	 */
	public void setupWebSockets(ExecutionBlock failedToNegotiate) {
		_isStarted = true;
		this.negotiate(failedToNegotiate);
		_infoRequest = null;
	}

	/**
	 * Reloads the app whether or not documents are registered.
	 */
	public void forceReload() {
		EMUtility.reload();
	}
	
	/**
	 * When started, every queued frame with a non-negative id and every sent invocation is
	 * reported as failed with a null error; queued frames with id -1, such as the handshake and
	 * pings, are dropped silently.
	 */
	public void close() {
		if (_socketUtility != null) {
			_socketUtility.close();
			_socketUtility = null;
		}
		
		_settingUp = false;
		
		if (_isStarted) {
            
            for (int i = 0; i < _queuedMessages.size(); i++) {
                CPJSONObject json = (CPJSONObject)_queuedMessages.get(i);
                int invocationId = json.resolveIntegerForKey("i");
                
                if (invocationId >= 0) {
                    this.invocationFailed(invocationId, null);
                }
            }
			_queuedMessages.clear();
            
            ArrayList invocationIds = NativeDictionaryUtility.getKeys(_sentMessages);
            
            for (int i = 0; i < invocationIds.size(); i++) {
                // Keys are converted back to numbers; an unparsable key becomes -1, which matches
                // no callback.
                int invocationId = NativeStringUtility.convertToInt((String)invocationIds.get(i), -1);
                this.invocationFailed(invocationId, null);
            }
            
            _sentMessages.clear();
			_registeredUserId = null;
			
			// Once set, the reload flag stays true until resetNeedsReload, a reconnect or a
			// restore clears it.
			if (_needsReload == false) {
				_needsReload = _registeredDocuments.size() > 0 ? true : false;
			}
			
			_registeredDocuments.clear();			
			this.killBackgroundTimer();
			EMOfflineDetector.socketsAreOffline();
		}
		else {
			_queuedMessages.clear();			
            _sentMessages.clear();
			_registeredDocuments.clear();			
		}
	}
	
	/**
	 * Reloads only when the flag is set and reports whether it did.
	 */
	public boolean ensureAndApplyReload() {
		if (_needsReload) {
            EMUtility.reload();
			return true;
		}
		
		return false;
	}
	
	public void resetNeedsReload() {
		_needsReload = false;
	}
	
	/**
	 * With no socket the frame is queued for opened(); with a socket, frames with a non-negative
	 * id are tracked until their completion.
	 */
	private void sendMessageToSocket(int invocationId, String message) {
		if(_socketUtility == null) {
			CPJSONObject obj = new CPJSONObject();
			obj.setValueForKey("v", message);
			obj.setValueForKey("i", invocationId);
			_queuedMessages.add(obj);
		}
		else {
			if (invocationId >= 0) {
				String mId = Integer.toString(invocationId);
                _sentMessages.put(mId, "");
			}
			_socketUtility.sendMessage(message);
		}
	}
	
	private void sendPingMessage() {
		this.sendMessageToSocket(-1, EMSocketManager.pingMessage + EMSocketManager.informationSeparator);
	}
	
	/**
	 * The first call yields id 0 and a frame with arguments, invocationId "0" as a string, target
	 * and type 1, plus the separator.
	 */
	private int sendMessage(String name, ArrayList parameters) {
		int invocationId = _invocationId++;
		CPJSONObject invocationInfo = new CPJSONObject();
		invocationInfo.setValueForKey("arguments", parameters);
		invocationInfo.setValueForKey("invocationId", Integer.toString(invocationId));
		invocationInfo.setValueForKey("target", name);
		invocationInfo.setValueForKey("type", 1); // InvocationMessageType = Invocation = 1;
		this.sendMessageToSocket(invocationId, invocationInfo.convertToString() + EMSocketManager.informationSeparator);
		return invocationId;
	}
	
	/**
	 * The last argument of every targeted frame is read as the server's message index; a result of
	 * -1 leaves the stored index unchanged.
	 */
	private void preprocessSocketParameters(ArrayList items) {		
		long socketMessageIndex = CPJSONObject.resolveLongFromObject(items.get(items.size() -1), false);
		if (socketMessageIndex != -1) {
			this.storeSocketMessageIndex(socketMessageIndex);
		}
	}
	
	public void processJsonResponseFromWebSocket(String jsonString) {
        // The first text after negotiation ends it, and checkIfServerIsOnline then checks whether
        // a new attempt is needed.
        if (_negotiating) {
            _negotiating = false;
            this.checkIfServerIsOnline(null);
        }
		
		if (jsonString.equals(EMSocketManager.emptyMessage)) {
			return;
		}
        
        EMOfflineDetector.recordMessageReceived();
		
		// Web Sockets send information in chunks - each data chunk ends with the information separator so we need to split at that character
		String[] responseBlocks = NativeStringUtility.split(jsonString, EMSocketManager.informationSeparator);
        int c = responseBlocks.length;
		for (int i = 0; i < c; i++) {
			
			// Blocks of zero or one character, such as the empty piece after the last separator,
			// are skipped.
			if (responseBlocks[i].length() > 1) {	
				
				if (responseBlocks[i].equals(EMSocketManager.pingMessage)) {
					// respond with the same message
                    this.sendPingMessage();
				}
				else {
					
					CPJSONObject responseInfo = CPJSONObject.createFromString(responseBlocks[i]);
					
					if (responseInfo.containsKey("target")) {
						String target = responseInfo.resolveStringForKey("target");
						if (target != null) {
							ArrayList items = responseInfo.resolveListForKey("arguments");
							
							
							// this has to be before the below code
							this.preprocessSocketParameters(items);
	
							if (_messageReceivedCallback != null) {
								_messageReceivedCallback.invoke(items, target);
							}
							
							// system
							if (target.equals("system")) {
								// A system "onConnect" carries the new connection id as its second
								// argument.
								if (((String)items.get(0)).equals("onConnect")) {
									this.newConnectionStarted((String)items.get(1));
								}
							}
							else if (target.equals("userUpdate")) {
								this.receivedUserMessage((String)items.get(0), (String)items.get(1));
							}
                            else if (target.equals("userSignOut")) {
                                this.receivedUserSignOutMessage();
                            }
							else if(target.equals("syncMessage")) {
								this.receivedSyncMessage((String)items.get(0), (String)items.get(1), (String)items.get(2), (String)items.get(3));
							}
							else if (target.equals("softNotificationsUpdated")) {
								String logId = (String)items.get(0);
								String docId = (String)items.get(1);
								this.receivedSoftNotification((String)items.get(2));
							}
							else if (target.equals("refreshTeam")) {
								this.receivedRefreshTeamMessage((String)items.get(0));
							}
                            else if(target.equals("sendChatMessage")) {
                                this.receivedChatMessage((String)items.get(0), (String)items.get(1));
                            }
                            else if(target.equals("updateChatMessage")) {
                                this.receivedChatMessageUpdated((String)items.get(0), (String)items.get(1), (String)items.get(2));
                            }
                            else if(target.equals("updateLastReadMessage")) {
                                this.receivedUpdateLastReadMessage((String)items.get(0), (String)items.get(1), (String)items.get(2));
                            }
                            else if(target.equals("sayWhoIsTyping")) {
                                this.receivedIsTyping((String)items.get(0), (String)items.get(1));
                            }
							else if (target.equals("sendNotification")) {
								this.receivedNotification((String)items.get(0), (String)items.get(1));
							}
							else {
								this.receivedMessage((String)items.get(0), (String)items.get(1));
							}
						}
					}
					else if (responseInfo.containsKey("type")) {
						int type = responseInfo.resolveIntegerForKey("type");
						// Completion frames resolve the pending invocation; other frame types
						// without a target are ignored.
						if (type == 3) { // CompletionMessage = 3
							int invocationId = responseInfo.resolveIntegerForKey("invocationId");
							Object result = responseInfo.resolveObjectForKey("result");
							this.invocationReceived(invocationId, result);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removing the id from _sentMessages first means a later close() no longer reports it as
	 * failed.
	 */
	public void invocationReceived(int invocationId, Object result) {		
		String mId = Integer.toString(invocationId);
        NativeDictionaryUtility.removeValue(_sentMessages, mId);
		this.notifyInvocationFinished(invocationId, result);
	}
	
	public void invocationFailed(int invocationId, Object error) {
		this.notifyInvocationFailed(invocationId, error);
	}
	
	public String getConnectionId() {
		return _connectionId;
	}
	
	/**
	 * Clears negotiation state and sets _settingUp, which stays true until opened() sends the
	 * handshake.
	 */
	private void setupSocket(WebSocketToken webSocketToken) {
		_failedToNegotiate = null;		
		_negotiating = false;
		_infoRequest = null;
        
		_connectionId = webSocketToken.getConnectionId();
		_settingUp = true;
		
		_socketUtility = new NativeWebSocketUtility(this);
		_socketUtility.tokenReceived(webSocketToken);		
	}
	
	/**
	 * Acts only during setup: the protocol handshake goes out first, then the user registration,
	 * then the queued frames, so the hub sees the handshake before any invocation.
	 */
	public void opened() {
		if (_settingUp) {
			_settingUp = false;
			// SignalR handshake - request the JSON protocol
			this.sendMessageToSocket(-1, "{ \"protocol\":\"json\",\"version\":1}" + EMSocketManager.informationSeparator);
			this.refreshRegistration();
			
			for (int i = 0; i < _queuedMessages.size(); i++) {
				CPJSONObject queue = (CPJSONObject)_queuedMessages.get(i);				
				this.sendMessageToSocket(queue.resolveIntegerForKey("i"), queue.resolveStringForKey("v"));				
			}		
			
			_queuedMessages.clear();
		}
	}
	
	/**
	 * With an id from a previous connection, either a restore is requested when a reload is
	 * pending or the old connection is removed and the app goes online; the new id is then stored.
	 */
	private void connectionIsReady(String connectionId) {
		String socketConnectionId = this.getSocketConnectionId();
        
		if (!CPStringUtility.isNullOrEmpty(socketConnectionId)) {			
			if (_needsReload) {
				_needsReload = false;
				this.restoreConnection(socketConnectionId);
			}
			else {	
				this.removeConnection(socketConnectionId);
				EMOfflineDetector.socketsAreOnline();
			}
		}
		else {
            EMOfflineDetector.socketsAreOnline();
		}

		this.setSocketConnectionId(connectionId);
	}
	
	/**
	 * Leaves _needsReload true during the restore so that a failure path reloads.
	 */
	private void beginRestore() {
		_needsReload = false;
		EMOfflineDetector.setOnlineDirectly();
		_needsReload = true;
	}
	
	/**
	 * Takes the app offline directly and reloads at once, since _needsReload has just been set.
	 */
	public void couldNotRestore() {
		EMOfflineDetector.setOfflineDirectly();
		_needsReload = true;
		this.ensureAndApplyReload();
	}
	
	/**
	 * Keeps _needsReload true so the next new connection again asks for a restore.
	 */
	private void restored() {
		_needsReload = true;
        EMOfflineDetector.raiseOnlineCallbacks();
	}
	
	/**
	 * No socket counts as closed.
	 */
	public boolean getIsOpen() {
		return _socketUtility != null ? _socketUtility.getSocketIsOpen() : false;
	}
	
	/**
	 * _isStarted is cleared before close(), so close only empties the queues without reporting
	 * failures, and the pending callbacks are then dropped; a new sender id is also generated.
	 */
	public void resetAll() {
		_isStarted = false;
		_scid = null;
		this.close();
		this.killBackgroundTimer();
		_invocationCallbacks.clear();
		_syncedMessageLookup = null;
		
		if (_tokenRequest != null) {
			_tokenRequest.cancel();
			_tokenRequest = null;
		}
		
		if (_infoRequest != null) {
			_infoRequest.cancel();
			_infoRequest = null;
		}
        
        this.setupVariables();
        this.setup();
	}
	
	public void killBackgroundTimer() {
		if (_backgroundTimer != null) {
			_backgroundTimer.stop();
			_backgroundTimer = null;
		}		
	}
	
	/**
	 * Starts the three-second liveness poll only if it is not already running.
	 */
	public void keepAlive() {
		if (_backgroundTimer == null) {
			this.sleepAgain(3000);
		}		
	}
	
	/**
	 * Replaces any running poll timer; the length is in milliseconds and converted to seconds, so
	 * 3000 becomes 3.0.
	 */
	private void sleepAgain(int length) {
		if (_backgroundTimer != null) {
			_backgroundTimer.stop();
		}
		
		_backgroundTimer = new CPTimer();
		_backgroundTimer.startAndFireOnce((double)length / (double)1000, new ExecutionBlock() {
			
			@Override
			public void invoke() {
				EMSocketManager.this.checkAndSeeIfStillAlive();
			}
		});
	}
	
	
	/**
	 * While checking is disabled the poll just repeats; an open socket is checked every three
	 * seconds, and a closed one triggers renegotiation.
	 */
	private void checkAndSeeIfStillAlive() {
		
		if (EMOfflineDetector.getIsCheckingDisabled()) {
			// Do nothing - this will stop any poll calls while we are in disabled check 
			this.sleepAgain(3000);
		}
		else {
			if (this.getIsOpen()) {
                _settingUp = false;
				if (EMOfflineDetector.check()) {
                    this.sleepAgain(3000);
				}
				else {
					this.tryToRenegotiate(null);
				}
			}
			else {				
				// A false result means a new attempt already scheduled a five-second wait; true
				// means setup is still in progress, so the poll checks again after one second.
				if (this.tryToRenegotiate(null)) {
					// we are already in either negotiating or socketing setup - so we are going to wait here				
                    this.sleepAgain(1000);
				}
			}
		}		
	}
	
	/**
	 * Returns false when it started a new attempt, and true when the socket is open or an attempt
	 * or setup is already running.
	 */
	private boolean tryToRenegotiate(final ExecutionBlock failedToNegotiate) {
		boolean result = false;
		
		if (this.getIsOpen() == false && _settingUp == false && _negotiating == false) {
			EMOfflineDetector.socketsAreOffline();
			this.negotiate(failedToNegotiate);
			// set a wait here
			this.sleepAgain(5000);
		}
		else {
			result = true;
		}		
		
		return result;		
	}
	
	/**
	 * Closes an open socket, cancels both negotiation requests and clears the flags before the
	 * offline detector is told.
	 */
	public void goOffline(boolean userSetOffline) {
		
		if (this.getIsOpen()) {
			this.close();
		}
		
		if (_tokenRequest != null) {
			_tokenRequest.cancel();
			_tokenRequest = null;
		}
		
		if (_infoRequest != null) {
			_infoRequest.cancel();
			_infoRequest = null;
		}
		
		_negotiating = false;
		_settingUp = false;
        EMOfflineDetector.takeOffline(userSetOffline);
	} 
    
    /**
     * Returns true when no new negotiation was needed because the socket is open or an attempt is
     * already underway.
     */
    public boolean checkIfServerIsOnline(final ExecutionBlock failedToNegotiateAction) {
        return this.tryToRenegotiate(failedToNegotiateAction);
    }
	
	/**
	 * Always false here, so restoreConnection sends its request immediately.
	 */
	public boolean getDelaySendingRestoreMessage() {
		return false;
	}
}
