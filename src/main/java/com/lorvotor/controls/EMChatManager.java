/*
 * Manages chat and topic documents on top of the linked-document base class, through one lazily
 * created shared instance that the static helpers all route through. Beyond document handling, it
 * tracks who is typing in each chat in a nested map kept fresh by a repeating timer, throttles
 * outgoing typing signals, and debounces last-read updates to the socket layer. A chat's kind
 * (activity, private, draft or assistant) comes from suffixes in its id. Starting a chat first
 * searches for an existing chat with exactly the chosen members; if none is found, it builds a
 * single local draft and notifies the draft listeners. A manager-wide history preference, set
 * through the history button, decides the start-share time and the info message placed on each new
 * sharing link.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMChatManager extends EMLinkedDocumentManager
{

/**
 * Passes a null context id; the shared instance that manager() creates is built this way.
 */
public EMChatManager() { this((String)null); }

public EMChatManager(String contextId)
{
	super(contextId);
	// Both maps and both typing timers are created eagerly; resetManager clears and stops them
	// rather than recreating them.
	_chatUserActivityLookup = new HashMap();
	_chatActivityTimer = new com.lorvotor.controls.CPTimer();
	_chatActivitySendMessageTimer = new com.lorvotor.controls.CPTimer();
	_dragRegistrations = new HashMap();
}

public static EMChatManager manager()
{
	// Created on first use; later calls return the same instance until setManager replaces it.
	if (_manager == null)
	{
		_manager = new EMChatManager();
	}

	return _manager;
}

/**
 * The context id is ignored; every context gets the same shared instance.
 */
public static EMChatManager manager(String contextId) { return manager(); }
public static void setManager(EMChatManager value)
{
	// Replaces the instance that every static helper routes through, together with the typing and
	// draft state it owns; null makes the next manager() call build a fresh one.
	_manager = value;
}
static EMChatManager _manager;

/**
 * The suffix checks below use substring containment, not an end match, so an id counts as
 * activity, private, draft or assistant wherever the suffix appears in it.
 */
public static String activitySuffix = "_activity";
public static String privateChatSuffix = "_pchat";
public static String draftChatSuffix = "_draft";
public static String emilyChatSuffix = "_emily";
public static String defaultTopicName = "General";
// this a timed out measure to keep track of who is typing
HashMap _chatUserActivityLookup;
// this is the timer used to keep local cach up to date
CPTimer _chatActivityTimer;
/**
 * Acts only as a throttle window: while it is active, further typing-true signals are dropped, and
 * a typing-false signal stops it so the next typing signal goes out at once.
 */
CPTimer _chatActivitySendMessageTimer;
// when polling for updates, what is the time in-between updates?
static double CHAT_ACTIVITY_REFRESH = 2.5;
// how long is a particular person's activity good for?
// if no refresh in this many seconds, then assume they are done typing.
static double CHAT_ACTIVITY_TIMEOUT = 5.0;
// don't emit more than once in a period to minimize overhead
static double CHAT_ACTIVITY_SEND_TYPING_TROTTLE = 3.0;

/**
 * Maps a registration id to an ExecutionBlock; each handler runs when a draft chat is added, or
 * when one is removed without being promoted for use.
 */
HashMap _dragRegistrations;
/**
 * Id of the single current draft chat, or null; addDraftChat replaces any earlier draft, so at
 * most one exists at a time.
 */
String _draftId;
/**
 * Popup whose content size is refreshed when the history button label changes; set from the picker
 * popup id.
 */
String _historyContainerPopupId;

////#region Lifecycle

public void resetManager()
{
	// Typing state and draft handlers are cleared and both typing timers are stopped, so no later
	// tick reaches the reset state; the current draft id is forgotten.
	super.resetManager();
	_chatUserActivityLookup.clear();
	_dragRegistrations.clear();

	if (_chatActivityTimer != null)
	{
		_chatActivityTimer.stop();
	}

	if (_chatActivitySendMessageTimer != null)
	{
		_chatActivitySendMessageTimer.stop();
	}

	_draftId = null;
}

//#endregion



public String getDocumentType()
{
	return DocumentLink.documentTypeTopic;
}



public String getIdSuffix()
{
	return EMChatManager.privateChatSuffix;
}

/**
 * since private chats are different, this method gives us a hook to know when the
 * document id we are working with is NOT the same in the UI as in the backend.
 */
public boolean doesIdContainUserSpecificSuffix(String id)
{
	return EMChatManager.isPrivateChatId(id);
}

public PathIcon resolveIconForDocumentId(String id)
{
	// Activity and private chats get the chat icon; every other id, drafts included, gets the
	// discussions icon.
	if (EMChatManager.isActivityChatId(id) || EMChatManager.isPrivateChatId(id))
	{
		return EMIcons.icons().getChatIcon();
	}

	return EMIcons.icons().getDiscussionsIcon();
}



protected boolean notificationHeaderJustShowDocName(String docId, String docName)
{
	// Private chats show only the document name in notification headers; all others defer to the
	// base rule.
	if (EMChatManager.isPrivateChatId(docId))
	{
		return true;
	}

	return super.notificationHeaderJustShowDocName(docId, docName);
}



public String getGoogleAnalyticsCategoryForDocument(LinkedDocument document)
{
	// A chat gets a per-kind category, the chats category plus "_" plus the chat's kind; any other
	// document gets the plain chats category.
	if (document instanceof EMChat)
	{
		return EMChatManager.resolveChatCategory((EMChat)document);
	}

	return getGoogleAnalyticsCategory();
}

protected String getGoogleAnalyticsCategory()
{
	return EMGoogleAnalyticsConstants.categoryChats;
}

public ArrayList getGoogleAnalyticsCategories()
{
	// A single-entry list holding the plain chats category.
	ArrayList list = new ArrayList();
	list.add(getGoogleAnalyticsCategory());
	return list;
}


public EMScorecardCategoryBase getCategoryScorecard()
{
	return EMPrivateChatScorecard.resolveFromUserState();
}

public String getCollectionKey()
{
	return DocumentLink.chatCollectionKey;
}

protected String getParentDocumentType()
{
	return DocumentLink.documentTypeDiscussion;
}

/**
 * Chats don't remotely resemble other documents and have special handling of selection mode.
 * So we need to override shared here to allow for this more unique handling, but have other
 * places to be able to control this so we need a canBeShared.
 */
public boolean canBeShared(String docId)
{
	// Drafts and private chats are never shareable through the generic path, even when the base
	// class allows it.
	return super.canBeShared(docId)	&& !isDraft(docId) && !isPrivateChatId(docId);
}

////#region Event Notification

public String localizedDocumentNameForDocument(LinkedDocument doc)
{
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
}

////#endregion

public static String register(String id, EMChatDelegate delegate)
{
	// Delegates to the shared instance; keep the returned registration id, because unregister
	// needs it.
	return manager().registerCallback(id, delegate);
}

public static String register(String id, EMChatDelegate delegate, boolean hardNotifications)
{
	return manager().registerCallback(id, delegate, hardNotifications);
}

public static void unregister(String id, String registrationId)
{
	manager().unregisterCallback(id, registrationId);
}

public static void chatUpdated(EMChat chat)
{
	// Pushes the chat to its registered delegates through the base notify, with false as the flag.
	manager().notify(chat, false);
}

////#region ChatActivity

public static void sendIsTypingMessage(final EMChatUserActivity activity)
{
	// Sends only when a user file with an identifier exists, and stamps the activity with that id
	// first. With the 3 second throttle, typing signals at 0 s, 1 s and 2.5 s send only the first;
	// one at 3.2 s sends again and restarts the window.
	EMUserFile userFile = EMUserFileManager.getUserFile();
	if (userFile != null && userFile.getIdentifier() != null)
	{
		activity.setUserId(userFile.getIdentifier());

		if (!activity.getIsTyping())
		{
			// if they're not actually typing, then we need to emit immediately.so the message goes out
			EMSocketManager.manager().sendIsTyping(activity);
			// Stopping the throttle here lets the next typing-true signal go out at once instead
			// of waiting out the window.
			EMChatManager.manager()._chatActivitySendMessageTimer.stop();
		}
		else if (!EMChatManager.manager()._chatActivitySendMessageTimer.getIsActive())
		{
			// if we get multiple messages for the same user within the last throttle, we don't actually care
			// we don't need to send a message every time we a notification...just every few seconds will be good enough.
			EMSocketManager.manager().sendIsTyping(activity);
			// A timer whose tick does nothing; it exists only so that getIsActive reports true for
			// the throttle period.
			EMChatManager.manager()._chatActivitySendMessageTimer.start(CHAT_ACTIVITY_SEND_TYPING_TROTTLE, false, new AnimationTickBlock()
			{
				public void invoke(double p)
				{
					// do nothing and this will time out and allow us to accept more updates
				}
			});
		}
	}
}

/**
 * Returns the nested map stored under key, or null when the key is absent.
 */
