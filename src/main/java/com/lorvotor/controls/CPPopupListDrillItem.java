/*
 * A list item that leads to another view. Each constructor stores the title for that view and sets
 * returnCellInCallback, and the item always reports drill-down support whatever the base flag
 * holds. Its cells are drill cells, and its measured width is one row height wider than that of a
 * plain item.
 */
package com.lorvotor.controls;

//! @private
public class CPPopupListDrillItem extends CPPopupListItem {
		
	public CPPopupListDrillItem(String titleForViewController, 
			PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
		super(icon, text, tag, action);
		
		setDrillDownTitle(titleForViewController);
		// Set after the super call, since no base constructor shown sets this flag, so it would
		// otherwise stay false.
		returnCellInCallback = true;
	}

	public CPPopupListDrillItem(String contextId, String titleForViewController, PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
		this(titleForViewController, icon, text, tag, action);
		_contextId = contextId;
	}
	
	public CPPopupListDrillItem(String titleForViewController, 
			PathIcon icon, int iconColor, String text, Object tag, CancellableObjectBlock action) {
		super(icon, iconColor, text, tag, action);
		
		setDrillDownTitle(titleForViewController);
		returnCellInCallback = true;
	}

	public CPPopupListDrillItem(String contextId, String titleForViewController, PathIcon icon, int iconColor, String text, Object tag, CancellableObjectBlock action) {
		this(titleForViewController, icon, iconColor, text, tag, action);
		_contextId = contextId;
	}
	
	public CPPopupListDrillItem(String titleForViewController, 
			PathIcon icon, int iconColor, String text, String description, boolean isSelected, 
			Object tag, CancellableObjectBlock action) {
		super(icon, iconColor, text, description, isSelected, tag, action);
		
		setDrillDownTitle(titleForViewController);
		returnCellInCallback = true;
	}

	public CPPopupListDrillItem(String contextId, String titleForViewController, PathIcon icon, int iconColor, String text, String description, boolean isSelected, Object tag, CancellableObjectBlock action) {
		this(titleForViewController, icon, iconColor, text, description, isSelected, tag, action);
		_contextId = contextId;
	}
	
	public void calculateSizeToFit (CPLabel measureLabel) {		
		super.calculateSizeToFit(measureLabel);
		
		// Adds a square of the row's height to the width, so a 120-wide, 40-high item measures 160
		// wide.
		this.calculatedWidth += this.calculatedHeight;
	}
	
	public CPPopupListViewCellBase createNewCell(String ident) {
		return new CPPopupListViewDrillItemCell(ident);
	}
	
	public String getCellIdentifier() {
		return "drillItem";
	}
	
	/**
	 * Overrides the base check, which reads the supportsDrillDown flag, so this type counts as
	 * drillable even when that flag is false.
	 */
	public boolean getDoesItemSupportsDrillDown() { return true; }

	boolean _hideDrillIcon;
	/**
	 * When set, the item's cell shows no drill arrow.
	 */
	public boolean setHideDrillIcon(boolean value) {
		// Returns the value it was given, like the base class setters.
		_hideDrillIcon = value;
		return value;
	}

	public boolean getHideDrillIcon() {
		return _hideDrillIcon;
	}
}
