/*
 * Navigation item that hosts the create-or-edit group screen under the fixed path groupInfo, which
 * also serves as its analytics path and unique identifier. createDisplayView builds the screen
 * from the stored group id and completion block. The nav bar is shown on both screen sizes
 * according to the constructor flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCreateOrEditGroupViewItem extends EMPrimaryNavigationViewItem
{
	protected StringBlock _completeBlock;
	
	protected String _groupId;
	
	boolean _showNavBar;
	
	
	public EMCreateOrEditGroupViewItem(StringBlock com, String groupId, boolean showNavBar)
	{
		_completeBlock = com;
		_groupId = groupId;
		_showNavBar = showNavBar;
	}


	public String getAnalyticsPath()
	{
		return this.getPath();
	}


	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.information);
	}


	public boolean getHasNavBarLargeScreen()
	{
		return _showNavBar;
	}


	public boolean getHasNavBarSmallScreen()
	{
		return _showNavBar;
	}


	public String getUniqueIdentifier()
	{
		return this.getPath();
	}


	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMCreateOrEditGroupView(_groupId, _completeBlock, this);
	}


	/**
	 * For users who can administer the group, returns a single delete entry; otherwise returns
	 * null, not an empty list.
	 */
	public ArrayList resolveOverflowNavBarItems()
	{
		EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_groupId);
		
		if (EMUserFileManager.canAdmin(group))
		{
			ArrayList items = new ArrayList();
			
			CPPopupListDeleteItem item = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), group.getDeleteTitle(), "delete", new CancellableObjectBlock() 
				{ 
					public boolean invoke(Object param0) 
					{
						deleteGroupClicked();
						return true;
					} 
				});
				
			item.selectionMode = CPPopupListItemSelectionMode.NONE;
			
			items.add(item);
			
			return items;
		}
		
		return null;
	}


	/**
	 * Deletes the group by its id, then closes this item's popup.
	 */
	private void deleteGroupClicked()
	{
		EMGroupBaseManager.deleteGroup(_groupId, new ExecutionBlock() 
			{ 
		    	public void invoke() 
		    	{
		    		CPPopupManager.closePopup(getPopupId(), true);
		    	} 
			});
	}


	@Override
	public int getNoNavBarOffset()
	{
		return 0;
	}


	@Override
	public String getPath()
	{
		return "groupInfo";
	}
}