private static HashMap getDictionaryFromDictionary(HashMap dictionary, String key)
{
	if (NativeDictionaryUtility.containsKey(dictionary, key))
	{
		return (HashMap)dictionary.get(key);
	}

	return null;
}

/**
 * Records typing signals from other users in a map of chat id to user id to message id to expiry
 * second. A typing signal notifies delegates only the first time its message id is seen for that
 * user. A stop signal drops the user's whole entry and notifies if the chat had any entry.
 */
public static void chatUserActivityUpdated(EMChatUserActivity activity)
{
	EMUserFile userFile = EMUserFileManager.getUserFile();

	// Signals carrying the local user's id are ignored, so the local user is never listed as
	// typing.
	if (userFile != null && !activity.getUserId().equals(userFile.getIdentifier()))
	{
		boolean shouldNotify = false;

		if (activity.getIsTyping())
		{
			HashMap chatUserActivity = getDictionaryFromDictionary(EMChatManager.manager()._chatUserActivityLookup, activity.getChatId());
			if (chatUserActivity == null)
			{
				chatUserActivity = new HashMap();
				EMChatManager.manager()._chatUserActivityLookup.put(activity.getChatId(), chatUserActivity);
			}

			HashMap user = getDictionaryFromDictionary(chatUserActivity, activity.getUserId());

			if (user == null)
			{
				user = new HashMap();
				chatUserActivity.put(activity.getUserId(), user);
			}

			// Computed before the put below, so a repeated message id refreshes its expiry without
			// a second notification.
			shouldNotify = !NativeDictionaryUtility.containsKey(user, activity.getMessageId());

			if (activity.getMessageId() != null)
			{
				// Expiry is now plus the timeout, cast to whole seconds: at now 1000 with the 5.0
				// second timeout, the stored value is 1005.
				user.put(activity.getMessageId(), (long)(NativeDateUtility.getCurrentTimeInSeconds() + CHAT_ACTIVITY_TIMEOUT));
			}
		}
		else
		{
			// A stop removes every message entry for this user in the chat, not just one message
			// id.
			shouldNotify = removeMessageFromChatActivity(activity.getChatId(), activity.getUserId());
		}

		if (shouldNotify)
		{
			EMChatManager.notifyActivtyUpdated(activity.getChatId());
		}

		// The refresh timer starts only when it is idle and some chat has activity; it repeats at
		// the refresh period, and refreshChatActivity stops it once the lookup is found empty.
		if (!EMChatManager.manager()._chatActivityTimer.getIsActive() && NativeDictionaryUtility.getKeys(EMChatManager.manager()._chatUserActivityLookup).size() > 0)
		{
			EMChatManager.manager()._chatActivityTimer.start(CHAT_ACTIVITY_REFRESH, true, new AnimationTickBlock()
			{
				public void invoke(double p)
				{
					// Expiry is checked only on ticks whose value is exactly 1.
					if (p == 1)
					{
						refreshChatActivity();
					}
				}
			});
		}
	}
}



public LinkedDocumentFilterQueryBuilder createQueryBuilder()
{
	return new ChatsFilterQueryBuilder();
}

/**
 * Drops the user's entry from the chat's map, and also drops the chat when that leaves its map
 * empty, so no empty chat entry stays behind. Returns false only when the chat had no entry at
 * all, even if the user was absent.
 */
private static boolean removeMessageFromChatActivity(String chatId, String userId)
{
	boolean shouldNotify = true;
	HashMap chatUserActivity = getDictionaryFromDictionary(EMChatManager.manager()._chatUserActivityLookup, chatId);

	if (chatUserActivity != null)
	{
		NativeDictionaryUtility.removeValue(chatUserActivity, userId);

		if (NativeDictionaryUtility.getKeys(chatUserActivity).size() == 0)
		{
			NativeDictionaryUtility.removeValue(EMChatManager.manager()._chatUserActivityLookup, chatId);
		}
	}
	else
	{
		shouldNotify = false;
	}

	return shouldNotify;
}

private static void refreshChatActivity()
{
	// Walks every chat, user and message. An expired message removes that user's whole entry and
	// marks the chat for one notification. At now 1006, a message stored with 1005 has expired,
	// while one with 1008 stays until a later tick.
	long currentTime = NativeDateUtility.getCurrentTimeInSeconds();
	// Used as a set of chat ids with empty values, so a chat with several expired users is
	// notified only once.
	HashMap needsNotify = new HashMap();
	ArrayList chats = NativeDictionaryUtility.getKeys(EMChatManager.manager()._chatUserActivityLookup);

	// we go in reverse in case we need to remove an etry
	for (int chatsi = chats.size() - 1; chatsi >= 0; chatsi--)
	{
		String chatId = (String)chats.get(chatsi);

		HashMap chatUserActivity = getDictionaryFromDictionary(EMChatManager.manager()._chatUserActivityLookup, chatId);
		ArrayList users = NativeDictionaryUtility.getKeys(chatUserActivity);

		// we go in reverse in case we need to remove an etry
		for (int usersi = users.size() - 1; usersi >= 0; usersi--)
		{
			String userId = (String)users.get(usersi);

			HashMap user = getDictionaryFromDictionary(chatUserActivity, userId);
			ArrayList messages = NativeDictionaryUtility.getKeys(user);

			// we go in reverse in case we need to remove an etry
			for (int messagesi = messages.size() - 1; messagesi >= 0; messagesi--)
			{
				String key = (String)messages.get(messagesi);
				long expires = ((Number)user.get(key)).longValue();

				if (currentTime >= expires)
				{
					needsNotify.put(chatId, "");

					removeMessageFromChatActivity(chatId, userId);
				}
			}
		}
	}

	// make sure this dictionary isn't just completely empty.
	if (chats.size() == 0)
	{
		// The check uses the key list taken before this pass, so the timer stops on the first tick
		// that finds the lookup already empty, one period after the last entry expired.
		EMChatManager.manager()._chatActivityTimer.stop();
	}

	ArrayList chatIds = NativeDictionaryUtility.getKeys(needsNotify);

	for (int i = 0; i < chatIds.size(); i++)
	{
		// Notifications go out only after all removals, so delegates that call
		// getChatActivityMembers see the pruned state.
		EMChatManager.notifyActivtyUpdated((String)chatIds.get(i));
	}
}

private static void notifyActivtyUpdated(String chatId)
{
	// Only delegates registered for this chat id are told, from last to first; each one must be an
	// EMChatDelegate or the cast fails.
	ArrayList callbackObjectsToNotify = EMChatManager.manager().getCallbackManager().getCallbackObjectsToNotify(chatId);

	int callbackIndex = callbackObjectsToNotify.size() - 1;
	while (callbackIndex >= 0)
	{
		EMChatDelegate callback = (EMChatDelegate)callbackObjectsToNotify.get(callbackIndex);
		callback.chatActivityUpdated();
		callbackIndex--;
	}
}

public static ArrayList getChatActivityMembers(String chatId)
{
	// Resolves the users currently typing in a chat to members; ids the member manager can't
	// resolve are skipped, and an untracked chat gives an empty list.
	ArrayList members = new ArrayList();

	if (NativeDictionaryUtility.containsKey(EMChatManager.manager()._chatUserActivityLookup, chatId))
	{
		ArrayList userIds = NativeDictionaryUtility.getKeys((HashMap)EMChatManager.manager()._chatUserActivityLookup.get(chatId));

		for (int i = 0; i < userIds.size(); i++)
		{
			EMMember m = EMMemberManager.getMember((String)userIds.get(i));

			if (m != null)
			{
				members.add(m);
			}
		}
	}

	return members;
}

//#endregion

public static EMChat resolveChat(String chatId)
{
	// Casts the loaded document; resolveChatOrChatInfo falls back to the info entry when this
	// yields null.
	return (EMChat)EMChatManager.manager().resolveDocumentById(chatId);
}

/**
 * The context id is ignored.
 */
public static EMChat resolveChat(String contextId, String chatId) { return resolveChat(chatId); }

public static String resolveChatCategory(EMChat chat)
{
	// Without a chat, the plain chats category is returned, so resolveChatCategoryById still
	// yields a category for an unknown id.
	String category = EMGoogleAnalyticsConstants.categoryChats;
	if (chat != null)
	{
		category = category + "_" + chat.resolveKind();
	}
	return category;
}

public static String resolveChatCategoryById(String chatId)
{
	EMChat chat = EMChatManager.resolveChatOrChatInfo(chatId);
	return EMChatManager.resolveChatCategory(chat);
}

public static EMChat resolveChatInfo(String chatId)
{
	// Reads the manager's document info entry for the id instead of the loaded document.
	return (EMChat)EMChatManager.manager().getDocumentInfo(chatId);
}

public static EMChat resolveChatOrChatInfo(String chatId)
{
	// Prefers the loaded chat and falls back to its info entry; the result is null only when both
	// are missing.
	EMChat chat = EMChatManager.resolveChat(chatId);

	if (chat == null)
	{
		chat = EMChatManager.resolveChatInfo(chatId);
	}

	return chat;
}

