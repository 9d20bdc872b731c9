/*
 * Holds the layout and drawing data for one label on a radial gauge scale: its text, angle, size,
 * offsets, extent, brush and font. It has no logic of its own. Each setter stores its value and
 * returns it, so assignments can be chained. Unset numbers read as 0 and unset references read as
 * null.
 */
package com.lorvotor.mobile.controls;

/* package */class RadialGaugeScaleFrameLabel
{
	private double _angle;
	/* package */public double setAngle(double value)
	{
		return _angle = value;
	}
	/* package */public double getAngle()
	{
		return _angle;
	}
	
	private String _text;
	/* package */public String setText(String value)
	{
		return _text = value;
	}
	/* package */public String getText()
	{
		return _text;
	}
	
	/**
	 * Width and height hold whatever size the caller gives; nothing in this class measures the
	 * text.
	 */
	private double _width;
	/* package */public double setWidth(double value)
	{
		return _width = value;
	}
	/* package */public double getWidth()
	{
		return _width;
	}
	
	private double _height;
	/* package */public double setHeight(double value)
	{
		return _height = value;
	}
	/* package */public double getHeight()
	{
		return _height;
	}
	
	/**
	 * The offsets are stored apart from the angle and are not combined with it here.
	 */
	private double _xOffset;
	/* package */public double setXOffset(double value)
	{
		return _xOffset = value;
	}
	/* package */public double getXOffset()
	{
		return _xOffset;
	}
	
	private double _yOffset;
	/* package */public double setYOffset(double value)
	{
		return _yOffset = value;
	}
	/* package */public double getYOffset()
	{
		return _yOffset;
	}
	
	private double _extent;
	/* package */public double setExtent(double value)
	{
		return _extent = value;
	}
	/* package */public double getExtent()
	{
		return _extent;
	}
	
	private Brush _brush;
	/* package */public Brush setBrush(Brush value)
	{
		return _brush = value;
	}
	/* package */public Brush getBrush()
	{
		return _brush;
	}
	
	private FontInfo _font;
	/* package */public FontInfo setFont(FontInfo value)
	{
		return _font = value;
	}
	/* package */public FontInfo getFont()
	{
		return _font;
	}
}
