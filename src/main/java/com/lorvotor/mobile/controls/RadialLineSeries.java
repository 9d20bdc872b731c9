/*
 * Draws a closed, line-only radial series as a polyline around the chart centre. createView builds
 * a RadialLineSeriesView, and onViewCreated caches it for getRadialLineView. On each frame,
 * renderFrame turns every bucket into screen points and prepares render settings, including any
 * style override. It then styles the view's two polylines and fill polygon and hands the points to
 * the view's renderRadialLine. The UnknownValuePlotting dependency property defaults to DONT_PLOT,
 * and changing it triggers a re-render and a thumbnail notification.
 */
package com.lorvotor.mobile.controls;

class RadialLineSeries extends AnchoredRadialSeries {
  private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
  /**
   * The change callback re-raises the change under UnknownValuePlottingPropertyName, the same name
   * propertyUpdatedOverride checks before re-rendering.
   */
  public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(UnknownValuePlottingPropertyName, UnknownValuePlotting.class, RadialLineSeries.class, new PropertyMetadata( UnknownValuePlotting.DONT_PLOT, new PropertyChangedCallback() {
  @Override
  public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
    ((RadialLineSeries)d).raisePropertyChanged(UnknownValuePlottingPropertyName, e.getOldValue(), e.getNewValue());
  }
}));
  @Override
  protected SeriesView createView() {
    return new RadialLineSeriesView(this);
  }
  
  @Override
  public void onViewCreated( SeriesView view) {
    super.onViewCreated(view);
    // The cast holds for views made by createView, which always returns a RadialLineSeriesView.
    this.setRadialLineView((RadialLineSeriesView)view);
  }
  
  private RadialLineSeriesView _radialLineView;
  public RadialLineSeriesView setRadialLineView( RadialLineSeriesView value) {
    this._radialLineView = value;
    return value;
  }
  
  public RadialLineSeriesView getRadialLineView() {
    return this._radialLineView;
  }
  public RadialLineSeries() {
    this.setDefaultStyleKey(RadialLineSeries.class);
  }
  
  public void onApplyTemplate() {
    super.onApplyTemplate();
  }
  
  protected boolean getIsClosed() {
    return true;
  }
  
  public boolean getIsLineOnly() {
    return true;
  }
  
  public CategoryMode preferredCategoryMode( CategoryAxisBase axis) {
    return CategoryMode.MODE0;
    
  }
  
  public void clearRendering(boolean shouldUpdateCachedView, SeriesView view) {
    // The view passed in must be a RadialLineSeriesView, because the cast below would fail
    // otherwise.
    super.clearRendering(shouldUpdateCachedView, view);
    ((RadialLineSeriesView)view).clearRadialLine();
  }
  
  public void renderFrame( RadialFrame frame,  RadialBaseView view) {
    super.renderFrame(frame, view);
    Rect windowRect = view.getWindowRect();
    Rect viewport = view.getViewport();
    
    final List__1 buckets = frame.buckets;
    
    int count = buckets.getCount();
    // Each bucket row is read as angle, first value, second value, and becomes four screen
    // coordinates, e.g. {a, v1, v2} gives {X(a,v1), Y(a,v1), X(a,v2), Y(a,v2)}.
    List__1<double[]> transformedPoints = new List__1<>( new TypeInfo(double [].class), count);
    double maxY = 0;
    for (int b = 0; b < count; b++) {
      double[] arr = new double[4];
      transformedPoints.add(arr);
      
      arr[0] = _axes.getXValue(frame.buckets.inner[b][0], frame.buckets.inner[b][1], windowRect, viewport);
      arr[1] = _axes.getYValue(frame.buckets.inner[b][0], frame.buckets.inner[b][1], windowRect, viewport);
      
      arr[2] = _axes.getXValue(frame.buckets.inner[b][0], frame.buckets.inner[b][2], windowRect, viewport);
      // maxY starts at 0 and tracks the largest raw second value, so all-negative data leaves it
      // at 0.
      double y = frame.buckets.inner[b][2];
      arr[3] = _axes.getYValue(frame.buckets.inner[b][0], y, windowRect, viewport);
      
      if (y > maxY) {
        maxY = y;
      }
    }
    
    Rect xBounds = this.getEffectiveViewport(view);
    
    // Check if a styling layer should override the default style
    this.renderManager.initRadialRenderSettings(this,  this.shouldOverrideRadialStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.RadialBase.GetCategoryItems") { @Override public Object [] invoke(int p0, int p1) {return RadialLineSeries.this.getCategoryItems(p0, p1);} }, getBucketSize(view), getFirstBucket(view));
    
    // Override arguments exist only when the render manager was set up to override the style, so
    // plain renders skip this probing.
    if (this.renderManager.getOverrideArgs() != null) {
      // Probe for override values
      ScalerParams mapping = new ScalerParams(view.getWindowRect(), view.getViewport(), getAngleAxis().getIsInverted(), xBounds);
      
      // Probing starts at -1 and runs to the value column's item count, so every item, not just
      // the visible buckets, can contribute override values.
      this.performRadialStyleOverride(buckets, -1, this.getValueColumn().getCount(), this.getAngleAxis(), mapping, view.getIsThumbnailView());
    }
    RadialLineSeriesView radialView = (RadialLineSeriesView)view;
    Path polyline0 = radialView.getPolyline0( );
    Path polyline1 = radialView.getPolyline1( );
    Path polygon01 = radialView.getPolygon01( );
    renderManager.setShapeAppearance(polyline0, true, false, true, false);
    renderManager.setShapeAppearance(polyline1, true, false, true, false);
    renderManager.setShapeAppearance(polygon01, false, true, false, false);
    // The fill uses three quarters of the actual render opacity, e.g. 0.8 gives 0.6, so the lines
    // stay visible over it.
    polygon01.setOpacity(this.renderManager.actualRenderOpacity * 0.75);
    
    // The last point index is count - 1, matching the transformedPoints list built above; bucket
    // size comes from the view's own bucket calculator.
    radialView.renderRadialLine(count, transformedPoints, false, this.getUnknownValuePlotting(), this.getLineClipper(transformedPoints, count - 1, view), radialView.getBucketCalculator().getBucketSize(), this.getActualResolution());
  }
  
  public UnknownValuePlotting setUnknownValuePlotting( UnknownValuePlotting value) {
    this.setValue(unknownValuePlottingProperty, value);
    return value;
  }
  
  public UnknownValuePlotting getUnknownValuePlotting() {
    return (UnknownValuePlotting)this.getValue(unknownValuePlottingProperty);
  }
  
  protected void propertyUpdatedOverride( Object sender,  String propertyName, Object oldValue, Object newValue) {
    super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
    
    // Only a change to this property re-renders here; other property names are left to the base
    // class.
    if (UnknownValuePlottingPropertyName.equals(propertyName)) {
      this.renderSeries(false);
      // Fire a trigger to notify any listeners that the style has changed.
      this.notifyThumbnailAppearanceChanged();
    }
  }
  
  Object _createExternal() {
    return new IgaRadialLineSeries();
  }
    
  
}