public static EMChatMember generateMyChatMember()
{
	// Requires a loaded user file and current user; the member carries only their id and name.
	EMUserFile userFile = EMUserFileManager.getUserFile();
	EMChatMember newMember = new EMChatMember();
	newMember.setIdentifier(userFile.getIdentifier());
	newMember.setName(userFile.getCurrentUser().getName());
	return newMember;
}

public boolean canEdit(String chatId)
{
	// Permission is judged on the loaded chat or its info entry, looked up through the shared
	// instance rather than this one.
	return EMUserFileManager.canEdit(EMChatManager.manager().getDocumentOrInfo(chatId));
}

public boolean canDelete(String chatId)
{
	return EMUserFileManager.canDelete(EMChatManager.manager().getDocumentOrInfo(chatId));
}

public static void refreshChat(String chatId)
{
	EMChatManager.manager().refreshDocument(chatId);
}

public static void moveChat(final String chatId, final String fromDiscussionId, final String toDiscussionId)
{
	// The chat must be loaded here. The removal and the new parent link are queued on it and saved
	// in one update, and the move is announced only after that update succeeds.
	EMChat chat = EMChatManager.resolveChat(chatId);
	chat.addSingleLinkToRemoveById(fromDiscussionId);
	chat.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeDiscussion, toDiscussionId));

	EMChatManager.updateChat(chat, null, new ExecutionBlock()
	{
		public void invoke()
		{
			EMChatManager.manager().chatMovedCompleted(chatId, fromDiscussionId);
		}
	}, null);
}

private void chatMovedCompleted(String chatId, String fromDiscussionId)
{
	// The discussion the chat left must still be resolvable; its name goes into the info message
	// before the moved event is logged.
	EMDiscussion from = (EMDiscussion)EMDiscussionManager.manager().getDocumentOrInfo(fromDiscussionId);

	ArrayList localParts = new ArrayList();
	// The parts list starts with the "%1" placeholder and then the value, the same shape that
	// renamingComplete and the member messages use.
	localParts.add("%1");
	localParts.add(from.getName());

	EMChatMessageManager.sendInfoMessage(chatId, EMLocalizationKeys.userMovedTopic, localParts);

	EMGoogleAnalyticsUtility.registerEvent(getGoogleAnalyticsCategory(), EMGoogleAnalyticsConstants.actionMoved);
}

////#region Add Doc

public static void addChat(EMChat chat, String sourceContent, String parentId, StringBlock success, CloudErrorBlock error)
{
	// sourceContent and parentId pass straight to the base addDocument; success receives the new
	// document's id.
	EMChatManager.manager().addDocument(chat, sourceContent, parentId, success, error);
}

////#endregion

////#region Edit/Delete Doc

public static void updateChat(EMChat chat, String editReason, ExecutionBlock success, CloudErrorBlock error)
{
	// Always passes true as the third update flag; callers pass a null edit reason when none is
	// shown.
	EMChatManager.manager().updateDocument(chat, editReason, true, success, error);
}

public static void deleteTopic(String topicId, ExecutionBlock success)
{
	// No error callback is passed, so a failed delete reaches the caller only through the base
	// class.
	EMChatManager.manager().deleteDocument(topicId, null, success, null);
}

////#endregion

public static void markChatAsRead(String chatId)
{
	// remove items from dropdown notifications menu
	EMDocumentUserNotificationsManager.markDocumentAsRead(EMChatManager.convertActivityIdToDocumentId(chatId), false);

	// only mark the soft notification as read while the app is active
	if (EMSoftNotificationManager.manager().isUnread(chatId) && EMUtility.isActive())
	{
		// Soft notifications are keyed by the id as given, while the dropdown entry above uses the
		// id with any activity suffix removed.
		EMSoftNotificationManager.manager().markAsRead(chatId, true);
	}

	EMChat chat = EMChatManager.resolveChat(chatId);
	if (chat != null && chat.getLastMessage() != null)
	{
		// Advancing the last read message also schedules the socket update when the message came
		// from someone else.
		EMChatManager.markMessageAsRead(chat.getLastMessage());
	}
}

////#region Last Unread Message
EMChatMessage _lastReadMessage;
/**
 * Debounce state for last-read updates: at most one pending message and its one-second timer; a
 * newer read replaces both before the timer fires.
 */
CPTimer _lastReadTimer;

public static boolean markMessageAsRead(EMChatMessage message)
{
	return EMChatManager.manager().markMessageRead(message);
}

/**
 * Acts only when the message lies past the chat's current last-unread index. With last unread at
 * index 4, reading index 6 moves it to 6 and, if someone else wrote that message, sends a socket
 * update one second later; reading index 3 changes nothing. Returns true whenever the chat
 * resolves, whether or not it moved.
 */
private boolean markMessageRead(final EMChatMessage message)
{
	EMChat chat = EMChatManager.resolveChat(message.getChatId());
	if (chat != null)
	{
		if (chat.resolveIndexForMessage(message.getIdentifier()) > chat.resolveIndexForMessage(chat.getLastUnreadMessageId()))
		{
			if (_lastReadTimer != null)
			{
				// Cancelling the pending timer drops the older message, so only the newest read in
				// a burst reaches the socket.
				_lastReadTimer.stop();
				_lastReadTimer = null;

				_lastReadMessage = null;
			}

			chat.updatLastUnreadMessage(message.getIdentifier());

			// Reading your own message updates the local marker but sends no socket update.
			if (!message.getIsMine())
			{
				_lastReadTimer = new CPTimer();
				_lastReadMessage = message;
				_lastReadTimer.startAndFireOnce(1, new ExecutionBlock()
				{
					public void invoke()
					{
						triggerUpdateLastUnreadMessageNotificaiton();
					}
				});
			}
		}

		return true;
	}

	return false;
}

private void triggerUpdateLastUnreadMessageNotificaiton()
{
	// The timer is cleared first, then the pending message is sent once and forgotten, so a second
	// call sends nothing.
	if (_lastReadTimer != null)
	{
		_lastReadTimer.stop();
		_lastReadTimer = null;
	}

	if (_lastReadMessage != null)
	{
		EMSocketManager.manager().updateLastReadMessage(_lastReadMessage);

		_lastReadMessage = null;
	}
}
////#endregion

public boolean handleInterceptedNotification(EMNotification notification)
{

	// For a loaded chat whose local member record names a last read message that is still present,
	// the notification is consumed by resending that read position; otherwise the base handling
	// runs.
	EMChat chat = (EMChat)resolveDocumentById(notification.getItemId());
	if (chat != null)
	{
		EMChatMember member = chat.memberForId(EMUserFileManager.getUserFile().getIdentifier());
		if (member != null)
		{
			String lastReadMessageId = member.getLastReadMessageId();

			if (!CPStringUtility.isNullOrEmpty(lastReadMessageId))
			{
				EMChatMessage message = chat.findMessage(lastReadMessageId);

				if (message != null)
				{
					EMSocketManager.manager().updateLastReadMessage(message);
					return true;
				}
			}
		}
	}

	return super.handleInterceptedNotification(notification);
}

protected void notifyDocumentReceived(LinkedDocument document, boolean fromRefresh, Object callback)
{
    // The callback must be an EMChatDelegate. The reload signal comes before the update, so a
    // delegate can rebuild before it refreshes.
    EMChatDelegate chatCallback = (EMChatDelegate)callback;
    EMChat chat = (EMChat)document;
    if (chat.getChatNeedsReload())
    {
        chatCallback.chatNeedsReload(chat);
    }

    chatCallback.chatUpdated(chat);
}

protected void finishedNotifying(LinkedDocument document)
{
    // The reload flag is cleared only after every delegate has been notified, so all of them see
    // it in the same round.
    super.finishedNotifying(document);
    EMChat chat = (EMChat)document;
    chat.setChatNeedsReload(false);
}

protected void notifyDocumentRequestFailed(String docId, CloudError error, Object callback)
{
    // The base handling runs first, then the chat-specific failure callback.
    super.notifyDocumentRequestFailed(docId, error, callback);
    ((EMChatDelegate)callback).failedToGetChat(docId, error);
}

public LinkedDocument createDocument(CPJSONObject jsonObject)
{
    // Every document this manager builds from JSON becomes a chat.
    return new EMChat(jsonObject);
}

public void renameTopic(final String topicId, final String name)
{
	// The chat or its info entry must exist. A null, empty or unchanged name does nothing.
	// Otherwise the local name is set before saving, with a private-chat or discussion edit
	// reason, and the rename is announced only on success.
	EMChat chat = EMChatManager.resolveChatOrChatInfo(topicId);

	String oldName = chat.getName();

	if (name != null && name.length() > 0 && (oldName == null || !oldName.equals(name)))
	{
		final String finalName = name;
		chat.setName(name);

		EMChatManager.updateChat(chat, NativeEMLocalizeUtil.localize(isPrivateChatId(topicId) ? EMLocalizationKeys.chatRenamed : EMLocalizationKeys.discussionRenamed),
				new ExecutionBlock()
				{

					public void invoke()
					{
						renamingComplete(topicId, finalName);
					}
				}, null);
	}
}

