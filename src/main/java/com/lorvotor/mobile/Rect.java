/*
 * Axis-aligned rectangle that stores left/top, x/y, width/height and right/bottom together, with
 * each setter recomputing the ones that depend on it. It serializes itself as a JSON object of
 * left, top, width and height.
 */
package com.lorvotor.mobile;

///<summary>
/// Describes the width, height, and point origin of a rectangle.
///</summary>
public class Rect implements JsonSerializable
{
	/**
	 * _y is kept equal to _top and _x to _left, while right and bottom are derived from them plus
	 * the size.
	 */
	private double _top;
	private double _y;
	private double _left;
	private double _x;
	private double _width;
	private double _height;
	private double _right;
	private double _bottom;

    ///<summary>
    /// Initializes a new instance of Rect.
    ///</summary>
    public Rect(double left, double top, double width, double height)
		{
			_top = top;
			_y = top;
			_left = left;
			_x = left;
			_width = width;
			_height = height;
			_right = left + width;
			_bottom = top + height;
	}
	public Rect(double left, double top, Size size)
		{
			_top = top;
			_y = top;
			_left = left;
			_x = left;
			_width = size.getWidth();
			_height = size.getHeight();
			_right = left + _width;
			_bottom = top + _height;
	}
	/**
	 * Accepts the two corners in any order: p1 (5,2) and p2 (1,8) give left 1, top 2, width 4,
	 * height 6. Top and left are set first because the width and height setters compute right and
	 * bottom from them.
	 */
	public Rect(Point p1, Point p2)
	{
		setTop(Math.min(p1.getY(), p2.getY()));
		setLeft(Math.min(p1.getX(), p2.getX()));
		setWidth(Math.max(Math.max(p1.getX(), p2.getX()) - _left, 0.0));
		setHeight(Math.max(Math.max(p1.getY(), p2.getY()) - _top, 0.0));
	}
	public Rect(Point point, Size size)
	{
		setTop(point.getY());
		setLeft(point.getX());
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}
	public Rect()
	{
		setTop(0);
		setLeft(0);
		setWidth(0);
		setHeight(0);
	}

	public void setX(double value)
	{
		_x = value;
		_left = _x;
		_right = _left + _width;
	}
	public double getX()
	{
		return _x;
	}
	
	public void setY(double value)
	{
		_y = value;
		_top = _y;
		_bottom = _top + _height;
	}
	public double getY()
	{
		return _y;
	}

	public void setWidth(double value)
	{
		_width = value;
		_right = _left + _width;
	}
	public double getWidth()
	{
		return _width;
	}

	public void setHeight(double value)
	{
		_height = value;
		_bottom = _top + _height;
	}
	public double getHeight()
	{
		return _height;
	}

	/**
	 * Goes through setY so that _y and _bottom follow; setLeft does the same through setX.
	 */
	public void setTop(double value)
	{
		_top = value;
		setY(_top);
	}
	public double getTop()
	{
		return _top;
	}

	public void setLeft(double value)
	{
		_left = value;
		setX(_left);
	}
	public double getLeft()
	{
		return _left;
	}	

	/**
	 * Keeps left fixed and changes width, which goes negative if right is set below left;
	 * setBottom treats top and height the same way.
	 */
	public void setRight(double value)
	{
		_right = value;
        _width = _right - _left;

	}
	public double getRight()
	{
		return _right;
	}

	public void setBottom(double value)
	{	
        _bottom = value;
        _height = _bottom - _top;
	}
	public double getBottom()
	{
		return _bottom;
	}

    ///<summary>
    /// Gets a value indicating whether this Rect is empty.
    ///</summary>
    public boolean getIsEmpty()
		{
		// Only a negative width counts as empty, so a zero-sized rectangle is not empty.
		return _width < 0;
	}

    /**
     * Width and height are negative infinity, so getIsEmpty reports true for the result.
     */
    public static Rect getEmpty()
    {
        return new Rect(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /**
     * Compares x, y, width and height exactly; null gives false.
     */
    public boolean equals(Rect rect)
    {
        if (rect == null)
        {
            return false;
        }
        return rect._x == _x && rect._y == _y && rect._width == _width && rect._height == _height;
    }
      public String serialize()
        {
            return "{ \"left\": " + Double.toString(_left) + ", \"top\": " + Double.toString(_top) + ", \"width\": " + Double.toString(_width) + ", \"height\": " + Double.toString(_height) + " }";
        }

}
