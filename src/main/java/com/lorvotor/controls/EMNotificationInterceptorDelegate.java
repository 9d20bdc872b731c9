/*
 * Contract for deciding whether a notification is intercepted and whether the interceptor is
 * modal.
 */
package com.lorvotor.controls;

interface EMNotificationInterceptorDelegate
{
	public boolean interceptsNotification(EMNotification notification);

	public boolean isModal();
}
