/*
 * Geometry for a single straight segment between a start and an end point, reporting its type as
 * GeometryType.LINE.
 */
package com.lorvotor.mobile.controls;

class LineGeometry extends Geometry
{
  private Point _startPoint;
  public Point setStartPoint(Point value) { return _startPoint = value; }
  public Point getStartPoint() { return _startPoint; }
  
  private Point _endPoint;
  public Point setEndPoint(Point value) { return _endPoint = value; }
  public Point getEndPoint() { return _endPoint; }
  
  public GeometryType getType()
  {
    return GeometryType.LINE;
  }
}
