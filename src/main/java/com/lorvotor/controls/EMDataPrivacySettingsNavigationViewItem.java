/*
 * Navigation entry for the data privacy settings page, with title, path and display view. The
 * fixed path "dataprivacy" also serves as both the analytics path and the unique identifier.
 */
package com.lorvotor.controls;

class EMDataPrivacySettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
	public EMDataPrivacySettingsNavigationViewItem()
	{
	}
	
	@Override
	public String getAnalyticsPath()
	{
		return getPath();
	}

	
	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataPrivacy);
	}

	
	@Override
	public String getUniqueIdentifier()
	{
		return getPath();
	}

	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMDataPrivacySettingsView(this);
	}

	
	@Override
	public String getPath()
	{
		return "dataprivacy";
	}

}
