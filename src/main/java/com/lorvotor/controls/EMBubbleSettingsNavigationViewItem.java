/*
 * Navigation entry for the contextual-guides settings screen: its path, analytics path and unique
 * identifier all return the static navigationPath, and createDisplayView builds an
 * EMBubbleSettingsView bound to this item.
 */
package com.lorvotor.controls;

class EMBubbleSettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
	public static String navigationPath = "BubbleSettings";

	public EMBubbleSettingsNavigationViewItem() { }

	public String getAnalyticsPath()
	{
		return getPath();
	}

	public String getPath()
	{
		return navigationPath;
	}

	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contextualGuides);
	}

	public String getUniqueIdentifier()
	{
		return this.getPath();
	}

	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMBubbleSettingsView(this);
	}

}
