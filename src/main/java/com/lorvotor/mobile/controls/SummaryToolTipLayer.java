package com.lorvotor.mobile.controls;

/** The summary tooltip layer. */
class SummaryToolTipLayer extends AnnotationLayer {
	/** Returns the name of the useInterpolation property. */
	public static final String UseInterpolationPropertyName = "UseInterpolation";

	/** Returns the name of the toolTipPosition property. */
	public static final String ToolTipPositionPropertyName = "ToolTipPosition";

	private SummaryToolTipLayerView _summaryToolTipView;

	/** Initializes a new instance of the <see cref="SummaryToolTipLayer"/> class. */
	public SummaryToolTipLayer() {
		// The layer keeps three frames: previous, current and transition. Each starts with every
		// value NaN, so a new layer renders with the tooltip hidden until prepareFrame fills the
		// current frame.
		SummaryToolTipLayerFrame previousTooltipFrame = new SummaryToolTipLayerFrame();
		SummaryToolTipLayerFrame currentTooltipFrame = new SummaryToolTipLayerFrame();
		SummaryToolTipLayerFrame displayFrame = new SummaryToolTipLayerFrame();

		setPreviousFrame(previousTooltipFrame);
		setCurrentFrame(currentTooltipFrame);
		setTransitionFrame(displayFrame);

		setDefaultStyleKey(SummaryToolTipLayer.class);
	}

	/** Creates a new view for this layer. */
	@Override
	protected SeriesView createView() {
		return new SummaryToolTipLayerView(this);
	}

