package com.lorvotor.mobile.controls;

/**
 * Base type for charts whose series are plotted against a pair of axes, with
 * optional annotation layers (callouts, crosshairs, final values, tooltips,
 * value lines and trend lines) added on top of them.
 **/
abstract class DomainChart implements
		INotifyPropertyChanged,
		IDataLegendTarget,
		IToolbarTarget,
		IDomainChartLike {
	private CalloutPlacementPositionsCollection _calloutsAllowedPositions;

	private IEnumerable _calloutsItemsSource;

	private String _calloutsXMemberPath;

	private String _calloutsYMemberPath;

	private Brush _crosshairsAnnotationXAxisBackground;

	private Brush _crosshairsAnnotationXAxisTextColor;

	private Brush _crosshairsAnnotationYAxisBackground;

	private Brush _crosshairsAnnotationYAxisTextColor;

	private Brush _crosshairsLineHorizontalStroke;

	private Brush _crosshairsLineVerticalStroke;

	private Brush _finalValueAnnotationsBackground;

	private Brush _finalValueAnnotationsTextColor;

	private boolean isRepopulatingSeries = false;

	private IAnnotationLayerProxy _annotationLayerProxy = null;

	private ToolTipType _toolTipType = ToolTipType.DATA;

	private CrosshairsDisplayMode _crosshairsDisplayMode = CrosshairsDisplayMode.AUTO;

	private boolean _crosshairsSnapToData = false;

	private double _crosshairsLineThickness = Double.NaN;

	private boolean _crosshairsAnnotationEnabled = true;

	private boolean _crosshairsSkipZeroValueFragments = false;

	private boolean _crosshairsSkipInvalidData = false;

	private int _crosshairsAnnotationXAxisPrecision = -1;

	private int _crosshairsAnnotationYAxisPrecision = -1;

	private boolean _finalValueAnnotationsVisible = false;

	private int _finalValueAnnotationsPrecision = -1;

	private boolean _autoCalloutsVisible = false;

	private boolean _calloutsVisible = false;

	private String _calloutsLabelMemberPath = "CalloutLabel";

	private String _calloutsContentMemberPath = "CalloutContent";

	/**
	 * This holds only for a non-empty highlighted set whose count equals the data series count.
	 * The match does not have to be one-to-one, so two highlighted series may match the same data
	 * series.
	 */
	private boolean highlightedDataMatches() {
		if (getActualHighlightedItemsSource() == null) {
			return false;
		}
		if (getHighlightedDataAdapter().getDataSeries().getCount() != getDataAdapter().getDataSeries()
				.getCount()) {
			return false;
		}
		if (getHighlightedDataAdapter().getDataSeries().getCount() == 0) {
			return false;
		}
		// every highlighted series must match the series at its own index or any other one
		hds: for (int i = 0; i < getHighlightedDataAdapter().getDataSeries()
				.getCount(); i++) {
			DataSeries hds = getHighlightedDataAdapter().getDataSeries().inner[i];
			if (!hds.isMatch(getDataAdapter().getDataSeries().inner[i])) {
				for (int j = 0; j < getDataAdapter().getDataSeries().getCount(); j++) {
					if (j != i) {
						if (hds.isMatch(getDataAdapter().getDataSeries().inner[j])) {
							// The series found a match elsewhere, so go on to the next highlighted
							// series.
							continue hds;
						}
					}
				}

				return false;
			}
		}

		return true;
	}

	protected void repopulateSeriesFromDataAdapter() {
		if (getDataChart() != null) {
			// Clearing the flag before the rebuild reopens onDataSeriesChanged to queue work for
			// any change that arrives from here on.
			isRepopulatingSeries = false;
			resetChart();
			if (getActualItemsSource() != null) {
				List__1<MarkerType> markerTypes = new List__1<MarkerType>(
						new TypeInfo(MarkerType.class));
				IEnumerator__1<DataSeries> markerEnumerator = getDataAdapter()
						.getDataSeries().getEnumerator();
				while (markerEnumerator.moveNext()) {
					// Marker types are collected for every data series, including ones skipped as
					// invalid below, so this list follows data-adapter order rather than
					// seriesIndex.
					markerTypes.add(getMarkerType(markerEnumerator.getCurrent()
							.getSuggestedMarker()));
				}
				setSuggestedMarkerTypes(markerTypes);
				// seriesIndex counts only valid series, and an index is assigned only when none
				// was set. For example, with valid, invalid, valid and no preset indexes, the two
				// valid series get 0 and 1.
				int seriesIndex = 0;
				IEnumerator__1<DataSeries> dataEnumerator = getDataAdapter()
						.getDataSeries().getEnumerator();
				while (dataEnumerator.moveNext()) {
					DataSeries data = dataEnumerator.getCurrent();
					if (!isValid(data)) {
						continue;
					}
					if (data.getIndex() < 0) {
						data.setIndex(seriesIndex);
					}
					repopulateAxisBasedOn(data);
					repopulateSeriesBasedOn(data);
					seriesIndex++;
				}
				// Annotation layers are added only after every data series is in the chart,
				// because callout, value and trend layers enumerate getFullSeries and would
				// otherwise find nothing to target.
				updateAnnotationLayers();
				forAllSeries(new Action__2<Series, Integer>(this,
						"Lorvotor.Controls.Charts.DomainChart.InitializeSeries") {
					@Override
					public void invoke(Series s, Integer index) {
						initializeSeries(s, index);
					}
				});
			}
		}
	}

	private Series createCalloutLayer() {
		final Series series = new CalloutLayer();
		return series;
	}

	private Series createCrosshairLayer() {
		return new CrosshairLayer();
	}
	
	private Series createFinalValueLayer() {
		return new FinalValueLayer();
	}
	
	private Series createItemToolTipLayer() {
		return new ItemToolTipLayer();
	}
	
	private Series createCategoryToolTipLayer() {
		return new CategoryToolTipLayer();
	}
	
	private Series createDataToolTipLayer() {
		return new DataToolTipLayer();
	}
	
	private Series createValueLayer() {
		return new ValueLayer();
	}
	
	private Series createTrendLineLayer() {
		return new TrendLineLayer();
	}

	/**
	 * The proxy is created on first use and kept for the life of the chart.
	 */
	protected IAnnotationLayerProxy getAnnotationLayerProxy() {
		if (_annotationLayerProxy == null) {
			_annotationLayerProxy = new AnnotationLayerProxy();
		}
		return _annotationLayerProxy;
	}

	protected boolean isAnnotationLayer(Series s) {
		if (!getHasAnnotationLayerProxy()) {
			return false;
		}
		return getAnnotationLayerProxy().matchesType(s);
	}

	private void updateAnnotationLayers() {
		// An empty prefix with interactive layers means callouts and the tooltip layer are
		// included.
		List__1<Series> layers = getAnnotationLayers("", true);
		if (layers != null) {
			for (int i = 0; i < layers.getCount(); i++) {
				getDataChart().getSeries().add(layers.inner[i]);
			}
		}
	}

	protected boolean isCrosshairHorizontalLineVisible() {
		return getCrosshairsDisplayMode() == CrosshairsDisplayMode.AUTO
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.BOTH
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.HORIZONTAL;
	}

	protected boolean isCrosshairVerticalLineVisible() {
		return getCrosshairsDisplayMode() == CrosshairsDisplayMode.AUTO
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.BOTH
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.VERTICAL;
	}

	protected boolean getIsAutoCalloutMode() {
		return getAutoCalloutsVisible();
	}

	protected List__1<Series> getAnnotationLayers(String indexCharacterProxyMinor,
			boolean interactableProxyMinor) {
		// This returns null rather than an empty list when there is no annotation proxy, and
		// callers check for null.
		if (!getHasAnnotationLayerProxy()) {
			return null;
		}
		List__1<Series> layers = new List__1<Series>(new TypeInfo(Series.class));
		int i;
		// Callout and tooltip layers are built only for interactive charts. Crosshair,
		// final-value, value and trend layers are built either way.
		if (interactableProxyMinor) {
			i = 1;
			if (_calloutsVisible) {
				if (_calloutsItemsSource == null) {
					// The label and content paths have non-null defaults, so unless both are
					// cleared this branch normally runs whenever callouts are visible without
					// their own items source.
					if (_calloutsXMemberPath != null
							|| _calloutsYMemberPath != null
							|| _calloutsLabelMemberPath != null
							|| _calloutsContentMemberPath != null) {
						IEnumerator__1<Series> fullSeries = getDataChart()
								.getFullSeries().getEnumerator();
						while (fullSeries.moveNext()) {
							Series ser = fullSeries.getCurrent();
							Series calloutLayer = createCalloutLayer();
							getAnnotationLayerProxy().setTargetSeries(
									calloutLayer, ser);
							getAnnotationLayerProxy().setCollisionChannel(
									calloutLayer, "MainChartCollisionChannel");
							// The n-th chart series is paired with the data series at index n-1,
							// because i starts at 1.
							setCalloutMemberPaths(calloutLayer, ser,
									getDataAdapter().getDataSeries().inner[i - 1]);
							calloutLayer
									.setName(StringHelper
											.add(
													StringHelper
															.add(
																	indexCharacterProxyMinor,
																	calloutLayer
																			.getClass()
																			.getSimpleName()),
													NumberUtil.intToString(i)));
							layers.add(calloutLayer);
							i++;
						}
					}
				} else {
					Series calloutLayer = createCalloutLayer();
					setCalloutMemberPaths(calloutLayer, null, getDataAdapter()
							.getDataSeries().inner[0]);
					calloutLayer
							.setName(StringHelper
									.add(
											StringHelper
													.add(indexCharacterProxyMinor,
															calloutLayer
																	.getClass()
																	.getSimpleName()),
											NumberUtil.intToString(1)));
					// A callout layer over its own items source shares the main collision channel
					// only while auto callouts are also on, so the two layers avoid each other.
					if (_calloutsVisible && _autoCalloutsVisible) {
						getAnnotationLayerProxy().setCollisionChannel(
								calloutLayer, "MainChartCollisionChannel");
					}
					layers.add(calloutLayer);
				}
			}
			// In the per-series case i has moved past the callout layers, so the auto layer takes
			// the next number. With 3 series the callouts end in 1 to 3 and this layer ends in 4.
			if (_autoCalloutsVisible) {
				Series calloutLayer = createCalloutLayer();
				configureAutoCalloutLayer(calloutLayer,
						getShouldUseDedicatedLanesForCallouts());
				calloutLayer
						.setName(StringHelper
								.add(StringHelper.add(indexCharacterProxyMinor,
										calloutLayer.getClass()
												.getSimpleName()), NumberUtil
										.intToString(i)));
				if (_calloutsVisible && _autoCalloutsVisible) {
					getAnnotationLayerProxy().setCollisionChannel(
							calloutLayer, "MainChartCollisionChannel");
				}
				layers.add(calloutLayer);
			}
		}
		switch (_crosshairsDisplayMode) {
		// AUTO falls through and builds the same layer as BOTH, with both lines visible. Any mode
		// not listed here adds no crosshair layer.
		case AUTO:
			;
		case BOTH:
		case VERTICAL:
		case HORIZONTAL:
			Series crosshairLayer = createCrosshairLayer();
			getAnnotationLayerProxy().setCrosshairThickness(crosshairLayer,
					_crosshairsLineThickness);
			// Interpolation is the inverse of snapping: with snap-to-data on, the crosshair sticks
			// to data points.
			getAnnotationLayerProxy().setCrosshairUseInterpolation(
					crosshairLayer, !_crosshairsSnapToData);
			getAnnotationLayerProxy().setCrosshairHorizontalLineVisibility(
					crosshairLayer,
					isCrosshairHorizontalLineVisible() ? Visibility.VISIBLE
							: Visibility.COLLAPSED);
			getAnnotationLayerProxy().setCrosshairHorizontalLineStroke(
					crosshairLayer, _crosshairsLineHorizontalStroke);
			getAnnotationLayerProxy().setCrosshairVerticalLineVisibility(
					crosshairLayer,
					isCrosshairVerticalLineVisible() ? Visibility.VISIBLE
							: Visibility.COLLAPSED);
			getAnnotationLayerProxy().setCrosshairVerticalLineStroke(
					crosshairLayer, _crosshairsLineVerticalStroke);
			getAnnotationLayerProxy().setCrosshairOnAxesEnabled(
					crosshairLayer, _crosshairsAnnotationEnabled);
			getAnnotationLayerProxy().setCrosshairXAxisBackground(
					crosshairLayer, _crosshairsAnnotationXAxisBackground);
			getAnnotationLayerProxy().setCrosshairXAxisForeground(
					crosshairLayer, _crosshairsAnnotationXAxisTextColor);
			getAnnotationLayerProxy().setCrosshairYAxisBackground(
					crosshairLayer, _crosshairsAnnotationYAxisBackground);
			getAnnotationLayerProxy().setCrosshairYAxisForeground(
					crosshairLayer, _crosshairsAnnotationYAxisTextColor);
			getAnnotationLayerProxy().setCrosshairXAxisPrecision(
					crosshairLayer, _crosshairsAnnotationXAxisPrecision);
			getAnnotationLayerProxy().setCrosshairYAxisPrecision(
					crosshairLayer, _crosshairsAnnotationYAxisPrecision);
			getAnnotationLayerProxy().setCrosshairSkipZeroValueFragments(
					crosshairLayer, _crosshairsSkipZeroValueFragments);
			getAnnotationLayerProxy().setCrosshairSkipInvalidData(
					crosshairLayer, _crosshairsSkipInvalidData);
			layers.add(crosshairLayer);
			break;
		}
		if (_finalValueAnnotationsVisible) {
			Series finalValueLayer = createFinalValueLayer();
			getAnnotationLayerProxy().setFinalValueBackground(finalValueLayer,
					_finalValueAnnotationsBackground);
			getAnnotationLayerProxy().setFinalValueForeground(finalValueLayer,
					_finalValueAnnotationsTextColor);
			getAnnotationLayerProxy().setFinalValuePrecision(finalValueLayer,
					_finalValueAnnotationsPrecision);
			layers.add(finalValueLayer);
		}
		if (interactableProxyMinor) {
			switch (_toolTipType) {
			case ITEM:
				layers.add(createItemToolTipLayer());
				break;
			case CATEGORY:
				layers.add(createCategoryToolTipLayer());
				break;
			case DATA:
				layers.add(createDataToolTipLayer());
				break;
			}
		}
		if ((getValueLines() != null && getValueLines().getCount() > 0)) {
			for (int j = 0; j < getValueLines().getCount(); j++) {
				ValueLayerValueMode valueMode = getValueLines().inner[j];
				// per-series modes get one layer for each series of the chart
				if ((valueMode == ValueLayerValueMode.AVERAGE)
						|| (valueMode == ValueLayerValueMode.MINIMUM)
						|| (valueMode == ValueLayerValueMode.MAXIMUM)) {
					IEnumerator__1<Series> valueSeries = getDataChart().getFullSeries()
							.getEnumerator();
					while (valueSeries.moveNext()) {
						Series series = valueSeries.getCurrent();
						addValueLayer(layers, j, valueMode, series);
					}
				} else {
					addValueLayer(layers, j, valueMode, null);
				}

			}
		}
		if ((getTrendLineTypes() != null && getTrendLineTypes().getCount() > 0)) {
			// One trend layer is made for each pair of type and series. With 2 types and 3 series
			// that is 6 layers, and every series shares the brush at the type's index j.
			for (int j = 0; j < getTrendLineTypes().getCount(); j++) {
				TrendLineType trendLineType = getTrendLineTypes().inner[j];
				IEnumerator__1<Series> trendSeries = getDataChart().getFullSeries()
						.getEnumerator();
				while (trendSeries.moveNext()) {
					Series series = trendSeries.getCurrent();
					addTrendLineLayer(layers, j, trendLineType, series);
				}
			}
		}
		// Layers that were numbered above keep their names. The rest get the prefix plus the class
		// name only.
		IEnumerator__1<Series> layerEnumerator = layers.getEnumerator();
		while (layerEnumerator.moveNext()) {
			Series ser = layerEnumerator.getCurrent();
			if (!StringHelper.isNullOrEmpty(ser.getName())) {
				continue;
			}
			ser.setName(StringHelper.add(indexCharacterProxyMinor, ser
					.getClass().getSimpleName()));
		}

		return layers;
	}

	private void addValueLayer(List__1<Series> layers, int j,
			ValueLayerValueMode valueMode, Series series) {
		Series valueLayer = createValueLayer();
		getAnnotationLayerProxy().setValueMode(valueLayer, valueMode);
		getAnnotationLayerProxy().setValueAxisAnnotationEnabled(valueLayer,
				true);
		getAnnotationLayerProxy().setTargetSeries(valueLayer, series);
		if (series != null) {
			getAnnotationLayerProxy()
					.setBrush(valueLayer, series.getActualBrush());
		} else {
			// A per-line brush is used only for global modes and only when index j is within the
			// brush list. Otherwise the proxy's default brush is left in place.
			if (getValueLinesBrushes() != null
					&& j < getValueLinesBrushes().getCount()
					&& (!(valueMode == ValueLayerValueMode.AVERAGE)
							&& !(valueMode == ValueLayerValueMode.MINIMUM) && !(valueMode == ValueLayerValueMode.MAXIMUM))) {
				getAnnotationLayerProxy().setBrush(valueLayer,
						getValueLinesBrushes().getItem(j));
			}
		}
		// Per-series value layers follow the series-value legend setting, while global ones always
		// appear in the legend.
		if (valueMode == ValueLayerValueMode.MINIMUM
				|| valueMode == ValueLayerValueMode.MAXIMUM
				|| valueMode == ValueLayerValueMode.AVERAGE) {
			getAnnotationLayerProxy().setUseLegend(valueLayer,
					getSeriesValueLayerUseLegend());
		} else {
			getAnnotationLayerProxy().setUseLegend(valueLayer, true);
		}
		// With a string title the layer is named after its series, for example "Sales Max".
		// Otherwise it falls back to a generic "Maximum", "Average" or "Minimum".
		if (series != null
				&& series.getTitle() != null
				&& (series.getTitle() instanceof String)) {
			String title = (String) series.getTitle();
			String extra = valueMode == ValueLayerValueMode.MAXIMUM ? " Max"
					: " Min";
			if (valueMode == ValueLayerValueMode.AVERAGE) {
				extra = " Avg";
			}
			getAnnotationLayerProxy().setTitle(valueLayer,
					StringHelper.add(title, extra));
		} else {
			String title = valueMode == ValueLayerValueMode.GLOBAL_MAXIMUM ? "Maximum"
					: "Minimum";
			if (valueMode == ValueLayerValueMode.GLOBAL_AVERAGE) {
				title = "Average";
			}
			getAnnotationLayerProxy().setTitle(valueLayer, title);
		}
		getAnnotationLayerProxy().setLegendItemBadgeShape(valueLayer,
				LegendItemBadgeShape.LINE);
		layers.add(valueLayer);
	}

	private void addTrendLineLayer(List__1<Series> layers, int j,
			TrendLineType trendLineType, Series series) {
		Series trendLineLayer = createTrendLineLayer();
		getAnnotationLayerProxy().setTrendLineType(trendLineLayer,
				trendLineType);
		getAnnotationLayerProxy().setTrendLineTarget(trendLineLayer, series);
		getAnnotationLayerProxy().setUseLegend(trendLineLayer,
				getTrendLineLayerUseLegend());
		if (getTrendLineBrushes() != null
				&& j < getTrendLineBrushes().getCount()) {
			getAnnotationLayerProxy().setBrush(trendLineLayer,
					getTrendLineBrushes().getItem(j));
		}
		if (series != null
				&& series.getTitle() != null
				&& (series.getTitle() instanceof String)) {
			String title = (String) series.getTitle();
			String extra = "";
			switch (trendLineType) {
			case LINEAR_FIT:
				extra = " Linear Fit";
				break;
			case LOGARITHMIC_FIT:
				extra = " LogarithmicFit";
				break;
			case EXPONENTIAL_FIT:
				extra = " Exponential Fit";
				break;
			case POWER_LAW_FIT:
				extra = " Power Law Fit";
				break;
			case QUADRATIC_FIT:
				extra = " Quadratic Fit";
				break;
			case CUBIC_FIT:
				extra = " Cubic Fit";
				break;
			case QUARTIC_FIT:
				extra = " Quartic Fit";
				break;
			case QUINTIC_FIT:
				extra = " Quintic Fit";
				break;
			case SIMPLE_AVERAGE:
				extra = " Simple Average";
				break;
			case CUMULATIVE_AVERAGE:
				extra = " Cumulative Average";
				break;
			case EXPONENTIAL_AVERAGE:
				extra = " Exponential Average";
				break;
			case MODIFIED_AVERAGE:
				extra = " Modified Average";
				break;
			case WEIGHTED_AVERAGE:
				extra = " Weighted Average";
				break;
			}
			getAnnotationLayerProxy().setTitle(trendLineLayer,
					StringHelper.add(title, extra));
		}
		layers.add(trendLineLayer);
	}

	protected void configureAutoCalloutLayer(Series s,
			boolean useDedicatedLanes) {
		getAnnotationLayerProxy().setIsAutoCalloutBehaviorEnabled(s, true);
		// Greedy collision handling is turned on only in AUTO collision mode, and other modes
		// leave the layer's setting alone.
		if (getCalloutCollisionMode() == CalloutCollisionMode.AUTO) {
			getAnnotationLayerProxy().setGreedyCollisionMode(s, true);
		}
		getAnnotationLayerProxy()
				.setUseDedicatedLanes(s, useDedicatedLanes);
		getAnnotationLayerProxy().setShouldTruncateOnBoundaryCollisions(s,
				resolveShouldTruncateOnBoundaryCollisions());
	}

	protected void setCalloutMemberPaths(Series calloutLayer,
			Series s2, DataSeries ds) {
		// With no callout items source the target series supplies the data, so s2 must be non-null
		// in that case.
		if (_calloutsItemsSource == null) {
			calloutLayer.setItemsSource(s2.getItemsSource());
		} else {
			calloutLayer.setItemsSource(_calloutsItemsSource);
		}
		getAnnotationLayerProxy().setXMemberPath(calloutLayer,
				_calloutsXMemberPath);
		getAnnotationLayerProxy().setYMemberPath(calloutLayer,
				_calloutsYMemberPath);
		getAnnotationLayerProxy().setLabelMemberPath(calloutLayer,
				_calloutsLabelMemberPath);
		getAnnotationLayerProxy().setContentMemberPath(calloutLayer,
				_calloutsContentMemberPath);
		// Allowed positions are set only when provided, leaving the layer's own default otherwise.
		if (_calloutsAllowedPositions != null) {
			getAnnotationLayerProxy().setCalloutsAllowedPositions(
					calloutLayer, _calloutsAllowedPositions);
		}
	}

	protected void resetChart() {
		resetChart(getDataChart());
	}

	/**
	 * The tooltip is hidden first so it does not outlive the series it describes.
	 */
	public void onDetach() {
		hideToolTip();
		resetChart();
	}

	private void resetChart(XamDataChart c) {
		// Axes are reset only for the chart this control currently owns.
		if (c != null && c == getDataChart()) {
			resetAxes();
		}
		if (c != null && c.getSeries().getCount() != 0) {
			// Callout handlers are detached and removal is raised for each series before the
			// series are reset and the collection is cleared.
			forAllSeries(new Action__1<Series>() {
				@Override
				public void invoke(Series removedSeries) {
					if (isAnnotationLayer(removedSeries)) {
						if (getAnnotationLayerProxy().isCalloutLayer(
								removedSeries)) {
							getAnnotationLayerProxy()
									.removeCalloutStyleUpdating(
											removedSeries,
											new CalloutStyleUpdatingEventHandler(this,
													"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutStyleUpdating") {
												@Override
												public void invoke(Object sender,
														CalloutStyleUpdatingEventArgs e) {
													raiseCalloutStyleUpdating(
															sender, e);
												}
											});
							getAnnotationLayerProxy().removeCalloutLabelUpdating(
									removedSeries,
									new CalloutLabelUpdatingEventHandler(this,
											"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutLabelUpdating") {
										@Override
										public void invoke(Object sender,
												CalloutLabelUpdatingEventArgs e) {
											raiseCalloutLabelUpdating(sender, e);
										}
									});
						}
					}
					if (isAnnotationLayer(removedSeries)) {
						if (getAnnotationLayerProxy().isCalloutLayer(
								removedSeries)) {
							getAnnotationLayerProxy()
									.removeCalloutRenderStyleUpdating(
											removedSeries,
											new CalloutRenderStyleUpdatingEventHandler(this,
													"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutRenderStyleUpdating") {
												@Override
												public void invoke(Object sender,
														CalloutRenderStyleUpdatingEventArgs e) {
													raiseCalloutRenderStyleUpdating(
															sender, e);
												}
											});
						}
					}
					raiseSeriesRemoved(removedSeries);
				}
			});
			IEnumerator__1<Series> seriesEnumerator = c.getSeries().getEnumerator();
			while (seriesEnumerator.moveNext()) {
				Series series = seriesEnumerator.getCurrent();
				resetSeries(series);
			}
			c.getSeries().clear();
		}
	}

	/**
	 * The items source, legend and axes are released before the series is dropped from the chart.
	 */
	protected void resetSeries(Series series) {
		series.setItemsSource(null);
		series.setLegend(null);
		series.clearAxes();
	}

	private void onDataSeriesChanged(Object sender,
			NotifyCollectionChangedEventArgs args) {
		if (getDataChart() != null) {
			if (args.getOldItems() != null) {
				NumberUtil.intToString(args.getOldItems().getCount());
			}
			if (args.getNewItems() != null) {
				NumberUtil.intToString(args.getNewItems().getCount());
			}
			// The flag lets many collection changes share one queued repopulation; it is cleared
			// again at the start of repopulateSeriesFromDataAdapter, so changes made after that
			// start queue a new pass.
			if (!isRepopulatingSeries) {
				// queueWork reports through the by-ref flag whether a repopulation is pending
				ByRefParam<Boolean> param = new ByRefParam<Boolean>(isRepopulatingSeries);
				queueWork(new Action(this,
						"Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
					@Override
					public void invoke() {
						doRepopulateSeriesFromDataAdapter();
					}
				}, param);
				isRepopulatingSeries = (Boolean) param.value;
			}

		}
	}

}
