/*
 * Base class for navigation items identified by a type string. navigateTo passes the navigation to
 * EMRevealFileManager, using the current user file's identifier as the group id, and always
 * reports it as handled. Subclasses compare the type with the navPath of the dashboard and data
 * source tab items to find out which tab they belong to.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVMyAnalyticsBaseNavigationViewItem extends EMPrimaryNavigationViewItem
{
	String _type;
	
	public RVMyAnalyticsBaseNavigationViewItem(String type)
	{
		_type = type;
	}

	public RVMyAnalyticsBaseNavigationViewItem(String contextId, String type)
	{
		this(type);
		_contextId = contextId;
	}
	
	protected boolean getIsDashboardTab()
	{
		return CPStringUtility.areStringsEqual(_type, RVMyAnalyticsDashboardsTabItem.navPath);
	}

	protected boolean getIsDatasourceTab()
	{
		return CPStringUtility.areStringsEqual(_type, RVMyAnalyticsDatasourcesTabItem.navPath);
	}

	@Override
	public String getAnalyticsPath()
	{
		return getPath();
	}


	@Override
	public String getUniqueIdentifier()
	{
		// The type and the path are joined with no separator.
		return _type + getPath();
	}

	protected String getGroupId()
	{
		return EMUserFileManager.getUserFile().getIdentifier(); /* uses current userId as groupId */ 
	}

	@Override
	public boolean navigateTo(int index, ArrayList tabItems)
	{
		// Returns true after passing the request to the file manager, whatever that call does.
		EMRevealFileManager.manager().interceptNavigation(getGroupId(), index, tabItems, this);

		return true;
	}
	
	/**
	 * Public, mutable identifiers for the filter kinds.
	 */
	public static String filterType_Favorites = "Favorites";
	public static String filterType_Recents = "Recents";
	public static String filterType_CreatedByMe = "CreatedByMe";
	public static String filterType_SharedWithMe = "SharedWithMe";
	public static String filterType_SharedByMe = "SharedByMe";
	public static String filterType_Samples = "Samples";
}
