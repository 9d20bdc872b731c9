/*
 * A navigation item for the private chat. Its path, analytics path and unique identifier all
 * return pathPart, and its display view is an EMPrivateChatView bound to this item, with no nav
 * bar at any screen size.
 */
package com.lorvotor.controls;

class EMPrivateChatNavigationViewItem extends EMPrimaryNavigationViewItem {

	public EMPrivateChatNavigationViewItem() {
		
	}
	
	public String getAnalyticsPath() {
		
		return getPath();
	}
	
	public String getUniqueIdentifier() {
		
		return this.getPath();
	}
	
	/**
	 * Public and not final, so reassigning it changes the path, the analytics path and the
	 * identifier together.
	 */
	public static String pathPart = "privateChat";

	public String getPath() {
		
		return pathPart;
	}
	
	public String getTitle() {
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat);
	}
	
	public EMPrimaryNavigationViewBase createDisplayView() {
		
		return new EMPrivateChatView(this);
	}
	
	public boolean getHasNavBarLargeScreen() {

		return false;
	}
	
	public boolean getHasNavBarSmallScreen() {

		return false;
	}
	
	public int getNoNavBarOffset() {
		
		return 0;
	}
	
}
