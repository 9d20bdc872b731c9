/*
 * Clips against a horizontal edge, keeping points with y >= edge; for example (0,0)-(10,20) at
 * edge 5 crosses at (2.5,5).
 */
package com.lorvotor.mobile.controls;

class TopClipper extends EdgeClipper
{
	public double edge;

	protected boolean isInside(Point p)
	{
		return p.getY() >= this.edge;
	}

	public Point intersection(Point p1, Point p2)
	{
		return new Point(p1.getX() + ((p2.getX() - p1.getX()) * (this.edge - p1.getY()) / (p2.getY() - p1.getY())), this.edge);
	}
}
