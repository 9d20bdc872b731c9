/*
 * Popup list item that holds a list of other items shown side by side in one row through
 * CPPopupListItemGroupCell. Its size is one large theme button per held item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListItemGroup extends CPPopupListItemBase
{
	public CPPopupListItemGroup(String context, ArrayList items)
	{
		super(context, null, null);
		_items = items;
	}
	
	public String getCellIdentifier() 
	{
		return "ItemGroup";
	}
	
	public void calculateSizeToFit(CPLabel dump)
	{
		CPItemLayoutGuide style = getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
		calculatedHeight = style.getButtonGuide().getSize();
		// Each item gets a square of the large button size; for 4 items the width is 4 times the
		// height.
		calculatedWidth = style.getButtonGuide().getSize() * _items.size();
		
	}
	
	public CPPopupListViewCellBase createNewCell(String identifier) 
	{
		return new CPPopupListItemGroupCell(getContextId(), identifier);
	}
	
	public ArrayList getItems()
	{
		// Callers get the result of ArrayUtility.copyCPList, not the stored field itself.
		return ArrayUtility.copyCPList(_items);
	}
	
	private ArrayList _items;
}
