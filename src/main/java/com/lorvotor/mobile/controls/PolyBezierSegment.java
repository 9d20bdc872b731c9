/*
 * A POLY_BEZIER path segment whose points live in a PointCollection, created empty by the
 * constructor and replaceable through setPoints.
 */
package com.lorvotor.mobile.controls;

class PolyBezierSegment extends PathSegment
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

	public PolyBezierSegment()
	{
		setPoints(new PointCollection());
	}

	public PathSegmentType getType()
	{
		return PathSegmentType.POLY_BEZIER;
	}
}
