/*
 * A navigation item for profile information. Its path, analytics path and unique identifier all
 * return navigationPath, its title is localized, and createDisplayView builds an
 * EMProfileInformationView bound to this item.
 */
package com.lorvotor.controls;

class EMProfileInformationNavigationViewItem extends EMPrimaryNavigationViewItem {
	
	/**
	 * Public and not final, so reassigning it changes the path, the analytics path and the
	 * identifier at once.
	 */
	public static String navigationPath = "ProfileInformation";

	public EMProfileInformationNavigationViewItem()
	{
		
	}
	
	public String getPath()
	{
		return EMProfileInformationNavigationViewItem.navigationPath;
	}
	
	public String getAnalyticsPath()
	{
		return this.getPath();
	}
	
	public String getTitle() {
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.profileInformation);
	}
	
	public String getUniqueIdentifier()
	{
		return this.getPath();
	}
	
	public EMPrimaryNavigationViewBase createDisplayView() {
		
		return new EMProfileInformationView(this);
	}
}
