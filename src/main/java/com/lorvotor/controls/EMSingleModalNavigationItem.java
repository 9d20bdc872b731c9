/*
 * Navigation item for a modal that shows one view item. The icon, title and path are fixed at
 * construction, and the view item becomes the only tab and also receives overflow bar items and
 * popup ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSingleModalNavigationItem extends EMModalNavigationItemBase
{
	PathIcon _icon;
	String _title;
	String _path;
	EMPrimaryNavigationViewItem _viewItem;
	
	
	public EMSingleModalNavigationItem(PathIcon icon, String title, String path, EMPrimaryNavigationViewItem viewItem)
	{
		_icon = icon;
		_title = title;
		_path = path;
		_viewItem = viewItem;
		// Without a view item, no tabs are set here and overflow items fall back to the base
		// class.
		if (_viewItem != null)
		{
			setViewItem(_viewItem);
		}
	}
	
	protected void setViewItem(EMPrimaryNavigationViewItem viewItem)
	{
		ArrayList tabs = new ArrayList();
		tabs.add(new EMSingleModalNavigationTabItem(viewItem, getDisplayType()));
		setTabs(tabs);
	}
	
	public String getNavigationPath()
	{
		return _path;
	}
	
	public ArrayList getOverflowNavBarItems()
	{
		if (_viewItem != null)
		{
			return _viewItem.resolveOverflowNavBarItems();
		}
		
		return super.getOverflowNavBarItems();
	}
	
    /**
     * A null popup id or a missing view item is ignored.
     */
    protected void popupIdSet(String popup)
    {
        if (popup != null && _viewItem != null)
        {
        	_viewItem.setPopupId(popup);
        }
    }

    public PathIcon getIcon() 
    {
    	return _icon;
    }
    
    public String getPrimaryTitle() 
    {
    	return _title;
    }
}
