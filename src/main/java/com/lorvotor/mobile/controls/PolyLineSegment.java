/*
 * A POLY_LINE path segment whose points live in a PointCollection, created empty by the
 * constructor and replaceable through setPoints.
 */
package com.lorvotor.mobile.controls;

class PolyLineSegment extends PathSegment
{
	private PointCollection _points;
	public PointCollection setPoints(PointCollection value)
	{
		_points = value;
		return value;
	}
	public PointCollection getPoints()
	{
		return _points;
	}

	public PolyLineSegment()
	{
		setPoints(new PointCollection());
	}

	public PathSegmentType getType()
	{
		return PathSegmentType.POLY_LINE;
	}
}
