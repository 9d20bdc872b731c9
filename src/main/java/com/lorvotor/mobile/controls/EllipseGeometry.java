package com.lorvotor.mobile.controls;

/**
 * An ellipse given by a center point and separate X and Y radii.
 */
class EllipseGeometry extends Geometry
{
	/**
	 * The x,y coordinates of the center of the ellipse.
	 */
	private Point _center;

	public Point setCenter(Point value)
	{
		this._center = value;
		return value;
	}

	public Point getCenter()
	{
		return this._center;
	}

	/**
	 * The radius of the ellipse along the X-axis.
	 */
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

	/**
	 * The radius of the ellipse along the Y-axis.
	 */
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

	@Override
	public GeometryType getType()
	{
		// Callers can branch on this value to identify ellipse geometry.
		return GeometryType.ELLIPSE;
	}

}
