/*
 * Describes a shape by an ordered PointCollection that starts out empty and can be replaced
 * through setPoints.
 */
package com.lorvotor.mobile.controls;

class Polyline extends Shape
{
	public Polyline()
	{
		this.setPoints(new PointCollection());
	}
	private PointCollection _points;
	public PointCollection setPoints(PointCollection value)
	{
		return _points = value;
	}
	public PointCollection getPoints()
	{
		return _points;
	}
}
