/*
 * Tooltip shown while resizing in a timeline: a bold main line above a regular sub line, each
 * hidden when its text is null or empty. calculateSizeToFit measures the visible labels and caches
 * the tooltip size, and sizeChanged lays the labels out inside the padding. calculateSizeToFit
 * must run after setText for the size to match the new text.
 */
package com.lorvotor.controls;

public class SPEvoDocumentsTimelineResizeTooltip extends CPViewBase
{
	CPLabel _text;
	CPLabel _subText;
	
	/**
	 * Cached results of calculateSizeToFit; both stay 0 until it first runs.
	 */
	int _calcW;
	int _calcH;
	int _vPadding;
	int _hPadding;

	public SPEvoDocumentsTimelineResizeTooltip(String contextId)
	{
		super(contextId);
		
		CPTheme theme = getCurrentTheme();
		CPThemeColorSet colorSet = theme.getTooltipColor();
		_text = new CPLabel(getContextId());
		_text.setIsHidden(true);
		_text.setFont(theme.getFontSizeBody(), getCurrentTheme().getBoldFont());
		// centered horizontally and vertically
		_text.setGravity(17);
		_text.setTextColor(colorSet.getForeground().getNative());
		addView(_text);
		
		_subText = new CPLabel(getContextId());
		_subText.setIsHidden(true);
		_subText.setFont(theme.getFontSizeBody(), getCurrentTheme().getRegularFont());
		_subText.setGravity(17);
		_subText.setTextColor(colorSet.getForeground().getNative());
		addView(_subText);
		
		_vPadding = theme.getPadding5();
		_hPadding = theme.getPadding10();
	}
	
	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		int maxLineWidth = 0;
		int h = 0;
		int w = 0;

		if (!_text.getIsHidden())
		{
			_text.calculateSizeToFit();
			maxLineWidth = Math.max(maxLineWidth, _text.getCalculatedWidth());
			h += _text.getCalculatedHeight();
		}
		
		if (!_subText.getIsHidden())
		{
			_subText.calculateSizeToFit();
			maxLineWidth = Math.max(maxLineWidth, _subText.getCalculatedWidth());
			h += _subText.getCalculatedHeight();
		}
		
		w = maxLineWidth;
		// The width is capped at the theme's maximum tooltip width before horizontal padding is
		// added. For example, labels 300 wide, a cap of 250 and padding 10 give 270. The height is
		// the sum of the visible label heights plus twice the vertical padding, so with both
		// labels hidden the tooltip is only padding.
		w = Math.min(getCurrentTheme().getMaxTooltipWidth(), w);
		w += _hPadding * 2;
		h += _vPadding * 2;
		
		_calcW = w;
		_calcH = h;
	}
	
	@Override public int getCalculatedHeight() { return _calcH; }
	@Override public int getCalculatedWidth() { return _calcW; }

	public void setText(String text, String subText)
	{
		_text.setIsHidden(CPStringUtility.isNullOrEmpty(text));
		_text.setText(text);
		_subText.setIsHidden(CPStringUtility.isNullOrEmpty(subText));
		_subText.setText(subText);
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		// start with the default text area
		int x = _hPadding;
		int y = _vPadding;
		// The labels span the width minus the padding on each side. The sub line sits below the
		// main line, or at the top when the main line is hidden.
		int width = w - x * 2;
		int height = 0;
		
		if (!_text.getIsHidden())
		{
			height = _text.getCalculatedHeight();
			measureView(_text, x, y, width, height);
			y += height;
		}
		
		if (!_subText.getIsHidden())
		{
			height = _subText.getCalculatedHeight();
			measureView(_subText, x, y, width, height);
		}
	}
}
