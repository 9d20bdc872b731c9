/*
 * Holds the three points of a Bezier path segment as plain mutable fields. It reports its kind as
 * BEZIER, so code working with a PathSegment can tell it apart from other segment types.
 */
package com.lorvotor.mobile.controls;

class BezierSegment extends PathSegment {

	private Point _point1;
	/**
	 * Like the other two setters, this returns the value passed in, so the assignment can be used
	 * as an expression.
	 */
	public Point setPoint1(Point value)
	{
		_point1 = value;
		return value;
	}
	public Point getPoint1()
	{
		return _point1;
	}
	
	private Point _point2;
	public Point setPoint2(Point value)
	{
		_point2 = value;
		return value;
	}
	public Point getPoint2()
	{
		return _point2;
	}
	
	private Point _point3;
	public Point setPoint3(Point value)
	{
		_point3 = value;
		return value;
	}
	public Point getPoint3()
	{
		return _point3;
	}
	
	public BezierSegment()
	{
	}
	
	public BezierSegment(Point point1, Point point2, Point point3)
	{
		setPoint1(point1);
		setPoint2(point2);
		setPoint3(point3);
	}
	
	public PathSegmentType getType()
	{
		return PathSegmentType.BEZIER;
	}
}
