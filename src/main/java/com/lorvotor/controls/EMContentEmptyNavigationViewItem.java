/*
 * A navigation item with no display view, title, identifier or analytics path, and an empty path;
 * it only supplies a separator secondary cell of type EMEmptyContentSizeBarItem at the theme's
 * small hit height.
 */
package com.lorvotor.controls;

class EMContentEmptyNavigationViewItem extends EMPrimaryNavigationViewItem
{
	// EMPrimaryNavigationViewItem overrides
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return null;
	}

	public String getAnalyticsPath()
	{
		return null;
	}

	public String getPath()
	{
		return "";
	}

	public String getSecondaryCellIdentifier()
	{
		return "separatorView";
	}

	public String getTitle()
	{
		return null;
	}

	public String getUniqueIdentifier()
	{
		return null;
	}

	public EMAppSideBarItem createSecondaryCell(String identifier, String path) {
		return new EMEmptyContentSizeBarItem(path);
	}
	
	public int getPreferredItemHeight()
	{
		return ThemeManager.theme().getSmallHitSize();
	}
}
