package com.lorvotor.controls;

import android.graphics.Typeface;

/**
 * Represents a list item to be displayed in the native popup to be displayed with a background color other than what
 * is defined in the theme.
 */
public class CPPopupListBrandedItem extends CPPopupListItem
{
	/**
	 * Constructor
	 * 
	 * @param icon Icon to display.
	 * @param backgroundColor Background color to display for the item in the popup.
	 * @param labelText Title of the item.
	 * @param tag Optional tag to indicate the item.
	 * @param itemSelectedCallback Block executed when an item is tapped.
	 */
	public CPPopupListBrandedItem(PathIcon icon, int backgroundColor, String labelText, Object tag, CancellableObjectBlock itemSelectedCallback)
	{
		// Every channel is 255 in the color passed to the base item.
		super(icon, ColorUtility.createColor(255, 255, 255, 255), true, labelText, tag, itemSelectedCallback);

		_brandingColor = backgroundColor;
	}
	int _brandingColor;
	
	@Override
	protected Typeface resolveFont()
	{
		return ThemeManager.theme().getBoldFont();
	}

	@Override
	public CPPopupListViewCellBase createNewCell(String identifier)
	{
		CPPopupListViewCellBase cell = super.createNewCell(identifier);

		// The cell takes the item's own color instead of the theme background.
		cell.setBackgroundColor(_brandingColor);
		// Highlights and interaction opacity are off, so the brand color never shifts on touch.
		cell.setDisableBackgroundHighlights(true);
		cell.setIgnoreDisabledOpacity(true);
		cell.setSupportsInteractionOpacity(false);

		//keep the cell and its icon fully opaque at rest
		cell.setRestOpacity(1.0);
		cell.setIconRestOpacity(1.0);

		return cell;
	}

	@Override
	public String getCellIdentifier()
	{
		return "branded";
	}
}
