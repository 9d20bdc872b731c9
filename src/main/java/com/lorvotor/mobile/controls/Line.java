/*
 * Shape for one straight line segment, given by its two endpoint coordinates (x1, y1) and (x2,
 * y2); each coordinate has a plain setter that returns the value it stored.
 */
package com.lorvotor.mobile.controls;

class Line extends Shape {

	private double _x1;
	public double setX1(double value) { _x1 = value; return value; }
	public double getX1() { return _x1; }

	private double _x2;
	public double setX2(double value) { _x2 = value; return value; }
	public double getX2() { return _x2; }

	private double _y1;
	public double setY1(double value) { _y1 = value; return value; }
	public double getY1() { return _y1; }

	private double _y2;
	public double setY2(double value) { _y2 = value; return value; }
	public double getY2() { return _y2; }

		/**
	 * Creates a Line object with default property values.
	 */
	public Line()
	{
		// All four coordinates start at zero, so a new line has zero length at the origin until
		// the caller moves it.
		setX1(0);
		setX2(0);
		setY1(0);
		setY2(0);
	}
}
