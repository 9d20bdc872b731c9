package com.lorvotor.controls;

/**
 * Holds the drawing data and the fill and outline brushes of a layer 
 */
class XPlatDrawingLayer
{
	/**
	 * Fill, outline and data all start as null until they are set.
	 */
	private XPlatBrush _fill;
	public XPlatBrush setFill(XPlatBrush value)
	{
		_fill = value;
		return value;
	}
	public XPlatBrush getFill()
	{
		return _fill;
	}

	private XPlatBrush _outline;
	public XPlatBrush setOutline(XPlatBrush value)
	{
		_outline = value;
		return value;
	}
	public XPlatBrush getOutline()
	{
		return _outline;
	}

	private XPlatDrawingData _data;
	public XPlatDrawingData setData(XPlatDrawingData value)
	{
		_data = value;
		return value;
	}
	public XPlatDrawingData getData()
	{
		return _data;
	}
}
