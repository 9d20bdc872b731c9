package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Implementations append to the shared widgets list. The caller filters it afterwards by doc type,
 * hidden types and mini-library support.
 */
interface EMOverviewWidgetProviderDelegate
{
	/** note: if you need an EMOverviewWidgetProvider, just subclass EMOverviewWidgetProviderBase to get the basic provider features */

	void addOutOfTheBoxOverviewWidgets(String docType, ArrayList widgets);

	/**
	 * Return null for types this provider does not handle, so the manager moves on to the next
	 * provider.
	 */
	EMOverviewWidget createOverviewWidgetForType(String widgetType, CPJSONObject jsonObj);

    EMOverviewWidget createCustomOverviewWidget();

    boolean doesCustomWidgetSupportGroup(String groupId);

    String getCustomOverviewWidgetName();

    PathIcon getCustomOverviewWidgetIcon();

}
