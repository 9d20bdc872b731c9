/*
 * Popup list item that shows a row of icons with a chosen vertical alignment. It sizes itself as
 * one square slot per icon and creates CPPopupListIconsItemCell to draw them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListIconsItem extends CPPopupListItemBase
{
	public CPPopupListIconsItem(String context, ArrayList icons, int vAlignment)
	{
		// No user tag or execute block is passed, so the item performs no action.
		super(context, null, null);
		_vAlignment = vAlignment;
		_icons = icons;
	}
	
	public int getVerticalAlignment()
	{
		return _vAlignment;
	}
	
	public ArrayList getIcons()
	{
		return _icons;
	}
	
	public String getCellIdentifier()
	{
		return "icons";
	}
	
	public void calculateSizeToFit(CPLabel dump)
	{
		calculatedHeight = NativeUIUtility.utility().densify(30);
		// Each icon gets a square of densify(30); three icons give a width of three times that
		// height.
		calculatedWidth = calculatedHeight * _icons.size();
	}
	
	public CPPopupListViewCellBase createNewCell(String identifier) 
	{
		return new CPPopupListIconsItemCell(getContextId(), identifier);
	}
	
	/**
	 * Values compared by CPPopupListIconsItemCell when placing icons; any value other than 1 or 2
	 * is laid out as middle.
	 */
	public static int iconAlignTop = 1;
	public static int iconAlignMiddle = 0;
	public static int iconAlignBottom = 2;
	int _vAlignment;
	ArrayList _icons;
	
}
