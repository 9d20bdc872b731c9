/*
 * Navigation entry for an organization's external sharing screen. The static navigationPath
 * doubles as analytics path and unique identifier, and the title is localized. The display view is
 * an EMOrgExternalSharingView for the stored team id.
 */
package com.lorvotor.controls;

class EMOrgExternalSharingNavigationViewItem extends EMPrimaryNavigationViewItem {

	/**
	 * Not final, so reassigning it changes the path and identifier of every instance.
	 */
	public static String navigationPath = "externalSharing"; 
	
	protected String _teamId;
	boolean _showNavBar;
	
	/**
	 * The showNavBar flag controls the nav bar on both large and small screens.
	 */
	public EMOrgExternalSharingNavigationViewItem( String teamId, boolean showNavBar ) {
		this._teamId = teamId;
		_showNavBar = showNavBar;
	}
	
	public String getAnalyticsPath() {
		return getPath();
	}
	
	public String getPath() {
		return navigationPath;
	}
	
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalSharing);
	}
	
	public boolean getHasNavBarLargeScreen() {
		return _showNavBar;
	}
	
	public boolean getHasNavBarSmallScreen() {
		return _showNavBar;
	}
	
	public String getUniqueIdentifier() {
		return getPath();
	}
	
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new EMOrgExternalSharingView(_teamId, this);
	}
	
	public int getNoNavBarOffset() {
		return 0;
	}
	
}
