/*
 * Navigation item that opens an EMOrgFileSharingView for the given team id, titled "File sharing"
 * in the user's language, with its nav bar shown on large and small screens only when requested.
 */
package com.lorvotor.controls;

class EMOrgFileSharingNavigationViewItem extends EMPrimaryNavigationViewItem
{
	protected String _teamId;
	boolean _showNavBar;
	
    public EMOrgFileSharingNavigationViewItem(String teamId, boolean showNavBar)
    {
        _teamId = teamId;
        _showNavBar = showNavBar;
    }

	@Override
	public String getAnalyticsPath() {
		// The fixed path "orgFileSharing" serves as the analytics path and as the unique
		// identifier.
		return getPath();
	}

	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileSharing);

	}

	@Override
	public boolean getHasNavBarLargeScreen() {
		return _showNavBar;
	}

	@Override
	public boolean getHasNavBarSmallScreen() {
		return _showNavBar;
	}

	@Override
	public String getUniqueIdentifier() {
		return getPath();
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new EMOrgFileSharingView(_teamId, this);
	}

	@Override
	public int getNoNavBarOffset() {
		return 0;
	}

	@Override
	public String getPath() {
		return "orgFileSharing";
	}

}
