package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the notifications for one item and doc type, tracking the newest timestamp, a cached
 * all-read flag and two UI expansion flags.
 */
class EMNotificationGrouping
{
	public EMNotificationGrouping(String itemId, String docType, String kind, String path, EMNotification parent)
	{
		_itemId = itemId;
		_docType = docType;
		_kind = kind;
		_path = path;
		_parentNotification = parent;
		_notifications = new ArrayList<EMNotification>();

		// -1 makes the first timestamp passed to addNotification win in Math.max, as long as
		// timestamps are not negative. -1 also marks _readStatus as not yet computed.
		_mostRecent = -1;
		_readStatus = -1;
	}

	public String getItemId()
	{
		return _itemId;
	}
	String _itemId;

	public String getDocType()
	{
		return _docType;
	}
	String _docType;

	public String getKind()
	{
		return _kind;
	}
	String _kind;

	public String getPath()
	{
		return _path;
	}
	String _path;

	long _mostRecent;
	public long getMostRecent()
	{
		return _mostRecent;
	}

	public EMLinkedDocumentManager getManager()
	{
		return EMManager.managerForDocType(this.getDocType());
	}

	public static EMLinkedDocumentManager getManager(EMNotification notification)
	{
		EMLinkedDocumentManager retValue = null;
		if (notification == null)
			return retValue;

		return EMManager.managerForDocType(notification.getDocType());
	}
	
	public EMNotification setParentNotification(EMNotification value)
	{
		_parentNotification = value;
		return value;
	}
	public EMNotification getParentNotification()
	{
		return _parentNotification;
	}
	EMNotification _parentNotification;

	public ArrayList getNotifications()
	{
		return _notifications;
	}
	ArrayList _notifications;

	public boolean setIsExpanded(boolean value)
	{
		_isExpanded = value;
		return value;
	}
	public boolean getIsExpanded()
	{
		return _isExpanded;
	}
	private boolean _isExpanded;

	public boolean setIsOlderSectionExpanded(boolean value)
	{
		_isOlderSectionExpanded = value;
		return value;
	}
	public boolean getIsOlderSectionExpanded()
	{
		return _isOlderSectionExpanded;
	}
	private boolean _isOlderSectionExpanded;

	/**
	 * -1 means not computed yet, 0 means some notification is unread, 1 means all are read.
	 */
	int _readStatus;

	public int getUnreadNotificationCount()
	{
		int totalCount = this.getNotifications().size();
		int readCount = 0;

		for (int i = 0; i < this.getNotifications().size(); i++)
		{
			EMNotification n = (EMNotification)this.getNotifications().get(i);
			if (n.getRead())
				readCount += 1;
		}

		return (totalCount - readCount);
	}

	public String getDateOrTime()
	{
		// Throws when the grouping has no notifications. The result depends on the list order, so
		// sort() changes it.
		EMNotification n = (EMNotification)this.getNotifications().get(0);
		return n.getDateOrTime();
	}

	// used by grouping to determine if any notifications are in read state
	public boolean getHasRead()
	{
		return (this.getUnreadNotificationCount() < this.getNotifications().size());// return true if at least one notification is read
	}

	// used by grouping to determine if there are unread notifications or not
	public boolean getHasUnread()
	{
		return (this.getUnreadNotificationCount() > 0);// return true if at least one notification is unread
	}

	public boolean getHasOnlyOneNotification()
	{
		return (this.getNotifications().size() == 1);
	}

	public boolean getHasUnreadMention()
	{
		for(int i = 0; i < _notifications.size(); i++)
		{
			EMNotification n = (EMNotification)_notifications.get(i);
			// Every unread notification must have a non-null template id.
			if (!n.getRead() && n.getTemplateId().equals(EMNotificationManager.chatMessage_MentionedItemId))
			{
				return true;
			}
		}

		return false;
	}

	// If the grouping has a parent notification then return that notification,
	// otherwise return the first notification in the list of notifications
	public EMNotification getNotificationForNavigation()
	{
		if (this.getParentNotification() != null)
			return this.getParentNotification();

		// Throws when there is no parent and the list is empty.
		return (EMNotification)this.getNotifications().get(0);
	}

	public boolean setAllNotificationsRead(boolean value)
	{
		_readStatus = (value) ? 1 : 0;
		return value;
	}

	public boolean getAllNotificationsRead()
	{
		// Computed once and then cached. Later read changes are not picked up unless
		// setAllNotificationsRead sets the value again.
		if (_readStatus == -1)
			_readStatus = (this.getHasUnread()) ? 0 : 1;
		return (_readStatus == 1);
	}

