/*
 * Icon-and-label button in the MINIMAL style that draws a rounded pill view behind its label.
 * Every constructor runs setupPill, which applies a white foreground, the theme drop-down colour,
 * and the font and padding hooks. It also adds the pill view and switches off the usual highlight
 * view. The pill is sized whenever the highlight background is measured and gets an accent border
 * while focused. setTreatAsStandardButton swaps the pill for the standard highlight.
 */
package com.lorvotor.controls;

public class CPIIconLabelPillButton extends CPIconLabelButton
{
	int _arrowSpacing;

	/*---	Initializer		---*/
	public CPIIconLabelPillButton(String sizingGuide)
	{
		super(sizingGuide, CPIconButtonStyle.MINIMAL);

		setupPill();
	}

	public CPIIconLabelPillButton(String sizingGuide, boolean supportsDropDn)
	{
		super(sizingGuide, CPIconButtonStyle.MINIMAL, supportsDropDn);

		setupPill();
	}

	public CPIIconLabelPillButton(String contextId, String sizingGuide, boolean supportsDropDn)
	{
		this(sizingGuide, supportsDropDn);
		_contextId = contextId;
	}

	protected int getDefaultForegroundColor()
	{
		return ColorUtility.createNativeColor(0xFF, 0xFF, 0xFF, 0xFF);
	}

	protected void setDefaultPaddings()
	{
		setOverrideIconLabelPadding(ThemeManager.theme().getPadding5());
		setOverrideLabelEdgePadding(ThemeManager.theme().getPadding5());
	}

	protected void setDefaultFont()
	{
		setFont(ThemeManager.theme().getMediumFont());
	}

	protected void setupPill()
	{
		// Two density-scaled units of extra gap before the drop-down arrow. It is added both to
		// the indicator spacing and to the width kept free beside the pill.
		_arrowSpacing = NativeUIUtility.utility().densify(2);

		setColor(getDefaultForegroundColor());
		setOverrideDropDownColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());

		// setDefaultFont and setDefaultPaddings are overridable and called from the constructor,
		// so a subclass override runs before that subclass's own field initializers.
		setDefaultFont();
		setDefaultPaddings();

		turnOffHilightBackgroundView();
		_pillBackgroundView = new CPView();
		_pillBackgroundView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

		addView(_pillBackgroundView);

		setRestOpacity(1);

		setText(" ");
	}

	CPView _pillBackgroundView;

	public boolean setHidePill(boolean hidePill)
	{
		_pillBackgroundView.setIsHidden(hidePill);

		// Returns the requested value, not the pill's resulting hidden state.
		return hidePill;

	}

	public boolean getHidePill()
	{
		return _pillBackgroundView.getIsHidden();
	}

	boolean _treatAsStandardButton;

	/**
	 * Treated as a standard button, it shows no pill, only the usual highlight.
	 */
	public boolean setTreatAsStandardButton(boolean value)
	{
		_treatAsStandardButton = value;
		setHidePill(value);
		// true shows the standard highlight with no pill; false hides the highlight and shows the
		// pill again.
		if (value)
		{
			turnOnHilightBackgroundView();
		}
		else
		{
			turnOffHilightBackgroundView();
		}
		return value;
	}

	public boolean getTreatAsStandardButton()
	{
		return _treatAsStandardButton;
	}

	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean value)
	{
		super.setShouldSteaFocusFromTextEditors(value);
		_pillBackgroundView.setShouldSteaFocusFromTextEditors(value);

		return value;
	}

	@Override
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}

	public void setPillColor(CPThemeColor color)
	{
		_pillBackgroundView.setBackgroundColor(color.getNative());
	}

	@Override
	protected int getAdditionalDropDownIndicatorSpacing()
	{
		return getIconLabelPadding() + _arrowSpacing;
	}

	@Override
	protected void measureHighlightBackgroundView(CPView backgroundView, int width, int height)
	{
		super.measureHighlightBackgroundView(backgroundView, width, height);

		// Pill height is the label height plus the icon-label padding on both sides, centred
		// vertically. With height 40, label 16 and padding 5, h is 26 and the top is 7. A
		// drop-down reserves its size, the icon edge padding and the arrow spacing on the right.
		int h = getLabel().getCalculatedHeight() + getIconLabelPadding() * 2;

		int w = width;

		if (getHasDropDown())
		{
			w -= (getDropDownSize() + getIconEdgePadding() + _arrowSpacing);
		}

		measureView(_pillBackgroundView, 0, height / 2 - h / 2, w, h, getPillOpacity());
	}

	@Override
	protected void applyFocusStyling()
	{
		super.applyFocusStyling();

		_pillBackgroundView.setBorderWidth(getFocusBorderWidth());
		_pillBackgroundView.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
	}

	@Override
	protected void clearFocusStyling()
	{
		super.clearFocusStyling();

		_pillBackgroundView.setBorderWidth(0);
		_pillBackgroundView.setBorderColor(CPTheme.clearColor().getNative());
	}

	// Can be overriden by subclasses
	protected double getPillOpacity() { return 1; }
}
