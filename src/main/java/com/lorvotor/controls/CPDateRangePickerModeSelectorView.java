/*
 * Shows one end of the date range: a title label over a bordered box holding the date text or the
 * no-value text, an optional clear icon, and a triangle indicator under the box while selected.
 * The owner restyles it through setSelectedState and updates the text through setDate; both set
 * _isDateSet, which hides the clear icon when no date is set and picks the opacity used in layout.
 * Taps on the view go to onClickHandler and taps on the clear icon to onClear, and the identifier
 * decides whether it is the start or the due end.
 */
package com.lorvotor.controls;

public class CPDateRangePickerModeSelectorView extends CPInteractionView
{
	/**
	 * Values passed as identifier; getIsStartDate and getIsDueDate compare against them.
	 */
	public static final int STARTDATE_IDENTIFIER = 0;
	public static final int DUEDATE_IDENTIFIER = 1;

	ExecutionBlock _onClickHandler;
	int _identifier;
	private CPView _button;
	private CPDateRangePickerModeIndicator _indicator;
	private CPLabel _label;
	private CPLabel _buttonText;
	private CPIconButton _clearButton;
	private boolean _isSelected;
	private boolean _isDateSet;
	String _noValueSetText;

	public CPDateRangePickerModeSelectorView(int identifier, String text, String noValueSetText, ExecutionBlock onClickHandler, final ExecutionBlock onClear, PathIcon clearIcon)
	{
		this._identifier = identifier;
		this._noValueSetText = noValueSetText;
		this._onClickHandler = onClickHandler;

		CPTheme theme = ThemeManager.theme();

		this._label = new CPLabel();
		this._label.setText(text);
		this.addView(this._label);

		this._button = new CPView();
		this._button.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		this._button.setCornerRadius(theme.getItemCornerRadius());
		this.addView(this._button);

		this._indicator = new CPDateRangePickerModeIndicator();
		this.addView(this._indicator);

		this._buttonText = new CPLabel();
		this.addView(this._buttonText);

		// The clear icon exists only when an icon is given; layout then reserves room for it at
		// the right.
		if (clearIcon != null)
		{
			this._clearButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
			this._clearButton.setIcon(clearIcon);
			this._clearButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					if (onClear != null)
					{
						onClear.invoke();
					}
				}
			});
			this.addView(this._clearButton);
		}

		this.setSupportsInteractionOpacity(true);
	}

	public void clear()
	{
		// Shows the no-value text and hides the clear icon but leaves the selected styling as it
		// is.
		this.setDate(null);
	}

	public boolean getIsSelected()
	{
		return _isSelected;
	}

	public boolean getIsStartDate()
	{
		return this._identifier == STARTDATE_IDENTIFIER;
	}

	public boolean getIsDueDate()
	{
		return this._identifier == DUEDATE_IDENTIFIER;
	}

	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		if (this._onClickHandler != null)
		{
			this._onClickHandler.invoke();
		}
	}

	public void setDate(CPDateTime date)
	{
		this._buttonText.setText(getButtonText(date));
		_isDateSet = CPDateRangePicker.hasValue(date);

		this.ensureClearButtonVisibility();

		// The new text can change the measured text width, so layout is rerun.
		this.triggerSizeChanged();
	}

	public void setSelectedState(boolean isActive, CPDateTime date)
	{
		CPTheme theme = ThemeManager.theme();
		String buttonText = getButtonText(date);

		// foreground color dimmed to the rest opacity
		CPThemeColor tmpColor = theme.getForegroundColorWithAlpha(theme.getRestOpacity());

		this._buttonText.setText(buttonText);
		// The date text is dimmed to the rest opacity whether or not the selector is active; only
		// the label and border mark the active one.
		this._buttonText.setTextColor(tmpColor.getNative());
		this._buttonText.setFont(theme.getFontSizeBody(), theme.getRegularFont());

		// Active gets an accent bold label and a thicker accent border; inactive gets a dimmed
		// regular label and a thin foreground-coloured border.
		if (isActive)
		{
			this._label.setTextColor(theme.getAccentColor().getNative());
			this._label.setFont(theme.getFontSizeBody(), theme.getBoldFont());

			this._button.setBorderWidth(ThemeManager.theme().getBorderWidth2());
			this._button.setBorderColor(theme.getAccentColor().getNative());
		}
		else
		{
			this._label.setTextColor(tmpColor.getNative());
			this._label.setFont(theme.getFontSizeBody(), theme.getRegularFont());

			this._button.setBorderWidth(ThemeManager.theme().getBorderWidth1());
			this._button.setBorderColor(theme.getForegroundColor().getNative());
		}

		this._isSelected = isActive;
		this._isDateSet = CPDateRangePicker.hasValue(date);

		this.ensureClearButtonVisibility();
		this.triggerSizeChanged();
	}

	private void ensureClearButtonVisibility()
	{
		if (this._clearButton != null)
		{
			this._clearButton.setIsHidden(!this._isDateSet);
		}
	}

	private String getButtonText(CPDateTime date)
	{
		return (date != null) ? date.getSimpleDateString() : this._noValueSetText;
	}

	/**
	 * Label at the top at natural size, then padding5. The box fills the remaining height less the
	 * indicator height, and text and icon are centred vertically within it.
	 */
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		int x = 0;
		int y = 0;
		int width;
		int height;
		CPTheme theme = ThemeManager.theme();
		int buttonHeight;
		int buttonTop;
		int dueDateLabelHeight;

		this._label.calculateSizeToFit();

		width = this._label.getCalculatedWidth();
		dueDateLabelHeight = this._label.getCalculatedHeight();
		height = dueDateLabelHeight;

		this.measureView(this._label, x, y, width, height, 1.0);

		y += height;
		y += CPDateRangePickerModeSelectorView.getPadding();

		// The box takes what remains below the label and padding after reserving the indicator
		// height; at the height from getCalculatedHeight this is exactly the densified 40.
		buttonHeight = h - y - NativeUIUtility.utility().densify(CPDateRangePickerModeIndicator.DEFAULT_HEIGHT_NORMALIZED);
		double opacity = 1.0;

		// Selected draws at full opacity; unselected draws at rest opacity with a date and at
		// disabled opacity without one.
		if (!this._isSelected)
		{
			opacity = (this._isDateSet) ? theme.getRestOpacity() : theme.getDisabledOpacity();
		}

		opacity = resolveOpacity(opacity, true);
		buttonTop = y;

		measureView(this._button, x, y, w, buttonHeight, opacity);

		if (this._isSelected)
		{
			this._indicator.setIsHidden(false);
			height = buttonHeight;
			int indicatorWidth = NativeUIUtility.utility().densify(CPDateRangePickerModeIndicator.DEFAULT_WIDTH_NORMALIZED);
			int indicatorHeight = NativeUIUtility.utility().densify(CPDateRangePickerModeIndicator.DEFAULT_HEIGHT_NORMALIZED);
			int indicatorX = w / 2 - indicatorWidth / 2;
			int indicatorY = y + height - NativeUIUtility.utility().densify(1); // cut off/through the border so that the indicator is distinctly hovering over the line
			this.measureView(this._indicator, indicatorX, indicatorY, indicatorWidth, indicatorHeight);
		}
		else
		{
			this._indicator.setIsHidden(true);
		}

		// y now marks the box's vertical centre, on which the text and clear icon are centred.
		y = buttonTop + buttonHeight / 2;

		int iconX = 0;
		int spaceBetweenIconAndTextSize = 0;
		int iconSize = 0;

		if (this._clearButton != null)
		{
			this._clearButton.calculateSizeToFit();
			iconSize = this._clearButton.getCalculatedWidth();
			spaceBetweenIconAndTextSize = theme.getPadding5();
			// The icon is right-aligned with a padding5 gap to the edge.
			iconX = w - iconSize - spaceBetweenIconAndTextSize;
		}

		this._buttonText.calculateSizeToFit();
		int textX = theme.getPadding10();
		// Text is clipped to the space between padding10 and the icon, e.g. w 300, padding 10,
		// icon 40 and gap 5 leave at most 245.
		width = Math.min(
			this._buttonText.getCalculatedWidth(),
			w - textX - iconSize - spaceBetweenIconAndTextSize);
		// The text takes the title label's height.
		height = dueDateLabelHeight;
		x = textX;
		this.measureView(this._buttonText, x, y - height / 2, width, height);

		if (this._clearButton != null)
		{
			this.measureView(this._clearButton, iconX, y - iconSize / 2, iconSize, iconSize);
		}
	}

	@Override
	public int getCalculatedHeight()
	{
		CPTheme theme = ThemeManager.theme();

		// Height is based on text and buttons
		this._label.calculateSizeToFit();

		// Label plus densified 40 for the box plus indicator height plus padding5, the same sum
		// sizeChanged splits back apart.
		return
			this._label.getCalculatedHeight() +
				NativeUIUtility.utility().densify(40) +
				NativeUIUtility.utility().densify(CPDateRangePickerModeIndicator.DEFAULT_HEIGHT_NORMALIZED) +
				CPDateRangePickerModeSelectorView.getPadding();
	}

	@Override
	public int getCalculatedWidth()
	{
		// A fixed natural width; CPDateRangePicker shrinks it when two selectors do not fit side
		// by side.
		return NativeUIUtility.utility().densify(150);
	}

	private static int getPadding()
	{
		return ThemeManager.theme().getPadding5();
	}
}
