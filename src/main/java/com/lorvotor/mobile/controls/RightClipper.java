/*
 * Clips against a vertical right edge: points with x at most edge are inside, and crossings are
 * found by linear interpolation along the segment.
 */
package com.lorvotor.mobile.controls;

/**
 * @hidden 
 */
class RightClipper extends EdgeClipper
{
	public double edge;

	@Override
	protected boolean isInside(Point test)
	{
		return test.getX() <= edge;
	}

	@Override
	public Point intersection(Point p1, Point p2)
	{
		return new Point(edge,
				(p2.getY() - p1.getY()) * (edge - p1.getX()) / (p2.getX() - p1.getX()) +
						p1.getY());
	}

}
