/*
 * Icon button that shows the bell icon and keeps its badge in step with the unread count. It
 * registers with EMDocumentUserNotificationsManager when it is constructed, and keeps the returned
 * id so that unload can unregister it.
 */
package com.lorvotor.controls;

/**
 * The toolbar's bell: its badge shows the number of documents with unread notifications.
 */
public class EMNotificationBellButton extends CPIconButton implements EMUnreadNotificationCountsDelegate
{
	String _unreadRegId;

	public EMNotificationBellButton(String sizingGuide)
	{
		super(sizingGuide, CPIconButtonStyle.STANDARD);

		setIcon(EMIcons.icons().getBellIcon());

		_unreadRegId = EMDocumentUserNotificationsManager.registerForUnreadCountChanges(this);
	}

	public void unreadNotificationCountsChanged(int count)
	{
		setBadgeValue(count);
	}

	public void newNotificationReceived()
	{
	}

	@Override
	public void unload()
	{
		super.unload();

		if (_unreadRegId != null)
		{
			EMDocumentUserNotificationsManager.unregisterForUnreadCountChanges(_unreadRegId);
			// Clearing the id means a second unload does not try to unregister again.
			_unreadRegId = null;
		}
	}
}
