/*
 * Stores the arranged position and size of an annotation's backing as left, top, width and height,
 * and tests whether a point falls inside it.
 */
package com.lorvotor.mobile.controls;

class AnnotationBackingArrangedSize
{
	private double _left;

	public double setLeft(double value)
	{
		this._left = value;
		return value;
	}

	public double getLeft()
	{
		return this._left;
	}

	private double _top;

	public double setTop(double value)
	{
		this._top = value;
		return value;
	}

	public double getTop()
	{
		return this._top;
	}

	private double _width;

	public double setWidth(double value)
	{
		this._width = value;
		return value;
	}

	public double getWidth()
	{
		return this._width;
	}

	private double _height;

	public double setHeight(double value)
	{
		this._height = value;
		return value;
	}

	public double getHeight()
	{
		return this._height;
	}

	public AnnotationBackingArrangedSize()
	{
	}

	public boolean contains(Point p)
	{
		// Bounds are inclusive: subtracting width and height gives left <= x <= left + width and
		// top <= y <= top + height, so a point on an edge counts as inside.
		return p.getX() >= this.getLeft() && p.getX() - this.getWidth() <= this
				.getLeft() && p.getY() >= this.getTop() && p.getY() - this
				.getHeight() <= this.getTop();
	}
}
