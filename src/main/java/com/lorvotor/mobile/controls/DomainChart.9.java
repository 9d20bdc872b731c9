package com.lorvotor.mobile.controls;

abstract class DomainChart
  implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
  private IDataLegend _attachedLegend = null;
  private boolean _isLegendAttached = false;
  private boolean _areAxesInitialized = false;

  protected void initializeSeries(Series series, int index)
  {
    if (!Double.isNaN(getResolution())) {
      series.setResolution(getResolution());
    }
    // NaN means the chart-level value is unset, so the series keeps its own. Annotation layers are
    // skipped here because they get their thickness from the crosshair or value-line settings
    // below.
    if ((!Double.isNaN(getThickness())) && (!series.getIsAnnotationLayer())) {
      series.setThickness(getThickness());
    }
    // These run after the general thickness, so a crosshair or value layer ends up with its own
    // setting.
    if ((!Double.isNaN(getCrosshairsLineThickness())) && (series.getIsAnnotationCrosshairLayer())) {
      series.setThickness(getCrosshairsLineThickness());
    }
    if ((!Double.isNaN(getValueLinesThickness())) && (series.getIsAnnotationValueLayer())) {
      series.setThickness(getValueLinesThickness());
    }
    // Only a series still on AUTOMATIC takes the chart's badge shape; an explicit shape on the
    // series is kept.
    if (series.getLegendItemBadgeShape() == LegendItemBadgeShape.AUTOMATIC) {
      series.setLegendItemBadgeShape(getLegendItemBadgeShape());
    }
    series.setLegendItemBadgeMode(getLegendItemBadgeMode());

    series.setOutlineMode(getOutlineMode());

    series.updateMarkerOutlineMode(getMarkerOutlineMode());

    series.updateMarkerFillMode(getMarkerFillMode());

    series.setMarkerFillOpacity(getMarkerFillOpacity());

    if (!Double.isNaN(getMarkerThickness())) {
      series.updateMarkerThickness(getMarkerThickness());
    }

    if (!Double.isNaN(getAreaFillOpacity())) {
      series.setAreaFillOpacity(getAreaFillOpacity());
    }

    // Only series that can appear in a legend get the chart's legend.
    if (series.getIsUsableInLegend()) {
      series.setLegend(getLegend());
    }
    // Only series implementing IUnknownValuePlotting take the chart's unknown-value setting.
    if (Caster.dynamicCast(series, IUnknownValuePlotting.class) != null) {
      ((IUnknownValuePlotting)series).setUnknownValuePlotting(getUnknownValuePlotting());
    }

    series.setIsHighlightingEnabled(getIsSeriesHighlightingEnabled());
    series.setHighlightedValuesDisplayMode(getHighlightedValuesDisplayMode());

    series.setHighlightedLegendItemVisibility(getHighlightedLegendItemVisibility());
    series.setLegendItemVisibility(getLegendItemVisibility());

    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isCalloutLayer(series))) {
      getAnnotationLayerProxy().setCalloutStyleUpdatingEventEnabled(series, getCalloutStyleUpdatingEventEnabled());

      getAnnotationLayerProxy().addCalloutStyleUpdating(
        series, 
        new CalloutStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutStyleUpdating")
      {
        public void invoke(Object sender, CalloutStyleUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutStyleUpdating(sender, args);
        }
      });
      getAnnotationLayerProxy().setUseValueForAutoCalloutLabels(series, getUseValueForAutoCalloutLabels());

      getAnnotationLayerProxy().setCollisionMode(series, getCalloutCollisionMode());
      getAnnotationLayerProxy().setUseItemColorForFill(series, getCalloutsUseItemColorForFill());
      getAnnotationLayerProxy().setUseItemColorForOutline(series, getCalloutsUseItemColorForOutline());
      getAnnotationLayerProxy().setCalloutStrokeThickness(series, getCalloutsStrokeThickness());

      getAnnotationLayerProxy().setUseAutoContrastingLabelColors(series, getCalloutsUseAutoContrastingLabelColors());

      getAnnotationLayerProxy().setCalloutBackground(series, getCalloutsBackground());
      getAnnotationLayerProxy().setCalloutTextStyle(series, getCalloutsTextStyle());

      getAnnotationLayerProxy().setCalloutDarkColor(series, getCalloutsDarkTextColor());
      getAnnotationLayerProxy().setCalloutLightColor(series, getCalloutsLightTextColor());
      getAnnotationLayerProxy().setCalloutTextColor(series, getCalloutsTextColor());
      getAnnotationLayerProxy().setCalloutOutline(series, getCalloutsOutline());
      getAnnotationLayerProxy().setCalloutLeaderBrush(series, getCalloutsLeaderBrush());
      // A negative precision leaves the layer's own auto-label precision unchanged.
      if (getCalloutsAutoLabelPrecision() >= 0) {
        getAnnotationLayerProxy().setAutoCalloutLabelPrecision(series, getCalloutsAutoLabelPrecision());
      }

      getAnnotationLayerProxy().addCalloutLabelUpdating(
        series, 
        new CalloutLabelUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutLabelUpdating")
      {
        public void invoke(Object sender, CalloutLabelUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutLabelUpdating(sender, args);
        }
      });
    }
    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isCalloutLayer(series))) {
      // The render-style event is enabled by the same flag as the style-updating event above.
      getAnnotationLayerProxy().setCalloutRenderStyleUpdatingEventEnabled(series, getCalloutStyleUpdatingEventEnabled());

      getAnnotationLayerProxy().addCalloutRenderStyleUpdating(
        series, 
        new CalloutRenderStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutRenderStyleUpdating")
      {
        public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutRenderStyleUpdating(sender, args);
        }
      });
    }

    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isDataToolTipLayer(series))) {
      applyDataTooltipOverlays(series);
    }

    // Markers and trend lines are applied before the override hooks, so those hooks can change
    // them. SeriesAdded is raised last, after every setting is applied.
    applyMarkers(series, index);

    applyTrendLines(series, index);
    initializeSeriesOverride(series, index);
    initializeSeriesOverridePlatform(series, index);
    raiseSeriesAdded(series);
  }

  protected boolean getAreAxesInitialized()
  {
    return this._areAxesInitialized;
  }

  protected void ensureAxesInitialized()
  {
    // The flag is set before initializeAxes runs, so a nested call cannot run it again. If
    // initialization throws, the flag stays set and no retry happens.
    if (!this._areAxesInitialized) {
      this._areAxesInitialized = true;
      initializeAxes();
    }
  }

  protected void initializeAxes() {
    initializeAxesOverride();
    initializeAxesOverridePlatform();
  }

  protected void releaseChart(XamDataChart chart)
  {
    // The attached flag is cleared even when no chart is given. resetChart runs whether or not a
    // legend was attached.
    if ((this._isLegendAttached) && (this._attachedLegend != null)) {
      IDataLegend legend = this._attachedLegend;
      this._isLegendAttached = false;
      if (chart != null) {
        chart.detachDataLegend(legend);
      }
    }
    resetChart(chart);
  }

  protected void applyTrendLines(Series series, int index)
  {
    ITrendLineSeries trendLineSeries = (ITrendLineSeries)Caster.dynamicCast(series, ITrendLineSeries.class);
    // Series without trend-line support are left unchanged.
    if (trendLineSeries == null) return;

    // The brush is picked from the brush list by the series index through ArrayUtil.getModulus.
    trendLineSeries.setTrendLineBrush(ArrayUtil.getModulus(new TypeInfo(Brush.class), getTrendLineBrushes(), index));
    trendLineSeries.setTrendLineThickness(getTrendLineThickness());
    trendLineSeries.setTrendLineType(getTrendLineType());
    trendLineSeries.setTrendLinePeriod(getTrendLinePeriod());
  }

  protected MarkerType resolveMarkerType(Series series, int index)
  {
    // Explicit marker types win; otherwise fall back to the suggested ones.
    if ((getMarkerTypes() == null) || (getMarkerTypes().getCount() == 0)) {
      MarkerType noneType = resolveNoneMarkerType(series);

      if ((getSuggestedMarkerTypes() == null) || (getSuggestedMarkerTypes().getCount() == 0))
      {
        if ((series != null) && (series.getIsMarkerlessDisplayPreferred())) {
          return noneType;
        }

        return MarkerType.AUTOMATIC;
      }

      MarkerType suggested = ArrayUtil.getModulus(new TypeInfo(MarkerType.class), getSuggestedMarkerTypes(), index);

      // An UNSET suggestion is resolved per series. A series that prefers no markers gets
      // resolveNoneMarkerType; any other series gets resolveDefaultMarkerType.
      if ((suggested == MarkerType.UNSET) && (series != null)) {
        if (!series.getIsMarkerlessDisplayPreferred()) {
          noneType = MarkerType.AUTOMATIC;
        }
        if (noneType == MarkerType.AUTOMATIC)
          suggested = resolveDefaultMarkerType(series);
        else {
          suggested = noneType;
        }
      }
      // AUTOMATIC without a series becomes NONE. An UNSET suggestion with a null series is
      // returned as UNSET.
      return suggested == MarkerType.AUTOMATIC ? series == null ? MarkerType.NONE : MarkerType.AUTOMATIC : suggested;
    }

    return ArrayUtil.getModulus(new TypeInfo(MarkerType.class), getMarkerTypes(), index);
  }
  protected MarkerType resolveDefaultMarkerType(Series series) {
    return MarkerType.AUTOMATIC; } 
  protected MarkerType resolveNoneMarkerType(Series series) { return MarkerType.NONE; }

  protected Object resolveItemsSource()
  {
    if (getItemsSource() != null) {
      return getItemsSource();
    }
    // Mock data is used only when no items source is set and the chart is asked to show it;
    // otherwise the result is null.
    return (getShouldDisplayMockData()) ? resolveMockData() : null;
  }

  protected Object resolveHighlightedItemsSource()
  {
    // Unlike resolveItemsSource, there is no mock-data fallback here.
    if (getHighlightedItemsSource() != null) return getHighlightedItemsSource();

    return null;
  }

  protected boolean getIsDisplayingMockData() {
    // This uses the same conditions as resolveItemsSource, and it calls resolveMockData again to
    // check for a result.
    return (getItemsSource() == null) && (getShouldDisplayMockData()) && (resolveMockData() != null);
  }
}
