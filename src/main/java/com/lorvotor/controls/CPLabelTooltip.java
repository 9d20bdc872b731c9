/*
 * A tooltip view showing a main label and an optional secondary label, sized to fit its text
 * within theme limits. The constructors build the labels and read padding from the theme.
 * calculateSizeToFit measures the labels and caches their sizes in the fields. sizeChanged places
 * the labels, measuring first if nothing is cached yet, and hides the secondary label when no
 * height remains for it.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPLabelTooltip extends CPViewBase
{
	public CPLabelTooltip(String text, String subtext, CPThemeColorSet c)
	{
		this(text, subtext, c, ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
	}

	public CPLabelTooltip(String contextId, String text, String subtext, CPThemeColorSet c)
	{
		this(text, subtext, c);
		_contextId = contextId;
	}
	
	public CPLabelTooltip(String text, String subtext, CPThemeColorSet c, float fontSize, Typeface typeface)
	{
		// A null color set falls back to the theme's tooltip colors.
		if(c == null)
			c = ThemeManager.theme().getTooltipColor();
		
		_mainLabel = new CPLabel();
		_mainLabel.setFont(fontSize, typeface);
		_mainLabel.setText(text);
		_mainLabel.setTextWrapping(true);
		_mainLabel.setTextClipping(true);
		_mainLabel.setNumberOfLinesToClipBy(11);
		_mainLabel.setTextColor(c.getForeground().getNative());
		addView(_mainLabel);
		
		// The secondary label exists only for non-empty subtext; otherwise _subLabel stays null
		// and later uses check for it.
		if(subtext != null && subtext.length() > 0)
		{
			_subLabel = new CPLabel();
			_subLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			_subLabel.setText(subtext);
			_subLabel.setTextWrapping(true);
			_subLabel.setTextClipping(true);
			_subLabel.setNumberOfLinesToClipBy(11);
			_subLabel.setTextColor(c.getForeground().getNative());
			addView(_subLabel);
		}
		
		_vPadding = ThemeManager.theme().getPadding5();
		_hPadding = ThemeManager.theme().getPadding10();
	}
	
	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		int hp = _hPadding * 2;
		int maxWidth = ThemeManager.theme().getMaxTooltipWidth() - hp;
		
		_mainLabel.calculateSizeToFit();
		_mlw = _mainLabel.getCalculatedWidth();
		// Labels are measured unconstrained first and remeasured at maxWidth only when too wide.
		if(_mlw > maxWidth)
		{
			_mainLabel.calculateSizeToFit(maxWidth);
			_mlw = _mainLabel.getCalculatedWidth();
		}
		
		_mlh = _mainLabel.getCalculatedHeight();
		
		_slw = 0;
		_slh = 0;
		if(_subLabel != null)
		{
			_subLabel.calculateSizeToFit();
			_slw = _subLabel.getCalculatedWidth();
			
			if(_slw > maxWidth)
			{
				_subLabel.setTextWrapping(true);
				_subLabel.calculateSizeToFit(maxWidth);
				_slw = _subLabel.getCalculatedWidth();
			}
			
			_slh = _subLabel.getCalculatedHeight();
		}

		// Example: label heights of 20 and 0 with a vertical padding of 5 give 30, which is then
		// raised to the density-scaled 40 minimum.
		_calcH = _mlh + _slh + (_vPadding * 2);
		_calcH = Math.max(_calcH, NativeUIUtility.utility().densify(40));
		_calcH = Math.min(_calcH, ThemeManager.theme().getMaxTooltipHeight());
		_calcW = Math.max(_slw, _mlw) + (_hPadding * 2);
	}
	
	@Override
	public int getCalculatedWidth()
	{
		return _calcW;
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return _calcH;
	}
	
	int					_mlw, _mlh;
	int					_slw, _slh;
	int					_calcW, _calcH;
	int					_vPadding;
	int					_hPadding;
	
	CPLabel 			_mainLabel;
	CPLabel 			_subLabel;
	
	public void setText(String text)
	{
		_mainLabel.setText(text);
	}
	
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		// A cached main width of zero means no measurement has happened yet.
		if(_mlw == 0)
			calculateSizeToFit();

		int mainTop = _vPadding;
		
		// center the labels vertically when they fit
		if(_mlh + _slh < h)
			mainTop = h / 2 - (_mlh + _slh) / 2;
		
		int maxHeight = h - (_vPadding * 2);
		int mainH = _mlh;
		
		// A taller main label is shortened so the secondary label keeps its height. Example: h 100
		// and padding 5 give maxHeight 90; with _mlh 80 and _slh 30, mainH becomes 60.
		if(_mlh > _slh && _mlh > maxHeight - _slh)
		{
			mainH = maxHeight - _slh;
		}
		
		measureView(_mainLabel, _hPadding, mainTop, _mlw, mainH, 1);
		
		// The secondary label starts below the main label and gets whatever height remains, not
		// its measured height.
		int t = mainTop + mainH, th = maxHeight - mainH;
		
		if(_subLabel != null)
		{
			if(th > 0)
			{
				_subLabel.setIsHidden(false);
				measureView(_subLabel, _hPadding, t, _slw, th, 1);
			}
			else
			{
				_subLabel.setIsHidden(true);
			}
		}
	}
}
