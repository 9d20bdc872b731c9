/*
 * Handles the navigation path segment "emilyNotification" without showing a view. The segment
 * after it is looked up as an AI notification id, and if none matches it is treated as a
 * notification template id. Either way, the template goes to a per-context EmilyNotificationHelper
 * for processing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMEmilyNotificationNavigationItem extends EMNonVisualNavigationItem {

	// Static

	public static String pathPart = "emilyNotification";

	// Members

	EmilyNotificationHelper _notificationHelper;

	// Constructor

	public EMEmilyNotificationNavigationItem(String contextId) {
		super(contextId);

		_notificationHelper = new EmilyNotificationHelper(contextId);
	}

	// Methods

	@Override
	public String getNavigationPath() {
		return pathPart;
	}

	@Override
	protected void performAction(ArrayList components, String path) {
		// Index 1 holds the id. A path with no segment after the first does nothing.
		if (components.size() > 1) {
			String id = (String)components.get(1);

			// Try to process as a notification id first.

			final EMEmilyNotification notification = EMNotificationManager.manager(getContextId()).getEmilyNotificationById(id);

			if (notification != null) {
				// The template is processed only after the notification is marked as acted on and
				// the update succeeds. The error block is empty, so on a failed update no template
				// is processed.
				EMNotificationManager.markAsActedOnAndUpdate(getContextId(), notification, new ExecutionBlock () {
					@Override
					public void invoke() {
						processNotification(notification);
					}
				}, new CloudErrorBlock () {
					@Override
					public void invoke(CloudError error) {
					}
				});

				// The analytics event is registered right away with the template id, without
				// waiting for the mark-as-acted-on call to finish.
				EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryEmily, EMGoogleAnalyticsConstants.actionClickedEmilyNotification, notification.getTemplateId());
			}
			else {
				// If we didn't find a notification, try to process as a template id.

                if (EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat() == true) {
                    // Template ids are processed only when the app supports AI chat; otherwise an
                    // unmatched id is ignored.
                    processNotificationTemplate(id);
                }
			}
		}
	}

	private void processNotification(EMEmilyNotification notification) {
		processNotificationTemplate(notification.getTemplateId());
	}

	private void processNotificationTemplate(String templateId) {
		_notificationHelper.processNotificationTemplate(templateId);
	}
}
