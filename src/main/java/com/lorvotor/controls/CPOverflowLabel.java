/*
 * Wraps a single inner label and records each style setting it forwards, so that measurement and
 * the strikethrough overlay can reuse them. calcSizes measures the label in a height mode or a
 * width mode. It fills the preferred width and height that the getters return, plus a separate
 * actual width from the last constrained fit. isOverflow compares those preferred sizes with the
 * current size. sizeChanged lays the label over the whole view and, once animateStrikethrough has
 * created the overlay, sizes a clipping container that reveals or hides a struck-through copy of
 * the text.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class CPOverflowLabel extends CPViewBase
{
	/**
	 * When set, height-mode measuring leaves the preferred sizes unchanged, and width-mode
	 * measuring of wrapped text fits only to the limiting width.
	 */
	private boolean _ignoreCalculatingDefaultSize;
	public boolean setIgnoreCalculatingDefaultSize(boolean value)
	{
		_ignoreCalculatingDefaultSize = value;
		return value;
	}
	public boolean getIgnoreCalculatingDefaultSize()
	{
		return _ignoreCalculatingDefaultSize;
	}
	
	CPLabel _label;
	boolean _wrap, _clipping;
	/**
	 * The style fields mirror what was last sent to the inner label so the overlay can copy it.
	 * _actualCaclulatedWidth holds the constrained fit, while _preferredWidth holds the
	 * unconstrained one.
	 */
	int _limitingWidth, _limitingHeight, _preferredWidth, _preferredHeight, _alignment, _textColor, _actualCaclulatedWidth;
	float _fontSize;
	Typeface _font;
    
	/**
	 * _showingStrikethrough picks the container width in sizeChanged. _ignoreSizeChanged makes
	 * sizeChanged return early while calcSizes measures.
	 */
	boolean _showingStrikethrough, _ignoreSizeChanged;
	CPLabel _strikethroughLabel;
	CPView _strikethroughContainer;
	
	public CPOverflowLabel() { this((String)null); }

	public CPOverflowLabel(String contextId)
	{
		super(contextId);
		
		// The label must exist before the setters below, because each of them forwards to it.
		_label = new CPLabel();
		_label.setClipToBounds(true);
		setTextClipping(true);
		setTextWrapping(false);
		setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		setTextAlignment(3);
		addView(_label);
	}
	
	public void setText(String text)
	{
		_label.setText(text);
	}
	
	public void setStyledText(ArrayList spans)
	{
		_label.setStyledText(spans);
	}
	
	public void setTextWrapping(boolean value)
	{
		_wrap = value;
		_label.setTextWrapping(value);
	}
	public void setNumberOfLinesToClipBy(int value)
	{
		_label.setNumberOfLinesToClipBy(value);
	}
	
	public void setStrikethrough(boolean value)
	{
		_label.setStrikethrough(value);
	}
	
	public void animateStrikethrough(double duration, final boolean value)
	{
		// The overlay is built once but restyled from the mirrored fields on every call.
		if (_strikethroughLabel == null)
		{
			_strikethroughContainer = new CPView();
			_strikethroughContainer.setClipToBounds(true);
			addView(_strikethroughContainer);
			
			_strikethroughLabel = new CPLabel();
			_strikethroughLabel.setStrikethrough(true);
			_strikethroughLabel.setClipToBounds(true);
			_strikethroughContainer.addView(_strikethroughLabel);
		}
		
		_strikethroughLabel.setFont(_fontSize, _font);
		_strikethroughLabel.setTextClipping(_clipping);
		_strikethroughLabel.setTextWrapping(_wrap);
		_strikethroughLabel.setText(getText());
		_strikethroughLabel.setGravity(_alignment);
		_strikethroughLabel.setTextColor(_textColor);
				
		// The inner label drops its own strikethrough so only the overlay shows it while
		// animating.
		setStrikethrough(false);
		
		_strikethroughContainer.setIsHidden(false);
		// The flag is first set opposite to value and a layout is forced, so the container starts
		// at width 0 for true or at full width for false. Setting it to value then lets the
		// relayout inside the animation move the container to the other width.
		_showingStrikethrough = !value;

		triggerSizeChanged();

		_showingStrikethrough = value;
		
		animate(duration, new ExecutionBlock() {
			public void invoke()
			{
				triggerSizeChanged();
			}
		}, 
		new ExecutionBoolBlock() {
			// On completion the real label takes the final strikethrough state and the overlay is
			// hidden.
			public void invoke(boolean complete)
			{
				setStrikethrough(value);
				_strikethroughContainer.setIsHidden(true);
			}
		});
	}
	
	public void setTextClipping(boolean value)
	{
		_clipping = value;
		_label.setTextClipping(value);
	}
	
	public void setTextAlignment(int value)
	{
		_alignment = value;
		_label.setGravity(value);
	}
	
	public void setTextColor(int value)
	{
		_textColor = value;
		_label.setTextColor(value);
	}
	
	public void setFont(float fontSize, Typeface typeface)
	{
		_font = typeface;
		_fontSize = fontSize;
		_label.setFont(fontSize, typeface);                          
	}
	
	public void setPreserveWhitespace(boolean value)
	{
		// no-op
	}
    
	public String getText()
	{
		return _label.getTextValue();
	}

	public boolean hasText()
	{
		return _label.hasText();
	}

	/**
	 * Passing -1 as the height limit selects width mode in calcSizes.
	 */
	public int calculateSize(int limitingWidth)
	{
		return calcSizes(limitingWidth, -1);
	}
    
	/**
	 * Stores the limits in fields before measuring and returns the height from whichever label fit
	 * ran last.
	 */
	protected int calcSizes(int limitingWidth, int limitingHeight)
	{
		_limitingHeight = limitingHeight;
		_ignoreSizeChanged = true;
		// measure within the parent without reacting to the resulting size change
		CPViewBase parent = (CPViewBase)getParent();
        if (parent != null)
        {
        	parent.measureView(this, 0, 0, 1, 1);
        }
		_ignoreSizeChanged = false;

		_limitingWidth = limitingWidth;
		// Height mode: preferred sizes come from an unconstrained fit, or from a width-constrained
		// fit when wrapping. Then the label is fitted inside both limits to get the actual width.
		if (_limitingHeight >= 0) // looking for the height requirement
		{
			// this needs to get the height for the given width
			if (!getIgnoreCalculatingDefaultSize())
			{
				if (!_wrap)
				{
					_label.calculateSizeToFit();
				}
				else
				{
					_label.calculateSizeToFit(_limitingWidth);
				}
				_preferredWidth = _label.getCalculatedWidth();
				_preferredHeight = _label.getCalculatedHeight();
			}

			_label.calculateSizeToFit(_limitingWidth, _limitingHeight);
			_actualCaclulatedWidth = _label.getCalculatedWidth();
		}
		else // looking for width requirements
		{
			if (getIgnoreCalculatingDefaultSize() && _wrap)
			{
				// With the ignore flag and wrapping, a limiting width fits only to that width and
				// leaves _preferredWidth as it was.
				if (_limitingWidth >= 0)
				{
					_label.calculateSizeToFit(_limitingWidth);
					_actualCaclulatedWidth = _label.getCalculatedWidth();
					_preferredHeight = _label.getCalculatedHeight();
				}
				else
				{
					_label.calculateSizeToFit();
					_preferredWidth = _label.getCalculatedWidth();
					_actualCaclulatedWidth = _preferredWidth;
					if (_limitingWidth >= 0)
					{
						if (_wrap)
						{
							_label.calculateSizeToFit(_limitingWidth);
						}
						_actualCaclulatedWidth = _label.getCalculatedWidth();
						_preferredHeight = _label.getCalculatedHeight();
					}
				}
			}
			else
			{
				// Width mode: the preferred width is the unconstrained fit. Given a limiting
				// width, wrapped text is refitted to it, and the actual width and preferred height
				// are read from that last fit.
				_label.calculateSizeToFit();
				_preferredWidth = _label.getCalculatedWidth();
				_actualCaclulatedWidth = _preferredWidth;
				if (_limitingWidth >= 0)
				{
					if (_wrap)
					{
						_label.calculateSizeToFit(_limitingWidth);
					}
					_actualCaclulatedWidth = _label.getCalculatedWidth();
					_preferredHeight = _label.getCalculatedHeight();
				}
			}
		}

		return _label.getCalculatedHeight();
	}

	/**
	 * Also refreshes both preferred sizes from an unconstrained fit of the label.
	 */
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		_label.calculateSizeToFit();
		_preferredWidth = _label.getCalculatedWidth();
		_preferredHeight = _label.getCalculatedHeight();
	}
    
	 public int getActualCaclulatedWidth()
	 {
		 return _actualCaclulatedWidth;
	 }

    /**
     * Returns the preferred width, not the constrained one from getActualCaclulatedWidth.
     */
    public int getCalculatedWidth()
    {
        return _preferredWidth;
    }

    public int getCalculatedHeight()
    {
        return _preferredHeight;
    }
    
    /**
     * Caps the result at the limit: a label needing 80 with a limit of 50 reports 50.
     */
    public int calculateSize(int limitingWidth, int limitingHeight)
    {
        return Math.min(calcSizes(limitingWidth, limitingHeight), limitingHeight);
    }
    
    /**
     * Without wrapping, width decides, so a preferred width of 120 in a view 100 wide overflows.
     * With wrapping, heights are compared instead.
     */
    public boolean isOverflow()
    {
    	if (!_wrap)
    	{
    		return _preferredWidth > getCurrentWidth();
    	}
    	else
    	{
    		return _preferredHeight > getCurrentHeight();
    	}
    }
    
    public void layoutLabel()
    {
    	triggerSizeChanged();
    }
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        if (_ignoreSizeChanged)
        return;
        
        // The label and overlay label always fill the view. Only the clipping container switches,
        // between full width while the strikethrough shows and width 0 otherwise.
        measureView(_label, 0, 0, width, height, 1.0);
        
        if (_strikethroughLabel != null)
        {
        	if (_showingStrikethrough)
        	{
        		measureView(_strikethroughContainer, 0, 0, width, height, 1.0);
        	}
        	else
        	{
        		measureView(_strikethroughContainer, 0, 0, 0, height, 1.0);
        	}
        	
        	measureView(_strikethroughLabel, 0, 0, width, height, 1.0);
        }
    }
}