/**
 * Private chats get the chat-renamed message and all others the topic-renamed one; the parts are
 * "%1" and then the new name.
 */
private void renamingComplete(String topicId, String name)
{
	ArrayList localizationParts = new ArrayList();
	localizationParts.add("%1");
	localizationParts.add(name);

	EMChatMessageManager.sendInfoMessage(topicId, isPrivateChatId(topicId) ? EMLocalizationKeys.userRenamedChat : EMLocalizationKeys.userRenamedTopic, localizationParts);
}


////#region Activity

public static boolean supportsSoftNotifications(String id)
{
	// Activity chats never get soft notifications.
	return !EMChatManager.isActivityChatId(id);
}

public static String convertDocumentIdToActivityId(String docId)
{
	// Idempotent: "doc1" becomes "doc1_activity", and "doc1_activity" is returned unchanged.
	if (EMChatManager.isActivityChatId(docId))
	{
		return docId;
	}

	return docId + EMChatManager.activitySuffix;
}

public static String convertActivityIdToDocumentId(String activityId)
{
	if (!EMChatManager.isActivityChatId(activityId))
	{
		return activityId;
	}

	// "doc1_activity" becomes "doc1"; an id without the suffix is returned as given.
	return NativeStringUtility.replace(activityId, EMChatManager.activitySuffix, "");
}

public static boolean isActivityChatId(String id)
{
	if (id != null)
	{
		return NativeStringUtility.contains(id, EMChatManager.activitySuffix);
	}

	return false;
}

//#endregion

////#region Private Chat Id

public static String convertPrivateChatIdToDocumentId(String chatId)
{
	if (!EMChatManager.isPrivateChatId(chatId))
	{
		return chatId;
	}

	// "abc_pchat" becomes "abc"; an id without the private suffix is returned unchanged.
	return NativeStringUtility.replace(chatId, EMChatManager.privateChatSuffix, "");
}

/**
 * A chat with the assistant; same substring rule as activity ids. Null gives false.
 */
public static boolean isEmilyChatId(String chatId)
{
	return chatId != null && NativeStringUtility.contains(chatId, EMChatManager.emilyChatSuffix);
}

public static boolean isPrivateChatId(String chatId)
{
	// Null gives false; otherwise this is a substring match on the private suffix.
	if (chatId != null)
	{
		return NativeStringUtility.contains(chatId, EMChatManager.privateChatSuffix);
	}

	return false;
}

////#endregion

public boolean isDraft(String chatId)
{
	// Same containment rule with the draft suffix; an instance method, though it reads no instance
	// state.
	if (chatId != null)
	{
		return NativeStringUtility.contains(chatId, EMChatManager.draftChatSuffix);
	}

	return false;
}

public static void attachActivityToDocument(String parentId, String docId, StringBlock success, CloudErrorBlock error)
{
	EMChat activityChat = new EMChat();
	// The activity chat's id is the document id plus the activity suffix; the same document id is
	// also passed to addChat as source content.
	activityChat.setIdentifier(EMChatManager.convertDocumentIdToActivityId(docId));
	activityChat.setCancelSoftNotificationOnAdd(true);
	EMChatManager.addChat(activityChat, docId, parentId, success, error);
}

public EMOpenDocumentNavigationItem openDocumentNavigationItem()
{
	// Uses the "openTopic" path from getOpenDocumentPath.
	return new EMOpenChatNavigationItem(getDocumentType(), getOpenDocumentPath());
}

public EMDocumentCard createCard(String docId)
{
	return new EMChatCard(docId, getDocumentType());
}

public EMDocumentCard restoreCard(CPJSONObject jsonObject)
{
	return new EMChatCard(jsonObject);
}

public boolean notificationShouldUseParentDocument(EMNotification notification)
{
	// Activity notifications use the parent document only when they name one.
	if (EMNotification.isActivity(notification))
	{
		return !CPStringUtility.isNullOrEmpty(notification.getParentDocumentId());
	}

	return super.notificationShouldUseParentDocument(notification);
}

public String getNotificationGroupId(String docId)
{
	// Every chat notification goes in the messaging group, whatever the id.
	return EMApplicationInfo.notificationsMessagingGroupId;
}

public boolean notificationUsesParentDocType(EMNotification notification)
{
	// Chat-type notifications use the parent's type only for regular topics, meaning neither
	// private nor activity; getDocType must be non-null here.
	if (notification.getDocType().equals(DocumentLink.documentTypeChat))
	{
		boolean isPrivate = EMChatManager.isPrivateChatId(notification.getItemId());
		boolean isActivity = EMNotification.isActivity(notification);
		return !isPrivate && !isActivity;
	}

	return super.notificationUsesParentDocType(notification);
}

public String resolvePath(String docId, EMNotification notification)
{
	String path = notification.getPath();

	// Activity chat notifications that carry a parent name keep their own path, trimmed below;
	// without a parent name, or for any other notification, the base rule applies.
	if (notification.getDocType().equals(DocumentLink.documentTypeChat) && EMNotification.isActivity(notification))
	{
		String parentDocumentName = notification.getParentDocumentName();

		if (!CPStringUtility.isNullOrEmpty(parentDocumentName))
		{
			// drop the last path part when it just repeats the parent document name
			if (CPStringUtility.areStringsEqual(EMNotificationGrouping.getLastPart(path, true), parentDocumentName))
			{
				return EMNotificationGrouping.removeLastPart(notification.getPath());
			}

			return path;
		}
	}

	return super.resolvePath(docId, notification);
}

public String getNotificationPreview(EMNotification notification)
{
	// The preview is the notification's message text, as is.
	return notification.getMessage();
}

public boolean isNotificationVisibleInNotificationsView(EMNotification notification)
{
	// Message notifications from private chats are hidden in the notifications view; everything
	// else follows the base rule.
	boolean isPrivateChat = CPStringUtility.areStringsEqual(notification.getKind(), EMChat.kindTypePrivateChat);
	boolean isMessage = CPStringUtility.areStringsEqual(notification.getTemplateId(), EMNotificationManager.chatMessage_MessageThreadItemId);

	if (isPrivateChat && isMessage)
	{
		return false;
	}

	return super.isNotificationVisibleInNotificationsView(notification);
}

public boolean isNotificationVisibleForPrivateChat(EMNotification notification)
{
	// Only private-chat notifications qualify here, and reactions among them are excluded.
	if (!CPStringUtility.areStringsEqual(notification.getKind(), EMChat.kindTypePrivateChat))
	{
		return false;
	}

	return !CPStringUtility.areStringsEqual(notification.getTemplateId(), EMNotificationManager.chatMessage_ReactionItemId);
}

public String getLocalizedNameForDocument(String docType, String docId)
{
	// Private is checked before activity, so an id carrying both suffixes is named a chat.
	if (EMChatManager.isPrivateChatId(docId))
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat);
	}

	if (EMChatManager.isActivityChatId(docId))
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.activity);
	}

	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
}

public PathIcon notificationResolveBadgeIcon(EMNotification notification)
{
	// Mentions take precedence over reactions; the template id must be non-null.
	if (notification.getTemplateId().equals(EMNotificationManager.chatMessage_MentionedItemId))
	{
		return EMIcons.icons().getMentionIcon();
	}

	if (notification.getHasReaction())
	{
		return EMChatMessage.resolveIconForReaction(notification.getReaction(), true);
	}

	return super.notificationResolveBadgeIcon(notification);
}

public boolean isSupportedParentLink(DocumentLink link)
{
	// A chat can hang under workspace-base documents, discussions or tasks.
	return DocumentLink.isWorkspaceBase(link.getDocumentType())
			|| CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeDiscussion)
			|| CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeTask);
}

//#region Draft Chats

public static String addDraft(ArrayList members)
{
	return EMChatManager.manager().addDraftChat(members);
}

public static void removeDraft(String draftId)
{
	// Passes false, so draft listeners are told of the removal.
	EMChatManager.manager().removeDraftChat(draftId, false);
}

public static void removeDraft(String contextId, String draftId) { removeDraft(draftId); }

public String registerForDraftAddedOrRemoved(ExecutionBlock handler)
{
	// The registration id is a fresh UID; keep it to call unregisterDraftNotification.
	String id = NativeStringUtility.generateUID();

	_dragRegistrations.put(id, handler);

	return id;
}

public void unregisterDraftNotification(String registrationId)
{
	// Unknown registration ids are ignored.
	if (NativeDictionaryUtility.containsKey(_dragRegistrations, registrationId))
	{
		NativeDictionaryUtility.removeValue(_dragRegistrations, registrationId);
	}
}

