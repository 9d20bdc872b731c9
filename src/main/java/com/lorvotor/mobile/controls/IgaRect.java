/*
 * Holds an axis-aligned rectangle in eight fields kept in step: x always equals left, y equals
 * top, right is left plus width and bottom is top plus height. Position setters move the far edge
 * along with the position and keep the size, while setRight and setBottom keep the near edge and
 * change the size instead.
 */
package com.lorvotor.mobile.controls;

public class IgaRect {
	private double _top, _left, _bottom, _right, _width, _height, _x, _y;
	
	public IgaRect(double x, double y, double width, double height) {
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
	}
	
	public IgaRect(double x, double y, Size size) {
		setX(x);
		setY(y);
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}
	
	/**
	 * Turns two corner points given in any order into a top-left corner plus a size; for example,
	 * (5,2) and (1,8) give left 1, top 2, width 4 and height 6.
	 */
	public IgaRect(IgaPoint startPosition, IgaPoint endPosition) {
		this.setTop(Math.min(startPosition.getY(), endPosition.getY()));
        this.setLeft(Math.min(startPosition.getX(), endPosition.getX()));
        this.setWidth(Math.max(0, Math.max(startPosition.getX(), endPosition.getX()) - this.getLeft()));
        this.setHeight(Math.max(0, Math.max(startPosition.getY(), endPosition.getY()) - this.getTop())); 
	}
	
	public IgaRect(IgaPoint startPosition, IgaSize size) {
		this.setTop(startPosition.getY());
        this.setLeft(startPosition.getX());
        this.setWidth(size.getWidth());
        this.setHeight(size.getHeight());
	}
	
	public IgaRect() {
		this.setTop(0);
        this.setLeft(0);
        this.setWidth(0);
        this.setHeight(0);
	}

	public void setX(double value) {
		_x = value;
		this._left = _x;
		this._right = this._left + this._width;
	}
	
	public double getX() {
		return _x;
	}
	
	public void setY(double value) {
		_y = value;
		this._top = _y;
		this._bottom = this._top + this._height;
	}
	
	public double getY() {
		return _y;
	}
	
	public void setWidth(double value) {
		_width = value;
		this._right = this._left + this._width;
	}
	
	public double getWidth() {
		return this._width;
	}
	
	public void setHeight(double value) {
		_height = value;
		this._bottom = this._top + this._height;
	}
	
	public double getHeight() {
		return this._height;
	}
	
	/**
	 * Goes through setY so that _y and _bottom follow the new top; setLeft does the same through
	 * setX.
	 */
	public void setTop(double value) {
		_top = value;
		this.setY(this._top);
	}
	
	public double getTop() {
		return this._top;
	}
	
	public void setLeft(double value) {
		_left = value;
		this.setX(this._left);
	}
	
	public double getLeft() {
		return _left;
	}
	
	/**
	 * Keeps left fixed and resizes: with left 2, setRight(10) makes width 8, and a right below
	 * left gives a negative width, which getIsEmpty reports as empty.
	 */
	public void setRight(double value) {
		_right = value;
        _width = this._right - this._left;
	}
	
	public double getRight() {
		return _right;
	}
	
	public void setBottom(double value) {
		_bottom = value;
        this._height = this._bottom - this._top;
	}
	
	public double getBottom() {
		return this._bottom;
	}

	/**
	 * Only width is tested, so a negative height alone does not count as empty.
	 */
	public boolean getIsEmpty() {
		return this._width < 0;
	}
	
	public static Rect getEmpty() {
		return new Rect(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}
	
	/**
	 * Compares position and size only; a null argument gives false.
	 */
	public boolean equals(IgaRect value) {
		boolean elementsEqual = false;
        if (value != null)
        {
            elementsEqual = (value._x == this._x && value._y == this._y && value._width == this._width && value._height == this._height);
        }
        return elementsEqual;
	}
}
