/*
 * Holds the polar-axis values that rendering code reads on top of the numeric axis parameters: a
 * radial length range, a center point, an angle range, a crossing angle in radians and an
 * effective maximum. Each setter stores its value and returns it unchanged, so a caller can use an
 * assignment as an expression. No setter checks its input, so keeping min below max and the angles
 * in a consistent unit is left to whoever fills the object in.
 */
package com.lorvotor.mobile.controls;

class PolarAxisRenderingParameters extends NumericAxisRenderingParameters implements IPolarRadialRenderingParameters
{
	public PolarAxisRenderingParameters()
	{
	}

	private double _minLength;

	@Override
	public double setMinLength(double value)
	{
		_minLength = value;
		return value;
	}

	@Override
	public double getMinLength()
	{
		return _minLength;
	}

	private double _maxLength;

	@Override
	public double setMaxLength(double value)
	{
		_maxLength = value;
		return value;
	}

	@Override
	public double getMaxLength()
	{
		return _maxLength;
	}

	private Point _center;

	@Override
	public Point setCenter(Point value)
	{
		_center = value;
		return value;
	}

	@Override
	public Point getCenter()
	{
		return _center;
	}

	private double _minAngle;

	@Override
	public double setMinAngle(double value)
	{
		_minAngle = value;
		return value;
	}

	@Override
	public double getMinAngle()
	{
		return _minAngle;
	}

	private double _maxAngle;

	@Override
	public double setMaxAngle(double value)
	{
		_maxAngle = value;
		return value;
	}

	@Override
	public double getMaxAngle()
	{
		return _maxAngle;
	}

	/**
	 * The only angle here whose name fixes its unit; the getter returns exactly what was stored.
	 */
	private double _crossingAngleRadians;

	@Override
	public double setCrossingAngleRadians(double value)
	{
		_crossingAngleRadians = value;
		return value;
	}

	@Override
	public double getCrossingAngleRadians()
	{
		return _crossingAngleRadians;
	}

	private double _effectiveMaximum;

	@Override
	public double setEffectiveMaximum(double value)
	{
		_effectiveMaximum = value;
		return value;
	}

	@Override
	public double getEffectiveMaximum()
	{
		return _effectiveMaximum;
	}
}
