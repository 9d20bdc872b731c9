/*
 * Holds a brush and a thickness value. Each setter stores its argument and also returns it, so the
 * call can be used inside an expression.
 */
package com.lorvotor.mobile.controls;

class AxisStrokeSettings
{
	private Brush _color;
	private double _thickness;

	public Brush setColor(Brush color)
	{
		return this._color = color;
	}
	public Brush getColor()
	{
		return this._color;
	}

	public double setThickness(double thickness)
	{
		return this._thickness = thickness;
	}
	public double getThickness()
	{
		return this._thickness;
	}
}
