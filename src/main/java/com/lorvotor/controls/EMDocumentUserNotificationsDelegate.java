/*
 * Receives a document's user notification list whenever that list changes.
 */
package com.lorvotor.controls;

interface EMDocumentUserNotificationsDelegate {

	public void documentUserNotificationsListChanged(EMDocumentUserNotifications userNotificationList);
	
}
