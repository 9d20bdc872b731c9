/*
 * Icon-label button that stacks a bold header line above its regular label and lays both out as a
 * label. The regular label is set one font step below the sizing guide's size, the header keeps
 * that size, and the header text serves as the tooltip. layoutLabel places the header and, if
 * needed, the drop-down, then hands the space under the header to the base layout. ensureCalcW
 * widens the button so the header fits.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPIconHeaderedLabelButton extends CPIconLabelButton
{
	/*---	Initializers	---*/
	public CPIconHeaderedLabelButton(String labelText, CPIconButtonStyle style)
	{
		this(labelText, style, true);
	}

	public CPIconHeaderedLabelButton(String contextId, String labelText, CPIconButtonStyle style)
	{
		this(labelText, style);
		_contextId = contextId;
	}

	public CPIconHeaderedLabelButton(String labelText, CPIconButtonStyle style, boolean addGroupButtonCustomSelectedState)
	{
		super(labelText, style, addGroupButtonCustomSelectedState);

		setOverrideFontSize(ThemeManager.theme().resolveStepDownFontSize(getSizingGuide().getFontSize()));

		_headerLabel = new CPLabel();
		_headerLabel.setTextClipping(true);
		_headerLabel.setFont(getSizingGuide().getFontSize(), ThemeManager.theme().getBoldFont());

		addView(_headerLabel);
	}

	public CPIconHeaderedLabelButton(String contextId, String labelText, CPIconButtonStyle style, boolean addGroupButtonCustomSelectedState)
	{
		this(labelText, style, addGroupButtonCustomSelectedState);
		_contextId = contextId;
	}

	public void setHeaderFont(float size, Typeface font)
	{
		_headerLabel.setFont(size, font);
	}

	CPLabel _headerLabel;

	public void setHeader(String header)
	{
		_headerLabel.setText(header);
	}

	@Override
	protected String resolveTooltipString()
	{
		return _headerLabel.getTextValue();
	}

	private boolean _useDynamicHeaderOpacity;

	public boolean setUseDynamicHeaderOpacity(boolean dynamicDisabled)
	{
		_useDynamicHeaderOpacity = dynamicDisabled;

		return dynamicDisabled;
	}

	public boolean getUseDynamicHeaderOpacity() {return _useDynamicHeaderOpacity;}

	@Override
	public double setOverrideLabelOpacity(double opacity)
	{
		super.setOverrideLabelOpacity(opacity);

		return opacity;
	}

	@Override
	public double getOverrideLabelOpacity()
	{
		// With dynamic header opacity on, the lower label is drawn at the disabled opacity while
		// the header uses the rest opacity. With it off the header is dimmed instead, so the two
		// lines swap which one is faded.
		if (getUseDynamicHeaderOpacity())
		{
			return ThemeManager.theme().getDisabledOpacity();
		}

		return super.getOverrideLabelOpacity();
	}

	/**
	 * Whether the drop-down arrow sits beside the lower text; otherwise beside the header.
	 */
	public boolean alignArrowToBottomText = true;

	/**
	 * Whether the lower text ends where the header ends, instead of starting where it starts.
	 */
	public boolean alignBottomTextToRight;

	@Override
	protected boolean getCanLayoutDropDown()
	{
		// When this is false, the base layout skips the drop-down and layoutLabel places it beside
		// the header.
		return getHasText() && alignArrowToBottomText;
	}

	@Override
	protected void layoutLabel(int l, int t, int w, int h)
	{
		_headerLabel.calculateSizeToFit();

		int headerWidth = _headerLabel.getCalculatedWidth();
		int headerHeight =  _headerLabel.getCalculatedHeight();

		int labelHeight = 0;

		if (getLabel() != null && getHasText())
		{
			labelHeight = getLabel().getCalculatedHeight();
		}

		// The header and label are centred as one stack within h. With h 40, header 14 and label
		// 12, labelT is 7 and the label starts at 21.
		int labelT = h / 2 - (headerHeight + labelHeight) / 2;

		// The header uses the disabled opacity unless dynamic header opacity is on.
		double restOpacity = ThemeManager.theme().getDisabledOpacity();

		if (getUseDynamicHeaderOpacity())
		{
			restOpacity = resolveOpacity(getRestOpacity(), true);
		}

		int headerWidthToUse = resolveLabelWidth(l, w, headerWidth, false);

		measureView(_headerLabel, l, labelT, headerWidthToUse, headerHeight, restOpacity);

		if (getHasDropDown())
		{
			if (!getCanLayoutDropDown())
			{
				// super will not layout the drop down, so we do it here.
				int dropDownLeft = l + headerWidthToUse + getAdditionalDropDownIndicatorSpacing();
				// The arrow is centred vertically on the header line.
				int dropDownTop = labelT + headerHeight / 2 - getDropDownSize() / 2;

				layoutDropDown(dropDownLeft, dropDownTop, getDropDownSize());
			}
		}

		int labelLeft = l;
		if (alignBottomTextToRight && getLabel() != null && getHasText())
		{
			// Lines up the label's right end with the header's, but never starts left of l. With l
			// 10, header 80 and label 50 the label starts at 40; with a label of 100 it stays at
			// 10.
			labelLeft = Math.max(l, l + headerWidthToUse - getLabel().getCalculatedWidth());
		}
		super.layoutLabel(labelLeft, labelT + headerHeight, w - (labelLeft - l), h);
	}

	@Override
	protected int ensureCalcW(int calcW)
	{
		_headerLabel.calculateSizeToFit();

		int w = _headerLabel.getCalculatedWidth() + getHInset();

		int padding;

		if (getHasIcon())
		{
			w += getIconEdgePadding() + getIconSize();

			padding = getIconLabelPadding();
		}
		else
		{
			padding = getLabelEdgePadding();
		}

		// The result is never below calcW, so the incoming width still wins when it is larger than
		// the header-based width.
		w += padding + calcDropDownWidth();

		return Math.max(calcW, w);
	}

	@Override
	protected boolean getLayoutAsLabel() {return true; }
}
