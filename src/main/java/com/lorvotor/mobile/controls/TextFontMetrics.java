/*
 * A plain holder for a measured text's width, height and actual ascent, as cached in TextBlock's
 * metrics history; each setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

class TextFontMetrics
{
	private double _width;
	private double _height;
	private double _actualAscent;
		
	public double setWidth(double value)
	{
		this._width = value;
		return value;
	}
	public double getWidth()
	{
		return this._width;
	}
	
	public double setHeight(double value)
	{
		this._height = value;
		return value;
	}
	public double getHeight()
	{
		return this._height;
	}
	
	public double setActualAscent(double value)
	{
		this._actualAscent = value;
		return value;
	}
	public double getActualAscent()
	{
		return this._actualAscent;
	}
}
