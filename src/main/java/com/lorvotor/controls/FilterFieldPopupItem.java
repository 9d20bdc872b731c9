/*
 * A radial-selection popup item whose indicator shows only when selected, whose measured width
 * grows for the right-side icons, and whose cells are FilterFieldPopupItemCell.
 */
package com.lorvotor.controls;

/**
 * A radial-selection popup list item that uses a FilterFieldPopupItemCell.
 * 
 * @see FilterFieldPopupItemCell
 */
public class FilterFieldPopupItem extends CPPopupListItem
{

	    public PathIcon actionIcon;
	    public PathIcon selectedIcon;

	    public FilterFieldPopupItem(PathIcon icon, int itemID, String text, boolean disabled, Object tag, CancellableObjectBlock onCheckBlock)
	    {
	        super(icon, itemID, text, disabled, tag, onCheckBlock);
	        this.alwaysShowRadialSelectionIndicator = false;
	        this.selectionMode = CPPopupListItemSelectionMode.RADIAL;
	    }

	    @Override
	    public void calculateSizeToFit(CPLabel fontSourceLabel)
	    {
	        super.calculateSizeToFit(fontSourceLabel);
	        // The width grows by one and a half row heights, truncated; for example, a height of
	        // 40 adds 60.
	        calculatedWidth += (int) (calculatedHeight * 1.5);
	    }

	    @Override
	    public CPPopupListViewCellBase createNewCell(String reuseIdentifier)
	    {
	        return new FilterFieldPopupItemCell(reuseIdentifier);
	    }
	}
