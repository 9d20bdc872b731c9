package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the unread ("soft") notifications of the user: at most one per leaf item (a chat, a
 * document), found again through each ancestor (team, project, ...) that the notification lists.
 * Views register for an id (a leaf, an ancestor, a multi-key id made of several ids, or
 * TEAMS_CALLBACK_ID) and hear receivedSoftNotification when the unread state under it changes.
 */
class EMSoftNotificationManager implements IContextualManager
{
	public static String TEAMS_CALLBACK_ID = "softNotificationsTeams";
	public static String DEFAULT_TYPE = "default";
	public static String MENTION_TYPE = "mention";

	private static String multiKeySeparator = "|";

	static EMSoftNotificationManager _manager;

	private HashMap<String, EMSoftNotification> _notificationsByLeaf = new HashMap<String, EMSoftNotification>();
	private HashMap<String, ArrayList> _leafsByAncestor = new HashMap<String, ArrayList>();

	private CPKeyedRegistrationManager _registrations = new CPKeyedRegistrationManager();
	private HashMap<String, EMPrivateChatCountDelegate> _privateChatCountRegistrations = new HashMap<String, EMPrivateChatCountDelegate>();
	private HashMap<String, EMPrivateChatCountDelegate> _emilyChatCountRegistrations = new HashMap<String, EMPrivateChatCountDelegate>();

	private EMQueuedRequestManager _deleteRequestQueue = new EMQueuedRequestManager();

	public static EMSoftNotificationManager manager(String contextId) { return manager(); }

	public static EMSoftNotificationManager manager()
	{
		if (_manager == null)
		{
			_manager = new EMSoftNotificationManager();
		}

		return _manager;
	}

	public EMSoftNotificationManager(String contextId) { this(); }

	public EMSoftNotificationManager()
	{
	}

	/**
	 * Drops the instance with its notifications and registrations; the next manager() call starts
	 * empty.
	 */
	public static void reset()
	{
		if (_manager != null)
		{
			_manager._deleteRequestQueue.reset();
		}

		_manager = null;
	}

	public void contextReset()
	{
		reset();
	}

	public void contextRemoved()
	{
		reset();
	}

	//#region Notifications

	/**
	 * The answer of the notifications request replaces what was known. Each notification is kept
	 * under its document id.
	 */
	public void gotExistingNotifications(ArrayList softNotifications)
	{
		ArrayList changed = new ArrayList();
		ArrayList leafIds = new ArrayList(_notificationsByLeaf.keySet());

		for (int i = 0; i < leafIds.size(); i++)
		{
			unstore((String)leafIds.get(i), changed);
		}

		for (int i = 0; softNotifications != null && i < softNotifications.size(); i++)
		{
			EMSoftNotification notification = (EMSoftNotification)softNotifications.get(i);
			String leafId = notification.getItemDocumentId();

			if (leafId != null)
			{
				store(leafId, notification, changed);
			}
		}

		notifyChanged(changed);
	}

	/**
	 * A notification arriving for an item replaces the one it had.
	 */
	public void addSoftNotification(String itemId, EMSoftNotification notification)
	{
		if (itemId == null || notification == null)
		{
			return;
		}

		ArrayList changed = new ArrayList();

		unstore(itemId, changed);
		store(itemId, notification, changed);
		notifyChanged(changed);
	}

	/**
	 * The notifications of itemId were read elsewhere; leafIds names the leaf items read under it
	 * (the same shape that markAsRead sends).
	 */
	public void removeSoftNotification(String itemId, ArrayList leafIds)
	{
		ArrayList changed = new ArrayList();

		unstore(itemId, changed);

		for (int i = 0; leafIds != null && i < leafIds.size(); i++)
		{
			unstore((String)leafIds.get(i), changed);
		}

		notifyChanged(changed);
	}

	/**
	 * Marks the id (a leaf, an ancestor or a multi-key id) as read: every notification under it is
	 * dropped. With updateServer, the read leafs are sent to the server as {id: [leaf ids]}.
	 */
	public void markAsRead(String id, boolean updateServer)
	{
		ArrayList leafIds = resolveLeafs(id);

		if (leafIds.size() == 0)
		{
			return;
		}

		ArrayList changed = new ArrayList();

		for (int i = 0; i < leafIds.size(); i++)
		{
			unstore((String)leafIds.get(i), changed);
		}

		if (updateServer)
		{
			CPJSONObject body = new CPJSONObject();
			body.setValueForKey(id, leafIds);

			LorvotorDeleteSoftNotificationsRequest request = new LorvotorDeleteSoftNotificationsRequest(body, new RequestSuccessBlock()
			{
				public void invoke(RequestBase request, Object result)
				{
				}
			}, new RequestErrorBlock()
			{
				public void invoke(RequestBase request, CloudError error)
				{
					EMUtility.debugFail(error.getErrorMessage());
				}
			});

			_deleteRequestQueue.queue(null, request);
		}

		notifyChanged(changed);
	}

