/*
 * Describes the AI chat as a primary navigation view item with no navigation bar on any screen
 * size. Its path, analytics path and unique identifier all come from the single static value
 * "emilyChat". Its title is built from the app's AI name.
 */
package com.lorvotor.controls;

class EMEmilyChatNavigationViewItem extends EMPrimaryNavigationViewItem
{
	public EMEmilyChatNavigationViewItem(String contextId, boolean standaloneView)
	{
		super(contextId);
		
		_standaloneView = standaloneView;
	}	
	
	/**
	 * Read by getPath, so the analytics path and unique identifier follow any change to it.
	 */
	public static String pathPart = "emilyChat";
	
	boolean _standaloneView;
	
	@Override
	public String getAnalyticsPath() 
	{
		return this.getPath();
	}	
		
	@Override
	public String getPath()
	{
		return pathPart;
	}
	
	@Override
	public String getUniqueIdentifier()
	{
		return this.getPath();
	}
	
	@Override
	public String getTitle()
	{
		return 
				CPStringUtility.updateStringWithParams(
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFriendlyName),
						EMUtility.appInfo(getContextId()).getAIName());
	}
	
	/**
	 * Passes the stored standalone flag to each newly created display view.
	 */
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMEmilyChatView(this, _standaloneView);
	}
	
	@Override
	public boolean getHasNavBarLargeScreen()
	{
		return false;
	}
	
	@Override
	public boolean getHasNavBarSmallScreen()
	{
		return false;
	}
	
	@Override
	public int getNoNavBarOffset()
	{
		return 0;
	}
	
	

}
