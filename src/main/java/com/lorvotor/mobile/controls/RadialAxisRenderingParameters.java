package com.lorvotor.mobile.controls;

/**
 * Describes the bounds to use for rendering various numeric types of radial axes
 */
class RadialAxisRenderingParameters extends CategoryAxisRenderingParameters implements IPolarRadialRenderingParameters
{
	private double _minLength;
	
	/**
	 * Minimum amount of pixels which an axis may extend out from the center point
	 */
	public double setMinLength( double value )
	{
		this._minLength = value;
		return value;
	}
	
	public double getMinLength()
	{
		return this._minLength;
	}
	
	private double _maxLength;
	
	/**
	 * Maximum amount of pixels which an axis may extend out from the center point
	 */
	public double setMaxLength( double value )
	{
		this._maxLength = value;
		return value;
	}
	
	public double getMaxLength()
	{
		return this._maxLength;
	}
	
	/**
	 * null until set.
	 */
	private Point _center;
	
	public Point setCenter( Point value )
	{
		this._center = value;
		return value;
	}
	
	/**
	 * Base point from which this axis's line radiates
	 */
	public Point getCenter()
	{
		return this._center;
	}
	
	/**
	 * Stored in radians, not degrees.
	 */
	private double _crossingAngleRadians;
	public double setCrossingAngleRadians( double value )
	{
		this._crossingAngleRadians = value;
		return value;
	}
	
	/**
	 * The angle of the center of this axis (radians)
	 */
	public double getCrossingAngleRadians()
	{
		return this._crossingAngleRadians;
	}
	
	/**
	 * The setters store values as given. Nothing keeps min below max, or lengths non-negative.
	 */
	private double _minAngle;
	public double setMinAngle( double value )
	{
		this._minAngle = value;
		return value;
	}

	public double getMinAngle()
	{
		return this._minAngle;
	}
	
	private double _maxAngle;
	
	public double setMaxAngle( double value )
	{
		this._maxAngle = value;
		return value;
	}
	
	/**
	 * The position of the maximum angle for this axis
	 */
	public double getMaxAngle()
	{
		return this._maxAngle;
	}
	
	private double _effectiveMaximum;

	public double setEffectiveMaximum( double value )
	{
		this._effectiveMaximum = value;
		return value;
	}
	
	/**
	 * The actual maximum calculated
	 */
	public double getEffectiveMaximum()
	{
		return this._effectiveMaximum;
	}
}
