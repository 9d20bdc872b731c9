/*
 * Clips against a horizontal edge; a point is inside when its y is at most edge.
 */
package com.lorvotor.mobile.controls;

class BottomClipper extends EdgeClipper
{
  public double edge;
  protected boolean isInside(Point p)
  {
    return p.getY() <= this.edge;
  }
  public Point intersection(Point p0,Point p1)
  {
    // For p0 (0,0), p1 (10,20) and edge 5, this gives (2.5, 5).
    return new Point((p0.getX() + (p1.getX() - p0.getX()) * (this.edge - p0.getY()) / (p1.getY() - p0.getY())), this.edge);
  }
}
