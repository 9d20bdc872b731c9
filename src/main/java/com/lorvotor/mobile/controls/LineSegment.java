/*
 * Path segment that draws a straight line to one point; with the no-argument constructor that
 * point stays null until it is set.
 */
package com.lorvotor.mobile.controls;

class LineSegment extends PathSegment
{
  private Point _point;
  public Point setPoint(Point value) { return _point = value; }
  public Point getPoint() { return _point; }
  public LineSegment(Point point)
  {
    this.setPoint(point);
  }
  public LineSegment() {}
  
  public PathSegmentType getType()
  {
    return PathSegmentType.LINE;
  }
}
