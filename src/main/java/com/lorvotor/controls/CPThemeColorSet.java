/*
 * Extends a base colour with the colours drawn with it and over it: a foreground, a selected
 * foreground, hover and pressed overlays, and an optional separator. By default the foreground
 * comes from ColorUtility for the base colour, and the overlays are black at 0.15 and 0.25
 * opacity. Two flags switch these to tints of the base colour itself, and clearing either flag
 * rebuilds the defaults. The blended hover and pressed colours are computed on first request and
 * then kept.
 */
package com.lorvotor.controls;

public class CPThemeColorSet extends CPThemeColor
{
	public CPThemeColorSet(int color)
	{
		super(color);	
		
		setup();
	}
	
	public CPThemeColorSet(double a, int color) 
	{
		super(a, color);	
		setup();
	}
	
	private void setup()
	{
		setup(0.15d, 0.25d);
	}
	private void setup(double hover, double pressed)
	{
		_hoverOpacity = hover;
		_pressedOpacity = pressed;
		
		// Foreground and selected foreground start out as the same object.
		_sfg = _fg = new CPThemeColor(ColorUtility.resolveForgroundColorForColor(getColor()));
		_hover = new CPThemeColor(hover, 0, 0, 0);
		_pressed = new CPThemeColor(pressed, 0, 0, 0);
	}
	
	boolean _caf = false;	
	public boolean setUseColorAsForeground(boolean val)
	{
		if (_caf != val)
		{
			_caf = val;
			if (_caf)
			{
				// With the base colour as foreground, the overlays become the base colour at the
				// hover and pressed opacities instead of black.
				_sfg = _fg = new CPThemeColor(1.0, getColor());
				_hover = new CPThemeColor(getHoverOpacity(), getColor());
				_pressed = new CPThemeColor(getPressedOpacity(), getColor());	
			}
			else
			{
				// Turning the flag off rebuilds all defaults, which also drops any foreground,
				// hover or pressed colour set by hand.
				setup();
			}
		}
		
		// Returns the requested value whether or not the call changed anything.
		return val;
	}
	public boolean getUseColorAsForeground()
	{
		return _caf;
	}
	
	boolean _caif = false;	
	public boolean setUseColorAsInteractiveForeground(boolean val)
	{
		if (_caif != val)
		{
			_caif = val;
			if (_caif)
			{
				// Unlike the flag above, this leaves the selected foreground as it was.
				_fg = new CPThemeColor(1.0, getColor());
				_hover = new CPThemeColor(getHoverOpacity(), getColor());
				_pressed = new CPThemeColor(getPressedOpacity(), getColor());	
			}
			else
			{
				setup();
			}
		}
		
		return val;
	}
	
	public boolean getUseColorAsInteractiveForeground()
	{
		return _caif;
	}
	
	double _hoverOpacity;
	double _pressedOpacity;
	
	public double getHoverOpacity()
	{
		return _hoverOpacity;
	}
	public double getPressedOpacity()
	{
		return _pressedOpacity;
	}
	
	CPThemeColor _fg;
	CPThemeColor _sfg;
	
	/**
	 * A set of the colour with the given foreground in place of the one worked out from it.
	 */
	public static CPThemeColorSet createWithForeground(int color, int foreground)
	{
		CPThemeColorSet set = new CPThemeColorSet(color);
		// Only the foreground is replaced; the selected foreground keeps the one derived from the
		// colour.
		set.setForeground(new CPThemeColor(foreground));
		return set;
	}

	public CPThemeColor setForeground(CPThemeColor color)
	{
		return _fg = color;
	}
	
	public CPThemeColor getForeground()
	{
		return _fg;
	}
	
	/**
	 * A colour set has no border colour of its own, so shapes filled with it draw no border.
	 */
	public CPThemeColor getBorder()
	{
		return null;
	}

	CPThemeColor _sepColor;
	public CPThemeColor setSepColor(CPThemeColor color)
	{
		return _sepColor = color;
	}
	public CPThemeColor getSepColor()
	{
		// Without its own separator colour, the set falls back to its foreground.
		return _sepColor == null ? getForeground() : _sepColor;
	}
	
	public CPThemeColor getSelectedForeground()
	{
		return _sfg;
	}
	
	CPThemeColor _hover;
	public CPThemeColor setHover(CPThemeColor color)
	{
		return _hover = color;
	}
	
	public CPThemeColor getHover()
	{
		return _hover;
	}
	
	CPThemeColor _pressed;
	public CPThemeColor setPressed(CPThemeColor color)
	{
		return _pressed = color;
	}
	public CPThemeColor getPressed()
	{
		return _pressed;
	}
	
	CPThemeColor _actualHover;
	public CPThemeColor getActualHoverColor()
	{ 
		// Blends the hover overlay onto the base colour at the hover opacity; the result is kept
		// after the first call and reused.
		if (_actualHover == null)
			_actualHover = new CPThemeColor(ColorUtility.calcluateColorOverColorWithAlpha(getHover().getColor(), getColor(), getHoverOpacity()));
		
		return _actualHover;
	}
	
	CPThemeColor _actualPressed;
	public CPThemeColor getActualPressedColor()
	{ 
		if (_actualPressed == null)
			_actualPressed = new CPThemeColor(ColorUtility.calcluateColorOverColorWithAlpha(getPressed().getColor(), getColor(), getPressedOpacity()));
		
		return _actualPressed;
	}
	
	public CPThemeColorSet copy()
	{
		CPThemeColorSet cs = new CPThemeColorSet(getColor());
		// The new set starts with the flag off, so passing true here switches it on and re-derives
		// the foreground and overlays.
		cs.setUseColorAsForeground(this.getUseColorAsForeground());
		
		return cs;
	}
}
