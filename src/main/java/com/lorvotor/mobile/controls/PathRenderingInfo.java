/*
 * Bundles the stroke, fill, thickness, dash pattern and pixel-alignment flag used to draw a path.
 */
package com.lorvotor.mobile.controls;

class PathRenderingInfo
{
	private double _strokeThickness;

	public double setStrokeThickness(double value)
	{
		// Stores the magnitude so the thickness is never negative, but returns the argument
		// unchanged: setting -2 stores 2 and returns -2.
		if (value < 0.0d)
			this._strokeThickness = -1.0d * value;
		else
			this._strokeThickness = value;
		return value;
	}
	public double getStrokeThickness()
	{
		return this._strokeThickness;
	}

	private Brush _stroke;

	public Brush setStroke(Brush value)
	{
		this._stroke = value;
		return value;
	}
	public Brush getStroke()
	{
		return this._stroke;
	}

	private Brush _fill;

	public Brush setFill(Brush value)
	{
		this._fill = value;
		return value;
	}
	public Brush getFill()
	{
		return this._fill;
	}

	private DoubleCollection _dashArray;

	public DoubleCollection setDashArray(DoubleCollection value)
	{
		this._dashArray = value;
		return value;
	}
	public DoubleCollection getDashArray()
	{
		return this._dashArray;
	}

	private boolean _alignToPixels;

	public boolean setAlignToPixels(boolean value)
	{
		this._alignToPixels = value;
		return value;
	}
	public boolean getAlignToPixels()
	{
		return this._alignToPixels;
	}
}
