package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager of the EMDocumentUserNotifications documents (the user's notifications grouped by
 * document). It keeps the ids of the documents with unread notifications ("docId.docType", as the
 * notifications refresh and the socket updates send them), tells the unread-count listeners when
 * they change, and holds the one notifications provider that the notifications view shows.
 */
class EMDocumentUserNotificationsManager extends EMLinkedDocumentManager
{
	public static String docType = "DocumentUserNotifications";

	private static String collectionKey = "documentUserNotifications";

	static EMDocumentUserNotificationsManager _manager;

	ArrayList _unreadDocIds = new ArrayList();

	HashMap<String, EMUnreadNotificationCountsDelegate> _unreadCountRegistrations = new HashMap<String, EMUnreadNotificationCountsDelegate>();

	CPKeyedRegistrationManager _notificationsRegistrations = new CPKeyedRegistrationManager();

	EMQueuedRequestManager _updateRequestQueue = new EMQueuedRequestManager();

	String _providerKey;
	int _providerUseCount;
	boolean _resetProviderWhenDone;

	public static EMDocumentUserNotificationsManager manager(String contextId) { return manager(); }

	public static EMDocumentUserNotificationsManager manager()
	{
		if (_manager == null)
		{
			_manager = new EMDocumentUserNotificationsManager();
		}

		return _manager;
	}

	public EMDocumentUserNotificationsManager() { this((String)null); }

	public EMDocumentUserNotificationsManager(String contextId)
	{
		super(contextId);
	}

	@Override
	public void resetManager()
	{
		super.resetManager();

		_unreadDocIds.clear();
		_unreadCountRegistrations.clear();
		_notificationsRegistrations.reset();
		_updateRequestQueue.reset();
		dropProvider();
	}

	//#region EMLinkedDocumentManager

	public String getDocumentType()
	{
		return docType;
	}

	public String getCollectionKey()
	{
		return collectionKey;
	}

