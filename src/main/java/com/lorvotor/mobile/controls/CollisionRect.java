package com.lorvotor.mobile.controls;

/**
 * Axis-aligned rectangle that keeps position and size (x, y, width, height) and edges (left, top,
 * right, bottom) side by side. The setters keep them in step, so any direct field write must
 * update all eight.
 */
public class CollisionRect
{
	private double _x;
	private double _y;
	private double _width;
	private double _height;
	private double _left;
	private double _top;
	private double _right;
	private double _bottom;

	public CollisionRect(Rect rect)
	{
		// Left and top are set before width and height because setWidth and setHeight derive right
		// and bottom from the current left and top.
		setLeft(rect._left);
		setTop(rect._top);
		setWidth(rect._width);
		setHeight(rect._height);
	}

	public CollisionRect(double left, double top, double width, double height)
	{
		// Position goes in before size so that right = left + width and bottom = top + height use
		// the new origin.
		setTop(top);
		setLeft(left);
		setWidth(width);
		setHeight(height);
	}


	public CollisionRect(double left, double top, Size size)
	{
		setTop(top);
		setLeft(left);
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}

	public CollisionRect(Point point1, Point point2)
	{
		// Accepts two corners in any order; e.g. (5,1) and (2,4) give left 2, top 1, width 3,
		// height 3.
		this.setTop(Math.min(point1.getY(), point2.getY()));
		this.setLeft(Math.min(point1.getX(), point2.getX()));
		this.setWidth(Math.max(Math.max(point1.getX(), point2.getX()) - this.getLeft(), 0));
		this.setHeight(Math.max(Math.max(point1.getY(), point2.getY()) - this.getTop(), 0));
	}

	public CollisionRect(Point CollisionRectLocation, Size CollisionRectSize)
	{
		setTop(CollisionRectLocation.getY());
		setLeft(CollisionRectLocation.getX());
		setWidth(CollisionRectSize.getWidth());
		setHeight(CollisionRectSize.getHeight());
	}

	public CollisionRect()
	{
		setTop(0.0);
		setLeft(0.0);
		setWidth(0.0);
		setHeight(0.0);
	}


	/// <summary>
	/// Gets or sets the x-axis position of the rectangle.
	/// </summary>
	public double setX(double value)
	{
		// Right follows x with the current width, so moving the rectangle keeps its size.
		_x = value;
		_left = value;
		_right = _width + value;
		return value;
	}
	public double getX()
	{
		return _x;
	}

	/// <summary>
	/// Gets or sets the y-axis position of the rectangle.
	/// </summary>
	public double setY(double value)
	{
		_y = value;
		_top = value;
		_bottom = _height + value;
		return value;
	}
	public double getY()
	{
		return _y;
	}

	/// <summary>
	/// Gets or sets the width of the rectangle.
	/// </summary>
	public double setWidth(double value)
	{
		// Only the right edge moves; left stays where it is.
		_width = value;
		_right = _left + value;
		return value;

	}
	public double getWidth()
	{
		return _width;
	}

	/// <summary>
	/// Gets or sets the height of the rectangle.
	/// </summary>
	public double setHeight(double value)
	{
		_height = value;
		_bottom = _top + value;
		return value;
	}

	public double getHeight()
	{
		return _height;
	}

	/// <summary>
	/// Gets or sets the y-axis position of the top of the rectangle.
	/// </summary>
	public double setTop(double value)
	{
		// setY also rewrites _top and recomputes _bottom from the current height.
		_top = value;
		setY(value);
		return value;
	}
	public double getTop()
	{
		return _top;
	}

	/// <summary>
	/// Gets or sets the x-axis position of the left side of the rectangle.
	/// </summary>
	public double setLeft(double value)
	{
		_left = value;
		setX(value);
		return value;
	}
	public double getLeft()
	{
		return _left;
	}

	/// <summary>
	/// Gets or sets the x-axis position of the right side of the rectangle.
	/// </summary>
	public double setRight(double value)
	{
		// Moving the right edge resizes the rectangle; left and x stay put.
		_right = value;
		_width = value - _left;
		return value;
	}
	public double getRight()
	{
		return _right;
	}

