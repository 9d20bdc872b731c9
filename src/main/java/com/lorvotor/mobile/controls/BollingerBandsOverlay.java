/*
 * Computes Bollinger bands over the typical-value column of a financial series and turns them into
 * per-bucket screen coordinates for drawing. validateOverlay fills averageColumn and
 * deviationColumn from a simple moving average and a standard deviation over Period values, and
 * caches the lowest lower band and highest upper band, which getRange reports for the Y axis.
 * prepareFrame revalidates when the overlay is marked invalid, then builds buckets of x, lower,
 * central and upper values. renderFrame passes those buckets to BollingerBandsOverlayView as three
 * polylines and a fill polygon. Changing Period, Multiplier or any property the typical value is
 * based on marks the overlay invalid, so the next frame recomputes.
 */
package com.lorvotor.mobile.controls;

class BollingerBandsOverlay extends FinancialOverlay
{
  public static final String PeriodPropertyName = "Period";
  public static final String MultiplierPropertyName = "Multiplier";
  /**
   * Period defaults to 14; the callback forwards each change to raisePropertyChanged so that
   * propertyUpdatedOverride can invalidate the columns.
   */
  public static DependencyProperty periodProperty = DependencyProperty.register(PeriodPropertyName, Integer.class, BollingerBandsOverlay.class, new PropertyMetadata(Integer.valueOf(14), new PropertyChangedCallback()
  {
    public void invoke(DependencyObject d,DependencyPropertyChangedEventArgs e)
    {
      ((BollingerBandsOverlay)d).raisePropertyChanged(PeriodPropertyName, e.getOldValue(), e.getNewValue());
    }
   }));
  /**
   * Returns the argument passed in, not a value read back from the property.
   */
  public int setPeriod(int value)
  {
    setValue(periodProperty,value);
    return value;
  }
  public int getPeriod()
  {
    return (Integer)getValue(periodProperty);
  }
  /**
   * Multiplier defaults to 2 and is the number of standard deviations between the central line and
   * each band.
   */
  public static DependencyProperty multiplierProperty = DependencyProperty.register(MultiplierPropertyName, Double.class, BollingerBandsOverlay.class, new PropertyMetadata(Double.valueOf(2d), new PropertyChangedCallback()
  {
    public void invoke(DependencyObject d,DependencyPropertyChangedEventArgs e)
    {
      ((BollingerBandsOverlay)d).raisePropertyChanged(MultiplierPropertyName, e.getOldValue(), e.getNewValue());
    }
   }));
  public double setMultiplier(double value)
  {
    setValue(multiplierProperty,value);
    return value;
  }
  public double getMultiplier()
  {
    return (Double)getValue(multiplierProperty);
  }
  /**
   * Holds one moving-average value per item in the order the calculator yields them;
   * deviationColumn runs parallel to it, and prepareFrame indexes both with the same position.
   */
  public DoubleList averageColumn;
  public DoubleList deviationColumn;
  /**
   * Reset to Double.MAX_VALUE and -Double.MAX_VALUE on each validation; if no position has both an
   * average and a deviation, they keep those extremes.
   */
  private double _minBandWidth;
  private double _maxBandWidth;
  private BollingerBandsOverlayView _bollingerBandsView;
  public BollingerBandsOverlay()
  {
    super();
    this.averageColumn = new DoubleList();
    this.deviationColumn = new DoubleList();
    setDefaultStyleKey(BollingerBandsOverlay.class);
    // Each bucket in these frames carries four values: x, lower band, central line and upper band.
    this.previousFrame = new CategoryFrame(4);
    this.transitionFrame = new CategoryFrame(4);
    this.currentFrame = new CategoryFrame(4);
  }
  protected void propertyUpdatedOverride(Object sender,String propertyName,Object oldValue,Object newValue)
  {
    // A change to any input of the typical value invalidates the bands before the base class
    // handles the update.
    if (fetchTypicalBasedOn().contains(propertyName))
    {
      setOverlayValid(false);
    }
    super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
    if (propertyName != null)
    {
      switch (propertyName)
      {
        // A new period changes both columns, so the overlay is invalidated and re-rendered.
        case PeriodPropertyName:
          setOverlayValid(false);
          renderSeries(false);
          break;
        case MultiplierPropertyName:
          // The columns store average and deviation separately, but the cached band extents use
          // the multiplier, so they must be recomputed.
          setOverlayValid(false);
          renderSeries(false);
          break;
      }
    }
  }
  protected boolean validateOverlay()
  {
      this.averageColumn.clear();
      this.deviationColumn.clear();
      // Each calculator gets its own SafeEnumerable over the typical column, and each sequence is
      // enumerated exactly once.
      IEnumerable__1<Double> average = TrendCalculators.sMA(new SafeEnumerable(getTypicalColumn()), getPeriod());
      IEnumerator__1<Double> averageEnumerator = average.getEnumerator();
      IEnumerable__1<Double> deviation = TrendCalculators.sTDEV(new SafeEnumerable(getTypicalColumn()), getPeriod());
      IEnumerator__1<Double> deviationEnumerator = deviation.getEnumerator();
      this._minBandWidth = Double.MAX_VALUE;
      this._maxBandWidth = - Double.MAX_VALUE;
      double multiplier = getMultiplier();
      boolean fa = true;
      boolean fd = true;
      // Runs until both enumerators are exhausted, so if one sequence is longer, its extra values
      // are still stored but add nothing to the extents. With 5 averages and 4 deviations,
      // averageColumn gets 5 entries, deviationColumn 4, and the extents come from the first 4.
      while (fa || fd)
      {
        if ((fa = averageEnumerator.moveNext()) == true)
        {
          this.averageColumn.add(averageEnumerator.getCurrent());
        }
        if ((fd = deviationEnumerator.moveNext()) == true)
        {
          this.deviationColumn.add(deviationEnumerator.getCurrent());
        }
        if (fa && fd)
        {
          // With an average of 100, a deviation of 3 and a multiplier of 2, the lower band is 94
          // and the upper band is 106.
          this._minBandWidth = Math.min(this._minBandWidth, averageEnumerator.getCurrent() - multiplier * deviationEnumerator.getCurrent());
          this._maxBandWidth = Math.max(this._maxBandWidth, averageEnumerator.getCurrent() + multiplier * deviationEnumerator.getCurrent());
        }
      }
    // Always reports success, so prepareFrame's setOverlayValid(validateOverlay()) leaves the
    // overlay valid until the next invalidation.
    return true;
  }
  /**
   * Answers only for the Y axis and only when an items source is set, returning the cached band
   * extents; it returns null for any other axis.
   */
  public AxisRange getRange(Axis axis)
  {
    if (this.averageColumn != null && this.deviationColumn != null && axis != null && getFastItemsSource() != null && axis == getYAxis())
    {
      return new AxisRange(this._minBandWidth, this._maxBandWidth);
    }
    return null;
  }
  public void prepareFrame(CategoryFrame frame,FinancialSeriesView view)
  {
      super.prepareFrame(frame, view);
      Rect windowRect = view.getWindowRect();
      Rect vpr = view.getViewport();
      Rect eff = getEffectiveViewport(view);
      CategoryAxisBase categoryAxis = getXAxis();
      NumericYAxis valueAxis = getYAxis();
      ScalerParams xParams = new ScalerParams(windowRect, vpr, categoryAxis.getIsInverted(), eff);
      ScalerParams yParams = new ScalerParams(windowRect, vpr, valueAxis.getIsInverted(), eff);
      // The frame is emptied first, so an early return below leaves it with no buckets.
      frame.buckets.clear();
      frame.markers.clear();
      frame.trend.clear();
      ISortingAxis sorter = (ISortingAxis)Caster.dynamicCast(getXAxis(), ISortingAxis.class);
      // A sorting axis whose sorted index count differs from the item count has not caught up with
      // the data, so nothing is drawn this frame.
      if (sorter != null && sorter.getSortedIndices().getCount() != getFastItemsSource().getCount())
      {
        return;
      }
      double columnOffset = getOffset(windowRect, vpr, eff);
      // Recomputes lazily, then asks the Y axis to refresh its range so that getRange's new
      // extents take effect.
      if (!getOverlayValid())
      {
        setOverlayValid(validateOverlay());
        if (getYAxis() != null)
        {
          getYAxis().updateRange(true);
        }
      }
      yParams.setReferenceValue(this.getReferenceValue());
      // This is the span, in axis units, between screen positions 1 and 2; sorted items closer
      // than this to a bucket's first x are merged into that bucket.
      double step = getXAxis().getUnscaledValue(2d, xParams) - getXAxis().getUnscaledValue(1d, xParams);
      for (int i = view.getBucketCalculator().getFirstBucket(); i <= view.getBucketCalculator().getLastBucket(); i++)
      {
        double[] bucket;
        // On a sorting axis, buckets are built here from the columns rather than taken from the
        // bucket calculator.
        if (sorter != null)
        {
          int[] sortedIndices = sorter.getSortedIndices().inner;
          int datum1x = i;
          double x = sorter.getUnscaledValueAt(sortedIndices[datum1x]);
          double high = 0, average = 0, low = 0;
          int datum1 = 1;

          // At this point high and low are running sums of averages and deviations; they are
          // turned into band values after the merge loop.
          high += this.averageColumn.inner[datum1x];
          low += this.deviationColumn.inner[datum1x];

          // merge the following items that lie within one step of x into this bucket
          for (; datum1x < view.getBucketCalculator().getLastBucket(); datum1x++, datum1++)
          {
            if (sorter.getUnscaledValueAt(sortedIndices[datum1x + 1]) - x > step)
            {
              break;
            }
            double average1j = this.averageColumn.inner[datum1x + 1];
            high += average1j;
            double standardDeviation = this.deviationColumn.inner[datum1x + 1];
            low += standardDeviation;
          }
          // Moves the outer loop past the merged items. With step 1 and sorted x values 10, 10.5
          // and 12 starting at i = 0, the second item merges, the third breaks, datum1x ends at 1
          // with datum1 = 2, and the next bucket starts at i = 2.
          i = datum1x;
          average = high / datum1;
          // The band is the mean average plus or minus the multiplier times the mean deviation.
          // Averages 100 and 102 with deviations 2 and 4 at multiplier 2 give a central value of
          // 101, an upper band of 107 and a lower band of 95.
          high = (average) + getMultiplier() * (low / datum1);
          low = (average) - getMultiplier() * (low / datum1);
          double unscaledX = Double.NaN;
          if (!Double.isNaN(x))
          {
            // x is already converted to screen space here, which is why the sorting branch below
            // only adds the column offset.
            unscaledX = getXAxis().getScaledValue(x, xParams);
          }
          bucket = new double[] { unscaledX, low, average, high };
        }
        else
        {
          // Buckets from the calculator still hold an unscaled x, which is converted below.
          bucket = view.getBucketCalculator().getBucketizerBucket(i);
        }
        double width = Math.max(1.0, step);
        // Buckets with a NaN x, or whose index times width falls below getIgnoreFirst, are left
        // out of the frame.
        if (!Double.isNaN(bucket[0]) && (i * width) >= getIgnoreFirst())
        {
          if (getXAxis() != null && Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null)
          {
            bucket[0] += columnOffset;
          }
          else
          {
            bucket[0] = categoryAxis.getScaledValue(bucket[0], xParams) + columnOffset;
          }
          // The lower, central and upper values are converted with yParams, which carries the
          // reference value from averageColumn.
          bucket[1] = valueAxis.getScaledValue(bucket[1], yParams);
          bucket[2] = valueAxis.getScaledValue(bucket[2], yParams);
          bucket[3] = valueAxis.getScaledValue(bucket[3], yParams);
          frame.buckets.add(bucket);
        }
      }
  }
  /**
   * Also empties the band shapes held by the Bollinger view.
   */
  public void clearRendering(boolean hitTesting,SeriesView view)
  {
      super.clearRendering(hitTesting, view);
      BollingerBandsOverlayView boView = (BollingerBandsOverlayView)view;
      if (boView != null)
      {
        boView.clearRendering();
      }
  }
  /**
   * Reads from averageColumn, so the value reported under the pointer is the central line.
   */
  public double getSeriesValue(Point mousePoint,boolean useInterpolation,boolean skipUnknowns)
  {
      if (this.averageColumn == null)
      {
        return super.getSeriesValue(mousePoint, useInterpolation, skipUnknowns);
      }
    Rect eff = getEffectiveViewport(getView());
    double columnOffset = getOffset(getView().getWindowRect(), getView().getViewport(), eff);
    ScalerParams p = new ScalerParams(getView().getWindowRect(), getView().getViewport(), getXAxis().getIsInverted(), eff);
    p.effectiveViewportRect = getSeriesViewer().getViewportRect();
    return getSeriesValueHelper(ListCaster.toIListDouble(this.averageColumn), mousePoint, getXAxis(),p, columnOffset, new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex") {public Double invoke(Point index0){ return getExactUnsortedItemIndex(index0);}}, useInterpolation, skipUnknowns);
  }
  /**
   * Index lookups use averageColumn, matching getSeriesValue.
   */
  public int getPreviousOrExactIndex(Point mousePoint,boolean skipUnknowns)
  {
      if (this.averageColumn == null)
      {
        return super.getPreviousOrExactIndex(mousePoint, skipUnknowns);
      }
    return getPreviousOrExactIndexHelper(mousePoint, skipUnknowns, getXAxis(), new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex") {public Double invoke(Point index0){ return getExactUnsortedItemIndex(index0);}}, ListCaster.toIListDouble(this.averageColumn));
  }
  public int getNextOrExactIndex(Point mousePoint,boolean skipUnknowns)
  {
      if (this.averageColumn == null)
      {
        return super.getNextOrExactIndex(mousePoint, skipUnknowns);
      }
    return getNextOrExactIndexHelper(mousePoint, skipUnknowns, getXAxis(), new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex") {public Double invoke(Point index0){ return getExactUnsortedItemIndex(index0);}}, ListCaster.toIListDouble(this.averageColumn));
  }
  /**
   * Reports invalid whenever a property the typical value is based on fails validation, even if
   * the base series validated.
   */
  public boolean validateSeries(Rect viewportRect,Rect windowRect,SeriesView view)
  {
      boolean ret = super.validateSeries(viewportRect, windowRect, view);
      if (!super.validateBasedOn(fetchTypicalBasedOn()))
      {
        return false;
      }
    return ret;
  }
  /**
   * The band shapes are rebuilt only when the view reports the frame as dirty, and the frame
   * version is then recorded. The styling below runs on every call.
   */
  public void renderFrame(CategoryFrame frame,FinancialSeriesView financialView)
  {
      // Anonymous classes may only read effectively final locals, so the frame and the
      // later-assigned count are kept as fields of this holder.
      RenderFrameCapture capture = new RenderFrameCapture();
      capture.frame = frame;
      super.renderFrame(capture.frame, financialView);
      BollingerBandsOverlayView boView = (BollingerBandsOverlayView)Caster.dynamicCast(financialView, BollingerBandsOverlayView.class);
      Rect eff = getEffectiveViewport(financialView);
      if (financialView.checkFrameDirty(capture.frame))
      {
        boView.clearRendering();
        capture.count = capture.frame.buckets.getCount();
        
        Func__2<Integer,Double> getColumn0 = new Func__2<Integer,Double>(){public Double invoke(Integer index0){ return capture.frame.buckets.inner[index0][0];}};
        // The upper band's x and y are read in reverse bucket order, so the polygon runs along the
        // lower band left to right and back along the upper band, enclosing the area between them.
        Func__2<Integer,Double> getColumn0b = new Func__2<Integer,Double>(){public Double invoke(Integer index0){ return capture.frame.buckets.inner[capture.count - 1 - index0][0];}};
        Func__2<Integer,Double> getColumn1 = new Func__2<Integer,Double>(){public Double invoke(Integer index0){ return capture.frame.buckets.inner[index0][1];}};
        Func__2<Integer,Double> getColumn2 = new Func__2<Integer,Double>(){public Double invoke(Integer index0){ return capture.frame.buckets.inner[index0][2];}};
        Func__2<Integer,Double> getColumn3b = new Func__2<Integer,Double>(){public Double invoke(Integer index0){ return capture.frame.buckets.inner[capture.count - 1 - index0][3];}};
        boView.renderBands(capture.count, getColumn0, getColumn0b, getColumn1, getColumn2, getColumn3b);
        financialView.updateFrameVersion(capture.frame);
      }
      renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.FinancialSeries.GetCategoryItems") {public Object[] invoke(int index0,int index1){ return getCategoryItems(index0,index1);}}, getBucketSize(financialView), getFirstBucket(financialView));
      boolean overrideCategoryStyle = renderManager.getOverrideArgs() != null;
      List__1<double[]> originalBuckets = capture.frame.buckets;
      int fastItemsSourceCount = getFastItemsSource().getCount();
      // When per-category style overrides are present, they are applied over the frame's buckets
      // across the whole items source.
      if (overrideCategoryStyle)
      {
        ScalerParams xParams = new ScalerParams(financialView.getWindowRect(), financialView.getViewport(), getXAxis().getIsInverted(), eff);
        performCategoryStyleOverride(originalBuckets, -1, fastItemsSourceCount, getXAxis(), xParams, financialView.getIsThumbnailView());
      }
      boolean renderAllowed = true;
      Polyline bottomLine = boView.getLine0();
      Polyline topLine = boView.getLine2();
      Polyline centralLine = boView.getLine1();
      Polygon fillShape = boView.getFillArea();
      // The central line is styled first and the dash arrays are cleared before the two band lines
      // are styled.
      renderManager.setShapeAppearance(centralLine, true, false, true, renderAllowed);
      renderManager.initialRenderDashArray = null;
      renderManager.actualRenderDashArray = null;
      renderManager.setShapeAppearance(bottomLine, true, false, false, renderAllowed);
      renderManager.setShapeAppearance(topLine, true, false, false, renderAllowed);
      renderManager.setShapeAppearance(fillShape, false, true, false, false);
      // Fill opacity is the render opacity scaled by the area fill opacity; for example, 0.8 and
      // 0.3 give 0.24.
      fillShape.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
  }
  /**
   * Mutable holder shared by renderFrame's accessor functions.
   */
  class RenderFrameCapture
  {
    public CategoryFrame frame;
    public int count;
  }
  protected SeriesView createView() {
		return new BollingerBandsOverlayView(this);
  }
  public void onViewCreated(SeriesView view){
    super.onViewCreated(view);
    setBollingerBandsView((BollingerBandsOverlayView)Caster.dynamicCast(view, BollingerBandsOverlayView.class));
  }
  private BollingerBandsOverlayView setBollingerBandsView(BollingerBandsOverlayView value){
    this._bollingerBandsView = value; return value;
  }
  private BollingerBandsOverlayView getBollingerBandsView(){
    return this._bollingerBandsView;
  }
  /**
   * The reference value is derived from the central-line values.
   */
  public double getReferenceValue()
  {
    return Series.getReferenceValue(ListCaster.toIListDouble(this.averageColumn), null);
  }
  Object _createExternal(){
        return new IgaBollingerBandsOverlay();
  }
  /**
   * Index 3 of each bucket holds the upper band, the highest value in it.
   */
  protected int getHighIndexInBucket() {
		return 3;
	
	}
}
