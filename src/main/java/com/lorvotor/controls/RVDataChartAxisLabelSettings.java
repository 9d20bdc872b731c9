/*
 * Holds the label styling that axis wrappers read when they apply label settings: color, typeface,
 * size, alignment, visibility, margins and numeric axis location. It wraps no native object, so
 * getNativeElement returns null. The fields keep Java defaults (0, null, false) until a setter
 * runs, and setupNativeElement only sets the alignment.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class RVDataChartAxisLabelSettings
    implements IRVDataVisualizationNativeElement
{
	@Override
	public Object getNativeElement()
	{
		return null;
	}

	int _foreground;
	public int getForeground()
	{
		return _foreground;
	}
	
	Typeface _fontFamily;
	public Typeface getFontFamily()
	{
		return _fontFamily;
	}
	
	int _fontSize;
	public int getFontSize()
	{
		return _fontSize;
	}
	
	RVDataChartHorizontalAlignment _horizontalAlignment;
	public RVDataChartHorizontalAlignment getHorizontalAlignment()
	{
		return _horizontalAlignment;
	}
	
	/**
	 * Defaults to false, so labels report as hidden until setIsVisible(true) is called; the
	 * category axes then collapse them.
	 */
	boolean _visibility;
	public boolean getIsVisible()
	{
		return _visibility;
	}
	
	double _marginLeft;
	double _marginTop;
	double _marginRight;
	double _marginBottom;
	/**
	 * Packs the four margins into a CPRect with x=left, y=top, width=right and height=bottom, so
	 * the fields are not a position and size. The axis wrappers unpack them in that order; for
	 * example, setMargin(2,4,6,8) gives x=2, y=4, width=6, height=8, each narrowed to float.
	 */
	public CPRect getMargin()
	{
		return new CPRect( (float) _marginLeft, (float) _marginTop, (float) _marginRight, (float) _marginBottom );
	}
	
	RVDataChartNumericAxisLocation _numericAxisLocation;
	public RVDataChartNumericAxisLocation getNumericAxisLocation()
	{
		return _numericAxisLocation;
	}
	
	
	/**
	 * Only the alignment gets an initial value here; NOT_SET makes the category Y axis leave the
	 * native label alignment untouched.
	 */
	@Override
	public void setupNativeElement(Object nativeElement)
	{
		// Initial values
		_horizontalAlignment = RVDataChartHorizontalAlignment.NOT_SET;
	}
	
	public void setForeground(int value)
	{
		_foreground = value;
	}
	
	public void setFontFamily(Typeface value)
	{
		_fontFamily = value;
	}
	
	public void setFontSize(int value)
	{
		_fontSize = value;
	}
	
	public void setHorizontalAlignment( RVDataChartHorizontalAlignment value )
	{
		_horizontalAlignment = value;
	}
	
	public void setIsVisible(boolean value)
	{
		_visibility = value;
	}
	
	public void setMargin( double left, double top, double right, double bottom )
	{
		_marginLeft = left;
		_marginTop = top;
		_marginRight = right;
		_marginBottom = bottom;
	}
	
	public void setNumericAxisLocation( RVDataChartNumericAxisLocation value )
	{
		_numericAxisLocation = value;
	}
}
