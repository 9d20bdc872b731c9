/*
 * Mutable record of one tooltip's position, index, width, height and order. Each setter returns
 * the value it stores.
 */
package com.lorvotor.mobile.controls;

class ItemTooltipCollisionInfo
{
	private Point _position;
	public Point setPosition(Point value)
	{
		this._position = value;
		return value;
	}
	public Point getPosition()
	{
		return this._position;
	}
	private int _index;
	public int setIndex(int value)
	{
		this._index = value;
		return value;
	}
	public int getIndex()
	{
		return this._index;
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
	/**
	 * Order is a double, so it can take fractional values, unlike the int index.
	 */
	private double _order;
	public double setOrder(double value)
	{
		this._order = value;
		return value;
	}
	public double getOrder()
	{
		return this._order;
	}
}
