package com.lorvotor.controls;

/**
 * Header displayed as a native list item at the top of popups.
 */
public class CPPopupHeader extends CPGridViewItemIconCell
{
	/**
	 * Constructs a new popup header item.
	 * 
	 * @param title Title of the item.
	 */
	public CPPopupHeader(String title)
	{
		this(title, CPTheme.itemGuideStyleMedium);
	}

	/**
	 * Disabled but at full opacity. The separator exists only if getShowSeparator returns true
	 * here, and sizeChanged relies on the same answer.
	 */
	public CPPopupHeader(String title, String style)
	{
		super(style, "popup");

		setTitle(title);
		disable();
		setIgnoreDisabledOpacity(true);
		setFont(ThemeManager.theme().getBoldFont());
		setCornerRadius(0.0);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());


		if (getShowSeparator())
		{
			_sep = new CPViewBase();
			_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());

			getContentContainer().addView(_sep);
		}

	}
	CPViewBase _sep;

	/**
	 * Set the title text of the header.  This will go flush on the left despite which item index it is due to it being a header
	 * @param value
	 */
	public void setTitle(String value)
	{
		// A null title leaves the label untouched.
		if (value != null)
		{
			getTextLabel().setText(value);
			getTextLabel().setTextAlignment(3);
		}
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);

		if (getShowSeparator())
		{
			// A one-unit hairline, densified, along the bottom edge.
			int hairlineThickness = NativeUIUtility.utility().densify(1);
			getContentContainer().measureView(_sep, 0, newHeight - hairlineThickness, newWidth, hairlineThickness, 1.0);
		}
	} 

	protected boolean getShowSeparator() { return true; }

	boolean _alreadyCalculated;
	@Override
	public void calculateSizeToFit() {
		// The label is measured once; later title changes are not re-measured.
		if (!_alreadyCalculated)
		{
			_alreadyCalculated = true;

			getTextLabel().calculateSize(-1);
		}
	}


	@Override
	public int getCalculatedHeight() {
		return getSizingGuide().getHeight();
	}

	@Override
	public int getCalculatedWidth() {
		// Text width plus one row height, e.g. 120 + 44 = 164.
		return getTextLabel().getCalculatedWidth() + getCalculatedHeight();
	}

	@Override
	protected boolean handlesUIInteraction() {
		return false;
	}
}