	/// <summary>
	/// Gets or sets the y-axis position of the bottom of the rectangle.
	/// </summary>
	public double setBottom(double value)
	{
		_bottom = value;
		_height = value - _top;
		return value;
	}
	public double getBottom()
	{
		return _bottom;
	}


	/// <summary>
	/// Gets a value that indicates whether the rectangle is the Empty rectangle.
	/// </summary>
	public boolean getIsEmpty()
	{
		// Emptiness is signalled by a negative width alone; getEmpty and makeEmpty use a positive
		// infinity origin with negative infinity size.
		return _width < 0;
	}
	public static CollisionRect getEmpty()
	{
		// Each call returns a new instance, so callers may change it freely.
		return new CollisionRect(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double
				.NEGATIVE_INFINITY);
	}

	public boolean equals(CollisionRect r1)
	{
		if (r1 == null)
			return false;
		return ((r1.getX() == getX()) && (r1.getY() == getY()) && (r1.getWidth() == getWidth()) && (r1.getHeight() ==
				getHeight()));
	}

	private boolean containsInternal(double testX, double testY)
	{
		// Edges are inclusive: with x 0 and width 10, a point at x 10 is inside.
		return testX >= _x &&
				testX - _width <= _x &&
				testY >= _y &&
				testY - _height <= _y;
	}


	/// <summary>
	/// Determines if the specified point is within this rectangle.
	/// </summary>
	/// <param name="x">The x axis value of the point to be examined.</param>
	/// <param name="y">The y axis value of the point to be examined.</param>
	/// <returns>True if the point lies within this rectangle, false otherwise.</returns>
	public boolean containsLocation(double x, double y)
	{
		return !getIsEmpty() && containsInternal(x, y);
	}

	/// <summary>
	/// Determines if the specified point is within this rectangle.
	/// </summary>
	/// <param name="point">The point to examine.</param>
	/// <returns>True if the point lies within this rectangle, false otherwise.</returns>
	public boolean containsPoint(Point point)
	{
		return containsLocation(point.getX(), point.getY());
	}

	/// <summary>
	/// Determines if all points of a given rectangle are contained within this rectangle.
	/// </summary>
	/// <param name="rect">The rectangle to examine.</param>
	/// <returns>True if the given rectangle lies entirely within this rectangle, false otherwise.</returns>
	public boolean containsRect(CollisionRect rect)
	{
		// rect can be contained in this only is this is not empty
		if (getIsEmpty())
			return false;
		// rect can only be contained if it is not empty
		if (rect.getIsEmpty())
			return false;

		// A rectangle whose edges touch this one's still counts as contained.
		return rect._x >= _x &&
				rect._y >= _y &&
				rect._x + rect._width <= _x + _width &&
				rect._y + rect._height <= _y + _height;
	}

	/// <summary>
	/// Inflates (or deflates) a rectangle by a specified width and height.
	/// </summary>
	/// <param name="width">The amount to inflate this rectangle horizontally.</param>
	/// <param name="height">The amount to inflate this rectangle vertically.</param>
	public void inflate(double width, double height)
	{
		// The origin moves by the amount on each side, so the size grows by twice that amount:
		// (0,0,10,10) inflated by 2 and 3 becomes (-2,-3,14,16).
		setX(getX() - width);
		setY(getY() - height);
		setWidth(getWidth() + 2 * width);
		setHeight(getHeight() + 2 * height);
		// Shrinking past zero size collapses to the Empty rectangle instead of keeping a negative
		// size.
		if (_width < 0 || _height < 0)
			makeEmpty();
	}

	/// <summary>
	/// Causes Left, Top, Right and Bottom to represent an Empty rectangle.  Height and Width will be negative.
	/// </summary>
	private void makeEmpty()
	{
		this.setTop(Double.POSITIVE_INFINITY);
		this.setLeft(Double.POSITIVE_INFINITY);
		this.setWidth(Double.NEGATIVE_INFINITY);
		this.setHeight(Double.NEGATIVE_INFINITY);
	}

