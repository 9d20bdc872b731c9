/*
 * Axis-aligned rectangle stored as position and size, with the edges _left, _top, _right and
 * _bottom cached alongside. Each setter updates the matching cached values, so geometry code can
 * read edges directly; writing a public field bypasses that. A negative width marks an empty
 * rectangle, which getEmpty builds from infinite position and negative infinite size; union and
 * the contains tests check that mark, and intersect produces it.
 */
package com.lorvotor.mobile.controls;

class Rect {
	/**
	 * Edges are inclusive: x - _width <= _x means x <= _x + _width, so on (0, 0, 10, 10) the point
	 * (10, 10) is inside.
	 */
	private boolean containsInternal(final double x, final double y) {
		return (x >= _x) && (x - _width <= _x) && (y >= _y)
				&& (y - _height <= _y);
	}

	public boolean containsLocation(final double x, final double y) {
		return (!getIsEmpty()) && containsInternal(x, y);
	}

	public boolean containsPoint(final Point value) {
		return containsLocation(value.getX(), value.getY());
	}

	public boolean containsRect(final Rect value) {
		return (!getIsEmpty()) && (!value.getIsEmpty()) && (_x <= value._x)
				&& (_y <= value._y) && (_x + _width >= value._x + value._width)
				&& (_y + _height >= value._y + value._height);
	}

	public boolean intersectsWith(final Rect value) {
		return !((value._left > _right) || (value._right < _left)
				|| (value._top > _bottom) || (value._bottom < _top));
	}

	/**
	 * On overlap the result is clipped to the shared area, with sizes floored at 0; (0, 0, 10, 10)
	 * with (5, 5, 10, 10) leaves (5, 5, 5, 5). Without overlap this rectangle becomes empty.
	 */
	public void intersect(final Rect value) {
		if (!intersectsWith(value)) {
			setY(Double.POSITIVE_INFINITY);
			setX(Double.POSITIVE_INFINITY);
			setWidth(Double.NEGATIVE_INFINITY);
			setHeight(Double.NEGATIVE_INFINITY);
			return;
		}

		final double x = Math.max(_x, value._x);
		final double y = Math.max(_y, value._y);
		double width = Math.min(_x + _width, value._x + value._width) - x;
		double height = Math.min(_y + _height, value._y + value._height) - y;

		if (height < 0)
			height = 0;
		if (width < 0)
			width = 0;

		_width = width;
		_height = height;
		_x = x;
		_y = y;
		_left = _x;
		_top = _y;
		_right = _left + _width;
		_bottom = _top + _height;

	}

	/**
	 * An empty rectangle takes the other's values, and an empty argument leaves this unchanged.
	 * Otherwise the result spans from the smaller x and y to the farther edges: (0, 0, 10, 10)
	 * with (20, 5, 5, 5) gives (0, 0, 25, 10). An infinite size on either side stays infinite.
	 */
	public void union(final Rect value) {
		if (getIsEmpty()) {
			_x = value._x;
			_y = value._y;
			_width = value._width;
			_height = value._height;

			_left = _x;
			_top = _y;
			_right = _left + _width;
			_bottom = _top + _height;

		} else if (!value.getIsEmpty()) {
			double x = Math.min(_x, value._x);
			double y = Math.min(_y, value._y);
			double width = _width;
			double height = _height;

			if (value._width == Double.POSITIVE_INFINITY
					|| _width == Double.POSITIVE_INFINITY) {
				width = Double.POSITIVE_INFINITY;
			} else {
				width = Math.max(_right, value._right) - x;
			}

			if (value._height == Double.POSITIVE_INFINITY
					|| _height == Double.POSITIVE_INFINITY) {
				height = Double.POSITIVE_INFINITY;
			} else {
				height = Math.max(_bottom, value._bottom) - y;
			}

			_x = x;
			_y = y;
			_width = width;
			_height = height;

			_left = _x;
			_top = _y;
			_right = _left + _width;
			_bottom = _top + _height;
		}

	}

	public Rect copy() {
		return new Rect(_x, _y, _width, _height);
	}

	public double _x;

	public double setX(double value) {
		_x = value;
		_left = _x;
		_right = _left + _width;
		return value;
	}

	public double getX() {
		return _x;
	}

	public double _y;

	public double setY(double value) {
		_y = value;
		_top = _y;
		_bottom = _top + _height;
		return value;
	}

	public double getY() {
		return _y;
	}

	public double _width;

	public double setWidth(double value) {
		_width = value;
		_right = _left + _width;
		return value;
	}

	public double getWidth() {
		return _width;
	}

	public double _height;

	public double setHeight(double value) {
		_height = value;
		_bottom = _top + _height;
		return value;
	}

	public double getHeight() {
		return _height;
	}

	public double _top;

	/**
	 * Moves the rectangle vertically; through setY the bottom follows while the height stays.
	 */
	public double setTop(double value) {
		_top = value;
		setY(_top);
		return value;
	}

	public double getTop() {
		return _top;
	}

	public double _left;

	public double setLeft(double value) {
		_left = value;
		setX(_left);
		return value;
	}

	public double getLeft() {
		return _left;
	}

	public double _right;

	/**
	 * Keeps the left edge and resizes: width becomes the new right minus _left.
	 */
	public double setRight(double value) {
		_right = value;
		_width = _right - _left;
		return value;
	}

	public double getRight() {
		return _right;
	}

	public double _bottom;

	public double setBottom(double value) {
		_bottom = value;
		_height = _bottom - _top;
		return value;
	}

	public double getBottom() {
		return _bottom;
	}

	public boolean getIsEmpty() {
		return _width < 0;
	}

	public static Rect getEmpty() {
		return new Rect(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
				Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	/**
	 * Compares the four stored values exactly with ==, so rectangles holding NaN never match.
	 */
	public boolean equals(Rect obj) {
		if (obj == null) {
			return false;
		}
		Rect other = obj;
		return (other._x == _x) && (other._y == _y)
				&& (other._width == _width) && (other._height == _height);
	}

	public Rect(double left, double top, double width, double height) {
		setTop(top);
		setLeft(left);
		setWidth(width);
		setHeight(height);
	}

	public Rect(double left, double top, Size size) {
		setTop(top);
		setLeft(left);
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}

	/**
	 * Normalizes two opposite corners; setLeft and setTop must run first because the width and
	 * height read _left and _top. Points (5, 1) and (2, 4) give (2, 1, 3, 3).
	 */
	public Rect(Point point1, Point point2) {
		setTop(Math.min(point1.getY(), point2.getY()));
		setLeft(Math.min(point1.getX(), point2.getX()));
		setWidth(Math.max(Math.max(point1.getX(), point2.getX()) - _left, 0));
		setHeight(Math.max(Math.max(point1.getY(), point2.getY()) - _top, 0));
	}

	public Rect(Point topLeft, Size size) {
		setTop(topLeft.getY());
		setLeft(topLeft.getX());
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}

	/**
	 * A zero-size rectangle at the origin; it is not empty, since only a negative width counts as
	 * empty.
	 */
	public Rect() {
		setTop(0);
		setLeft(0);
		setWidth(0);
		setHeight(0);
	}
}
