/*
 * Serializable data for a straight path segment with one end point, built either empty or from a
 * LineSegment, which can be written as text, rescaled to the viewport or added to a point list.
 */
package com.lorvotor.mobile.controls;

class LineSegmentData extends SegmentData
{
  public LineSegmentData()
  {
    // The empty constructor stores a NaN point rather than null, so serializing and scaling still
    // work before a point is set.
    this.setPoint(new PointData(Double.NaN, Double.NaN));
  }
  private PointData _point;
  public PointData setPoint(PointData value) { return _point = value; }
  public PointData getPoint() { return _point; }
  public LineSegmentData(LineSegment lineSegment)
  {
    // Converts the segment's point through PointData.fromPoint.
    this.setPoint(PointData.fromPoint(lineSegment.getPoint()));
  }
  
  protected String serializeOverride()
  {
    return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("point: { x: ", this.getPoint().getX()), ", y: "), this.getPoint().getY()), "}");
  }
  
  public void scaleByViewport(RectData viewport)
  {
    // Builds a new point rather than changing the old one; it uses the same viewport-fraction
    // mapping, so x = 150 with left 100 and width 200 becomes 0.25.
    this.setPoint(new PointData((this.getPoint().getX() - viewport.getLeft()) / viewport.getWidth(), (this.getPoint().getY() - viewport.getTop()) / viewport.getHeight()));
  }
  
  /**
   * Adds one point to the caller's current sequence, unlike LineGeometryData, which starts a new
   * sequence.
   */
  public void getPointsOverride(List__1<PointData> points, GetPointsSettings settings)
  {
    points.add(new PointData(this.getPoint().getX(), this.getPoint().getY()));
  }
  
  public String getType()
  {
    return "Line";
  }
}