	public LinkedDocument createDocument(CPJSONObject json)
	{
		return new EMDocumentUserNotifications(json);
	}

	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new DocumentUserNotificationsFilterQueryBuilder();
	}

	public EMPrimaryNavigationViewItem createViewItem(String docType, String docId)
	{
		return null;
	}

	public String localizedDocumentNameForDocument(LinkedDocument document)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications);
	}

	public String resolveDocumentTypeName(String docId, boolean plural)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications);
	}

	public PathIcon resolveIconForDocumentId(String docId)
	{
		return EMIcons.icons().getBellIcon();
	}

	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryNotifications;
	}

	protected void notifyDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated, Object callback)
	{
		if (callback instanceof EMDocumentUserNotificationsDelegate)
		{
			((EMDocumentUserNotificationsDelegate)callback).documentUserNotificationsListChanged((EMDocumentUserNotifications)doc);
		}
	}

	//#endregion

	//#region Provider

	public boolean alreadyHasProvider()
	{
		return _providerKey != null && EMLinkedDocumentProvider.resolveProvider(_providerKey) != null;
	}

	/**
	 * The provider is made on first use and kept after the view is done with it, so the next view
	 * shows its data at once.
	 */
	public String resolveProviderKey()
	{
		if (!alreadyHasProvider())
		{
			_providerKey = EMLinkedDocumentProvider.registerProvider(new EMNotificationsProvider());
		}

		_providerUseCount++;

		return _providerKey;
	}

	public void doneWithProvider()
	{
		if (_providerUseCount > 0)
		{
			_providerUseCount--;
		}

		if (_providerUseCount == 0 && _resetProviderWhenDone)
		{
			dropProvider();
		}
	}

	/**
	 * The next view gets a new provider (the notifications filter changed); one in use is dropped
	 * once its view is done with it.
	 */
	public void resetProvider()
	{
		if (_providerUseCount == 0)
		{
			dropProvider();
		}
		else
		{
			_resetProviderWhenDone = true;
		}
	}

	private void dropProvider()
	{
		if (_providerKey != null)
		{
			EMLinkedDocumentProvider.unregister(_providerKey);
			_providerKey = null;
		}

		_resetProviderWhenDone = false;
	}

	//#endregion

	//#region Documents

	public void requestNextPage(String nextId, ObjectBlock success, final CloudErrorBlock failure)
	{
		requestDocument(nextId, success, new StringObjectBlock()
		{
			public void invoke(String key, Object error)
			{
				failure.invoke((CloudError)error);
			}
		});
	}

	public void notifyNotificationsListChanged(EMDocumentUserNotifications document)
	{
		ArrayList callbacks = _notificationsRegistrations.getCallbackObjectsToNotify(document.getIdentifier());

		for (int i = callbacks.size() - 1; i >= 0; i--)
		{
			((EMDocumentUserNotificationsDelegate)callbacks.get(i)).documentUserNotificationsListChanged(document);
		}
	}

	public static String registerForNotifications(String documentUserNotificationsId, EMDocumentUserNotificationsDelegate delegate)
	{
		String key = NativeStringUtility.generateUID();
		manager()._notificationsRegistrations.register(key, documentUserNotificationsId, delegate);

		return key;
	}

	public static void unregisterForNotifications(String key, String documentUserNotificationsId)
	{
		manager()._notificationsRegistrations.unregister(key, documentUserNotificationsId);
	}

	//#endregion

	//#region Unread

	/**
	 * The number of documents with unread notifications.
	 */
	public static int currentUnreadCount()
	{
		return manager()._unreadDocIds.size();
	}

	/**
	 * The delegate hears the current count at once and every change after.
	 */
	public static String registerForUnreadCountChanges(EMUnreadNotificationCountsDelegate delegate)
	{
		String key = NativeStringUtility.generateUID();
		manager()._unreadCountRegistrations.put(key, delegate);
		delegate.unreadNotificationCountsChanged(currentUnreadCount());

		return key;
	}

	public static void unregisterForUnreadCountChanges(String key)
	{
		if (key != null)
		{
			manager()._unreadCountRegistrations.remove(key);
		}
	}

	/**
	 * The notifications refresh answered: its unread document ids replace the known ones.
	 */
	public static void refreshSuccess(EMNotificationCollection response)
	{
		EMDocumentUserNotificationsManager man = manager();
		ArrayList unread = response.containsKey(EMNotificationRequestBase.unreadDocumentIds_Key) ? response.resolveListForKey(EMNotificationRequestBase.unreadDocumentIds_Key) : null;

		man._unreadDocIds.clear();

		for (int i = 0; unread != null && i < unread.size(); i++)
		{
			if (!man._unreadDocIds.contains(unread.get(i)))
			{
				man._unreadDocIds.add(unread.get(i));
			}
		}

		man.notifyUnreadCountChanged(false);
	}

	/**
	 * A notifications update from the socket: the document's unread count ("duc", was "dpuc") and,
	 * with "document", its new notifications.
	 */
	public static void handleSocketMessage(CPJSONObject info)
	{
		EMDocumentUserNotificationsManager man = manager();
		String docId = info.resolveStringForKey(EMDocumentUserNotifications.socketMessageUpdate_DocId_Key);
		String docDocType = info.resolveStringForKey(EMDocumentUserNotifications.socketMessageUpdate_DocType_Key);
		int unreadCount = info.resolveIntegerForKey(EMDocumentUserNotifications.socketMessageUpdate_DocumentUnreadCount_Key);
		int previousUnreadCount = info.resolveIntegerForKey(EMDocumentUserNotifications.socketMessageUpdate_DocumentPreviousUnreadCount_Key);

		if (info.containsKey(EMDocumentUserNotifications.socketMessageUpdate_Document_Key))
		{
			EMDocumentUserNotifications update = new EMDocumentUserNotifications(info.resolveJSONForKey(EMDocumentUserNotifications.socketMessageUpdate_Document_Key));
			EMDocumentUserNotifications loaded = (EMDocumentUserNotifications)man.resolveDocumentById(update.getIdentifier());

			if (loaded != null)
			{
				loaded.newNotificationsAdded(update);
			}
		}

		if (docId != null)
		{
			String unreadId = EMDocumentUserNotifications.buildUnreadDocId(docId, docDocType);

			man._unreadDocIds.remove(unreadId);

			if (unreadCount > 0)
			{
				man._unreadDocIds.add(unreadId);
			}
		}

		man.notifyUnreadCountChanged(unreadCount > previousUnreadCount);
	}

	/**
	 * The document is being looked at: its notifications count as read here. With updateServer
	 * the server is told too.
	 */
	public static void markDocumentAsRead(String docId, boolean updateServer)
	{
		if (docId == null)
		{
			return;
		}

		EMDocumentUserNotificationsManager man = manager();
		String prefix = docId + EMDocumentUserNotifications.unreadDocIdsSeparator;
		String docDocType = null;

		for (int i = man._unreadDocIds.size() - 1; i >= 0; i--)
		{
			String unreadId = (String)man._unreadDocIds.get(i);

			if (unreadId.startsWith(prefix))
			{
				docDocType = unreadId.substring(prefix.length());
				man._unreadDocIds.remove(i);
			}
		}

		EMDocumentUserNotifications loaded = (EMDocumentUserNotifications)man.resolveDocumentById(EMDocumentUserNotifications.buildIdentifier(docId));

		if (loaded != null)
		{
			loaded.onMarkAllNotificationsRead();
		}

		if (updateServer)
		{
			man.sendUpdate(UserNotificationsUpdateRequest.createMarkAllReadDocumentRequest(docId, docDocType, man.createUpdateSuccessBlock(), man.createUpdateErrorBlock()));
		}

		man.notifyUnreadCountChanged(false);
	}

	public static void markAllNotificationsReadForDocument(EMDocumentUserNotifications document)
	{
		EMDocumentUserNotificationsManager man = manager();

		document.onMarkAllNotificationsRead();
		man._unreadDocIds.remove(EMDocumentUserNotifications.buildUnreadDocId(document.getDocumentId(), document.getDocumentDocType()));
		man.sendUpdate(UserNotificationsUpdateRequest.createMarkAllReadDocumentRequest(document.getDocumentId(), document.getDocumentDocType(), man.createUpdateSuccessBlock(), man.createUpdateErrorBlock()));
		man.notifyUnreadCountChanged(false);
	}

	public static void markAllNotificationsRead()
	{
		EMDocumentUserNotificationsManager man = manager();

		man._unreadDocIds.clear();
		man.sendUpdate(UserNotificationsUpdateRequest.createMarkAllReadRequest(man.createUpdateSuccessBlock(), man.createUpdateErrorBlock()));
		man.resetProvider();
		man.notifyUnreadCountChanged(false);
	}

	/**
	 * The notifications view left clear mode: all notifications are deleted.
	 */
	public static void commitPendingClear()
	{
		EMDocumentUserNotificationsManager man = manager();

		EMNotificationManager.commitPendingClear();
		man._unreadDocIds.clear();
		man.resetProvider();
		man.notifyUnreadCountChanged(false);
	}

	/**
	 * Adds the item that opens the notification settings.
	 */
	public static void addSettingsOverflowItem(ArrayList items)
	{
		items.add(new CPPopupListItem(EMIcons.icons().getSettingsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings), null, new CancellableObjectBlock()
		{
			public boolean invoke(Object data)
			{
				EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem();
				item.setSubItemPath(EMNotificationSettingsNavigationViewItem.navPath);
				item.showMedium();

				EMNotificationManager.registerGoogleAnalyticsEventOpenNotificationSettings();

				return true;
			}
		}));
	}

	private void notifyUnreadCountChanged(boolean newNotification)
	{
		int count = _unreadDocIds.size();
		ArrayList delegates = new ArrayList(_unreadCountRegistrations.values());

		for (int i = 0; i < delegates.size(); i++)
		{
			EMUnreadNotificationCountsDelegate delegate = (EMUnreadNotificationCountsDelegate)delegates.get(i);

			delegate.unreadNotificationCountsChanged(count);

			if (newNotification)
			{
				delegate.newNotificationReceived();
			}
		}
	}

	private void sendUpdate(UserNotificationsUpdateRequest request)
	{
		_updateRequestQueue.queue(null, request);
	}

	private RequestSuccessBlock createUpdateSuccessBlock()
	{
		return new RequestSuccessBlock()
		{
			public void invoke(RequestBase request, Object result)
			{
			}
		};
	}

	private RequestErrorBlock createUpdateErrorBlock()
	{
		return new RequestErrorBlock()
		{
			public void invoke(RequestBase request, CloudError error)
			{
				EMUtility.debugFail(error.getErrorMessage());
			}
		};
	}

	//#endregion
}
