/*
 * Extends the series style arguments with a stroke thickness, a dash array, a dash cap and two
 * radii. Each value is held in a plain field behind a setter that returns the value it stored.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningSeriesShapeStyleEventArgsBase extends AssigningSeriesStyleEventArgsBase
{
	private double _strokeThickness;
	
	/**
	 * None of these setters checks its input, so a negative thickness or radius is stored
	 * unchanged. The numeric fields start at 0.0 and the reference fields at null.
	 */
	public double setStrokeThickness(double value)	{ _strokeThickness = value; return value;}
	public double getStrokeThickness()         { return _strokeThickness;}
	private DoubleCollection _strokeDashArray;
	
	public DoubleCollection setStrokeDashArray(DoubleCollection value)	{ _strokeDashArray = value; return value;}
	public DoubleCollection getStrokeDashArray()         { return _strokeDashArray;}
	private PenLineCap _strokeDashCap;
	
	public PenLineCap setStrokeDashCap(PenLineCap value)	{ _strokeDashCap = value; return value;}
	public PenLineCap getStrokeDashCap()         { return _strokeDashCap;}
	private double _radiusX;
	
	public double setRadiusX(double value)	{ _radiusX = value; return value;}
	public double getRadiusX()         { return _radiusX;}
	private double _radiusY;
	
	public double setRadiusY(double value)	{ _radiusY = value; return value;}
	public double getRadiusY()         { return _radiusY;}
	
	Object _createExternal()
	{
		return null;
	}
}
