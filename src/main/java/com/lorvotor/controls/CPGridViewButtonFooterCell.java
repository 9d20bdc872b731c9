/*
 * Builds a footer cell holding one link-style button with a plus icon and the given text; clicking
 * the button passes the button itself to the supplied callback, if one exists. Layout sizes the
 * button to fit and centres it vertically. It is placed at the left of the content area, or
 * horizontally centred when it has no text or the centring flag is set. setHasSeparator creates a
 * thin top line on demand.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class CPGridViewButtonFooterCell extends CPGridViewItemCellBase
{
    /**
     * @hidden
     */
    ObjectBlock _callback;

	/**
	 * @hidden
	 */
	CPIconLabelButton _button;

	/**
	 * @hidden
	 */
	public CPGridViewButtonFooterCell(String text, ObjectBlock callback, String itemStyle, String identifier)
    {
		super(itemStyle, identifier);

		this.setCornerRadius(0.0);
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.setCursor(CPCursors.DEFAULT);

        _callback = callback;

		// The handler routes through clicked(), which reads _callback at click time; a null
		// callback makes a click do nothing.
		_button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		_button.addClickHandler(new PointExecutionBlock()
        {
            @Override
			public void invoke(final int x, final int y)
			{
				CPGridViewButtonFooterCell.this.clicked();
			}
		});
		_button.setIcon(UIPathIcons.icons().getPlusIcon());
		_button.setText(text);
		getContentContainer().addView(_button);
	}

	public CPGridViewButtonFooterCell(String contextId, String text, ObjectBlock callback, String itemStyle, String identifier)
	{
		// The context id is assigned only after the full construction has run.
		this(text, callback, itemStyle, identifier);
		_contextId = contextId;
	}

    /**
     * @hidden
     */
    private void clicked()
    {
        if (_callback != null)
        {
            _callback.invoke(_button);
        }
    }

	/**
	 * Centers footer's button horizontally regardless text. If there is no text, the button is centered by default.
	 */
    private boolean _displayButtonInTheCenter;
	public boolean setDisplayButtonInTheCenter(boolean value)
	{
		_displayButtonInTheCenter = value;
		return value;
	}
	public boolean getDisplayButtonInTheCenter()
	{
		return _displayButtonInTheCenter;
	}

	/**
	 * @hidden
	 */
	protected void layoutCenterContentArea(final int areaX, final int areaWidth, final int areaHeight, final CPItemLayoutGuide cellItem)
    {
		super.layoutCenterContentArea(areaX, areaWidth, areaHeight, cellItem);
		_button.calculateSizeToFit();

		final int buttonWidth = _button.getCalculatedWidth();
		final int buttonHeight = _button.getCalculatedHeight();

		int buttonAreaX = areaX;

		if (!_button.getHasText() || getDisplayButtonInTheCenter())
        {
			// With areaX 10, areaWidth 200 and buttonWidth 60, this gives 10 + 100 - 30 = 80.
			buttonAreaX = areaX + (areaWidth / 2) - (buttonWidth / 2);
		}

		final int buttonAreaY = (areaHeight / 2) - (buttonHeight / 2);

		// The width is clamped to the area width so a wide button never exceeds the content area.
		getContentContainer().measureView(_button, buttonAreaX, buttonAreaY, Math.min(buttonWidth, areaWidth), buttonHeight, 1.0);

		if (_separator != null)
		{
			// The separator is measured on the cell itself, not the content container, across the
			// full width at the theme's single border width.
			measureView(_separator, 0, 0, getCurrentWidth(), ThemeManager.theme().getBorderWidth1(), 1.0);
		}
	}

	CPView _separator;

	/**
	 * A line in the divider colour across the top of the cell.
	 */
	public void setHasSeparator(boolean value)
	{
		// The separator is created lazily, only when first turned on; turning it off before then
		// does nothing.
		if (value && _separator == null)
		{
			_separator = new CPView();
			_separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
			addView(_separator);
		}
		if (_separator != null)
		{
			_separator.setIsHidden(!value);
		}
	}

	/**
	 * @hidden
	 */
	public boolean getHasCenterContentArea()
    {
		return true;
	}

	/**
	 * @hidden
	 */
	protected boolean getSupportsEdgePadding()
    {
		return false;
	}

	/**
	 * @hidden
	 */
	protected boolean getSupportsHighlightBackgroundView()
    {
		return false;
	}
}
