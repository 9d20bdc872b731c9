/*
 * A blank gap row as tall as the theme's padding, whose width stays at the 0 set by the base
 * constructor. It makes a separator cell only when built with a separator; otherwise createNewCell
 * returns null.
 */
package com.lorvotor.controls;

//! @private
public class CPPopupListItemSpacer extends CPPopupListItemBase {

	public CPPopupListItemSpacer () {
		this(false);
	}
	
	public CPPopupListItemSpacer(boolean hasSeparator) {
		super(null, null);
		_hasSeparator = hasSeparator;
	}

	public CPPopupListItemSpacer(String contextId, boolean hasSeparator) {
		this(hasSeparator);
		_contextId = contextId;
	}

	public CPPopupListItemSpacer(String contextId) {
		this();
		_contextId = contextId;
	}
	
	boolean _hasSeparator;
	

	public void calculateSizeToFit(CPLabel measureLabel) {		   		
		this.calculatedHeight = ThemeManager.theme().getPadding10();
	}
		
	public CPPopupListViewCellBase createNewCell(String ident) {
		// The separator cell takes the item's own identifier, not the ident passed in.
		return _hasSeparator ? new CPPopupSeparatorViewCell(this.getCellIdentifier()) : null;
	}
	
	public String getCellIdentifier() { return "spacer"; }
}
