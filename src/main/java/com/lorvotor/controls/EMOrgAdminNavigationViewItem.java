/*
 * Navigation entry for an organization's administration screen. The fixed path "admin" doubles as
 * analytics path and unique identifier. Both nav bar queries return the constructor flag, and the
 * display view is an EMOrgAdminView for the stored team id.
 */
package com.lorvotor.controls;

class EMOrgAdminNavigationViewItem extends EMPrimaryNavigationViewItem {

	protected String _teamId;
	boolean _showNavBar;
	
	public EMOrgAdminNavigationViewItem( String teamId, boolean showNavBar ) {
		this._teamId = teamId;
		_showNavBar = showNavBar;
	}
	 
	public String getAnalyticsPath() {
		return getPath();
	}
	public String getPath() {
		return "admin";
	}
	  
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.administration);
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
		return new EMOrgAdminView(_teamId, this);
	}
	
	public int getNoNavBarOffset() {
		return 0;
	}
	
}
