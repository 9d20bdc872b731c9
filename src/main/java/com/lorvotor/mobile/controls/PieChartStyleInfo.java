/*
 * Stores brush collections, brushes, a font and two doubles in plain fields, each with a getter
 * and a setter that keeps the reference or value it is given, with no checking and no change
 * notice.
 */
package com.lorvotor.mobile.controls;

class PieChartStyleInfo 
{
	private BrushCollection _brushes;
	
	/**
	 * Returns its argument rather than re-reading the field, so a call can be used as an
	 * expression; every setter below works the same way.
	 */
	public BrushCollection setBrushes (BrushCollection value)
	{
		_brushes = value;
		
		return value;
	}
	
	public BrushCollection getBrushes ()
	{
		return _brushes;
	}
	
	private BrushCollection _outlines;
	
	public BrushCollection setOutlines (BrushCollection value)
	{
		_outlines = value;
		
		return value;
	}
	
	public BrushCollection getOutlines ()
	{
		return _outlines;
	}
	
	private Brush _innerFontBrush;
	
	public Brush setInnerFontBrush (Brush value)
	{
		_innerFontBrush = value;
		
		return value;
	}
	
	public Brush getInnerFontBrush ()
	{
		return _innerFontBrush;
	}
	
	private Brush _outerFontBrush;
	
	public Brush setOuterFontBrush (Brush value)
	{
		_outerFontBrush = value;
		
		return value;
	}
	
	public Brush getOuterFontBrush ()
	{
		return _outerFontBrush;
	}
	
	private FontInfo _font;
	
	public FontInfo setFont (FontInfo value)
	{
		_font = value;
		
		return value;
	}
	
	public FontInfo getFont ()
	{
		return _font;
	}
	
	private Brush _selectedBrush;
	
	public Brush setSelectedBrush (Brush value)
	{
		_selectedBrush = value;
		
		return value;
	}
	
	public Brush getSelectedBrush ()
	{
		return _selectedBrush;
	}
	
	private Brush _selectedOutlineBrush;
	
	public Brush setSelectedOutlineBrush (Brush value)
	{
		_selectedOutlineBrush = value;
		
		return value;
	}
	
	public Brush getSelectedOutlineBrush ()
	{
		return _selectedOutlineBrush;
	}
	
	/**
	 * Stays 0.0 until set, like the opacity below, while object fields stay null until their
	 * setters run.
	 */
	private double _selectedOutlineThickness;
	
	/**
	 * Any double is stored unchanged, including negatives or NaN, since no range is checked.
	 */
	public double setSelectedOutlineThickness (double value)
	{
		_selectedOutlineThickness = value;
		
		return value;
	}
	
	public double getSelectedOutlineThickness ()
	{
		return _selectedOutlineThickness;
	}
	
	private double _selectedOpacity;
	
	public double setSelectedOpacity (double value)
	{
		_selectedOpacity = value;
		
		return value;
	}
	
	public double getSelectedOpacity ()
	{
		return _selectedOpacity;
	}
}
