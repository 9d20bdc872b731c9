package com.lorvotor.mobile.controls;

/**
 * A Shape drawn from a Geometry; the geometry stays null until set.
 */
class Path extends Shape
{
	public Path()
	{
	}

	private Geometry _data;

	public Geometry setData(Geometry value)
	{
		this._data = value;
		return value;
	}

	public Geometry getData()
	{
		return this._data;
	}
}