private String addDraftChat(ArrayList members)
{

	// Any current draft is dropped first without notifying listeners, since they are told once the
	// new draft exists. With null members, no draft is left, null is returned and listeners hear
	// nothing about the dropped one.
	if (_draftId != null)
	{
		removeDraftChat(_draftId, true);
	}

	if (members != null)
	{
		// The draft id is the org prefix, "_", a UID and the draft suffix.
		String draftId = EMUserFileManager.getUserFile().getPrimaryOrgPrefix() + "_" + NativeStringUtility.generateUID() + EMChatManager.draftChatSuffix;
		_draftId = draftId;

		EMChat draftChat = new EMChat();
		draftChat.setIdentifier(draftId);
		// The local user is added as a member before the picked members.
		draftChat.addMyselfAsMember(true, false);

		for (int i = 0; i < members.size(); i++)
		{
			EMMember member = (EMMember)members.get(i);

			// Plain members count as validated; chat members carry their own flag.
			boolean isValidated = true;
			if (member instanceof EMChatMember)
			{
				isValidated = ((EMChatMember)member).getValidated();
			}

			// Identified, validated members are linked through their private-chat discussion as
			// owners. Unidentified members with an email get an email share link instead and are
			// marked unvalidated. Members with neither still join the member list but get no link.
			if (member.getIdentifier() != null && isValidated)
			{
				DocumentLink chatLink = DocumentLink.createSharedParentLink(DocumentLink.documentTypeDiscussion, EMDiscussionManager.convertUserIdToPrivateChatDiscussionId(member.getIdentifier()),
						DocumentLink.sharedPermissionTypeOwner);
				chatLink.setName(member.getName());
				draftChat.addSingleLinkToAdd(chatLink);
			}
			else if (member.getEmail() != null)
			{
				member.setValidated(false);

				DocumentLink emailLink = new DocumentLink(null, DocumentLink.linkTypeParent, DocumentLink.documentTypeDiscussion, true);
				emailLink.setPermission(DocumentLink.sharedPermissionTypeOwner);
				emailLink.setShareEmail(member.getEmail());
				emailLink.setName(member.getName());
				emailLink.setLinkSuffix("_pchats");
				draftChat.addSingleLinkToAdd(emailLink);
			}

			draftChat.addMember(new EMChatMember(member), true, false);
		}

		// The draft is held as a local reference; canRegisterSocketsForDocument and canBeShared
		// both refuse draft ids.
		addRef(draftChat, false);

		ArrayList registrationIds = NativeDictionaryUtility.getKeys(_dragRegistrations);

		// Handlers run in the map's key order.
		for (int i = 0; i < registrationIds.size(); i++)
		{
			String registrationId = (String)registrationIds.get(i);
			ExecutionBlock handler = (ExecutionBlock)_dragRegistrations.get(registrationId);
			handler.invoke();
		}

		return _draftId;
	}

	return null;
}

public String getCurrentDraft()
{
	return _draftId;
}

/**
 * The current draft when it is a chat with the assistant, else null.
 */
public EMChat getCurrentEmilyDraft()
{
	return _draftId != null && isEmilyChatId(_draftId) ? resolveChat(_draftId) : null;
}

/**
 * The id an assistant chat is shown under before it is created.
 */
public static String newEmilyChatId = "new" + emilyChatSuffix;

/**
 * A new, not yet saved chat with the assistant; its id carries the assistant suffix, so
 * isEmilyChatId recognizes it.
 */
public EMChat createNewEmilyChat()
{
	EMChat chat = new EMChat();
	chat.setIdentifier(EMUserFileManager.getUserFile().getPrimaryOrgPrefix() + "_" + NativeStringUtility.generateUID() + EMChatManager.emilyChatSuffix);
	chat.addMyselfAsMember(true, false);
	return chat;
}

/**
 * Creates a new assistant chat under the user's assistant discussion; chatReadyBlock gets its id.
 */
public void startEmilyChat(StringBlock chatReadyBlock, CloudErrorBlock error)
{
	addChat(createNewEmilyChat(), EMUserFileManager.getUserFile().getEmilyChatDiscussionId(), DocumentLink.documentTypeDiscussion, chatReadyBlock, error);
}

private void removeDraftChat(String draftId, boolean wasPromotedForUse)
{
	// Does nothing when no draft is current. Otherwise it drops the reference for draftId and
	// clears the current draft; listeners run only when wasPromotedForUse is false, so replacing a
	// draft in addDraftChat stays silent.
	if (_draftId != null)
	{
		removeReference(draftId);

		_draftId = null;

		if (!wasPromotedForUse)
		{
			ArrayList registrationIds = NativeDictionaryUtility.getKeys(_dragRegistrations);

			for (int i = 0; i < registrationIds.size(); i++)
			{
				String registrationId = (String)registrationIds.get(i);
				ExecutionBlock handler = (ExecutionBlock)_dragRegistrations.get(registrationId);
				handler.invoke();
			}
		}
	}
}

//#endregion

////#region Private Chat Settings

protected CPPopupListItem createMuteNotificationsItem(String chatId)
{
	// The mute item is offered for activity chats, and for private chats only to users who can
	// edit them; other chats get none.
	if (EMChatManager.isActivityChatId(chatId) || (EMChatManager.isPrivateChatId(chatId) && EMUserFileManager.canEdit(getDocumentOrInfo(chatId))))
	{
		return super.createMuteNotificationsItem(chatId);
	}
	return null;
}

public static boolean resolveIsFollower(EMChatMember chatMember, String chatId)
{
	// A null member counts as not following; the chat id is not used.
	if (chatMember != null)
	{

		return chatMember.getIsFollower();
	}

	return false;
}

public boolean supportsAncestorSoftNotifications(String docId)
{
	// Soft notifications bubble to ancestors only for regular topics, not for private, activity or
	// draft chats.
	return !EMChatManager.isPrivateChatId(docId) && !EMChatManager.isActivityChatId(docId) && !isDraft(docId);
}

//#endregion

//#region Chat Invite

public void newChatInviteClicked(CPViewBase view, ArrayList linkSuggestions, final StringBlock chatReadyBlock, final CloudErrorBlock error)
{
	// Passes -1 offsets and false for edge evasion, the same defaults the short showPickerForChat
	// overload uses.
	newChatInviteClicked(view, linkSuggestions, -1, -1, false, chatReadyBlock, error);
}

public void newChatInviteClicked(CPViewBase view, ArrayList linkSuggestions, int x, int y, boolean animated, final StringBlock __closure_chatReadyBlock, final CloudErrorBlock __closure_error)
{
	// The picker's done callback gets the picked members and the starting members, which startChat
	// receives as members and preferred display names.
	showPickerForChat(view, linkSuggestions, null, x, y, animated, new DoubleObjectBlock()
	{
		public void invoke(Object p1, Object p2)
		{
			startChat((ArrayList)p1, (ArrayList)p2, __closure_chatReadyBlock, __closure_error);
		}
	}, EMLocalizationKeys.chat);
}

/**
 * Seeds the picker with the chat's actual members and a history footer button. On done, only the
 * picked list is added, and the preference chosen on the button decides how much history the new
 * members see.
 */
public void addMembersToChatClicked(CPViewBase view, final EMChat chat, final ExecutionBlock finished)
{
	// show picker..only add members that need to be added.
	String id = showPickerForChat(view, chat.getActualMembers(), createHistoryButton(chat), new DoubleObjectBlock()
	{

		public void invoke(Object p1, Object p2)
		{
			addMembersToChat(chat, (ArrayList)p1);

			if (finished != null)
			{
				finished.invoke();
			}
		}
	}, EMLocalizationKeys.addToChat);

	// Stored so that changing the history button label can resize this popup.
	setHistoryButtonPopupId(id);
}

/**
 * in the process of adding members, a child view will want to know
 * if a new history button was added...so we need to know this id
 * so we can call and notify of content dimensions changes.
 */
public void setHistoryButtonPopupId(String id)
{
	_historyContainerPopupId = id;
}

/**
 * For private chats, the button is enabled only when the local user, either directly or through a
 * group member, has an empty start log id; for other chats it is always enabled. Building the
 * button also resets the manager-wide preference to no history.
 */
public CPIconLabelButton createHistoryButton(EMChat chat)
{
	boolean enabled = true;

	// if this chat has others in it, then we need to see if we have permissions to see their history
	if (EMChatManager.isPrivateChatId(chat.getIdentifier()))
	{
		ArrayList members = chat.getActualMembers();
		String userId = EMUserFileManager.getUserFile().getIdentifier();
		enabled = false;

		for (int i = 0; i < members.size(); i++)
		{
			EMChatMember member = (EMChatMember)members.get(i);

			// A match that has a start log id leaves the button disabled but keeps the scan going,
			// since a later group may still enable it.
			if (CPStringUtility.areStringsEqual(member.getIdentifier(), userId))
			{
				enabled = CPStringUtility.isNullOrEmpty(member.getStartLogId());
				if (enabled)
				{
					break;
				}
			}
			else if (member.getIsGroup())
			{
				ArrayList m = new ArrayList();
				m.add(member);

				// need to flatten this group and see if I am a part of it.
				HashMap children = EMMemberManager.flattenMembersLookup(m, false, true);

				// The flattened group lookup is checked for the local user's id.
				if (NativeDictionaryUtility.containsKey(children, userId))
				{
					enabled = CPStringUtility.isNullOrEmpty(member.getStartLogId());
					if (enabled)
					{
						break;
					}
				}
			}
		}
	}

	final CPIconLabelButton historyButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
	historyButton.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());

	// Resets _currentHistoryPrefrence to 0 and sets the matching label; this happens for every new
	// button.
	updateCurrentHistoryPreference(0, historyButton);

	if (enabled)
	{
		historyButton.addClickHandler(new PointExecutionBlock()
		{

			public void invoke(int x, int y)
			{
				historyButtonClicked(historyButton);
			}
		});
	}
	else
	{
		historyButton.disable();
	}

	return historyButton;
}

