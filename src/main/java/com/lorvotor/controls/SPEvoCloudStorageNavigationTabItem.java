/*
 * The single tab under cloud storage. It lists the content provider items built by a lazily
 * created helper, refreshes them whenever an updated user file arrives, and takes its workspace id
 * from the current user file.
 */
package com.lorvotor.controls;

class SPEvoCloudStorageNavigationTabItem extends SPEvoUserFileBaseNavigationTabItem 
{ 
	public SPEvoCloudStorageNavigationTabItem()
	{
		super();
	}
	
	EMContentProvidersNavigationItemsHelper _helper;
	
	public String getPath()
	{
		return "storage";
	}
	
	public String getWorkspaceId()
	{
		return EMUserFileManager.getUserFile().getIdentifier();
	}
	
	public void updatedUserFileReceived(EMUserFile userFile)
	{
		super.updatedUserFileReceived(userFile);
		
		// The helper is created on the first update and reused for later ones; unload releases it.
		if (_helper == null)
		{
			_helper = new EMContentProvidersNavigationItemsHelper();
		}
		
		this.setItems(_helper.createProviderItems(this.getPath(), true, false, true, null));
		
		// Provider navigation is ensured after the items are set, under this tab's parent path and
		// "storage" path.
		_helper.ensureProviderNavigation(this.getParentPathPart(), this.getPath());
		
		// When no navigator is attached to this tab, the global current path is reloaded instead.
		if (this.getNavigator() != null)
		{
			this.getNavigator().ensureCurrentPath();
		}
		else
		{
			
			CPNavigatorManager.reloadCurrentPath();
		}
	}
	
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myCloudStorage);
	}
	
	public String getAnalyticsPath()
	{
		return this.getPath();
	}
	
	public void unload()
	{
		super.unload();
	
		if (_helper != null)
		{
			_helper.unload();
		}
	}
}