	/// <summary>
	/// Determines whether this rectangle and the given rectangle intersect.
	/// </summary>
	/// <param name="rect">The rectangle to test against.</param>
	public boolean intersectsWith(CollisionRect rect)
	{
		//if either is empty, then there is no intersection
		if (getIsEmpty() || rect.getIsEmpty())
			return false;

		// The comparisons are strict, so rectangles that share only an edge do not intersect.
		return rect.getLeft() < getRight() &&
				getLeft() < rect.getRight() &&
				rect.getTop() < getBottom() &&
				getTop() < rect.getBottom();
	}


	/// <summary>
	/// Finds the intersection of two rectangles. If the two rectangles do not
	/// intersect, then then this rectangle is replaced with the Empty rectangle.
	/// </summary>
	/// <param name="rect">In the case of intersect this will contain the result.</param>
	public void intersect(CollisionRect rect)
	{

		if (!this.intersectsWith(rect))
		{
			this.makeEmpty();
			return;
		}

		// The overlap runs from the larger origin to the smaller far edge; e.g. (0,0,10,10) with
		// (5,5,10,10) gives (5,5,5,5).
		double x = Math.max(getX(), rect.getX());
		double y = Math.max(getY(), rect.getY());

		double width = Math.min(getX() + getWidth(), rect.getX() + rect.getWidth()) - x;
		double height = Math.min(getY() + getHeight(), rect.getY() + rect.getHeight()) - y;

		if (width < 0)
			width = 0;

		if (height < 0)
			height = 0;


		// Fields are written directly so all eight change together, without depending on setter
		// order.
		_width = width;
		_height = height;
		_x = x;
		_y = y;
		_left = x;
		_top = y;
		_right = x + width;
		_bottom = y + height;


	}

	/// <summary>
	/// Finds the union of two rectangles.
	/// </summary>
	/// <param name="rect">In the case of union this will contain the result.</param>
	public void union(CollisionRect rect)
	{
		// Union with an empty rectangle copies the other one as it is, even when that one is empty
		// too.
		if (this.getIsEmpty())
		{
			this._x = rect.getX();
			this._y = rect.getY();
			this._width = rect.getWidth();
			this._height = rect.getHeight();
			this._top = this._y;
			this._left = this._x;
			this._right = this.getX() + this._width;
			this._bottom = this.getY() + _height;
			return;
		}

		if (rect.getIsEmpty())
		{
			return;
		}


		// E.g. (0,0,2,2) with (5,1,1,4) gives (0,0,6,5).
		double x = Math.min(getX(), rect.getX());
		double y = Math.min(getY(), rect.getY());

		double width = this.getWidth();
		double height = this.getHeight();

		double rectWidth = rect.getWidth();


		// An infinite width on either side stays infinite without going through the edge
		// arithmetic.
		if (rectWidth == Double.POSITIVE_INFINITY || this.getWidth() == Double.POSITIVE_INFINITY)
		{
			width = Double.POSITIVE_INFINITY;
		}
		else
		{
			double right = Math.max(getRight(), rect.getRight());
			width = right - x;
		}

		if (rect.getHeight() == Double.POSITIVE_INFINITY || this.getHeight() == Double.POSITIVE_INFINITY)
		{
			height = Double.POSITIVE_INFINITY;
		}
		else
		{
			double bottom = Math.max(getBottom(), rect.getBottom());
			height = bottom - y;
		}


		this._x = x;
		this._y = y;
		this._width = width;
		this._height = height;
		this._left = this.getX();
		this._top = this._y;
		this._right = this.getX() + this._width;
		this._bottom = this.getY() + this._height;
	}


	/**
	 * Compares left and top, whereas the typed overload compares x and y.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return super.equals(obj);
		CollisionRect oCollisionRect = (CollisionRect)obj;
		return ((oCollisionRect.getLeft() == getLeft()) && (oCollisionRect.getTop() == getTop()) &&
				(oCollisionRect.getWidth() == getWidth()) && (oCollisionRect.getHeight() == getHeight()));
	}

	@Override
	public int hashCode()
	{
		int hash = NumberUtil.getHashCode(_x) ^ NumberUtil.getHashCode(_y) ^ NumberUtil.getHashCode(_width);
		hash = hash ^ NumberUtil.getHashCode(_height);
		return hash;
	}


	public CollisionRect copy()
	{
		// Edges are recomputed from the copied position and size.
		return new CollisionRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}


}