/**
 * Manager-wide history choice read when sharing links are built: 0 is none, -1 is all, 1 is from
 * today, and larger values reach more days back. Every history button shares it.
 */
int _currentHistoryPrefrence;

/**
 * Matches the -1 branches in updateCurrentHistoryPreference and buildLinkForSharingDocWithMember.
 */
public static int historyPreferenceAllHistory = -1;
/**
 * No choice made yet: the sharing dialogs open the selector before sending.
 */
public static int historyPreferenceUnset = -2;

/**
 * Set by the three-argument createHistoryButton and invoked only for changes made through that
 * same button.
 */
ExecutionBlock _historyChangedBlock;
CPIconLabelButton _historyChangedButton;

public int getCurrentHistoryPreference()
{
	return _currentHistoryPrefrence;
}

/**
 * Returns the value it stores, so a caller can assign and use it in one expression.
 */
public int setCurrentHistoryPreference(int value)
{
	_currentHistoryPrefrence = value;
	return value;
}

/**
 * As createHistoryButton(chat), starting at initialHistoryPreference; changed runs after each
 * choice made with this button.
 */
public CPIconLabelButton createHistoryButton(EMChat chat, ExecutionBlock changed, int initialHistoryPreference)
{
	// The base overload resets the preference to 0, then it is set to initialHistoryPreference;
	// the changed block is stored only afterwards, so it does not fire for this initial value.
	CPIconLabelButton historyButton = createHistoryButton(chat);
	updateCurrentHistoryPreference(initialHistoryPreference, historyButton);
	_historyChangedBlock = changed;
	_historyChangedButton = historyButton;
	return historyButton;
}

public void startChatWithMember(EMMember member, final String message, final ArrayList cards)
{
	ArrayList members = new ArrayList();
	members.add(member);
	startChatWithMembers(members, message, cards);
}

public void startChatWithMembers(ArrayList members, final String message, final ArrayList cards)
{
	// Inserts the local user at index 0 of the caller's list, so that list is changed.
	members.add(0, EMMemberManager.myself());
	EMChatManager.manager().startChat(members, new ArrayList(), new StringBlock()
	{
		public void invoke(String p)
		{
			// On success, the found or drafted chat is opened with the message and cards; errors
			// are ignored.
			openChat(p, message, cards);
		}
	}, new CloudErrorBlock()
	{
		public void invoke(CloudError p)
		{

		}
	});
}

private void openChat(String chatId, String message, ArrayList cards)
{
	String chatUrl = EMChatManager.manager().resolveLocalUrlForDocument(chatId);
	// Message and cards go into the editor's in-memory backup for the chat before navigating, with
	// empty defaults for whichever is null.
	if (message != null || cards != null)
	{
		EMChatMessageEditor.updateInMemoryBackup(null, chatId, false, message == null ? "" : message, cards == null ? new ArrayList() : cards, null, null);
	}

	CPNavigatorManager.navigateTo(chatUrl, true);
}

private void historyButtonClicked(final CPIconLabelButton historyButton)
{
	ArrayList options = new ArrayList();
	// Offers three choices, each checked when it matches the current preference: no history (0),
	// all history (-1) and from today (1). Picking one relabels the button and returns true.
	CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithNoHistory), _currentHistoryPrefrence == 0, historyButton, new CancellableObjectBlock()
	{
		public boolean invoke(Object p)
		{
			updateCurrentHistoryPreference(0, (CPIconLabelButton)p);
			return true;
		}
	});
	options.add(item);
	item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithAllHistory), _currentHistoryPrefrence == -1, historyButton, new CancellableObjectBlock()
	{

		public boolean invoke(Object p)
		{
			updateCurrentHistoryPreference(-1, (CPIconLabelButton)p);
			return true;
		}
	});
	options.add(item);
	item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithJustHistoryFromToday), _currentHistoryPrefrence == 1, historyButton, new CancellableObjectBlock()
	{

		public boolean invoke(Object p)
		{
			updateCurrentHistoryPreference(1, (CPIconLabelButton)p);
			return true;
		}
	});
	options.add(item);

	CPPopupManager.showList(historyButton, historyButton, options, CPPopupPosition.AUTO, null, null);
}

private void updateCurrentHistoryPreference(int newHistoryPreference, CPIconLabelButton historyButton)
{
	// Any value other than 0 or -1, including the unset -2 and multi-day values, gets the
	// from-today label.
	_currentHistoryPrefrence = newHistoryPreference;

	if (_currentHistoryPrefrence == 0)
	{
		historyButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithNoHistory));
	}
	else if (_currentHistoryPrefrence == -1)
	{
		historyButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithAllHistory));
	}
	else
	{
		historyButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteWithJustHistoryFromToday));
	}

	// Resizing happens only when the stored popup id still names a live popup.
	CPPopupManagerBase theTask = CPPopupManager.getPopupManagerById(_historyContainerPopupId);
	if (theTask != null)
	{
		historyButton.triggerSizeChanged();
		theTask.triggerContentSizeChanged();
	}

	// Compared by reference, so only the button registered with the changed block fires it.
	if (_historyChangedBlock != null && historyButton == _historyChangedButton)
	{
		_historyChangedBlock.invoke();
	}
}

public void addMembersToChat(EMChat chat, ArrayList members, int historyPreferenceType)
{

	// Set before the links are built, because buildLinkForSharingDocWithMember reads it.
	_currentHistoryPrefrence = historyPreferenceType;

	addMembersToChat(chat, members);
}

public void addMembersToChat(EMChat chat, ArrayList members)
{
	// Each member gets a sharing link on the chat in memory, and one updateChat then saves them
	// together with both callbacks empty; an empty list does nothing.
	if (members.size() > 0)
	{
		for (int i = 0; i < members.size(); i++)
		{
			EMMember member = (EMMember)members.get(i);
			addSharingLinkToDocumentWithMember(chat, member, null);
		}

		// because of the need to set some parameters for the new link, we have to build the list and then call a method that will save.
		EMChatManager.updateChat(chat, null, new ExecutionBlock()
		{
			public void invoke()
			{

			}
		}, new CloudErrorBlock()
		{

			public void invoke(CloudError error)
			{

			}
		});
	}
}

private String showPickerForChat(final CPViewBase view, ArrayList suggestions, CPIconLabelButton footerButton, final DoubleObjectBlock callback, String buttonTitleKey)
{
	// Uses -1 offsets and no edge evasion.
	return showPickerForChat(view, suggestions, footerButton, -1, -1, false, callback, buttonTitleKey);
}

public void willShowPeoplePickerForSharing(LinkedDocument document, EMPeoplePicker picker)
{
	// Documents the user can share get a history button as the picker footer; the document must be
	// an EMChat.
	super.willShowPeoplePickerForSharing(document, picker);

	if (EMUserFileManager.canShare(document))
	{
		picker.addFooterButton(createHistoryButton((EMChat)document));
	}
}

public void peoplePickerIdSet(String peoplePickerId)
{
	super.peoplePickerIdSet(peoplePickerId);
	// The picker's popup id becomes the history popup, so label changes resize it.
	setHistoryButtonPopupId(peoplePickerId);
}

