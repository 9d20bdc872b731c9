/*
 * Draws a GridSortPopupItem as a popup row with a sort icon on the left, the title, and an
 * accent-coloured check mark on the right. The check mark is visible only when the item is
 * selected. processItem fills the cell from an item. The layout overrides place each icon in slot
 * 0 of its side and fall back to the base layout for the other slots.
 */
package com.lorvotor.controls;

public class GridSortPopupViewCell extends CPPopupListViewCellBase 
{		
	GridSortIconView _sortIcon;
	
	PathIconView _selectedIcon;
	
	public GridSortPopupViewCell(String identifier) 
	{
		super(identifier);	
		
		_selectedIcon = new PathIconView();
		
		_selectedIcon.setIcon(UIPathIcons.icons().getCheckedIcon());	
		_selectedIcon.outlineOnly = false;
		_selectedIcon.setIconColor(ColorUtility.convertToNative(ThemeManager.theme().getAccentColor().getColor()));
		
		addView(_selectedIcon);
	}	
	
	protected void processItem(CPPopupListItemBase viewItem)
	{
		super.processItem(viewItem);	
		
		GridSortPopupItem sortItem = (GridSortPopupItem)viewItem;	
		
		// The sort icon is built from the first item this cell shows and updated to each item on reuse.
		if (_sortIcon == null)
		{
			_sortIcon = new GridSortIconView(sortItem.fontColor, sortItem.sortingInfo, sortItem.numOfSorts, true, sortItem.isClearSort);
			addView(_sortIcon);
		}	
		else
		{
			// The clear-all flag must be set before updateSortInfo, because that method reads it
			// to choose the close icon.
			_sortIcon._isClearAll = sortItem.isClearSort;
			_sortIcon.updateSortInfo(sortItem.sortingInfo, sortItem.numOfSorts, sortItem.fontColor);
		}
		
		// Disabled on every call, not only when the icon is first built.
		_sortIcon.disable();
				
		_selectedIcon.setIsHidden(!sortItem.isSelected);
		
		getTextLabel().setText(sortItem.title);		
		// left-aligned text
		getTextLabel().setTextAlignment(3);
	}	
	
	public boolean getHasLeftContent(){ return true; }
	
	protected boolean getSupportsSelectedView() { return false; }
	
	protected boolean handlesUIInteraction() {	return true; }	
	
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide layoutGuide)
	{				
		// When layoutIcon reports that it handled slot 0, the base layout is skipped.
		if (layoutIcon(_sortIcon, 0, contentIndex, offset, layoutGuide))
			return;
			
		super.layoutLeftContentArea(contentIndex, offset, layoutGuide);			
	}	
	
	public boolean getHasRightContent(){ return true; }

	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide)
	{
		if (layoutIcon(_selectedIcon, 0, contentIndex, rightArea, layoutGuide))
			return;
		
		super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);	
	}
}
