package com.lorvotor.controls;

import android.graphics.Typeface;

/**
 * Represents a list item to be displayed in the native popup that contains a button and optionally a title.
 */
public class CPPopupListButtonItem extends CPPopupListItemBase
{
	/**
	 * Constructor without a title
	 * 
	 * @param button The button used for the item display.
	 * @param tag Optional tag to indicate the item.
	 * @param itemSelectedCallback Block executed when an item is tapped.
	 */
	public CPPopupListButtonItem(CPInteractionView button, Object tag, CancellableObjectBlock itemSelectedCallback)
	{
		// Without a title, the button is disabled at full opacity and shows a clickable cursor.
		// The titled constructor leaves it unchanged.
		super(tag, itemSelectedCallback);

		_button = button;
		_button.disable();
		_button.setIgnoreDisabledOpacity(true);
		_button.setCursor(CPCursors.CLICKABLE);
	} 

	/**
	 * Constructor with a title
	 * 
	 * @param title The title to display for the item
	 * @param button The button used for the item display.
	 * @param tag Optional tag to indicate the item.
	 * @param itemSelectedCallback Block executed when an item is tapped.
	 */
	public CPPopupListButtonItem(String title, CPIconLabelButton button, Object tag, CancellableObjectBlock itemSelectedCallback)
	{
		super(tag, itemSelectedCallback);

		_button = button;
		_title = title;
	}
	CPInteractionView _button;
	String _title;
	boolean _sizePillToContent;

	public boolean setSizePillToContent(boolean value)
	{
		_sizePillToContent = value;
		return value;
	}
	
	String _uid;
	@Override
	public String getCellIdentifier() {
		
		
		// A new identifier per item, made once, because each cell holds this item's own button.
		if (_uid == null)
		{
			_uid = NativeStringUtility.generateUID();
		}
		return _uid;
	}
	
	protected  float resolveFontSize()
	{
		return ThemeManager.theme().getPopupListSizingGuide().getFontSize();
	}

	protected Typeface resolveFont()
	{
		return ThemeManager.theme().getRegularFont();
	}

	@Override
	public void calculateSizeToFit(CPLabel textLabel) {

		int calculatedWidth = 0, height = 0;
		if (_title != null)
		{
			textLabel.setFont(resolveFontSize(), resolveFont());
			textLabel.setText(_title);
			textLabel.calculateSizeToFit();

			// Title width plus the theme's 20 padding before the button.
			calculatedWidth = textLabel.getCalculatedWidth() + ThemeManager.theme().getPadding20();
		}

		_button.calculateSizeToFit();
		// Height always comes from the sizing guide, not from the button.
		height = ThemeManager.theme().getPopupListSizingGuide().getHeight();
		calculatedWidth += _button.getCalculatedWidth();

		calculatedHeight = height;
		this.calculatedWidth = calculatedWidth;
	}

	@Override
	public CPPopupListViewCellBase createNewCell(String identifier) {
		// The cell takes _button, detaching it from any earlier parent.
		CPPopupListButtonCell cell = new CPPopupListButtonCell(_title, _button, identifier);  
		cell.sizeButtonToContent = _sizePillToContent;
		return cell;
	}
}
