/*
 * Navigation item for a workspace's information settings screen, using the fixed path "teamInfo"
 * as its analytics path and unique identifier too. Its display view is an EMTeamConfigView given
 * the workspace id and completion block, and the constructor flag decides the nav bar on both
 * large and small screens.
 */
package com.lorvotor.controls;

class EMTeamConfigSettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
	protected StringBlock _completeBlock;

	protected String _workspaceId;

	boolean _showNavBar;

	/**
	 * Creates the instance
	 * @param workspaceId - id of the workspace represented by the workspaceId.
	 * @param showNavBar showNavBar
	 */
	public EMTeamConfigSettingsNavigationViewItem(StringBlock completeBlock, String workspaceId, boolean showNavBar)
	{
		_completeBlock = completeBlock;
		_workspaceId = workspaceId;
		_showNavBar = showNavBar;
	}

	public String getPath()
	{
		return "teamInfo";
	}

	public String getAnalyticsPath()
	{
		return this.getPath();
	}

	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.information);
	}

	public boolean getHasNavBarLargeScreen()
	{
		return _showNavBar;
	}

	public boolean getHasNavBarSmallScreen()
	{
		return _showNavBar;
	}

	public String getUniqueIdentifier()
	{
		return this.getPath();
	}

	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMTeamConfigView(_workspaceId, _completeBlock, this);
	}

	public int getNoNavBarOffset()
	{
		return 0;
	}

}
