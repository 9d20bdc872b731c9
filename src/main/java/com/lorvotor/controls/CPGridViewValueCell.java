package com.lorvotor.controls;

import android.graphics.Typeface;

/**
 * Item cell with a value label pinned to the right edge of the text area.
 */
public class CPGridViewValueCell extends CPGridViewItemCell
{

/**
 * The constructor
 */
	public CPGridViewValueCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);

		_valueLabel = new CPLabel();

		getContentContainer().addView(_valueLabel);
	}

	public CPGridViewValueCell(String contextId, String itemStyle, String identifier)
	{
		this(itemStyle, identifier);
		_contextId = contextId;
	}

	@Override
	protected void applyFont(float size, Typeface font)
	{
		super.applyFont(size, font);

		if (_valueLabel != null)
		{
			_valueLabel.setFont(size, font);
		}
	}

	CPLabel _valueLabel;

/**
 * Returns the Value Label instance.
 */
	public CPLabel getValueLabel()
	{
		return _valueLabel;
	}

/**
 * Sets the specified string value on the value label and invalidates the layout.
 * @param value The value to set on the value label.
 */
	public void setValue(String value)
	{
		_valueLabel.setText(value);
		// The label width depends on the text, so the cell is laid out again.
		layoutCell();
	}

	@Override
	protected int textLabelAreaChanged(int x, int y, int w, int h)
	{
		// The value label is sized to fit, right-aligned and vertically centred. The return value
		// is the width left for the text label: w 200, value 50, padding 10 gives 140.
		_valueLabel.calculateSizeToFit();

		int valueHeight = _valueLabel.getCalculatedHeight();
		int valueWidth = _valueLabel.getCalculatedWidth();

		measureView(_valueLabel, x + w - valueWidth, h / 2 - valueHeight / 2, valueWidth, valueHeight, resolveOpacity(getRestOpacity(), true));
		w -= (valueWidth + ThemeManager.theme().getPadding10());

		return (w);
	}

}
