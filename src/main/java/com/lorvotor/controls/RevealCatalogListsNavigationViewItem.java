/*
 * Navigation item that creates the catalog lists view for a workspace and identifies itself by the
 * workspace id plus a fixed suffix. Its navigation id follows the member chosen in navigateTo.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealCatalogListsNavigationViewItem extends EMItemListNavigationViewItemBase
{
	public RevealCatalogListsNavigationViewItem(String workspaceId, String title, EMTeamListNavigationViewItemInfo info, String navigationId)
	{
		super(info, navigationId);
		_teamId = workspaceId;
		_title = title;
	}
	
	private String _teamId;
	private String _title;
	
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new RevealCatalogListsNavigationView(_teamId, this);
	}
	
	@Override
	public String getUniqueIdentifier() { return _teamId + "_catalogLists"; }
	@Override
	public String getAnalyticsPath() { return EMLocalizationKeys.lists; }
	@Override
	public String getPath() { return _teamId; }
	/**
	 * The title is shown in upper case, and a null title would throw here.
	 */
	@Override
	public String getTitle() { return _title.toUpperCase(); }
	@Override
	public String getItemTypeIdentifier() { return _title; }
	
	@Override
	public boolean navigateTo(int index, ArrayList currentMembers)
	{
		super.navigateTo(index, currentMembers);
		// Always reports success, but the navigation id changes only for an index inside the list;
		// index 3 with 3 members leaves it as it was.
		if (index < currentMembers.size())
		{
			String id = (String)currentMembers.get(index);
			this.setNavigationId(id);
		}
		return true;
	}
}