	/**
	 * Drops the notifications of every private chat (a developer option), here and on the server.
	 */
	public void clearPrivateChatSoftNotifications()
	{
		ArrayList leafIds = new ArrayList(_notificationsByLeaf.keySet());

		for (int i = 0; i < leafIds.size(); i++)
		{
			String leafId = (String)leafIds.get(i);

			if (EMChatManager.isPrivateChatId(leafId))
			{
				markAsRead(leafId, true);
			}
		}
	}

	public boolean isUnread(String id)
	{
		return resolveLeafs(id).size() > 0;
	}

	/**
	 * True when one of the id's unread notifications is a mention.
	 */
	public boolean isAtMentionNotification(String id)
	{
		ArrayList leafIds = resolveLeafs(id);

		for (int i = 0; i < leafIds.size(); i++)
		{
			if (_notificationsByLeaf.get(leafIds.get(i)).getIsMention())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True when a team other than exceptTeamId (null: any team) has an unread notification.
	 */
	public boolean isAnyTeamUnread(String exceptTeamId)
	{
		ArrayList ancestorIds = new ArrayList(_leafsByAncestor.keySet());

		for (int i = 0; i < ancestorIds.size(); i++)
		{
			String ancestorId = (String)ancestorIds.get(i);

			if (!CPStringUtility.areStringsEqual(ancestorId, exceptTeamId) && isTeamId(ancestorId))
			{
				return true;
			}
		}

		return false;
	}

	public ArrayList getLeafsForAncestorId(String ancestorId)
	{
		ArrayList leafIds = _leafsByAncestor.get(ancestorId);

		return leafIds == null ? null : new ArrayList(leafIds);
	}

	/**
	 * The leaf items that have an unread notification.
	 */
	public ArrayList getLeafIds()
	{
		return new ArrayList(_notificationsByLeaf.keySet());
	}

	public EMSoftNotification getNotificationForLeaf(String leafId)
	{
		return _notificationsByLeaf.get(leafId);
	}

	//#endregion

	//#region Registrations

	/**
	 * One id standing for all the ids given: registering it hears about each of them, and it is
	 * unread while one of them is.
	 */
	public String generateMultiKeyId(ArrayList ids)
	{
		return ArrayUtility.join(ids, multiKeySeparator);
	}

	/**
	 * Returns the key to unregister with. A delegate whose id is already unread hears about it at
	 * once.
	 */
	public String registerSoftNotificationCallback(String id, EMSoftNotificationDelegate delegate)
	{
		String key = CPStringUtility.generateUniquieID();
		_registrations.register(key, id, delegate);

		if (isUnread(id))
		{
			delegate.receivedSoftNotification();
		}

		return key;
	}

	public void unregisterSoftNotificationCallback(String key, String id)
	{
		_registrations.unregister(key, id);
	}

	/**
	 * The delegate hears the number of unread private chats now and whenever it changes.
	 */
	public String registerPrivateChatCountCallback(EMPrivateChatCountDelegate delegate)
	{
		String key = CPStringUtility.generateUniquieID();
		_privateChatCountRegistrations.put(key, delegate);
		delegate.privateChatCountUpdated(countUnreadPrivateChats());

		return key;
	}

	public void unregisterPrivateChatCountCallback(String key)
	{
		_privateChatCountRegistrations.remove(key);
	}

	public String registerEmilyChatCountCallback(EMPrivateChatCountDelegate delegate)
	{
		String key = CPStringUtility.generateUniquieID();
		_emilyChatCountRegistrations.put(key, delegate);

		return key;
	}

	public void unregisterEmilyChatCountCallback(String key)
	{
		_emilyChatCountRegistrations.remove(key);
	}

	//#endregion

	//#region Utilities

	/**
	 * The leaf and its ancestors are added to changedIds.
	 */
	private void store(String leafId, EMSoftNotification notification, ArrayList changedIds)
	{
		_notificationsByLeaf.put(leafId, notification);
		addOnce(changedIds, leafId);

		ArrayList ancestors = notification.getAncestors();

		for (int i = 0; ancestors != null && i < ancestors.size(); i++)
		{
			String ancestorId = (String)ancestors.get(i);
			ArrayList leafIds = _leafsByAncestor.get(ancestorId);
			addOnce(changedIds, ancestorId);

			if (leafIds == null)
			{
				leafIds = new ArrayList();
				_leafsByAncestor.put(ancestorId, leafIds);
			}

			if (!leafIds.contains(leafId))
			{
				leafIds.add(leafId);
			}
		}
	}

	/**
	 * A leaf with a notification is added to changedIds with its ancestors.
	 */
	private void unstore(String leafId, ArrayList changedIds)
	{
		EMSoftNotification notification = leafId == null ? null : _notificationsByLeaf.remove(leafId);

		if (notification == null)
		{
			return;
		}

		addOnce(changedIds, leafId);

		ArrayList ancestors = notification.getAncestors();

		for (int i = 0; ancestors != null && i < ancestors.size(); i++)
		{
			String ancestorId = (String)ancestors.get(i);
			ArrayList leafIds = _leafsByAncestor.get(ancestorId);
			addOnce(changedIds, ancestorId);

			if (leafIds != null)
			{
				leafIds.remove(leafId);

				if (leafIds.size() == 0)
				{
					_leafsByAncestor.remove(ancestorId);
				}
			}
		}
	}

	private static void addOnce(ArrayList list, Object value)
	{
		if (!list.contains(value))
		{
			list.add(value);
		}
	}

	/**
	 * The unread leafs under an id: the leaf itself, the leafs of an ancestor, or those of each
	 * part of a multi-key id.
	 */
	private ArrayList resolveLeafs(String id)
	{
		ArrayList result = new ArrayList();

		if (id == null)
		{
			return result;
		}

		ArrayList parts = new ArrayList();

		if (id.contains(multiKeySeparator))
		{
			parts.addAll(java.util.Arrays.asList(id.split(java.util.regex.Pattern.quote(multiKeySeparator))));
		}
		else
		{
			parts.add(id);
		}

		for (int i = 0; i < parts.size(); i++)
		{
			String part = (String)parts.get(i);

			if (_notificationsByLeaf.containsKey(part) && !result.contains(part))
			{
				result.add(part);
			}

			ArrayList leafIds = _leafsByAncestor.get(part);

			for (int j = 0; leafIds != null && j < leafIds.size(); j++)
			{
				if (!result.contains(leafIds.get(j)))
				{
					result.add(leafIds.get(j));
				}
			}
		}

		return result;
	}

	private boolean isTeamId(String id)
	{
		return CPStringUtility.areStringsEqual(EMManager.docTypeForDocId(id), DocumentLink.documentTypeTeam);
	}

	private int countUnreadPrivateChats()
	{
		int count = 0;
		ArrayList leafIds = new ArrayList(_notificationsByLeaf.keySet());

		for (int i = 0; i < leafIds.size(); i++)
		{
			if (EMChatManager.isPrivateChatId((String)leafIds.get(i)))
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Tells the delegates registered for a changed id (leaf or ancestor), for a multi-key id
	 * holding one, and for TEAMS_CALLBACK_ID; then the private chat count listeners.
	 */
	private void notifyChanged(ArrayList ids)
	{
		if (ids.size() == 0)
		{
			return;
		}

		ArrayList delegates = new ArrayList();

		for (String notificationKey : new ArrayList<String>(_registrations._callbacks.keySet()))
		{
			boolean matches = false;
			String[] parts = notificationKey.split(java.util.regex.Pattern.quote(multiKeySeparator));

			for (int p = 0; p < parts.length && !matches; p++)
			{
				matches = ids.contains(parts[p]);
			}

			if (matches || CPStringUtility.areStringsEqual(notificationKey, TEAMS_CALLBACK_ID))
			{
				ArrayList callbacks = _registrations.getCallbackObjectsToNotify(notificationKey);

				for (int c = 0; c < callbacks.size(); c++)
				{
					if (!delegates.contains(callbacks.get(c)))
					{
						delegates.add(callbacks.get(c));
					}
				}
			}
		}

		for (int i = 0; i < delegates.size(); i++)
		{
			((EMSoftNotificationDelegate)delegates.get(i)).receivedSoftNotification();
		}

		int privateCount = countUnreadPrivateChats();
		ArrayList countDelegates = new ArrayList(_privateChatCountRegistrations.values());

		for (int i = 0; i < countDelegates.size(); i++)
		{
			((EMPrivateChatCountDelegate)countDelegates.get(i)).privateChatCountUpdated(privateCount);
		}
	}

	//#endregion
}