	private static ArrayList filterForNotificationsView(ArrayList notifications, String desiredSection)
	{
		// A null or empty input is returned as the same object. Any other input gives a new
		// filtered list.
		ArrayList retVal = notifications;
		if (notifications != null && notifications.size() != 0)
		{
			retVal = new ArrayList();

			HashMap identifiersAdded = new HashMap();
			for (int i = 0; i < notifications.size(); i++)
			{
				EMNotification n = (EMNotification)notifications.get(i);

				// Notifications from another version are dropped.
				if (!EMNotificationGrouping.isCurrentVersion(n.getVersion()))
					continue;

				// Assumes every doc type found here has a manager, because m is used without a
				// null check.
				EMLinkedDocumentManager m = EMManager.managerForDocType(n.getDocType());

				if (!m.isNotificationVisibleInNotificationsView(n))
					continue;

				// remove any notifications that do not fall in the desired section
				if (desiredSection != null && !desiredSection.equals(EMNotificationsViewBase.filter_All) && !CPStringUtility.areStringsEqual(desiredSection, getFilterValueForNotification(n)))
					continue;

				// make sure we haven't already added a notification with the same identifier
				if (!NativeDictionaryUtility.containsKey(identifiersAdded, n.getIdentifier()))
				{
					// The first notification with a given identifier is kept and later duplicates
					// are skipped.
					identifiersAdded.put(n.getIdentifier(), n);
					retVal.add(n);
				}
			}
		}
		return retVal;
	}

	private static String getFilterValueForNotification(EMNotification notification)
	{
		// Stays null when the group id is unknown or the template id has no matching pair.
		String retValue = null;
		String groupId = notification.getGroupId();
		String templateId = notification.getTemplateId();

		// get the details object for the group id
		EMNotificationGroupDetails details;
		details = EMNotificationGroupDetails.class.cast(EMNotificationManager.fullSupportedNotificationsList().get(groupId));
		if (details != null)
		{
			// resolve the pair for the current template id
			CPKeyedObject pair;
			pair = details.resolvePairForTemplateId(templateId);
			if (pair != null)
			{
				// return the key for the pair
				retValue = pair.getKey();
			}
		}

		// return the section for the notification
		return retValue;
	}

	public static boolean isCurrentVersion(String version)
	{
		return CPStringUtility.areStringsEqual(version, EMNotification.currentVersion);
	}

	public static int getUnreadCount(ArrayList groupings)
	{
		if (groupings == null || groupings.size() == 0)
			return 0;

		int unreadCount = 0;
		for (int i = 0; i < groupings.size(); i++)
		{
			EMNotificationGrouping grouping = (EMNotificationGrouping)groupings.get(i);
			if (grouping.getHasUnread())
				++unreadCount;
		}

		return unreadCount;
	}

	public static String getCurrentUserName()
	{
		// Assumes the current user is a known member. A null member throws here.
		EMMember currentUser = EMMemberManager.getMember(EMUserFileManager.getUserFile().getIdentifier());
		return currentUser.getName();
	}

	public static String getCurrentUserFirstName()
	{
		EMMember currentUser = EMMemberManager.getMember(EMUserFileManager.getUserFile().getIdentifier());
		return (!CPStringUtility.isNullOrEmpty(currentUser.getFirstName())) ? currentUser.getFirstName() : currentUser.getName();
	}

	public static String getFromUserName(EMNotification notification)
	{
		// Fallback order is the member's first name, then the member's name, then the
		// notification's sender name, then the localized generic user label.
		EMMember from = EMMemberManager.getMember(notification.getFromUserId());
		if (from != null)
		{
			// use the members first name if available
			if (!CPStringUtility.isNullOrEmpty(from.getFirstName()))
				return from.getFirstName();
			// if not use the members name
			if (!CPStringUtility.isNullOrEmpty(from.getName()))
				return from.getName();
		}

		// if no member use the from user name
		if (!CPStringUtility.isNullOrEmpty(notification.getFromUserName()))
			return notification.getFromUserName();

		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
	}

	/**
	 * Splits on "/". For "a/b/c", addOne=true gives "c" and false gives "b". A single-segment path
	 * is returned unchanged.
	 */
	public static String getLastPart(String path, boolean addOne)
	{
		String parts[] = NativeStringUtility.split(path, "/");
		if (parts != null && parts.length != 1)
		{
			int index = (addOne) ? parts.length - 1 : parts.length - 2;
			if (index < 0)
				index = 0;
			path = parts[index];
		}

		return path;
	}

