package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Notifications for one document as seen by the current user, stored as a linked document. It
 * holds the unread count, a paging cursor (nextId) and the loaded notifications.
 */
class EMDocumentUserNotifications extends LinkedDocument
{
	@Override
	protected String getFallbackDocType() {
		return EMDocumentUserNotificationsManager.docType;
	}



	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
			String id) {
		
		return null;
	}



	@Override
	public ArrayList childDocumentIdsForKey(String key) {
		return null;
	}



	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(
			CPJSONObject serializer) {
		
		return null;
	}



	public EMDocumentUserNotifications(CPJSONObject serializer) {
		super(serializer);
	}
	
	/**
	 * The identifier has the shape <user file id>_un_<docId>_un_0, so user file "u1" and doc "d7"
	 * give "u1_un_d7_un_0". A null or empty docId is returned unchanged.
	 */
	public static String buildIdentifier(String docId)
	{
		if (CPStringUtility.isNullOrEmpty(docId))
		{
			return docId;
		}
		
		return EMUserFileManager.getUserFile().getIdentifier() + separator + docId + separator + "0";
	}
	
	
	@Override
	public String getIdentifier() 
	{
		return this.resolveStringForKey(iDKey);
	}
	
	
	
	
	public static String notifications_Key = "notifications";
	public static String nextId_Key = "nextId";
	
	
	public long setLastNotificationSent(long date)
	{
		this.setValueForKey(lastNotificationSent_Key, date);
		return date;
	}
	
	public long getLastNotificationSent()
	{
		return this.resolveLongForKey(lastNotificationSent_Key);
	}


	public static String separator ="_un_";
	public static String lastNotificationSent_Key = "lns";
	public static String userId_Key = "userId";
	public static String documentId_Key = "docId";
	public static String unreadCount_Key = "uc";
	public static String previousUnreadCount_Key = "puc";
	public static String documentDocType_Key = "ddType";
	
	
	public String getUserId()
	{
		return this.resolveStringForKey(userId_Key);
	}

	public String getDocumentId()
	{
		return this.resolveStringForKey(documentId_Key);
	}
	
	
	public int getUnreadCount()
	{
		
		return this.resolveIntegerForKey(unreadCount_Key);
	}
	
	
	public boolean getHasUnread()
	{
		return this.getUnreadCount() > 0;
	}


	
	
	
	public String getDocumentDocType()
	{
		return this.resolveStringForKey(documentDocType_Key);
	}

	
	ArrayList _notifications;
	
	
	
	
	
	public ArrayList getNotifications()
	{
		// The stored list is parsed once and cached. Page loads and merges then change this cached
		// list.
		if (_notifications == null)
		{
			_notifications = new ArrayList();
			
			ArrayList serialized = this.resolveListForKey(notifications_Key);
			
			if (serialized != null && serialized.size() > 0)
			{
				for (int i = 0; i < serialized.size(); i++)
				{
					
					EMNotification notification = new EMNotification(CPJSONObject.createFromJSONObject(serialized.get(i)));
					
					// Entries with neither a doc type nor a parent doc type are skipped.
					if (notification.getDocType() != null || notification.getParentDocumentDocType() != null)
					{
						notification.setDocumentUserNotificationId(this.getIdentifier());
						_notifications.add(notification);
					}
				}
			}
		}
		return _notifications;
	}
	
	

	public static String sortKey = lastNotificationSent_Key;
	
	
	public String getNextId()
	{
		
		String id = this.resolveStringForKey(nextId_Key);
		
		return id;
	}
	
	
	public boolean getHasMore()
	{
		String id = this.getNextId();
		
		return !CPStringUtility.isNullOrEmpty(id);
	}

	
	boolean _isLoading;
	
	public boolean getIsLoading()
	{
		return _isLoading;
	}

	public void loadMore()
	{
		// _isLoading blocks a second page request while one is in flight. The success and failure
		// handlers both clear it.
		if (this.getHasMore() && !_isLoading)
		{
			_isLoading = true;
			
			EMDocumentUserNotificationsManager.manager().requestNextPage(this.getNextId(), 
					new ObjectBlock() {
				
							@Override
							public void invoke(Object parameter) {
								doc_nextPageLoaded((EMDocumentUserNotifications)parameter);
							}
				}, 
					new CloudErrorBlock() {
				
							@Override
							public void invoke(CloudError error) {
								doc_nextPageLoadFailure(error);
							}
					});
		}
	}
	
	/**
	 * New notifications go to the front. Existing entries with the same identifier are removed
	 * first so each appears once. The first entry's timestamp then becomes lastNotificationSent.
	 */
	public void newNotificationsAdded(EMDocumentUserNotifications newNotifications)
	{
		
		ArrayList moreNotifications = newNotifications.getNotifications();
		
		ArrayList currentNotifications = this.getNotifications();
		
		
		// Iterating backwards means removing at i does not shift entries that are still to be
		// checked.
		for (int i = currentNotifications.size() - 1; i >= 0; i--)
		{
			EMNotification currentNotification = (EMNotification)currentNotifications.get(i);
			
			boolean needsToBeRemoved = false;
			
			for (int j = 0; j < moreNotifications.size(); j++)
			{
				EMNotification newNotification = (EMNotification)moreNotifications.get(j);
				
				if (newNotification.getIdentifier().equals(currentNotification.getIdentifier()))
				{
					needsToBeRemoved = true;
					break;
				}
			}
			
			if (needsToBeRemoved)
			{
				currentNotifications.remove(i);
			}
		}
	
		
		
		// Inserting from the end at index 0 keeps the new list's order: [a, b] merged into [c]
		// gives [a, b, c].
		for (int i = moreNotifications.size() - 1; i >= 0; i--)
		{
			currentNotifications.add(0, moreNotifications.get(i));
		}
		
		if (currentNotifications.size() > 0)
		{
			EMNotification n = (EMNotification)currentNotifications.get(0);
			
			this.setLastNotificationSent(n.getTimeStamp());
			
		}
		
		EMDocumentUserNotificationsManager.manager().notifyNotificationsListChanged(this);
		
	}
	
	private void doc_nextPageLoaded(EMDocumentUserNotifications parameter) 
	{
		// The cursor is replaced with the next page's cursor. An empty value ends paging, as
		// getHasMore shows.
		this.setValueForKey(nextId_Key, parameter.getNextId());
		
		
		ArrayList moreNotifications = parameter.getNotifications();
		ArrayList currentNotifications = this.getNotifications();
		
		for (int i = 0; i < moreNotifications.size(); i++)
		{
			currentNotifications.add(moreNotifications.get(i));
		}

		
		_isLoading = false;
		
		EMDocumentUserNotificationsManager.manager().notifyNotificationsListChanged(this);
	}

	private void doc_nextPageLoadFailure(CloudError error) 
	{
		_isLoading = false;
		
		EMDocumentUserNotificationsManager.manager().notifyNotificationsListChanged(this);
	}


	
	private boolean _isExpanded;
	
	public boolean setIsExpanded(boolean expanded)
	{
		_isExpanded = expanded;
		
		return expanded;
	}
	
	public boolean getIsExpanded()
	{
		return _isExpanded;
	}
	
	
	public void handleClick(EMNotification notificationClicked)
	{
		// With no notification given, the first notification in the list is opened.
		if (notificationClicked == null)
		{
			if (this.getNotifications().size() > 0)
			{
				EMNotification parent = (EMNotification)this.getNotifications().get(0);
				
				notificationClicked = parent;
			}
		}
		
		notificationClicked.navigateTo();
	}

	
	public void resolveOverflowItems(ArrayList items)
	{
		EMDocumentUserNotificationsManager.addSettingsOverflowItem(items);
		
		EMNotification first = (EMNotification)this.getNotifications().get(0);
		
		// A single notification supplies its own menu items. With more than one, a document-wide
		// mute item and read/unread items are added instead.
		if (this.getNotifications().size() == 1)
		{
			first.resolveOverflowItems(items);
		}
		else
		{
			first.createMuteDocumentPopupListItem(items, true);
			
			this.addReadUnreadItems(items);
		}
	}



	private void addReadUnreadItems(final ArrayList items) {
		
		// "Mark all read" is offered only when the unread count is above zero. Otherwise the first
		// notification supplies its own read/unread items.
		if (this.getHasUnread())
		{
			CPPopupListItem item =  new CPPopupListItem(null,NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsViewMarkAllRead),null, new CancellableObjectBlock() 
						{
					
							public boolean invoke(Object parameter) 
							{
								EMDocumentUserNotifications.this.updateReadProperty(true);
								
								
					
								return true;
							}
						});
			
					items.add(item);
			
		}
		else
		{
			EMNotification first = (EMNotification)this.getNotifications().get(0);
			first.addReadUnreadItems(items);
		}
		
	}
	


	
	

	private void updateReadProperty(boolean read)
	{
		if (read)
		{
			EMDocumentUserNotificationsManager.markAllNotificationsReadForDocument(this);
			
			EMNotificationManager.registerGoogleAnalyticsEventMarkAllReadNotification();
		}

	}
	
	
	public void onMarkAllNotificationsRead()
	{ 
		// The unread count is zeroed even if no notification changes, but listeners are told only
		// when at least one was marked read.
		this.setValueForKey(unreadCount_Key, 0);
		
		
		ArrayList notifications = this.getNotifications();
		
		boolean changed = false;
		
		for (int i = 0; i < notifications.size(); i++)
		{
			EMNotification n = (EMNotification)notifications.get(i);
			if (!n.getRead())
			{
				changed = true;
				n.markRead();
			}
		}
		
		if (changed)
		{
			EMDocumentUserNotificationsManager.manager().notifyNotificationsListChanged(this);
		}
	}
	
	
	public static String socketMessageUpdate_Document_Key = "document";
	public static String socketMessageUpdate_DocId_Key = documentId_Key;
	public static String socketMessageUpdate_DocType_Key = documentDocType_Key;
	public static String socketMessageUpdate_DocumentUnreadCount_Key = "duc";
	public static String socketMessageUpdate_DocumentPreviousUnreadCount_Key = "dpuc";
	public static String unreadDocIdsSeparator = ".";
	
	/**
	 * For example, doc "d7" with doc type "note" gives "d7.note".
	 */
	public static String buildUnreadDocId(String docId, String docDocType )
	{
		return docId + unreadDocIdsSeparator + docDocType;
	}


	
	
}
