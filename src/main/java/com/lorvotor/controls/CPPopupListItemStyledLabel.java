/*
 * A disabled row of wrapping styled text sized to a fixed content width, with an optional icon and
 * the theme's item background. calculateSizeToFit measures the text wrapped to the space the icon
 * leaves. createNewCell draws the text unclipped in a cell that cannot take focus, shows no
 * highlight and has no selection view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//! @private
public class CPPopupListItemStyledLabel extends CPPopupListItem {
	public CPPopupListItemStyledLabel(PathIcon icon, ArrayList styledText, int contentWidth) {
		super(icon, null, null, null);
		
		this._contentWidth = contentWidth;
		
		_styledText = styledText;
		_overrideBackgroundColor = ThemeManager.theme().getItemBackgroundColor();
		this.isDisabled = true;		
	}

	CPThemeColor _overrideBackgroundColor;
	ArrayList _styledText;
	int _contentWidth;
	

	public CPPopupListViewCellBase createNewCell(String ident) {
		CPPopupListViewCell cell = new CPPopupListViewCell(ident);
		cell.getTextLabel().setTextWrapping(true);
		cell.getTextLabel().setTextClipping(false);
		
		cell.setStyledText(_styledText);
		
		CPThemeColor bkColor = _overrideBackgroundColor;
		
		if (null == bkColor) {
			bkColor = ThemeManager.theme().getMainBackgroundColor();
		}
		
		cell.setBackgroundColor(bkColor.getNative());
		
		cell.setFont(ThemeManager.theme().getMediumFont());
		cell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		cell.setHideSelectedView(true);
		cell.setIsFocusable(false);
		
		cell.setDisableBackgroundHighlights(true);
		
		cell.setIgnoreDisabledOpacity(true);
		
		cell.disable();
		
		return cell;
	}
	
	/**
	 * The secondary font size replaces the list size. Because updateFont calls this from the base
	 * constructor, fontSize already holds it after construction.
	 */
	protected float resolveFontSize() {  return ThemeManager.theme().getFontSizeSecondary(); }

	@Override
	public void calculateSizeToFit(CPLabel measureLabel) {		
		CPItemLayoutGuide guide = ThemeManager.theme().getPopupListSizingGuide();
		
		int itemHeight = (this.itemHeight > 0 ? this.itemHeight : guide.getHeight() );
		
		if ( null != this._styledText ) {
			
			measureLabel.setFont(this.fontSize == 0.0 ? resolveFontSize() : this.fontSize, 
					this.font == null ? resolveFont() : this.font);
			
			int contentWidth = this._contentWidth;
			int measureWidth = contentWidth;
			
			// An icon takes a square of the row's height from the wrap width. For example, a 300
			// content width and a 40 row leave 260 for text.
			if (icon != null) { measureWidth -= itemHeight; }
			
			measureLabel.setStyledText(this._styledText);
			measureLabel.setTextWrapping(true);
			measureLabel.setTextClipping(false);		
			
			measureLabel.calculateSizeToFit(measureWidth);		
			
			int contentHeight = measureLabel.getCalculatedHeight();
			
			this.calculatedWidth = contentWidth;
			// Height is the wrapped text plus padding but never less than one row. With a padding
			// of 10, text measuring 54 gives 64 against a 40 row, and text measuring 20 gives 40.
			// Width is always the full content width.
			this.calculatedHeight = Math.max(itemHeight, contentHeight + ThemeManager.theme().getPadding10());
			
			
		} else {
			this.calculatedHeight = itemHeight;
			this.calculatedWidth = this.calculatedHeight;
		}
	}

@Override
	public String getCellIdentifier() {
		return "styledLabel";
	}
}
