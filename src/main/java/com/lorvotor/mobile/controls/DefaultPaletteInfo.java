/*
 * Holds the default brush collections, single brushes and font for a chart palette as plain fields
 * with paired accessors. Each setter stores the reference it is given and returns that same value,
 * so an assignment can be used inline. Nothing is checked on the way in, and each field stays null
 * until its setter is called.
 */
package com.lorvotor.mobile.controls;

/**
 * Default palettes.
 */
class DefaultPaletteInfo
{
	/**
	 * Default Brushes
	 */
	private BrushCollection _brushes;
	/**
	 * Returns the stored collection instead of void, so a caller can set and use it in one
	 * expression.
	 */
	public BrushCollection setBrushes(BrushCollection value)
	{
		_brushes = value;
		return _brushes;
	}
	public BrushCollection getBrushes()
	{
		return _brushes;
	}
	
	/**
	 * Default outlines
	 */
	private BrushCollection _outlines;
	public BrushCollection setOutlines(BrushCollection value)
	{
		_outlines = value;
		return _outlines;
	}
	public BrushCollection getOutlines()
	{
		return _outlines;
	}
	
	/**
	 * Default marker brushes
	 */
	private BrushCollection _markerBrushes;
	public BrushCollection setMarkerBrushes(BrushCollection value)
	{
		_markerBrushes = value;
		return _markerBrushes;
	}
	public BrushCollection getMarkerBrushes()
	{
		return _markerBrushes;
	}
	
	/**
	 * Default marker outlines
	 */
	private BrushCollection _markerOutlines;
	public BrushCollection setMarkerOutlines(BrushCollection value)
	{
		_markerOutlines = value;
		return _markerOutlines;
	}
	public BrushCollection getMarkerOutlines()
	{
		return _markerOutlines;
	}
	
	/**
	 * Default trendlines brushes
	 */
	private BrushCollection _trendLineBrushes;
	public BrushCollection setTrendLineBrushes(BrushCollection value)
	{
		_trendLineBrushes = value;
		return _trendLineBrushes;
	}
	public BrushCollection getTrendLineBrushes()
	{
		return _trendLineBrushes;
	}
	
	/**
	 * Default Negative brushes
	 */
	private BrushCollection _negativeBrushes;
	public BrushCollection setNegativeBrushes(BrushCollection value)
	{
		_negativeBrushes = value;
		return _negativeBrushes;
	}
	public BrushCollection getNegativeBrushes()
	{
		return _negativeBrushes;
	}
	
	
	/**
	 * Default Negative outlines
	 */
	private BrushCollection _negativeOutlines;
	public BrushCollection setNegativeOutlines(BrushCollection value)
	{
		_negativeOutlines = value;
		return _negativeOutlines;
	}
	public BrushCollection getNegativeOutlines()
	{
		return _negativeOutlines;
	}
	
	
	/**
	 * Default font brush; getFontBrush returns null until setFontBrush stores one.
	 */
	private Brush _fontBrush;
	public Brush setFontBrush(Brush value)
	{
		_fontBrush = value;
		return _fontBrush;
	}
	public Brush getFontBrush()
	{
		return _fontBrush;
	}
	
	
	/**
	 * Default crosshair brush, null until setCrosshairBrush is called.
	 */
	private Brush _crosshairBrush;
	public Brush setCrosshairBrush(Brush value)
	{
		_crosshairBrush = value;
		return _crosshairBrush;
	}
	public Brush getCrosshairBrush()
	{
		return _crosshairBrush;
	}
	
	
	/**
	 * Default font information, stored by reference like the brushes.
	 */
	private FontInfo _font;
	public FontInfo setFont(FontInfo value)
	{
		_font = value;
		return _font;
	}
	public FontInfo getFont()
	{
		return _font;
	}
	
	
	/**
	 * Default axis line brush, null until setAxisLineBrush is called.
	 */
	private Brush _axisLineBrush;
	public Brush setAxisLineBrush(Brush value)
	{
		_axisLineBrush = value;
		return _axisLineBrush;
	}
	public Brush getAxisLineBrush()
	{
		return _axisLineBrush;
	}
	
}
