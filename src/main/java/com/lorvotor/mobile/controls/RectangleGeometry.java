package com.lorvotor.mobile.controls;

/**
 * A rectangle as a geometry; the rect stays null until set.
 */
class RectangleGeometry extends Geometry
{
	private Rect _rect;

	public Rect setRect(Rect value)
	{
		this._rect = value;
		return value;
	}

	public Rect getRect()
	{
		return this._rect;
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.RECT;
	}
}
