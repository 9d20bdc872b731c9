/*
 * Holds fill and stroke brushes, stroke thickness and opacity; each setter stores its argument and
 * returns it for use in an expression.
 */
package com.lorvotor.mobile.controls;

class Style
{
	private Brush _fill;
	public Brush setFill(Brush value)
	{
		return _fill = value;
	}
	public Brush getFill()
	{
		return _fill;
	}

	private Brush _stroke;
	public Brush setStroke(Brush value)
	{
		_stroke = value;
		return value;
	}
	public Brush getStroke()
	{
		return _stroke;
	}

	private double _strokeThickness;
	public double setStrokeThickness(double value)
	{
		_strokeThickness = value;
		return value;
	}
	public double getStrokeThickness()
	{
		return _strokeThickness;
	}

	private double _opacity;
	public double setOpacity(double value)
	{
		_opacity = value;
		return value;
	}
	public double getOpacity()
	{
		return _opacity;
	}

	/**
	 * Thickness and opacity start as NaN instead of 0, while both brushes start null.
	 */
	public Style()
	{
		setStrokeThickness(Double.NaN);
		setOpacity(Double.NaN);
	}
}
