/*
 * Builds all three typed lists in its constructor, so the public lists are filled by the time
 * construction returns. Each list keeps the order of its JSON array.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The answer to EMNotificationsGetAllRequest: the lists under the keys of
 * EMNotificationRequestBase, each entry wrapped in its model. A missing list is an empty one.
 */
public class EMNotificationCollection extends BackingStoreObjectBase
{
	public ArrayList softNotifications = new ArrayList();
	public ArrayList notificationGroups = new ArrayList();
	public ArrayList emilyNotifications = new ArrayList();

	public EMNotificationCollection(CPJSONObject json)
	{
		super(json);
		// An absent key gives null here, and the null check in the loop condition then skips the
		// loop, so the list stays empty instead of the code throwing.
		ArrayList soft = containsKey(EMNotificationRequestBase.softNotificationsKey) ? resolveListForKey(EMNotificationRequestBase.softNotificationsKey) : null;
		// Each raw array entry goes through CPJSONObject.createFromJSONObject before its model
		// constructor gets it.
		for (int i = 0; soft != null && i < soft.size(); i++)
			softNotifications.add(new EMSoftNotification(CPJSONObject.createFromJSONObject(soft.get(i))));
		ArrayList groups = containsKey(EMNotificationRequestBase.notificationsConfigurationKey) ? resolveListForKey(EMNotificationRequestBase.notificationsConfigurationKey) : null;
		for (int i = 0; groups != null && i < groups.size(); i++)
			notificationGroups.add(new EMNotificationGroup(CPJSONObject.createFromJSONObject(groups.get(i))));
		ArrayList emily = containsKey(EMNotificationRequestBase.emilyNotificationsKey) ? resolveListForKey(EMNotificationRequestBase.emilyNotificationsKey) : null;
		for (int i = 0; emily != null && i < emily.size(); i++)
			emilyNotifications.add(new EMEmilyNotification(CPJSONObject.createFromJSONObject(emily.get(i))));
	}
}