private String showPickerForChat(final CPViewBase view, ArrayList linkSuggestions, CPIconLabelButton footerButton, int offsetLeft, int offsetTop, boolean evadeEdges, final DoubleObjectBlock __closure_callback, String buttonTitleKey)
{
	// convert the links to members...don't care what is a group and what isn't
	final ArrayList currentMembers = new ArrayList();
	// The starting members are copied as given; only those with an id contribute to the id list
	// passed to the suggestions lookup.
	ArrayList currentMembersIds = new ArrayList();
	if (linkSuggestions != null)
	{
		for (int i = 0; i < linkSuggestions.size(); i++)
		{
			EMMember member = (EMMember)linkSuggestions.get(i);
			currentMembers.add(member);

			if (!CPStringUtility.isNullOrEmpty(member.getIdentifier()))
			{
				currentMembersIds.add(member.getIdentifier());
			}
		}
	}

	ArrayList suggestions = EMMemberManager.getListOfSuggestedMembers(null, true, false, currentMembersIds);

	EMPeoplePicker picker = new EMPeoplePicker(currentMembers, suggestions, false, null, false, false, false, true, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat), new ListStringBlock()
	{
		public void invoke(ArrayList p, String s)
		{
			// The callback gets the picked list and the starting members. Analytics log each
			// non-local member only when there was more than one starting member.
			__closure_callback.invoke(p, currentMembers);

			if (currentMembers != null && currentMembers.size() > 1)
			{
				for (int i = 0; i < currentMembers.size(); i++)
				{
					EMMember member = (EMMember)currentMembers.get(i);
					if (!member.getIsMe())
					{
						EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryChats,
								EMGoogleAnalyticsConstants.actionAddPrivateChatMember, EMGoogleAnalyticsConstants.labelChat, member.getIdentifier());
					}
				}
			}
		}
	});

	picker.hideClearButton();
	picker.setDoneButtonText(NativeEMLocalizeUtil.localize(buttonTitleKey));
	picker.addFooterButton(footerButton);
	picker.setDisableAutoAcceptOnClose(true);

	// Shown below the view; the returned id is the popup's, which callers use to resize it later.
	return CPPopupManager.showContentPopup(view, view, picker, offsetLeft, offsetTop, evadeEdges, CPPopupPosition.BELOW, null, false, true, null);
}

public void startChat(final ArrayList toStart, ArrayList preferredDisplayNames, final StringBlock chatReadyBlock, final CloudErrorBlock error)
{
	// Empty input does nothing and calls no callback. Otherwise the display names are merged into
	// toStart, so the caller's list grows. The search then looks for an existing chat in the local
	// user's private-chat discussion whose shares match these members.
	if (toStart.size() > 0)
	{
		// combine all of the members and preferred display names together
		ArrayUtility.addToCPReadOnlyList(toStart, preferredDisplayNames);

		// query to see if this chat already exists
		final EMSearchPagingInfo pagingInfo = new EMSearchPagingInfo(DocumentLink.documentTypeChat);

		String myDiscussionId = EMUserFileManager.getUserFile().getPrivateChatDiscussionId();

		ArrayList discussionIds = new ArrayList();
		discussionIds.add(myDiscussionId);

		// Sorted by "_ts", with false as the direction flag, and restricted to children of the
		// private-chat discussion; a page size of one is enough because only the first match is
		// used.
		pagingInfo.prepare(null, null, "_ts", false, null, null, DocumentLink.documentTypeDiscussion, discussionIds, false, false);
		pagingInfo.setPageSize(1);

		ChatsFilterQueryBuilder query = (ChatsFilterQueryBuilder)pagingInfo.getQuery();

		// we need to query for all matching users
		ArrayList list = new ArrayList();

		for (int i = 0; i < toStart.size(); i++)
		{
			CPJSONObject shareQuery = new CPJSONObject();

			StringQueryOperator shareQueryOperator = null;

			EMMember member = (EMMember)toStart.get(i);

			shareQueryOperator = new StringQueryOperator();

			// Identified, validated members match on id and all others on email. Two members, one
			// by id and one by email, give two share entries and a required share count of 2.
			if (member.getIdentifier() != null && member.getValidated())
			{
				shareQueryOperator.setEqual(member.getIdentifier());

				shareQuery.setValueForKey("id", shareQueryOperator.getJSONObject());
			}
			else
			{
				shareQueryOperator.setEqual(member.getEmail());

				shareQuery.setValueForKey("email", shareQueryOperator.getJSONObject());
			}

			list.add(shareQuery.getJSONObject());
		}

		// we query for the number of shares, too
		ArrayQueryOperator arrayOperator = new ArrayQueryOperator();

		LongQueryOperator sizeQueryOperator = new LongQueryOperator();
		// The share count must equal the number of entries, so a chat with extra members does not
		// match.
		sizeQueryOperator.setEqual(list.size());

		arrayOperator.setSize(sizeQueryOperator);
		arrayOperator.setAllItems(list);

		query.setSharesOperator(arrayOperator);

		EMChatManager.manager().search(pagingInfo, true,

		new ExecutionBlock()
		{
			public void invoke()
			{

				searchComplete(pagingInfo, toStart, chatReadyBlock);
			}
		}, error);
	}
}

private void searchComplete(EMSearchPagingInfo pagingInfo, ArrayList toStart, StringBlock chatReadyBlock)
{
	// With no match, a draft is built from the merged members; otherwise the first match wins.
	if (pagingInfo.getChildIds().size() == 0)
	{
		// make the draft
		String chatId = addDraft(toStart);
		if (chatId != null && chatReadyBlock != null)
		{
			chatReadyBlock.invoke(chatId);
		}
	}
	else
	{
		// take the first matching
		String chatId = (String)pagingInfo.getChildIds().get(0);
		if (chatReadyBlock != null)
		{
			chatReadyBlock.invoke(chatId);
		}
	}
}

////#endregion

public static void removeMemberFromExistingChat(EMChat chat, EMMember memberToRemove)
{
	// Removes the member's sharing link on the chat in memory and saves; both callbacks ignore the
	// outcome.
	EMChatManager.manager().removeSharingLinkFromDocumentWithMember(chat, memberToRemove);
	EMChatManager.updateChat(chat, null, new ExecutionBlock()
	{
		public void invoke()
		{

		}
	}, new CloudErrorBlock()
	{
		public void invoke(CloudError p)
		{

		}
	});
}

protected boolean canRegisterSocketsForDocument(LinkedDocument document)
{
	// Private chats register sockets only for users who can edit them; drafts never do.
	if (EMChatManager.isPrivateChatId(document.getIdentifier()) && !EMUserFileManager.canEdit(document))
	{
		return false;
	}

	if (isDraft(document.getIdentifier()))
	{
		return false;
	}

	return super.canRegisterSocketsForDocument(document);
}

//#region Update

protected void prepareDocumentToBeUpdated(LinkedDocument currentDocument, LinkedDocument updatedDocument)
{
	super.prepareDocumentToBeUpdated(currentDocument, updatedDocument);

	EMChat chat = (EMChat)updatedDocument;
	// Members added since the last update are announced to child views; the list is then reset,
	// unless the current document's action is validate, in which case it is kept for the next
	// pass.
	ArrayList newlyAddedMemberIds = chat.getNewlyAddedMemberIds();

	// build a message for all child views to see.
	if (newlyAddedMemberIds != null && newlyAddedMemberIds.size() > 0)
	{
		addChildAddedParentMessage(currentDocument, newlyAddedMemberIds);

		if (!LinkedDocument.validateAction.equals(currentDocument.getAction()))
		{
			chat.resetNewlyAddedMembers();
		}
	}
}

/**
 * Maps a preference to a start-share time in seconds. 0 gives now in UTC; n > 0 gives local
 * midnight n-1 days ago, so 1 is today's midnight and 3 is midnight two days back; negative values
 * such as -1 or -2 give 0.
 */
public static long resolveStartShareTimeForHistory(int historyPreference)
{
	long idx = 0;

	if (historyPreference == 0)
	{
		// the autotimestamp will be the current time
		idx = CPDateTime.nowUTC().getTimeInSeconds();
	}
	else if (historyPreference > 0)
	{
		CPDateTime desired = CPDateTime.now();
		desired.convertToMidnight();

		int numDaysBack = (historyPreference - 1);

		if (numDaysBack > 0)
		{
			desired.add(0, 0, -numDaysBack, 0, 0);
		}

		idx = desired.getTimeInSeconds();
	}
	else
	{
		idx = 0;
	}

	return idx;
}

/**
 * Extends the base share link. A new link the user may share gets a start-share time and an info
 * message from the current preference. Private chats retarget the link to the member's
 * private-chat discussion as owner. Identified members are recorded as newly added and joined to
 * the members if missing.
 */
