package com.lorvotor.mobile.controls;

/**
 * A Shape filling its width and height from its canvas position, with optional rounded corners.
 */
class Rectangle extends Shape
{
	public Rectangle()
	{
	}

	private double _radiusX;

	public double setRadiusX(double value)
	{
		this._radiusX = value;
		return value;
	}

	public double getRadiusX()
	{
		return this._radiusX;
	}

	private double _radiusY;

	public double setRadiusY(double value)
	{
		this._radiusY = value;
		return value;
	}

	public double getRadiusY()
	{
		return this._radiusY;
	}
}
