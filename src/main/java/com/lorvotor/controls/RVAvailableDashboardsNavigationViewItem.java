/*
 * A fixed navigation item that lists all available dashboards. Its path is the constant
 * allAvailableDashboardsId. It has no group id and no document id, its document type is always
 * dashboard file, and its title is the localized "all" label.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVAvailableDashboardsNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem
 {
	public static String allAvailableDashboardsId = "atmdashboards";
	public RVAvailableDashboardsNavigationViewItem(String contextId)
	{
		super(contextId, RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
	}
	public String getPath()
	{
		return RVAvailableDashboardsNavigationViewItem.allAvailableDashboardsId;
	}
	protected String getGroupId()
	{
		return null;
	}
	public String resolveDocId()
	{
		return null;
	}
	public String resolveDocType()
	{
		return DocumentLink.documentTypeDashboardFile;
	}
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
	}
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new RevealAvailableDashboardsNavigationView(this);
	}
	/**
	 * Returns a new empty list, so this item offers no overflow actions.
	 */
	public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell overflowCell)
	{
		return new ArrayList();
	}

}
