/*
 * A read-only text row with no icon, tag or action, built disabled. Its cell has a fixed style
 * with no selection view, focus or background highlight. The background is the given color, or the
 * theme's main background when none is given.
 */
package com.lorvotor.controls;

//! @private
public class CPPopupListItemLabel extends CPPopupListItem {
	public CPPopupListItemLabel(String name, CPThemeColor backgroundColor, boolean appearsDisabled) {
		super(null, name, null, null);
		
		_overrideBackgroundColor = backgroundColor;
		_appearsDisabled = appearsDisabled;
		
		this.isDisabled = true;
	}
	
	public CPPopupListItemLabel(String name) {
		this(name, null, false );
	}

	public CPPopupListItemLabel(String contextId, String name) {
		this(name);
		_contextId = contextId;
	}
	
	CPThemeColor _overrideBackgroundColor;
	boolean _appearsDisabled;
	boolean _shouldWrap;

	/**
	 * Long text wraps onto more lines instead of being cut.
	 */
	public void setShouldWrap(boolean value) {
		_shouldWrap = value;
	}
	

	public CPPopupListViewCellBase createNewCell(String ident) {
		CPPopupListViewCell cell = new CPPopupListViewCell(ident);
				
		CPThemeColor bkColor = _overrideBackgroundColor;
		
		if (null == bkColor) {
			bkColor = ThemeManager.theme().getMainBackgroundColor();
		}
		
		cell.setBackgroundColor(bkColor.getNative());
		
		cell.setFont(ThemeManager.theme().getMediumFont());
		if (_shouldWrap) {
			cell.setTextWrapping(true);
		}
		cell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		cell.setHideSelectedView(true);
		cell.setIsFocusable(false);
		
		cell.setDisableBackgroundHighlights(true);
		
		// Disabled opacity is ignored unless the label was asked to look disabled, so a plain
		// label shows at full strength even though it is disabled.
		cell.setIgnoreDisabledOpacity(!this._appearsDisabled);
		
		cell.disable();
		
		return cell;
	}
	
	public String getCellIdentifier() {
		return "label";
	}
}