protected DocumentLink buildLinkForSharingDocWithMember(LinkedDocument document, EMMember memberToShareWith, String subjectOverride)
{
	DocumentLink link = super.buildLinkForSharingDocWithMember(document, memberToShareWith, subjectOverride);

	boolean isNewOrPending = false;

	if (!link.getIsExisting() && EMUserFileManager.canShare(document))
	{
		isNewOrPending = true;
	}

	if (isNewOrPending)
	{
		link.setValueForKey(DocumentLink.startShareKey, resolveStartShareTimeForHistory(_currentHistoryPrefrence));
	}

	EMChat chat = (EMChat)document;

	if (chat.getIsPrivateChat())
	{
		// we need to share this new chat with the person in their discussion
		link.setDocumentType(DocumentLink.documentTypeDiscussion);
		link.setIdentifier(EMDiscussionManager.convertUserIdToPrivateChatDiscussionId(memberToShareWith.getIdentifier()));
		link.setPermission(DocumentLink.sharedPermissionTypeOwner);

		// Unidentified members get the "_pchats" link suffix, as email links in addDraftChat do.
		if (memberToShareWith.getIdentifier() == null)
		{
			link.setLinkSuffix("_pchats");
		}
	}

	if (memberToShareWith.getIdentifier() != null)
	{
		// Feeds prepareDocumentToBeUpdated, which announces these ids to child views.
		chat.getNewlyAddedMemberIds().add(memberToShareWith.getIdentifier());

		if (chat.memberForId(memberToShareWith.getIdentifier()) == null)
		{
			chat.addMember(new EMChatMember(memberToShareWith), true, false);
		}
	}

	if (isNewOrPending)
	{
		// we need to send a message to the document letting everyone know they were added
		ArrayList localizeParts = new ArrayList();
		localizeParts.add("%1");

		if (memberToShareWith.getIdentifier() != null)
		{
			localizeParts.add(BackingStoreActivity.localizationParameterMemberPrefix + memberToShareWith.getIdentifier());
		}
		else if (memberToShareWith.getEmail() != null)
		{
			localizeParts.add(memberToShareWith.getEmail());
		}

		EMChatMessage sendMessage = null;

		// -1 picks the full-history message, 0 the no-history one, 1 the one-day one, and any
		// other value the N-days one; the message travels inside the link.
		if (_currentHistoryPrefrence == -1)
		{
			sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.chatAddedMemberMessageWithFullHistory, null, null, localizeParts, 0);
		}
		else if (_currentHistoryPrefrence == 0)
		{
			sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.chatAddedMemberMessageWithNoHistory, null, null, localizeParts, 0);
		}
		else if (_currentHistoryPrefrence == 1)
		{
			sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.chatAddedMemberMessageWith1DayHistory, null, null, localizeParts, 0);
		}
		else
		{
			sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.chatAddedMemberMessageWithNDaysHistory, null, null, localizeParts, 0);
		}

		link.setValueForKey(DocumentLink.sendMessageKey, sendMessage.getJSONObject());
	}

	return link;
}

protected DocumentLink buildLinkForRemovingShareWithMember(LinkedDocument document, EMMember memberToShareWith)
{
	// Leaving uses the left-group message. Removing someone names them and supplies a separate
	// text for the removed user. The stop-share message is attached only when the member has an
	// id.
	DocumentLink link = super.buildLinkForRemovingShareWithMember(document, memberToShareWith);

	ArrayList localizationParts = new ArrayList();
	localizationParts.add("%1");

	EMChat chat = (EMChat)document;

	boolean isPrivate = chat.getIsPrivateChat();

	EMChatMessage sendMessage = null;

	if (memberToShareWith.getIsMe())
	{
		sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.leftGroupChat, null, null, localizationParts, 0);
	}
	else
	{
		// We need to send a message to the document letting everyone know they were removed
		// we pass the member identifier in case the user is the one who was removed.
		localizationParts.add(BackingStoreActivity.localizationParameterMemberPrefix + memberToShareWith.getIdentifier());

		sendMessage = EMChatMessageManager.buildInfoMessage(chat.getIdentifier(), EMLocalizationKeys.removedMemberFromGroupChat, null, EMLocalizationKeys.removedYouFromGroupChat, localizationParts, 0);
	}

	if (memberToShareWith.getIdentifier() != null)
	{
		if (isPrivate)
		{
			// Private chats target the member's private-chat discussion when the chat links to it,
			// and otherwise the member's raw id.
			String candidateSubject = EMDiscussionManager.convertUserIdToPrivateChatDiscussionId(memberToShareWith.getIdentifier());

			// need to see if we have a link to their private chat discussion
			if (chat.resolveLinkByItemId(candidateSubject) == null)
			{
				candidateSubject = memberToShareWith.getIdentifier();
			}

			link.setIdentifier(candidateSubject);

			link.setDocumentType(DocumentLink.documentTypeDiscussion);
			link.setRole(DocumentLink.sharedPermissionTypeOwner);
		}

		link.setValueForKey(DocumentLink.stopShareKey, sendMessage.getJSONObject());
	}

	return link;
}

//#endregion

//#region Search

public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap options)
{
	// Combines a name-contains filter with AND and any passed-in filters, then adds links scoped
	// by a list holding the discussion type; a missing search text leaves the filter value null.
	ArrayList filters = new ArrayList();

	// we fetch all chats that match the search text
	String searchText = ((String)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText));

	EMFilterItemName nameFilter = new EMFilterItemName(DocumentLink.documentTypeChat);
	nameFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
	nameFilter.setValue(searchText);
	nameFilter.setOperator(EMFilter.filterOperator_Contains);
	filters.add(nameFilter);

	if (NativeDictionaryUtility.containsKey(options, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
	{
		ArrayList passedInFilters = (ArrayList)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
		ArrayUtility.addToCPReadOnlyList(filters, passedInFilters);
	}

	LinkedDocumentFilterQueryBuilder query = EMFilter.buildQueryForItems(DocumentLink.documentTypeChat, filters);

	ArrayList workspaceDiscussionIds = new ArrayList();
	workspaceDiscussionIds.add(DocumentLink.documentTypeDiscussion);

	addLinksToBuilder(query, workspaceDiscussionIds, options);

	return query;
}

public String getSearchCategory()
{
	return EMApplicationInfo.searchCategory_Messaging;
}

public ArrayList resolveFullSearchTypeFilter()
{
	ArrayList items = new ArrayList();
	ArrayList additionalQueryFields = new ArrayList();

	// One chat-type entry labelled as discussions, with 300 as its last argument.
	items.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussions), DocumentLink.documentTypeChat, null, null, false, 300));

	return items;
}

//#endregion

protected boolean getShouldNotifyParentsDocumentWasEdited()
{
	return true;
}

protected int prepareMessageToNotifyParentsDocumentWasEdited(LinkedDocument originalDocument, LinkedDocument editedDocument, String editOperation, String subtypeRefreshKey, int options)
{
	// For private chats, each discussion added with view permission gets its own child-refresh
	// message naming it as parent; the base notification still runs afterwards for every chat.
	if (((EMChat)originalDocument).getIsPrivateChat())
	{
		// for a private chat, send a child refresh message to every discussion that was added with view permission
		ArrayList links = editedDocument.getAddLinks();

		if (links != null && links.size() > 0)
		{
			for (int i = 0; i < links.size(); i++)
			{
				DocumentLink link = (DocumentLink)links.get(i);

				if (link.getDocumentType() != null && link.getDocumentType().equals(DocumentLink.documentTypeDiscussion) && CPStringUtility.areStringsEqual(
						link.getPermission(), DocumentLink.sharedPermissionTypeView))
				{
					CPJSONObject options2 = new CPJSONObject();
					options2.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildRefresh);
					options2.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, getCollectionKey());

					options2.setValueForKey(EMSocketManager.syncMessageSpecificParentId, link.getIdentifier());

					addParentMessage(originalDocument, editedDocument, options2, false, null, false);
				}
			}
		}
	}

	return super.prepareMessageToNotifyParentsDocumentWasEdited(originalDocument, editedDocument, editOperation, subtypeRefreshKey, options);
}

public EMPrimaryNavigationViewItem createViewItem(String title, String url)
{
	return new EMChatNavigationViewItem(title, url, null, null);
}

public String resolveDocumentTypeName(String docType, boolean plural)
{
	// Chats are named as discussions in both singular and plural.
	if (plural)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussions);
	}
	else
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
	}
}

protected void displayNewDocumentDialog(CPViewBase showFrom, final String __closure_parentId, boolean wasAdded, final StringBlock __closure_success, final CloudErrorBlock __closure_error)
{
	// The base dialog runs first, then the add-topic view; the name and members chosen there
	// create a topic in the given discussion.
	super.displayNewDocumentDialog(showFrom, __closure_parentId, wasAdded, __closure_success, __closure_error);

	EMAddTopicView.show(showFrom, __closure_parentId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameYourTopic), new StringObjectBlock()
	{
		public void invoke(String p1, Object p2)
		{
			finishCreatingTopic(__closure_parentId, p1, (ArrayList)p2, __closure_success, __closure_error);
		}
	});
}

private void finishCreatingTopic(String discussionId, String name, ArrayList members, StringBlock success, CloudErrorBlock error)
{
	EMDiscussionManager.addTopicToDiscussion(discussionId, name, members, success, error);
}

public String getOpenDocumentPath()
{
	return "openTopic";
}

protected boolean getSendSoftNotificationOnAdd()
{
	return true;
}

public boolean getShouldFillChildItemsInSearch()
{
	return true;
}

protected void navigateToDocument(String docId, String docType)
{
	// don't need to open the topic here for the chat
}

protected boolean getShouldNotifyParentsDocumentWasMoved()
{
	return true;
}

public boolean getSupportsLocalCacheSearch()
{
	return true;
}

protected boolean getShouldNotifyParentsDocumentWasUpdated()
{
	// Edits and moves notify parents; plain updates don't.
	return false;
}

protected boolean getSupportsDocumentInfo()
{
	return false;
}

public boolean getSupportsNotifications()
{
	return true;
}

protected boolean getSupportsUserState()
{
	return true;
}

}
