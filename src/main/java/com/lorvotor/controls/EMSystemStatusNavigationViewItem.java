/*
 * Navigation entry for the system status page. The static navigationPath field supplies its path,
 * analytics path and unique identifier, and its display view is a new EMSystemStatusView.
 */
package com.lorvotor.controls;

class EMSystemStatusNavigationViewItem extends EMPrimaryNavigationViewItem {

	public EMSystemStatusNavigationViewItem() {}

	@Override
	public String getAnalyticsPath() {
		return getPath();
	}
	
	@Override
	public String getPath() {
		return navigationPath;
	}
	/**
	 * Public, static and non-final, so assigning it changes the path of every instance.
	 */
	public static String navigationPath = "SystemStatus";
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMSystemStatusView(this);
	}
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatus);
	}
	@Override
	public String getUniqueIdentifier() {
		return getPath();
	}
}
