/*
 * Serializable data for a line geometry given by two endpoints. It can write those endpoints as
 * text, rescale them into viewport-relative units and list them as one two-point sequence for
 * point extraction.
 */
package com.lorvotor.mobile.controls;

class LineGeometryData extends GeometryData
{

  private double _x1;
  public double setX1(double value) { return this._x1 = value; }
  public double getX1() { return this._x1; }
  
  private double _y1;
  public double setY1(double value) { return this._y1 = value; }
  public double getY1() { return this._y1; }
  
  private double _x2;
  public double setX2(double value) { return this._x2 = value; }
  public double getX2() { return this._x2; }
  
  private double _y2;
  public double setY2(double value) { return this._y2 = value; }
  public double getY2() { return this._y2; }
  
  protected String serializeOverride()
  {
    return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("x1: ", this.getX1()), ", y1: "), this.getY1()), ", x2: "), this.getX2()), ", y2:" ),this.getY2());
  }
  
  /**
   * Maps each coordinate to its fraction of the viewport. With left 100 and width 200, x = 150
   * becomes 0.25. A zero width or height gives an infinite or NaN coordinate.
   */
  public void scaleByViewport(RectData viewport)
  {
    this.setX1((this.getX1() - viewport.getLeft()) / viewport.getWidth());
    this.setY1((this.getY1() - viewport.getTop()) / viewport.getHeight());
    this.setX2((this.getX2() - viewport.getLeft()) / viewport.getWidth());
    this.setY2((this.getY2() - viewport.getTop()) / viewport.getHeight());
  }
  
  /**
   * Each call appends a new inner list holding the start and end points, so the line forms its own
   * point sequence.
   */
  public void getPointsOverride(List__1<List__1<PointData>> pointsCollections, GetPointsSettings settings)
  {
    List__1<PointData> points = new List__1<PointData>(new TypeInfo(PointData.class));
    pointsCollections.add(points);
    
    points.add(new PointData(this.getX1(), this.getY1()));
    points.add(new PointData(this.getX2(), this.getY2()));
  }
  
  public String getType()
  {
    return "Line";
  }
}
