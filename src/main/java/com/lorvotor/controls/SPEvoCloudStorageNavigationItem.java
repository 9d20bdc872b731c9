/*
 * Primary navigation entry for the user's cloud storage. It always has one tab, rebuilt each time
 * the user file updates, is reached through the "cloud" path segment, and turns off the native
 * toolbar and the horizontal tab bar.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoCloudStorageNavigationItem extends EMPrimaryNavigationItem 
{ 
	public SPEvoCloudStorageNavigationItem()
	{
		super();
	}
	
	@Override
	public void userFileUpdated()
	{
		super.userFileUpdated();
		
		// Each update replaces the tab list with a single new tab rather than reusing the old one.
		ArrayList tabs = new ArrayList();
		SPEvoCloudStorageNavigationTabItem tab = new SPEvoCloudStorageNavigationTabItem();
		tabs.add(tab);
		
		this.setTabs(tabs);
	}
	
	public String getNavigationPath()
	{
		return SPEvoCloudStorageNavigationItem.navPath;	
	}
		
	public PathIcon getIcon()
	{
		return EMIcons.icons().getCloudIcon();
	}
	
	public String getPrimaryTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myCloudStorage);
	}
	
	public boolean getSupportsOpenNativeToolbar()
	{
		return false;
	}
	
	public boolean getUseHorizontalTabBar()
	{
		return false;
	}
	
	public static String navPath = "cloud"; 
}
