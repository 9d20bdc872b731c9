/*
 * Holds the drawable shapes for BollingerBandsOverlay: one fill polygon and three polylines for
 * the lower, central and upper bands, plus hit-test counterparts. renderBands appends flattened
 * points and clearRendering empties them, and both mark the view dirty. renderOverride draws
 * either the visible shapes or the hit shapes, and exportViewShapes reports the visible ones under
 * fixed names.
 */
package com.lorvotor.mobile.controls;

class BollingerBandsOverlayView extends FinancialSeriesView
{
  private BollingerBandsOverlay _bollingerBandsOverlayModel;
  public BollingerBandsOverlay setBollingerBandsOverlayModel(BollingerBandsOverlay value){
    this._bollingerBandsOverlayModel = value; return value;
  }
  public BollingerBandsOverlay getBollingerBandsOverlayModel(){
    return this._bollingerBandsOverlayModel;
  }
  public BollingerBandsOverlayView(BollingerBandsOverlay model)
  {
    super(model);
    setBollingerBandsOverlayModel(model);
  }
  public void onInit()
  {
    super.onInit();
    getIsThumbnailView();
  }
  protected FinancialBucketCalculator createBucketCalculator()
  {
    // Supplies a Bollinger-specific calculator for the buckets the overlay reads in prepareFrame.
    return new BollingerBandsBucketCalculator(this);
  }
  private Polygon polygon = new Polygon();
  private Polyline polyline0 = new Polyline();
  private Polyline polyline1 = new Polyline();
  private Polyline polyline2 = new Polyline();
  /**
   * Appends without clearing, so callers clear first, as renderFrame does. Each series is thinned
   * by Flattener to the indices needed at the model's resolution; the lower and central lines use
   * xGetter, while the upper band uses xGetter2 with whatever index order the caller's getters
   * apply.
   */
  public void renderBands(int count,Func__2<Integer,Double> xGetter,Func__2<Integer,Double> xGetter2,Func__2<Integer,Double> lowY,Func__2<Integer,Double> centralY,Func__2<Integer,Double> highY)
  {
    IEnumerator__1<Integer> enumerator = Flattener.flatten(count, xGetter, lowY, getModel().getActualResolution()).getEnumerator();
    while (enumerator.moveNext())
    {
      int idx = enumerator.getCurrent();
      // The polygon receives every lower point first and the upper points after them, so its
      // outline is the lower band followed by the upper band.
      this.polygon.getPoints().add(new Point(xGetter.invoke(idx), lowY.invoke(idx)));
      this.polyline0.getPoints().add(new Point(xGetter.invoke(idx), lowY.invoke(idx)));
    }
    enumerator = Flattener.flatten(count, xGetter, centralY, getModel().getActualResolution()).getEnumerator();
    while (enumerator.moveNext())
    {
      int idx = enumerator.getCurrent();
      this.polyline1.getPoints().add(new Point(xGetter.invoke(idx), centralY.invoke(idx)));
    }
    enumerator = Flattener.flatten(count, xGetter2, highY, getModel().getActualResolution()).getEnumerator();
    while (enumerator.moveNext())
    {
      int idx = enumerator.getCurrent();
      this.polygon.getPoints().add(new Point(xGetter2.invoke(idx), highY.invoke(idx)));
      this.polyline2.getPoints().add(new Point(xGetter2.invoke(idx), highY.invoke(idx)));
    }
    makeDirty();
  }
  public void clearRendering()
  {
      this.polygon.getPoints().clear();
      this.polyline0.getPoints().clear();
      this.polyline1.getPoints().clear();
      this.polyline2.getPoints().clear();
      makeDirty();
  }
  public Polygon getFillArea()
  {
    return this.polygon;
  }
  public Polyline getLine0()
  {
    return this.polyline0;
  }
  public Polyline getLine1()
  {
    return this.polyline1;
  }
  public Polyline getLine2()
  {
    return this.polyline2;
  }
 /**
  * Hit-test shapes take their point collections from the visible shapes in
  * setupHitAppearanceOverride and are painted in the hit brush.
  */
 private Polygon _hitPolygon0 = new Polygon();
 private Polyline _hitPolyline0 = new Polyline();
 private Polyline _hitPolyline1 = new Polyline();
 private Polyline _hitPolyline2 = new Polyline();
  protected void setupHitAppearanceOverride()
  {
    super.setupHitAppearanceOverride();
    this._hitPolygon0.setPoints(this.polygon.getPoints());
    this._hitPolyline0.setPoints(this.polyline0.getPoints());
    this._hitPolyline1.setPoints(this.polyline1.getPoints());
    this._hitPolyline2.setPoints(this.polyline2.getPoints());
    Brush hitBrush = getHitBrush();
    this._hitPolygon0.setFill(hitBrush);
    this._hitPolygon0.setOpacity(1d);
    this._hitPolyline0.setStroke(hitBrush);
    // The hit lines are three units thicker than the drawn lines, so a hit registers slightly off
    // the visible stroke.
    this._hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3d);
    this._hitPolyline1.setStroke(hitBrush);
    this._hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3d);
    this._hitPolyline2.setStroke(hitBrush);
    this._hitPolyline2.setStrokeThickness(getModel().getActualThickness() + 3d);
  }
  protected void renderOverride(RenderingContext cxt,boolean isHitTestRender)
  {
    super.renderOverride(cxt, isHitTestRender);
    if (cxt.getShouldRender())
    {
      if (isHitTestRender)
      {
        cxt.renderPolygon(this._hitPolygon0);
        cxt.renderPolyline(this._hitPolyline0);
        cxt.renderPolyline(this._hitPolyline1);
        cxt.renderPolyline(this._hitPolyline2);
      }
      else
      {
        cxt.renderPolygon(this.polygon);
        cxt.renderPolyline(this.polyline0);
        cxt.renderPolyline(this.polyline1);
        cxt.renderPolyline(this.polyline2);
      }
    }
  }
  public void exportViewShapes(Object obj)
  {
    super.exportViewShapes(obj);
    // Each shape is exported under a fixed name with tags, and the bottom line carries both Lower
    // and Main.
    getModel().getSeriesVisualDataManager().exportPolygonData(obj, this.polygon, "FillShape", new String[] { "Fill" });
    getModel().getSeriesVisualDataManager().exportPolylineData(obj, this.polyline0, "BottomLine", new String[] { "Lower", "Main" });
    getModel().getSeriesVisualDataManager().exportPolylineData(obj, this.polyline1, "CentralLine", new String[] { "Central" });
    getModel().getSeriesVisualDataManager().exportPolylineData(obj, this.polyline2, "TopLine", new String[] { "Upper" });
  }
}
