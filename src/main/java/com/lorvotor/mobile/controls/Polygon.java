/*
 * Describes a shape by a PointCollection of corners that starts out empty and can be replaced
 * through setPoints.
 */
package com.lorvotor.mobile.controls;

class Polygon extends Shape
{
	public Polygon()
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
