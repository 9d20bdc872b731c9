/*
 * Holds the shapes for a radial line series: a polyline before the filled boundary, a fill
 * polygon, a polyline after it, and one hit-test copy of each. renderRadialLine has the model's
 * line rasterizer write geometry into the three visible paths. setupHitAppearanceOverride then
 * gives their geometry to the hit copies with a wider stroke. renderOverride draws either the
 * visible set or the hit set, fill first. clearRadialLine empties all six paths.
 */
package com.lorvotor.mobile.controls;

class RadialLineSeriesView extends AnchoredRadialSeriesView {
  private RadialLineSeries _radialLineModel;
  protected RadialLineSeries setRadialLineModel( RadialLineSeries value) {
    this._radialLineModel = value;
    return value;
  }
  
  protected RadialLineSeries getRadialLineModel() {
    return this._radialLineModel;
  }
  public RadialLineSeriesView( RadialLineSeries model) {
    super(model);
    this.setRadialLineModel(model);
    
    // All six paths are created here, so the getters and clearRadialLine never meet a null path.
    this._polyline0 = new Path();
    this._polygon01 = new Path();
    this._polyline1 = new Path();
    this._hitPolyline0 = new Path();
    this._hitPolygon01 = new Path();
    this._hitPolyline1 = new Path();
  }
  
  
  public void onInit() {
    super.onInit();
    // Thumbnail views keep whatever marker type they have; only full views get the default marker
    // type.
    if (!this.getIsThumbnailView()) {
      this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
    }
  }
  
  // polyline0 est la première partie de la polyligne rendue jusqu'à la frontière remplie
  private Path _polyline0;
  public Path getPolyline0() {
    return this._polyline0;
  }
  
  // polyline1 est la deuxième partie de la polyligne rendue à partir de la frontière remplie
  private Path _polyline1;
  public Path getPolyline1() {
    return this._polyline1;
  }
  
  // polygon01 est la partie de remplissage
  private Path _polygon01;
  public Path getPolygon01() {
    return this._polygon01;
  }
  
  /**
   * Hit paths have no geometry of their own until setupHitAppearanceOverride copies it from the
   * visible paths.
   */
  private Path _hitPolyline0;
  private Path _hitPolygon01;
  private Path _hitPolyline1;
  
  public void clearRadialLine() {
    this._polyline0.setData(null);
    this._polygon01.setData(null);
    this._polyline1.setData(null);
    this._hitPolyline0.setData(null);
    this._hitPolygon01.setData(null);
    this._hitPolyline1.setData(null);
    // Marking the view dirty makes the emptied paths get redrawn instead of leaving stale shapes
    // on screen.
    this.makeDirty();
  }
  
  public void renderRadialLine(int itemCount,  List__1<double[]> pointList,  boolean reversePoints,  UnknownValuePlotting unknownPlotting,  Clipper djbClipper,  int bucketSize,  double resolution) {
    // The rasterizer fills the visible paths in place, so the hit paths stay stale until the hit
    // appearance is set up again.
    getAnchoredRadialModel().getLineRasterizer().rasterizePolylinePaths(this._polyline0, this._polygon01, this._polyline1, itemCount, pointList, reversePoints, unknownPlotting, djbClipper, bucketSize, resolution);
    this.makeDirty();
  }
  
  protected void setupAppearanceOverride() {
    super.setupAppearanceOverride();
  }
  
  protected void setupHitAppearanceOverride() {
    super.setupHitAppearanceOverride();
    
    Brush hitBrush = this.getHitBrush();
    
    // Hit shapes reuse the visible geometry, so this step must follow rasterizing for hits to
    // match what is drawn.
    this._hitPolygon01.setData(this._polygon01.getData());
    this._hitPolyline0.setData(this._polyline0.getData());
    this._hitPolyline1.setData(this._polyline1.getData());
    
    this._hitPolyline0.setStroke(hitBrush);
    // Adding 3 widens the hit stroke, e.g. thickness 2 gives 5, so points near the line still
    // register.
    this._hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);
    
    this._hitPolyline1.setStroke(hitBrush);
    this._hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);
    
    this._hitPolygon01.setFill(hitBrush);
    // Full opacity keeps the hit fill from being faded the way the visible polygon is.
    this._hitPolygon01.setOpacity(1);
    
  }
  
  protected void renderOverride( RenderingContext context, boolean isHitTest) {
    super.renderOverride(context, isHitTest);
    
    if (context.getShouldRender()) {
      if (isHitTest) {
        // The polygon is drawn before the polylines in both branches, so the lines always sit on
        // top of the fill.
        context.renderPath(this._hitPolygon01);
        context.renderPath(this._hitPolyline0);
        context.renderPath(this._hitPolyline1);
      } else {
        context.renderPath(this._polygon01);
        context.renderPath(this._polyline0);
        context.renderPath(this._polyline1);
      }
    }
  }
  
  public void exportViewShapes(Object target) {
    super.exportViewShapes(target);
    
    // Each path is exported under a shape name with tags; the first polyline carries both Lower
    // and Main.
    this.getModel().getSeriesVisualDataManager().exportPathData(target, this._polyline0, "lowerShape", new String [] {"Lower", "Main" } );
    this.getModel().getSeriesVisualDataManager().exportPathData(target, this._polyline1, "upperShape", new String [] {"Upper" } );
    this.getModel().getSeriesVisualDataManager().exportPathData(target, this._polygon01, "translucentShape", new String [] {"Translucent" } );
  }
  
  protected void applyDropShadowDefaultSettings() {
    // Default drop shadow: a grey half-transparent colour, blur 3, offset 1 right and 4 down, with
    // each shape shadowed separately.
    Color color = new Color();
    color.setColorString("rgba(95,95,95,0.5)");
    this.getModel().setShadowColor(color);
    this.getModel().setShadowBlur(3.0d);
    this.getModel().setShadowOffsetX(1.0d);
    this.getModel().setShadowOffsetY(4.0d);
    this.getModel().setUseSingleShadow(false);
  }
}
