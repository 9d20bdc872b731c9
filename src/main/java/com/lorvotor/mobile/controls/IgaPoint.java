package com.lorvotor.mobile.controls;

/**
 * Describes a point with X and Y coordinates.
 */
public class IgaPoint
{
    private double _x;
    private double _y;

    /**
     * Defaults to the origin (0, 0). Coordinates are plain doubles with no range or NaN check.
     */
    public IgaPoint()
    {
        _x = 0;
        _y = 0;
    }

	/**
	 * Gets or sets the horizontal coordinate of the point.
	 */
    public void setX(double value)
    {
		_x = value;
    }

    public double getX() {
		return _x;
    }
	
    /**
	 * Gets or sets the vertical coordinate of the point.
	 */
    public void setY(double value)
    {
		_y = value;
    }

    public double getY()
    {
		return _y;
    }
	
    /**
     * Constructor
     * @param x The position of the point on the x-axis.
     * @param y The position of the point on the y-axis.
     */
    public IgaPoint(double x, double y)
    {
        this._x = x;
        this._y = y;
    }
}