	/**
	 * Called when the view of the chart series is created.
	 * 
	 * @param view
	 *            The new view of the series.
	 */
	@Override
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// Cache the typed view here; prepareFrame, renderFrame and the SeriesViewer handler all
		// reach the view through this field.
		setSummaryToolTipView((SummaryToolTipLayerView) view);
	}

	/**
	 * Gets or sets the code-behind view for this element.
	 * 
	 * @param value
	 *            The new view.
	 */
	protected SummaryToolTipLayerView setSummaryToolTipView(SummaryToolTipLayerView value) {
		_summaryToolTipView = value;
		return value;
	}

	protected SummaryToolTipLayerView getSummaryToolTipView() {
		return _summaryToolTipView;
	}

	/** Returns a value that indicates whether calculations should use interpolation. */
	public static DependencyProperty useInterpolationProperty = DependencyProperty.register(
			UseInterpolationPropertyName, Boolean.class, SummaryToolTipLayer.class, new PropertyMetadata(false,
					new PropertyChangedCallback() {

						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((SummaryToolTipLayer) d).raisePropertyChanged(UseInterpolationPropertyName, e.getOldValue(),
									e.getNewValue());
						}
					}));

	/** Sets the value of UseInterpolation */
	public boolean setUseInterpolation(boolean value) {
		this.setValue(useInterpolationProperty, value);
		return value;
	}

	/** Gets the value of UseInterpolation */
	public boolean getUseInterpolation() {
		return (Boolean) this.getValue(useInterpolationProperty);
	}

	/** Returns a value that indicates the tooltip position in the chart. */
	public static DependencyProperty toolTipPositionProperty = DependencyProperty.register(ToolTipPositionPropertyName,
			SummaryTooltipLayerPosition.class, SummaryToolTipLayer.class, new PropertyMetadata(SummaryTooltipLayerPosition.AUTO,
					new PropertyChangedCallback() {
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((SummaryToolTipLayer) Caster.dynamicCast(d, SummaryToolTipLayer.class))
									.raisePropertyChanged(ToolTipPositionPropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	/** Sets the value of ToolTipPosition */
	public SummaryTooltipLayerPosition setToolTipPosition(SummaryTooltipLayerPosition value) {
		setValue(toolTipPositionProperty, value);
		return value;
	}

	/** Gets the value of ToolTipPosition */
	public SummaryTooltipLayerPosition getToolTipPosition() {
		return (SummaryTooltipLayerPosition) getValue(toolTipPositionProperty);
	}

	/**
	 * Handles property changes in a derived class.
	 * 
	 * @param sender
	 *            The object that raised the notification.
	 * @param e
	 *            The name of the property that changed.
	 * @param oldValue
	 *            The old value of the property.
	 * @param newValue
	 *            The new value of the property.
	 */
	@Override
	protected void propertyUpdatedOverride(Object sender, String e, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(sender, e, oldValue, newValue);

		// Both layer properties force a full render because either one moves the tooltip; a
		// SeriesViewer change only lets the view hide the container if the viewer was removed.
		if (e != null) {
			switch (e) {
			case UseInterpolationPropertyName:
				renderSeries(true);
				break;
			case ToolTipPositionPropertyName:
				renderSeries(true);
				break;
			case "SeriesViewer":
				getSummaryToolTipView().onSeriesViewerChanged();
				break;
			}
		}
	}

	/**
	 * Called when the dependent axis rendering is performed.
	 * 
	 * @param sender
	 *            The sender of the event.
	 * @param state
	 *            The state flag of the event.
	 */
	@Override
	protected void onDependentAxisRender(Axis sender, boolean state) {
		// Dependent axis renders are followed only while this layer's content info is not dirty.
		if (!getContentInfo().getIsDirty()) {
			renderSeries(state);
		}
	}

	/** Called when the dependent series rendering is performed. */
	@Override
	protected void onDependentSeriesRender(Series sender, boolean state) {
		if (!getContentInfo().getIsDirty()) {
			renderSeries(state);
		}
	}

	/**
	 * Prepares the frame for use by the view model.
	 * 
	 * @param f
	 *            The frame to prepare.
	 * @param view
	 *            The view of the series.
	 */
	@Override
	protected void prepareFrame(Frame f, SeriesView view) {
		super.prepareFrame(f, view);

		SummaryToolTipLayerFrame frame = (SummaryToolTipLayerFrame) f;

		boolean useInterpolation = getUseInterpolation();
		// Reset every coordinate to NaN first, so the early return below and the non-XamDataChart
		// path leave a frame that renderFrame hides.
		frame.setTooltipYCoord(Double.NaN);
		frame.setTooltipXCoord(Double.NaN);
		frame.setPointerPositionXCoord(Double.NaN);
		frame.setPointerPositionYCoord(Double.NaN);
		frame.setTooltipXCoord(Double.NaN);
		frame.setTooltipYCoord(Double.NaN);

		// Check if we are tracking or not and hide the tooltip if appropriate.
		if (Double.isNaN(currentPosition.getX()) && Double.isNaN(currentPosition.getY())) {
			getSummaryToolTipView().hideContainer(getSummaryToolTipView().getContainer());
			return;
		}

		if (Caster.dynamicCast(getSeriesViewer(), XamDataChart.class) != null) {
			XamDataChart dataChart = (XamDataChart) getSeriesViewer();

			// The first valid, non-angular category axis fixes the orientation, and category axes
			// of the other orientation are skipped. A series attached to two such axes is added
			// once for each.
			boolean getVertical = true;
			boolean isVertical = false;
			List__1<Series> series = new List__1<Series>(new TypeInfo(Series.class));
			IEnumerator__1<Axis> axesEnumerator = dataChart.getAxes().getEnumerator();
			while (axesEnumerator.moveNext()) {
				Axis axis = axesEnumerator.getCurrent();
				if ((axis.getIsCategory() && !axis.getIsAngular()) && axis.isValid()) {
					if (getVertical) {
						isVertical = axis.getIsVertical();
						getVertical = false;
					} else if (axis.getIsVertical() != isVertical) {
						continue;
					}

					IEnumerator__1<Series> seriesEnumerator = axis.getSeries().getEnumerator();
					while (seriesEnumerator.moveNext()) {
						Series seriesItem = seriesEnumerator.getCurrent();
						series.add(seriesItem);
					}
				}
			}

			SummaryTooltipSeriesInfo summaryInfo = getSeriesInfo(series, useInterpolation);

			prepareSeries(summaryInfo, frame, useInterpolation);
		}
	}

	/**
	 * Merges the series under the cursor into one anchor. The value coordinate is the midpoint of
	 * the smallest and largest data values; the other coordinate comes from the category position.
	 * Example: horizontal data X values of 40, 100 and 70 give x = (40 + 100) / 2 = 70.
	 */
	private SummaryTooltipSeriesInfo getSeriesInfo(IList__1<Series> series, boolean useInterpolation) {
		List__1<DataContext> dataContexts = new List__1<DataContext>(new TypeInfo(DataContext.class));
		List__1<Object> tooltipObjects = new List__1<Object>(new TypeInfo(Object.class));
		Point actualPosition = new Point(Double.NaN, Double.NaN);
		// If no series adds a value, the midpoint is (MAX_VALUE - MAX_VALUE) / 2 = 0, not NaN.
		double minCoord = Double.MAX_VALUE;
		double maxCoord = -Double.MAX_VALUE;
		boolean isVertical = false;

		for (int i = 0; i < series.getCount(); i++) {
			Series item = series.getItem(i);

			// Stacked series are left out, as are series whose category axis is not valid. The
			// cast requires every financial or category series to implement IHasCategoryAxis.
			if ((item.getIsFinancial() || item.getIsCategory()) && !item.getIsStacked()
					&& ((IHasCategoryAxis) item).getAssociatedCategoryAxis().isValid()) {
				// The orientation and the actual position both end up taken from the last
				// qualifying series.
				isVertical = item.getIsVertical();

				Tuple__2<Boolean, Point> result = getCategoryPosition(item);
				boolean itemBool = result.getItem1();

				// Only series with a valid category position contribute.
				if (itemBool) {
					Point position = result.getItem2();

					actualPosition = item.fromWorldPosition(position);
					Point dataPoint = item.getSeriesValuePosition(position, useInterpolation, false);

					if (isVertical) {
						if (!Double.isNaN(dataPoint.getY())) {
							minCoord = Math.min(minCoord, dataPoint.getY());
							maxCoord = Math.max(maxCoord, dataPoint.getY());
						}
					} else {
						if (!Double.isNaN(dataPoint.getX())) {
							minCoord = Math.min(minCoord, dataPoint.getX());
							maxCoord = Math.max(maxCoord, dataPoint.getX());
						}
					}

					Object toolTip = getTooltipObject(item);
					if (toolTip != null) {
						// The data item is looked up at the raw cursor position, not at the
						// snapped category position.
						Object activeDataItem = item.getItem(currentPosition);
						DataContext dataContext;

						// The series' own tooltip context is used only when its default tooltip is
						// selected and an item exists. Otherwise a plain context holds the item,
						// which may be null, and the series.
						if (item.getIsDefaultToolTipSelected() && activeDataItem != null) {
							dataContext = item.getTooltipContext(activeDataItem);
						} else {
							dataContext = new DataContext();
							dataContext.setItem(activeDataItem);
							dataContext.setSeries(item);
						}

						dataContexts.add(dataContext);
						tooltipObjects.addObject(toolTip);
					}
				}
			}
		}

		double x = 0;
		double y = 0;

		if (isVertical) {
			y = (minCoord + maxCoord) / 2;
			// X defaults to the right viewport edge, or to the left edge for the two START
			// positions; a known category position overrides both.
			x = getViewport()._right;

			if (getToolTipPosition() == SummaryTooltipLayerPosition.INSIDE_START
					|| getToolTipPosition() == SummaryTooltipLayerPosition.OUTSIDE_START) {
				x = getViewport()._left;
			}

			if (!Double.isNaN(actualPosition.getX())) {
				x = actualPosition.getX();
			}

			// A midpoint outside the viewport becomes NaN; prepareSeries copies it into the frame,
			// and renderFrame then hides the tooltip.
			if (y < 0 || y > getViewport()._bottom) {
				y = Double.NaN;
			}
		} else {
			x = (minCoord + maxCoord) / 2;
			y = 0;

			if (!Double.isNaN(actualPosition.getY())) {
				y = actualPosition.getY();
			}

			// The same out-of-viewport rule applies to the horizontal midpoint.
			if (x < 0 || x > getViewport()._right) {
				x = Double.NaN;
			}
		}

		SummaryTooltipSeriesInfo summaryInfo = new SummaryTooltipSeriesInfo();
		summaryInfo.setPosition(new Point(x, y));
		summaryInfo.setActualPosition(new Point(actualPosition.getX(), actualPosition.getY()));
		summaryInfo.setDataContexts(dataContexts);
		summaryInfo.setTooltipObjects(tooltipObjects);

		return summaryInfo;
	}

	@Override
	public void hideToolTips() {
		// Both coordinates NaN is the signal prepareFrame checks to hide the container.
		currentPosition = new Point(Double.NaN, Double.NaN);
		getView().hideTooltip();
	}

	private void prepareSeries(SummaryTooltipSeriesInfo summaryInfo, SummaryToolTipLayerFrame frame, boolean useInterpolation) {
		Point modelExtent = summaryInfo.getPosition();
		Point actualCoord = summaryInfo.getActualPosition();
		// Converts to container coordinates by adding the viewer's container offsets.
		Point point = getSummaryToolTipView().relativeToAbsolute(modelExtent);
		getSummaryToolTipView().relativeToAbsolute(actualCoord);
		getView().getViewport();
		Object tooltip = getSummaryToolTipView().getContainer();
		getSummaryToolTipView().configureTooltip();
		IDataLegend legend = getSummaryToolTipView().getTooltipLegend();

		// The legend's target is reassigned only when it differs from the current viewer.
		if (!ObjectUtil.equalsStatic(legend.getTarget(), getSeriesViewer())) {
			legend.setTarget(getSeriesViewer());
		}

		legend.setTargetCursorPositionX(currentPosition.getX());
		legend.setTargetCursorPositionY(currentPosition.getY());

		Size size = getSummaryToolTipView().getTooltipSize(tooltip);
		double pointX = point.getX();
		double pointY = point.getY();
		Size viewportSize = getSummaryToolTipView().getValidAreaSize();

		// Place the tooltip to the right of the point, or to its left if it
		// would overflow the valid area.
		pointX = pointX + 15;
		// Example: with point x 200, width 120 and valid width 300, x becomes 215. Since 215 + 120
		// > 300, x becomes 215 - 15 - 135 = 65, which leaves the right edge at 185, 15 to the left
		// of the point.
		if (size.getWidth() + pointX > viewportSize.getWidth()) {
			pointX = pointX - 15 - (size.getWidth() + 15);
		}

		frame.setTooltipXCoord(pointX);
		frame.setTooltipYCoord(pointY);
		// The pointer is set to 0 rather than NaN, so only the tooltip coordinates decide whether
		// renderFrame shows or hides it.
		frame.setPointerPositionXCoord(0);
		frame.setPointerPositionYCoord(0);
		frame.setTooltipWidth(size.getWidth());
		frame.setTooltipHeight(size.getHeight());
	}

	private Object getTooltipObject(Series series) {
		return series.getToolTip();
	}

	/**
	 * Renders the frame for use by the view model.
	 * 
	 * @param f
	 *            The frame to prepare.
	 * @param view
	 *            The view of the series.
	 */
	@Override
	protected void renderFrame(Frame f, SeriesView view) {
		super.renderFrame(f, view);

		SummaryToolTipLayerFrame frame = (SummaryToolTipLayerFrame) f;

		double viewportLeft = view.getViewport()._left;
		double viewportRight = view.getViewport()._right;
		double viewportTop = view.getViewport()._top;
		double viewportBottom = view.getViewport()._bottom;
		Object canvas = getSummaryToolTipView().getContainer();

		// All four values must be numbers; a single NaN hides the container.
		if (!Double.isNaN(frame.getTooltipXCoord()) && !Double.isNaN(frame.getTooltipYCoord())
				&& !Double.isNaN(frame.getPointerPositionXCoord()) && !Double.isNaN(frame.getPointerPositionYCoord())) {
			// Move tooltip to its new position.
			double currentTooltipXCoord = frame.getTooltipXCoord();
			double currentTooltipYCoord = frame.getTooltipYCoord();
			double currentPointerXCoord = frame.getPointerPositionXCoord();
			double currentPointerYCoord = frame.getPointerPositionYCoord();
			getSummaryToolTipView().moveTooltip(canvas, currentTooltipXCoord, currentTooltipYCoord, currentPointerXCoord,
					currentPointerYCoord);
		} else {
			getSummaryToolTipView().hideContainer(canvas);
		}
	}

	@Override
	Object _createExternal() {
		return new IgaSummaryToolTipLayer();
	}

	/** Returns whether or not the layer is hover layer. */
	@Override
	public boolean getIsAnnotationHoverLayer() {
		return true;
	}

	@Override
	public boolean getIsDefaultTooltipBehaviorDisabled() {
		return true;
	}

	@Override
	protected boolean requiresPrepare() {
		// Returning true makes prepareFrame run on every update.
		return true;
	}

}
