/*
 * Holds a rotation angle and a center point, all defaulting to 0; each setter returns the value it
 * stored.
 */
package com.lorvotor.mobile.controls;

/**
 * @hidden 
 */
class RotateTransform extends Transform
{
	private double _angle;

	public double getAngle()
	{
		return _angle;
	}
	public double setAngle(double value)
	{
		return _angle = value;
	}

	private double _centerX;

	public double getCenterX()
	{
		return _centerX;
	}
	public double setCenterX(double value)
	{
		return _centerX = value;
	}

	private double _centerY;

	public double getCenterY()
	{
		return _centerY;
	}
	public double setCenterY(double value)
	{
		return _centerY = value;
	}
}
