/*
 * Callbacks for unread notification count changes and newly received notifications.
 */
package com.lorvotor.controls;

interface EMUnreadNotificationCountsDelegate
{
	public void unreadNotificationCountsChanged(int count);
	
	public void newNotificationReceived();
}
