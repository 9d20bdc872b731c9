/*
 * Modal tab that always shows a single subitem wrapping its view item. It uses the fixed path part
 * "item" and has no icon, title or sidebar.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSingleModalNavigationTabItem extends EMModalNavigationTabItemBase
{
	EMPrimaryNavigationViewItem _viewItem;
	String _displayType;
	public static String pathPart = "item";
	
	public EMSingleModalNavigationTabItem(EMPrimaryNavigationViewItem viewItem)
	{
		this(viewItem, null);
	}
	
	public EMSingleModalNavigationTabItem(EMPrimaryNavigationViewItem viewItem, String displayType)
	{
		_viewItem = viewItem;
		_displayType = displayType;
	}

	public boolean getSupportsSideBar()
	{
		return false;
	}

	public PathIcon getIcon() 
	{
		return null;
	}

	public String getTitle() 
	{
		return null;
	}
	
	public String getPath()
	{
		return pathPart;
	}
	
	/**
	 * Each call builds a new one-element list, replacing any earlier items.
	 */
	public void loadItems()
	{
	    ArrayList items = new ArrayList();
	    items.add(new EMPrimaryNavigationSubitem(null, _viewItem));
	    setItems(items);
	}
	
	/**
	 * A display type given at construction wins; the one-argument constructor leaves it null, so
	 * the base class decides.
	 */
	public String getDisplayAreaType()
	{
		if (_displayType != null)
		{
			return _displayType;
		}
		
		return super.getDisplayAreaType();
	}
}
