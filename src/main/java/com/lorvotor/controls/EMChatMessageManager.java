/*
 * Manages chat messages as linked documents through one lazily created shared instance that every
 * static method uses. Incoming socket events are parsed, merged into their chat and passed to
 * delegates registered by chat id or by message id. Outgoing messages go over the socket unless
 * flagged big; big ones are queued as API requests, and on success a trimmed copy marked partial
 * is sent over the socket so receivers fetch the full text. Partial incoming messages trigger a
 * queued fetch whose result is cached and handed to message listeners. The rest supplies cards,
 * search filters, filter cells and open-document paths for the message type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMChatMessageManager extends EMLinkedDocumentManager
{	
	// BEGIN static methods
    
    static EMChatMessageManager _manager;
    
    /**
     * Creates the instance on first call and returns it on every later call, so replacing it
     * through setManager redirects all static entry points at once.
     */
    public static EMChatMessageManager manager()
    {
    	if (_manager == null)
    	{
    		_manager = new EMChatMessageManager();
    	}
    	
		return _manager;
    }

    /**
     * The context id is ignored; every context shares the single instance.
     */
    public static EMChatMessageManager manager(String contextId) { return manager(); }
    
    /**
     * Passing null makes the next manager() call build a fresh instance.
     */
    public static void setManager(EMChatMessageManager manager)
    {
    	_manager = manager;
    }
    
    // END static methods

    
    
    
    
    // BEGIN instance properties
    
    HashMap _messageCache;
    EMKeyedRegistrationManager _messagesRegistrationManager;
    /**
     * Holds the fetch requests from loadChatMessage, both for partial socket messages and for
     * single-message listeners.
     */
    EMQueuedRequestManager _getMessageRequestQueue;
    /**
     * Holds the API uploads of big messages, both new sends and edits.
     */
    EMQueuedRequestManager _sendLargeMessageRequestQueue;
    /**
     * One registry serves two key kinds: chat ids from register and message ids from
     * registerMessageListener.
     */
    EMKeyedRegistrationManager _chatMessagesRegistrationManager;
    /**
     * Keyed by chat id; getChatAreaView reads the first delegate registered under a chat.
     */
    EMKeyedRegistrationManager _chatEditorRegistrationManager;
    
    // END instance properties
    
   
    
    // BEGIN construction and initialization
    
    public EMChatMessageManager() { this((String)null); }

    /**
     * Starts every cache, queue and registry empty; resetManager returns the same set to this
     * state.
     */
    public EMChatMessageManager(String contextId)
    {
    	super(contextId);
    	_messageCache = new HashMap();
    	_messagesRegistrationManager = new EMKeyedRegistrationManager();
    	_getMessageRequestQueue = new EMQueuedRequestManager();
    	_sendLargeMessageRequestQueue = new EMQueuedRequestManager();
    	_chatMessagesRegistrationManager = new EMKeyedRegistrationManager();
    	_chatEditorRegistrationManager = new EMKeyedRegistrationManager();
    }

    @Override
    public void resetManager() {
    	// Base state is cleared first, then each cache, queue and registry owned by this class.
    	super.resetManager();
    	
    	_messageCache.clear();
    	_getMessageRequestQueue.reset();
    	_chatMessagesRegistrationManager.reset();
    	_messagesRegistrationManager.reset();
    	_chatEditorRegistrationManager.reset();
    	_sendLargeMessageRequestQueue.reset();
    }
    
    // END construction and initialization
    
    
    
    
    // BEGIN registration methods
    
    public static String register(String chatId, EMChatMessagesDelegate delegate)
    {
    	// A new id is generated on every call, so registering the same delegate twice yields two
    	// independent registrations.
    	String registrationId = NativeStringUtility.generateUID();
    	manager()._chatMessagesRegistrationManager.register(registrationId, chatId, delegate);
    	return registrationId;
    }
    
    public static void unregister(String chatId, String registrationId)
    {
    	manager()._chatMessagesRegistrationManager.unregister(chatId, registrationId);
    }
    
    /**
     * Chat views use a registry separate from message delegates.
     */
    public static String registerChatView(String chatId, EMChatEditorDelegate delegate)
    {
    	String registrationId = NativeStringUtility.generateUID();
    	manager()._chatEditorRegistrationManager.register(registrationId, chatId, delegate);
    	return registrationId;
    }
    
    public static void unregisterChatView(String chatId, String registrationId)
    {
    	manager()._chatEditorRegistrationManager.unregister(chatId, registrationId);    	
    }
    
    // END registration methods

    
    
    
    // BEGIN socket methods
    
    public static void messageUpdated(String chatId, String logId, CPJSONObject response)
    {
    	// The log id is passed through here, while newMessageReceived passes null.
    	manager().handleUpdatedOrNewMessage(chatId, logId, response, false);
    }
    
    public static void newMessageReceived(String chatId, CPJSONObject response)
    {
    	manager().handleUpdatedOrNewMessage(chatId, null, response, true);
    }
    
    private void handleUpdatedOrNewMessage(String chatId, String logId, CPJSONObject response, boolean newMessage)
    {
    	// The sender's activity is reported before the message itself is merged or fetched.
    	EMChatMessage msg = new EMChatMessage(chatId, logId, response);
    	EMChatUserActivity activity = new EMChatUserActivity(false, chatId, null);
    	activity.setUserId(msg.getUserId());
    	EMChatManager.chatUserActivityUpdated(activity);
    	
    	// A partial message holds only part of its content, so the full message is fetched by
    	// identifier and only the fetched copy is merged and announced; delegates never receive
    	// the partial copy from this path.
    	if (msg.getPartialMessage())
    	{
    		// this is a large message, so go fetch it
    		loadChatMessage(chatId, logId, msg.getIdentifier(), new ObjectBlock() {
					@Override
					public void invoke(Object param) {
						EMChatMessage msgFetched = (EMChatMessage)param;
						updateAndNotifyChatWithMessage(msgFetched);	
					}    			
    		});
    	}
    	else
    	{
    		updateAndNotifyChatWithMessage(msg);
    	}
    }
    
    private void updateAndNotifyChatWithMessage(EMChatMessage message)
    {
    	// The chat is updated before delegates are called so they read the merged state.
    	updateChatWithMessage(message);
		
		// now that chat message objects have changed, handle notifications
		notifyAboutUpdatedOrNewMessage(message);
    }

    // END socket methods

    
    
    
    // BEGIN abstract overrides
    
    @Override
    public PathIcon resolveIconForDocumentId(String documentId) {
    	// Every message id maps to the same chat icon.
    	return EMIcons.icons().getChatIcon();
    }

    /**
     * Decides add versus update by looking up the identifier in the message's chat: a negative
     * index means the message is new, so it is added and the discussion manager is told, otherwise
     * the stored copy is updated. If the chat cannot be resolved nothing happens. Example:
     * identifier unknown, index below zero, added is true.
     */
    private void updateChatWithMessage(EMChatMessage message)
    {
    	EMChat chat = EMChatManager.resolveChat(message.getChatId());
		if (chat != null)
		{
			boolean added = chat.resolveIndexForMessage(message.getIdentifier()) < 0;
			if (!added)
				chat.updateMessage(message);
			else
				chat.addMessage(message);
			
			if (added)
				EMDiscussionManager.newChatMessageReceived(message.getChatId(), message.getIsMine());
		}
    }
    
    /**
     * Partial messages are skipped so only complete content reaches the chat and its delegates;
     * sendTheMessageThroughAPI uses this to show a big message locally before uploading it.
     */
    public static void notifyMessageAddedOrUpdated(EMChatMessage message)
    {
    	// only do this for completely formed messages
    	if (!message.getPartialMessage())
    	{
	    	manager().updateChatWithMessage(message);
			
			manager().notifyAboutUpdatedOrNewMessage(message);
    	}
    }
    /**
     * Reaches only delegates registered under the chat id; listeners registered under the message
     * id are served by notifyMessageListeners instead.
     */
    private void notifyAboutUpdatedOrNewMessage(EMChatMessage message)
    {
		String chatId = message.getChatId();
		ArrayList callbackObjectsToNotify = _chatMessagesRegistrationManager.getCallbackObjectsToNotify(chatId);
		for(int i = 0; i < callbackObjectsToNotify.size(); i++)
		{
			EMChatMessagesDelegate delegate = (EMChatMessagesDelegate)callbackObjectsToNotify.get(i);
			delegate.chatMessageUpdated(message);
		}
    }
    
    /**
     * Returns at once for a null card list and skips null entries; each remaining card is told its
     * owning document is updating.
     */
    private void notifyCards(EMChatMessage message)
    {
    	if (message.getCards() == null)
    		return;
    	
    	for(int i = 0; i < message.getCards().size(); i++)
    	{
    		EMDataCard dataCard = (EMDataCard)message.getCards().get(i);
    		if (dataCard == null)
    			continue;
    		
    		dataCard.ownerDocumentIsUpdating();
    	}
    }
    
    /**
     * Logs one analytics event per mentioned member, converting each id with
     * convertPersonalTeamIdToId first. Example: a message mentioning two members logs two events;
     * a message with no mentions object logs none.
     */
    private static void updateScorecard(EMChatMessage msg)
    {
    	if (msg != null && msg.getMentions() != null) {
    		for(int i = 0; i < msg.getMentions().getMembersMentioned().size(); i++)
    		{
    			String memberId = (String) msg.getMentions().getMembersMentioned().get(i);
    			EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, EMGoogleAnalyticsConstants.actionSentMention, EMGoogleAnalyticsConstants.actionSentMention, EMTeamManager.convertPersonalTeamIdToId(memberId));
    		}
    	}
    }
    
    // END abstract overrides
    
    
    

    // BEGIN message sending
    
    public static void sendMessage(EMChatMessage message)
    {
    	// The scorecard step runs after dispatch and reads only the message's mentions.
    	manager().sendChatMessage(message);
    	
    	// update scorecard
    	updateScorecard(message);
    }
        
    /**
     * Marks the message as sending, then routes it: big messages go through the queued API
     * request, others over the socket with the message passed as its own callback target. Cards
     * are notified afterwards only when the card list is non-empty.
     */
    private void sendChatMessage(EMChatMessage message)
    {
    	message.messageSending();
    	
    	if (message.getIsBig()) {
    		sendTheMessageThroughAPI(message, false);
    	}
    	else {
    		EMSocketManager.manager().sendChatMessage(message, message);
    	}
    	
    	if (message.getCards() != null && message.getCards().size() > 0)
    		notifyCards(message);
    }
    
    /**
     * Unlike editMessage, this neither marks the message as edited nor logs mentions.
     */
    public static void updateMessage(EMChatMessage message)
    {
    	manager().updateChatMessage(message);
    }
    
    public static void editMessage(EMChatMessage message)
    {
    	// The edited mark is set before the update is routed so it goes out with the update.
    	message.markAsEdited();
    	manager().updateChatMessage(message);
    	
    	// update scorecard
    	updateScorecard(message);
    }
    
    /**
     * The full message is merged and shown locally first, then queued for upload; isUpdate decides
     * on success whether the trimmed socket notice is an update or a new send, and a failed
     * request marks the message as failed to send.
     */
    private void sendTheMessageThroughAPI(final EMChatMessage message, final boolean isUpdate) {
    	// notify the chat log that the chat has changed
    	notifyMessageAddedOrUpdated(message);
    	
    	LorvotorSendChatMessageRequest request = new LorvotorSendChatMessageRequest(message.getChatId(), isUpdate, message, 
    		new RequestSuccessBlock() {
				@Override
				public void invoke(RequestBase request, Object response) {
					EMChatMessageManager.trimTheMessageAndSendNotification(((LorvotorSendChatMessageRequest)request).getMessage(), isUpdate);
				}
    		},
    		new RequestErrorBlock() {
				@Override
				public void invoke(RequestBase request, CloudError error) {
					((LorvotorSendChatMessageRequest)request).getMessage().socketMessageFailedToSend(null);
				}
    		}
    	);
    	_sendLargeMessageRequestQueue.queue(null, request);
    }
    
    /**
     * Copies only identifier, text, user, timestamp and the ids into a new message flagged
     * partial, so the socket notice stays small; receivers see the flag in
     * handleUpdatedOrNewMessage and fetch the full message. The original is then marked sent.
     */
    private static void trimTheMessageAndSendNotification(EMChatMessage message, boolean isUpdate) {
    	EMChatMessage abridgedMessage = new EMChatMessage(message.getChatId(), message.getLogId());
    	abridgedMessage.setIdentifier(message.getIdentifier());
    	abridgedMessage.setText(message.getText());
    	abridgedMessage.setUserId(message.getUserId());
    	abridgedMessage.setTimeStamp(message.getTimeStamp());
    	// add this flag so that the client knows to go get the full message
    	abridgedMessage.setPartialMessage(true);
    	
    	if (isUpdate)
    		EMSocketManager.manager().updateChatMessage(abridgedMessage, null);
    	else
    		EMSocketManager.manager().sendChatMessage(abridgedMessage, null);
    	
    	// mark the message as having been sent
    	message.socketMessageSentSuccessfully(null);
    }
    
    /**
     * Same routing as sendChatMessage, but big messages upload with isUpdate true and others use
     * the socket update call; cards are notified without the size check, relying on notifyCards to
     * return on a null list.
     */
    private void updateChatMessage(EMChatMessage message)
    {
		EMChatManager.resolveChat(message.getChatId());
   
		if (message.getIsBig()) {
			sendTheMessageThroughAPI(message, true);
		}
		else {
			EMSocketManager.manager().updateChatMessage(message, message);
		}
		
		notifyCards(message);
    }
    
    // END message sending

    
    
    
    // BEGIN message notification
    
    public static String registerMessageListener(String chatId, String messageId, EMChatMessagesDelegate callback)
    {
    	// The listener is keyed by message id. A cached message is handed to the callback at once
    	// with no fetch; otherwise a fetch is queued and its result reaches the callback through
    	// notifyMessageListeners. Two registrations for an uncached id before the first fetch
    	// returns each queue their own fetch.
    	String registrationId = NativeStringUtility.generateUID();
    	manager()._chatMessagesRegistrationManager.register(registrationId, messageId, callback);
    	
    	if (NativeDictionaryUtility.containsKey(manager()._messageCache, messageId))
    	{
    		// pass the callback along
    		if (callback != null)
    		{
    			EMChatMessage existingMessage = (EMChatMessage) manager()._messageCache.get(messageId);
    			callback.chatMessageUpdated(existingMessage);
    		}
    	}
    	else
    	{
    		// build a request and initiate the fetch
    		loadChatMessage(chatId, null, messageId, null);
    	}
    	
    	return registrationId;
    }
    
	/**
	 * The message is cached before listeners run, so later registrations for the same id are
	 * answered from the cache.
	 */
	private void notifyMessageListeners(EMChatMessage message) {
		_messageCache.put(message.getIdentifier(), message);
		
		ArrayList callbacks = _chatMessagesRegistrationManager.getCallbackObjectsToNotify(message.getIdentifier());
		
		for (int i = 0; i < callbacks.size(); i++)
		{
			EMChatMessagesDelegate callback = (EMChatMessagesDelegate)callbacks.get(i);
			callback.chatMessageUpdated(message);
		}
	}
    
    /**
     * Removes from the registry shared by chat-wide delegates and message listeners.
     */
    public static void unregisterMessageListener(String chatId, String registrationId)
    {
    	manager()._chatMessagesRegistrationManager.unregister(chatId, registrationId);
    }
    
    /**
     * Same as the five-argument overload with no error callback.
     */
    public static RequestBase loadChatMessage(String chatId, String logId, String messageId, ObjectBlock callback)
    {
    	return loadChatMessage(chatId, logId, messageId, callback, null);
    }
    public static RequestBase loadChatMessage(String chatId, String logId, String messageId, ObjectBlock callback, CloudErrorBlock errorCallback)
    {
    	return manager().queueMessageRequest(chatId, logId, messageId, callback, errorCallback);
    }
    
    /**
     * The success handler first runs the caller's block stored on the request, then caches and
     * broadcasts the message; a null response is instead reported to the error callback as a new,
     * empty CloudError. Request failures pass their error straight through. The request is
     * returned so callers can keep a handle to it.
     */
    private RequestBase queueMessageRequest(String chatId, String logId, String messageId, ObjectBlock callback, final CloudErrorBlock errorCallback)
    {
    	LorvotorGetChatMessageRequest request = new LorvotorGetChatMessageRequest(chatId, logId, messageId,
    		new RequestSuccessBlock() {
				@Override
				public void invoke(RequestBase request, Object response) {
					if (response != null)
					{
						LorvotorGetChatMessageRequest getMessageRequest = (LorvotorGetChatMessageRequest)request;
						
						if (getMessageRequest.getCallbackBlock() != null)
							getMessageRequest.getCallbackBlock().invoke(response);
						
						notifyMessageListeners((EMChatMessage)response);
					}
					else
					{
						if (errorCallback != null)
						{
							CloudError error = new CloudError();
							errorCallback.invoke(error);
						}
					}
					
				}
    		}, 
    		new RequestErrorBlock() {
				@Override
				public void invoke(RequestBase request, CloudError error) {
					
					if (errorCallback != null)
						errorCallback.invoke(error);
					
				}
    		});
    	
    	// The caller's block travels on the request and is read back in the success handler.
    	request.setCallbackBlock(callback);
    	
    	_getMessageRequestQueue.queue(null, request);
    	return request;
    }
    
    /**
     * Returns the area view of the first editor delegate under the chat, or null when the chat id
     * is null or no view is registered.
     */
    public static EMChatAreaView getChatAreaView(String chatId)
    {
		if (chatId != null)
		{
			ArrayList delegates = manager()._chatEditorRegistrationManager.getCallbackObjectsToNotify(chatId);
			if (delegates.size() > 0)
				return ((EMChatEditorDelegate)delegates.get(0)).getChatAreaView();
		}
		
		return null;
    }

    /**
     * The context id is ignored.
     */
    public static EMChatAreaView getChatAreaView(String contextId, String chatId) { return getChatAreaView(chatId); }

    // END message notification
    
    
    
    
    // BEGIN informational messages
    
    public static void sendInfoMessage(String chatId, String text, ArrayList localizedParams)
    {
    	// Defaults to no you-specific texts and a date param of 0.
    	sendInfoMessage(chatId, text, null, null, localizedParams);
    }
    
    public static void sendInfoMessage(String chatId, String text, String youSpecificText, String aboutYouSpecificText, ArrayList localizedParams)
    {
    	sendInfoMessage(chatId, text, youSpecificText, aboutYouSpecificText, localizedParams, 0);
    }
    
    public static void sendInfoMessage(String chatId, String text, String youSpecificText, String aboutYouSpecificText, ArrayList localizedParams, long dateParam)
    {
    	// Goes through sendMessage, so big-message routing, card notification and mention logging
    	// apply as for user messages.
    	EMChatMessage message = buildInfoMessage(chatId, text, youSpecificText, aboutYouSpecificText, localizedParams, dateParam);
    	
    	// send it off
    	sendMessage(message);
    }
    
    /**
     * Builds an info message with no log id; localized params are set only when non-null. Soft
     * notification is turned off for every message built here.
     */
    public static EMChatMessage buildInfoMessage(String chatId, String text, String youSpecificText, String aboutYouSpecificText, ArrayList localizedParams, long dateParam)
    {
    	EMChatMessage message = new EMChatMessage(chatId, null);
    	message.setText(text);
    	message.setYouSpecificText(youSpecificText);
    	message.setAboutYouSpecificText(aboutYouSpecificText);
    	message.setDateParam(dateParam);
    	
    	if (localizedParams != null) {
    		message.setLocalizedParams(localizedParams);
    	}
    	
    	message.setAsInfo();
    	
    	// TODO: do we really want this?
    	message.setSkipSoftNotification(true);
    	
    	return message;
    }
    
    // END informational messages
    
    
    
    
    // BEGIN abstract implmentations
    
	@Override
	public String getDocumentType() {
		return DocumentLink.documentTypeChatMessage;
	}

	@Override
	public String getCollectionKey() {
		return DocumentLink.chatMessageCollectionKey;
	}

	@Override
	protected String getGoogleAnalyticsCategory() {
		return EMGoogleAnalyticsConstants.categoryChats;
	}

	@Override
	public String localizedDocumentNameForDocument(LinkedDocument document) {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.message);
	}

	/**
	 * A found message gives the card its chat id, log id and the message itself; otherwise the
	 * card carries only the key.
	 */
	@Override
	public EMDocumentCard createCard(String documentKey) {
		EMChatMessage message = EMChatMessageManager.lookupMessage(documentKey);
		EMChatMessageCard chatCard = new EMChatMessageCard(documentKey, DocumentLink.documentTypeChatMessage);
		
		if (message != null) {
			chatCard.setChatId(message.getChatId());
			chatCard.setLogId(message.getLogId());
			chatCard.setLinkedDocument(message);
		}
		return chatCard;
	}

	@Override
	public EMDocumentCard createCardWithPathParts(String documentKey,
			ArrayList pathParts) {
		// Expects exactly three parts in order chat id, log id, message id; any other count
		// returns null. Example: ["c1","l1","m1"] gives a card keyed m1 with chat c1 and log l1.
		if (pathParts.size() == 3)
    	{
			EMChatMessageCard chatCard = new EMChatMessageCard((String) pathParts.get(2), DocumentLink.documentTypeChatMessage);
			chatCard.setChatId((String)pathParts.get(0));
			chatCard.setLogId((String)pathParts.get(1));
			return chatCard;
    	}
    	else
    		return null;
	}

	@Override
	public EMDocumentCard restoreCard(CPJSONObject json) {
		return new EMChatMessageCard(json);
	}

	@Override
	public LinkedDocument createDocument(CPJSONObject json) {
		return new EMChatMessage(null, null, json);
	}
		
	@Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
		return new ChatMessageFilterQueryBuilder();
	}

	/**
	 * Returns false; incoming messages are fed in through messageUpdated and newMessageReceived.
	 */
	@Override
	protected boolean getShouldRegisterForSockets() {
		return false;
	}

	/**
	 * Builds an AND of a contains filter on the search text and a state filter, appends any
	 * additional filters from the options, then links chat and discussion documents to the query.
	 * A missing search text leaves the text filter's value null.
	 */
	@Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptionsAsDict) {
		ArrayList items = new ArrayList();
		
		String searchText = (String)searchOptionsAsDict.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
		EMChatMessageFilterItemText txtItem = new EMChatMessageFilterItemText();
		txtItem.setLogicalOperator(EMFilter.logicalOperator_AND);
		txtItem.setValue(searchText);
		txtItem.setOperator(EMFilter.filterOperator_Contains);
		items.add(txtItem);
		
		EMChatMessageFilterItemState stateItem = new EMChatMessageFilterItemState();
		stateItem.setLogicalOperator(EMFilter.logicalOperator_AND);
		items.add(stateItem);
		
		if (NativeDictionaryUtility.containsKey(searchOptionsAsDict, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
     	{
     		ArrayUtility.addToCPReadOnlyList(items, (ArrayList) searchOptionsAsDict.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
     	}
		
		LinkedDocumentFilterQueryBuilder builder = EMFilter.buildQueryForItems(getDocumentType(), items);
		
		ArrayList linkedResources = new ArrayList();
		linkedResources.add(DocumentLink.documentTypeChat);
		linkedResources.add(DocumentLink.documentTypeDiscussion);
		addLinksToBuilder(builder, linkedResources, searchOptionsAsDict);
		
		return builder;
	}

	@Override
	public boolean getSupportsDocTypeInUserFile() {
		return true;
	}
	
	/**
	 * Empty, so documents received through the base class raise no notification here.
	 */
	@Override
	protected void notifyDocumentReceived(LinkedDocument document,
			boolean wasUpdate, Object originalSender) {
	}
	
	@Override
	protected boolean getSupportsLinkingBookmarks() {
		return false;
	}
    
    // END abstract implmentations

	
	
	
	
	// BEGIN EM search stuff

	@Override
	public String getSearchCategory() {
		return EMApplicationInfo.searchCategory_Messaging;
	}
	
	@Override
	public ArrayList resolveFullSearchTypeFilter() {
		// A single type filter covers messages over the "uid" and "ment" fields, with false and
		// 100 passed as given to the factory.
		ArrayList typeFilters = new ArrayList();
		ArrayList fields = new ArrayList();
		fields.add("uid");
		fields.add("ment");
		
		EMFullSearchTypeFilter filter = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.messages), DocumentLink.documentTypeChatMessage, null, fields, false, 100);
		typeFilters.add(filter);
		
		return typeFilters;
	}

	@Override
	public EMBasicFilterCellBase createBasicFilterCellForField(String field, ExecutionBlock removeCallbackBlock, String groupName, String callbackFunctionName) {
		// "uid" and "ment" match the fields from resolveFullSearchTypeFilter; an empty group name
		// is turned into null before the cell is built. Unknown fields return null.
		if (field.equals(EMFilter.field_TimeStamp))
		{
			EMChatMessageFilterTimeStampCell filterCell = new EMChatMessageFilterTimeStampCell(removeCallbackBlock);
			filterCell.setAdjustBackgroundColorBasedOnButtonState(false);
			return filterCell;
		}
		else if (field.equals("uid"))
		{
			String userName = groupName;
			if (CPStringUtility.isNullOrEmpty(userName))
				userName = null;
			
			EMChatMessageFilterUserIdCell filterCell = new EMChatMessageFilterUserIdCell(userName, removeCallbackBlock);
			filterCell.setAdjustBackgroundColorBasedOnButtonState(false);
			return filterCell;
		}
		else if (field.equals("ment"))
		{
			String userName = groupName;
			if (CPStringUtility.isNullOrEmpty(userName))
				userName = null;
					
			EMChatMessageFilterMentionsCell filterCell = new EMChatMessageFilterMentionsCell(userName, removeCallbackBlock);
			filterCell.setAdjustBackgroundColorBasedOnButtonState(false);
			return filterCell;
		}
		
		return null;	
	}

	@Override
	public String getFilterFieldDisplayString(String field) {
		// Handles the same three fields as createBasicFilterCellForField; any other field falls
		// back to the base class.
		if (field.equals(EMFilter.field_TimeStamp))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateSent);
		}
		else if (field.equals("uid"))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sentBy);
		}
		else if (field.equals("ment"))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentions);
		}
		
		return super.getFilterFieldDisplayString(field);
	}
	
	// END EM search stuff
	
	
	
	
	// BEGIN misc methods
    
    public static EMChatMessage lookupMessage(String messageId)
    {
    	// Checks the base document store first, then scans every known chat in order; the first
    	// match wins and null means no chat has it. Cost grows with the number of chats.
    	EMChatMessage message = (EMChatMessage)manager().getDocumentOrInfo(messageId);
    	if (message == null)
    	{
    		// look for it in all chats
    		ArrayList chatIds = EMChatManager.manager().getDocumentIds();
    		for(int i = 0; i < chatIds.size(); i++)
    		{
    			EMChat chat = EMChatManager.resolveChat((String)chatIds.get(i));
    			message = chat.findMessage(messageId);
    			if (message != null)
    				break;
    		}
    	}
    	
    	return message;
    }
    
    // END misc methods
    
    
    
    
    // BEGIN usability methods
    
    @Override
    public boolean canBeShared(String identifier) {
    	return false;
    }
    
    /**
     * Builds /openMessage/chatId/logId/identifier, writing a null log id as the literal text
     * "null". Returns null when there is no path, the message is not found, or it has no chat id.
     * Example: chat c1, no log, id m1 gives "/openMessage/c1/null/m1".
     */
    @Override
    protected String buildPublicUrlForDocument(String identifier) {
    	String pathName = getOpenDocumentPath();
    	if (pathName != null) {
    		EMChatMessage message = lookupMessage(identifier);
    		if (message != null) {
    			if (message.getChatId() != null) {
    				String logId = message.getLogId();
    				if (logId == null)
    					logId = "null";
    				
    				return "/" + pathName + "/" + message.getChatId() + "/" + logId + "/" + identifier;
    			}
    		}
    	}
    	
    	return null;
    }
    
    /**
     * The same path as buildPublicUrlForDocument(String), from the ids the caller already holds.
     */
    public String buildPublicUrlForDocument(String identifier, String chatId, String logId) {
    	String pathName = getOpenDocumentPath();
    	if (pathName == null || chatId == null)
    		return null;
    	// Same format as the overload above, but no lookup is done, so a null identifier is
    	// written into the path as "null".
    	return "/" + pathName + "/" + chatId + "/" + (logId == null ? "null" : logId) + "/" + identifier;
    }

    public EMPrimaryNavigationViewItem createViewItem(String identifier, String name) {
    	// No navigation item is provided for messages.
    	return null;
    }
    
    public EMOpenDocumentNavigationItem openDocumentNavigationItem() {
    	return new EMOpenChatMessageNavigationItem(getDocumentType(), getOpenDocumentPath());
    }
    
    /**
     * This constant feeds both URL builders and the navigation item.
     */
    public String getOpenDocumentPath() {
    	return "openMessage";
    }
    
    // END usability methods
    
    
    
    
    // BEGIN static utilities methods
    
    public String resolveDocumentTypeName(String handle, boolean plural) {
    	// The handle is ignored; only plural picks the key.
    	return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.messages : EMLocalizationKeys.message);
    }
    
    // END static utilities methods
    
}
