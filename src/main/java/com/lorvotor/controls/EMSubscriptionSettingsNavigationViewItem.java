/*
 * Navigation entry for the subscription settings page. Its fixed path "subscription" is also its
 * analytics path and unique identifier, and its display view is a new EMSubscriptionSettingsView
 * bound to this item.
 */
package com.lorvotor.controls;

class EMSubscriptionSettingsNavigationViewItem extends EMPrimaryNavigationViewItem {
	public EMSubscriptionSettingsNavigationViewItem() {}

	@Override
	public String getAnalyticsPath() {
		
		return getPath();
	}

	@Override
	public String getPath() {		
		return "subscription";
	}

	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptions);
	}
	
	@Override
	public String getUniqueIdentifier() {
		return getPath();
	}
		
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMSubscriptionSettingsView(this);
	}

}
