/*
 * Holds a colour both as one packed int and as an alpha fraction from 0 to 1 with separate red,
 * green and blue channels.
 */
package com.lorvotor.controls;

public class CPThemeColor
{
	public CPThemeColor(int color)
	{
		_color = color;
		_a = ColorUtility.getAlpha(color) / 255.0;
		_r = ColorUtility.getRed(color);
		_g = ColorUtility.getGreen(color);
		_b = ColorUtility.getBlue(color);
	}
	public CPThemeColor(double a, int color)
	{
		_a = a;
		_r = ColorUtility.getRed(color);
		_g = ColorUtility.getGreen(color);
		_b = ColorUtility.getBlue(color);
		
		// The alpha of the given colour is dropped in favour of a, so 0.15 packs as (int)38.25 =
		// 38.
		_color = ColorUtility.createColor((int)(a * 255.0), _r, _g, _b);
	}
	
	public CPThemeColor(double a, int r, int g, int b)
	{
		_a = a;
		_r = r;
		_g = g;
		_b = b;
		
		_color = ColorUtility.createColor((int)(a * 255.0), r, g, b);
	}
	
	double _a;
	public double getA()
	{
		return _a;
	}
	
	int _r;
	public int getR()
	{
		return _r;
	}
	int _g;
	public int getG()
	{
		return _g;
	}
	int _b;
	public int getB()
	{
		return _b;
	}
	
	public int getNative()
	{
		
		return ColorUtility.convertToNative(_color);
	}
	
	int _color;
	public int getColor()
	{
		return _color;
	}
	
	@Override
	public CPThemeColor clone()
	{
		// The copy re-derives alpha from the packed byte, so 0.15 comes back as 38/255, about
		// 0.149.
		return new CPThemeColor(_color);
	}
}
