/*
 * Defines the navigation entry for a group's member list. It keys itself by group id plus a fixed
 * path, shows a nav bar on both screen sizes, and builds a members view that carries the edit
 * flag.
 */
package com.lorvotor.controls;

class EMTeamMembersNavigationViewItem extends EMTeamNavigationViewItem
{
	public static String pathPart = "members";
	
	public EMTeamMembersNavigationViewItem(String groupId, boolean isEdit)
	{
		super(groupId);
		_isEdit = isEdit;
	}
	
	boolean _isEdit;
	
	@Override
	public String getUniqueIdentifier()
	{
		// Group id "g1" gives "g1_members", so each group gets its own entry.
		return this.getGroupId() + "_" + this.getPath();
	}
	
	@Override
	public String getPath()
	{
		return pathPart;
	}

	@Override
	public String getTitle() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith);
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMTeamMembersView(this.getGroupId(), _isEdit, this);
	}
	
	@Override
	public String getAnalyticsPath()
	{
		return "teamMembers";
	}
	
	@Override
	public boolean getHasNavBarLargeScreen()
	{
		return true;
	}
	
	@Override
	public boolean getHasNavBarSmallScreen()
	{
		return true;
	}
	
	@Override
	public String getDocumentId()
	{
		// Null here, as is the doc type: the item is tied only to its group id.
		return null;
	}

	@Override
	public String getDocType()
	{
		return null;
	}
}