	/**
	 * For "a/b/c" this gives "a/b". A single-segment path is returned unchanged.
	 */
	public static String removeLastPart(String path)
	{
		String parts[] = NativeStringUtility.split(path, "/");
		if (parts == null || parts.length == 1)
			return path;

		int count = parts.length - 2;
		if (count < 0)
			count = 0;

		String newPath = "";
		for (int i = 0; i <= count; i++)
		{
			if (i > 0)
				newPath += "/";
			newPath += parts[i];
		}

		return newPath;
	}

	public static boolean isMention(EMNotification notification)
	{
		// Doc type and template id must be non-null for a non-null notification.
		return (notification != null && notification.getDocType().equals(DocumentLink.documentTypeChat) && notification.getTemplateId().equals(EMNotificationManager.chatMessage_MentionedItemId));
	}

	private static final String READ_STATE_KEY = "read";

	private static final String VIEWED_STATE_KEY = "viewed";

	// Set the read flag for all notifications in the grouping and
	// add the notifications that had their read state changed to nArray
	public void setNotificationsReadState(boolean newState, ArrayList nArray)
	{
		setNotificationsState(READ_STATE_KEY, newState, nArray);
	}

	// Set the viewed flag for all notifications in the grouping and
	// add the notifications that had their viewed state changed to nArray
	public void setNotificationsViewedState(boolean newState, ArrayList nArray)
	{
		setNotificationsState(VIEWED_STATE_KEY, newState, nArray);
	}

	// Set the specified state flag for all notifications in the grouping and
	// add the notifications that had their state changed to nArray
	private void setNotificationsState(String state, boolean newState, ArrayList nArray)
	{
		for (int i = 0; i < this.getNotifications().size(); i++)
		{
			EMNotification n = (EMNotification)this.getNotifications().get(i);
			boolean stateSet = false;
			// Only the two key constants are handled. Any other key changes nothing and adds
			// nothing to nArray.
			if (state.equals(READ_STATE_KEY))
			{
				// Unchanged notifications are skipped, so nArray receives only notifications whose
				// flag actually flipped. nArray must be non-null once any flag changes.
				if (n.getRead() == newState)
					continue;
				n.setRead(newState);
				stateSet = true;
			}
			else if (state.equals(VIEWED_STATE_KEY))
			{
				if (n.getViewed() == newState)
					continue;
				n.setViewed(newState);
				stateSet = true;
			}

			if (stateSet)
				nArray.add(n);
		}
	}

	public void addNotification(EMNotification notification)
	{
		if (notification == null)
			return;

		// Only ever raised. Removing notifications from the list does not lower it.
		this._mostRecent = Math.max(this._mostRecent, notification.getTimeStamp());
		this.getNotifications().add(notification);
	}

	public void sort()
	{
		// Zero or one notification is already in order.
		if (this.getNotifications().size() < 2)
			return;

		// Orders by the TimeStamp property and replaces the stored list with the sorted result.
		this._notifications = NativeSortUtility.sortListNumericLong(new CPPropertySortConverter("TimeStamp"), this.getNotifications(), false);
	}

	public void initializeSectionExpandedState()
	{
		// Groups with nothing unread start with the older section expanded.
		this.setIsOlderSectionExpanded(!this.getHasUnread());
	}

	public static ArrayList getExpandedGroupIndexes(ArrayList parents)
	{
		ArrayList groupIndexes = new ArrayList();
		for (int i = 0; i < parents.size(); i++)
		{
			EMNotificationGrouping grouping = (EMNotificationGrouping)parents.get(i);
			// The collected values are positions in parents, not identifiers.
			if (grouping.getIsExpanded())
				groupIndexes.add(i);
		}

		return groupIndexes;
	}

	public static ArrayList getExpandedSectionGroupIndexes(ArrayList flattenedParents, ArrayList rowIndexes)
	{
		ArrayList groupIndexes = new ArrayList();
		for (int i = 0; i < rowIndexes.size(); i++)
		{
			// Entries must be Integer. Indexes past the end of flattenedParents are skipped.
			int groupIndex = (Integer)rowIndexes.get(i);
			if (groupIndex >= flattenedParents.size())
				continue;

			EMNotificationGrouping grouping = (EMNotificationGrouping)flattenedParents.get(groupIndex);
			if (grouping.getIsOlderSectionExpanded())
				groupIndexes.add(groupIndex);
		}

		return groupIndexes;
	}
}
