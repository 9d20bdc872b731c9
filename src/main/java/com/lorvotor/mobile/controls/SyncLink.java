/*
 * Links a group of charts so that a zoom window, preview rectangle or crosshair set on one chart
 * is passed on to every chart in the group. Each chart's copy of a rectangle is adjusted for its
 * sync settings, zoom flags, aspect rules and zoom coercion mode. windowNotify, previewNotify and
 * crosshairNotify walk the chart collection, and synchroniseRect computes the rectangle for each
 * chart. When charts are added with an empty window, a handler on the collection gives them a
 * synchronised copy of the default rect. Separately, it keeps a reference-counted cache of fast
 * items sources keyed by data collection, built through a static factory that gets a default on
 * first use.
 */
package com.lorvotor.mobile.controls;

class SyncLink extends FrameworkElement implements INotifyPropertyChanged, IFastItemsSourceProvider
{
	
	public String setSyncChannel(String value)
	{
		this._syncChannel = value;
		return value;
	}
	
	private String _syncChannel;
	public String getSyncChannel()
	{
		return this._syncChannel;
	}
	
	/**
	 * Holds the lookup key and result so the anonymous invoke below can read and write them like a
	 * by-ref local.
	 */
	class ReleaseFastItemsSourceState
	{
		public IEnumerable itemsSource;
		public FastItemsSourceReference itemsSourceReference;
	}
	/**
	 * Undoes one getFastItemsSource call: the cached entry's count drops by one, and the entry
	 * leaves the dictionary when the count reaches zero. A null or unknown source is ignored, and
	 * the method returns null on every path. Example: a source fetched twice has count 2; the
	 * first release leaves 1, the second removes it, and a third finds nothing.
	 */
	@Override
	public IFastItemsSource releaseFastItemsSource(IEnumerable itemsSource)
	{
		ReleaseFastItemsSourceState __state = new ReleaseFastItemsSourceState();
		__state.itemsSource = itemsSource;

		if (__state.itemsSource != null)
		{
			__state.itemsSourceReference = null;
			// Emulates an out parameter: tryGetValue writes the found entry into the ByRefParam,
			// which is copied back into the state before the found flag is returned.
			if (new Object() { boolean invoke() {
					ByRefParam __ref_itemsSourceReference_2 =
							new ByRefParam(__state.itemsSourceReference);
					boolean __temp_result_3 =
							SyncLink.this.fastItemsSources.tryGetValue(__state.itemsSource, __ref_itemsSourceReference_2);
					__state.itemsSourceReference = (FastItemsSourceReference)__ref_itemsSourceReference_2.value;
					return __temp_result_3;
				}
			}.invoke())
			{
				// Balances the increment in getFastItemsSource.
				__state.itemsSourceReference.references--;
				if (__state.itemsSourceReference.references == 0)
				{
					this.fastItemsSources.removeKey(__state.itemsSource);
				}
			}
		}
		return null;
	}
	/**
	 * Per-instance cache shared by get, peek and release; each entry pairs the wrapper with how
	 * many callers currently hold it.
	 */
	private Dictionary__2<IEnumerable, FastItemsSourceReference> fastItemsSources =
			new Dictionary__2(new TypeInfo(IEnumerable.class), new TypeInfo(FastItemsSourceReference.class));
	
	/**
	 * The factory is static, so it is shared by all instances. getFastItemsSource installs the
	 * default only while it is null, so a factory set earlier replaces the default. A factory set
	 * later affects only entries created afterwards.
	 */
	public static Func__2<IEnumerable, IFastItemsSource> setFastItemsSourceFactory(Func__2<IEnumerable, IFastItemsSource> value)
	{
		SyncLink._fastItemsSourceFactory = value;
		return value;
	}
	
	private static Func__2<IEnumerable, IFastItemsSource> _fastItemsSourceFactory;
	public static Func__2<IEnumerable, IFastItemsSource> getFastItemsSourceFactory()
	{
		return SyncLink._fastItemsSourceFactory;
	}
	
	static class CreateDefaultFastItemsSourceState
	{
		
		public IEnumerable data;
	}
	/**
	 * Default factory: wraps the given data in a new FastItemsSource.
	 */
	private static IFastItemsSource createDefaultFastItemsSource(IEnumerable data)
	{
		final CreateDefaultFastItemsSourceState __state =
				new CreateDefaultFastItemsSourceState();
		__state.data = data;
		FastItemsSource source = new Object() { FastItemsSource invoke() {
				FastItemsSource source = new FastItemsSource();
				source.setItemsSource(__state.data);
				return source;
			}
		}.invoke();
		return source;
	}
	class GetFastItemsSourceState
	{
		public IEnumerable target;
		public FastItemsSourceReference itemsSourceReference;
	}
	/**
	 * Installs the default factory lazily, then returns null for a null target. Otherwise it looks
	 * the target up, creates and stores an entry on a miss, and increments its count. Requesting
	 * the same target twice returns the same wrapper, with count 2.
	 */
	@Override
	public IFastItemsSource getFastItemsSource(IEnumerable target)
	{
		GetFastItemsSourceState __state = new GetFastItemsSourceState();
		__state.target = target;

		if (SyncLink.getFastItemsSourceFactory() == null)
		{
			SyncLink.setFastItemsSourceFactory(new Func__2<IEnumerable, IFastItemsSource>(null,
					"Lorvotor.Controls.Charts.SyncLink.CreateDefaultFastItemsSource") {
				@Override
				public IFastItemsSource invoke(IEnumerable data) {
					return SyncLink.createDefaultFastItemsSource(data);
				}
			});
		}
		if (__state.target != null)
		{
			__state.itemsSourceReference = null;
			if (!new Object() { boolean invoke() {
					ByRefParam __ref_itemsSourceReference_2 =
							new ByRefParam(__state.itemsSourceReference);
					boolean __temp_result_3 =
							SyncLink.this.fastItemsSources.tryGetValue(__state.target, __ref_itemsSourceReference_2);
					__state.itemsSourceReference = (FastItemsSourceReference)__ref_itemsSourceReference_2.value;
					return __temp_result_3;
				}
			}.invoke())
			{
				// The factory runs once per distinct target until that target's entry is released
				// down to zero.
				__state.itemsSourceReference = new FastItemsSourceReference(SyncLink.getFastItemsSourceFactory().invoke(__state.target));
				this.fastItemsSources.add(__state.target, __state.itemsSourceReference);
			}
			__state.itemsSourceReference.references++;
			return __state.itemsSourceReference.fastItemsSource;
		}
		return null;
	}
	
	class PeekItemsSourceState
	{
		public IEnumerable itemsSource;
		public FastItemsSourceReference itemsSourceReference;
	}
	/**
	 * Reads the cache without creating an entry or changing its count; a null or uncached source
	 * gives null.
	 */
	public IFastItemsSource peekItemsSource(IEnumerable itemsSource)
	{
		PeekItemsSourceState __state = new PeekItemsSourceState();
		__state.itemsSource = itemsSource;

		if (__state.itemsSource != null)
		{
			__state.itemsSourceReference = null;
			if (!new Object() { boolean invoke() {
					ByRefParam __ref_itemsSourceReference_2 =
							new ByRefParam(__state.itemsSourceReference);
					boolean __temp_result_3 =
							SyncLink.this.fastItemsSources.tryGetValue(__state.itemsSource, __ref_itemsSourceReference_2);
					__state.itemsSourceReference = (FastItemsSourceReference)__ref_itemsSourceReference_2.value;
					return __temp_result_3;
				}
			}.invoke())
			{
				return null;
			}
			return __state.itemsSourceReference.fastItemsSource;
		}
		return null;
	}
	
	/**
	 * The propertyUpdated handler forwards each update to propertyUpdatedOverride. The collection
	 * handler assigns new charts a window when theirs is empty. The default window is the whole
	 * unit square.
	 */
	public SyncLink()
	{
		this.setPropertyUpdated(FunctionDelegate.combine(this.getPropertyUpdated(),
				new PropertyUpdatedEventHandler() { @Override public void invoke(Object
				sender,PropertyUpdatedEventArgs args) {
				SyncLink.this.propertyUpdatedOverride(sender,args.getPropertyName(),args.getOldValue(),args.getNewValue());
			}}));
		this.setChartsInternal(new ChartCollection());
		this.getChartsInternal().setCollectionChanged(FunctionDelegate
				.combine(this.getChartsInternal().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this,
				"Lorvotor.Controls.Charts.SyncLink.Charts_CollectionChanged") { @Override public void invoke(Object
				sender, NotifyCollectionChangedEventArgs e) {
				SyncLink.this.charts_CollectionChanged(sender, e);
			}}));
		this.setDefaultWindowRect(new Rect(0, 0, 1, 1));
	}
	
	/**
	 * Fields the matchRatio by-ref call inside an anonymous class must update.
	 */
	class SynchroniseRectState
	{
		
		public SeriesViewer sender;
		public double width;
		public double height;
		public boolean widthChanging;
		public boolean heightChanging;
	}
	
	private Rect _defaultWindowRect;
	private Rect setDefaultWindowRect(Rect value)
	{
		this._defaultWindowRect = value;
		return value;
	}
	
	public Rect getDefaultWindowRect()
	{
		return this._defaultWindowRect;
	}
	/**
	 * Same as the four-argument form with dontForceSquare false.
	 */
	private Rect synchroniseRect(SeriesViewer sender, SeriesViewer chart, Rect r)
	{
		return this.synchroniseRect(sender, chart, r, false);
	}
	/**
	 * Returns an empty r unchanged. Otherwise it copies r and keeps the chart's current window in
	 * any dimension it should not take from r. It clamps width and height to [minW, 1], then
	 * applies at most one of fixed-aspect, square or series-range adjustment. Finally it recentres
	 * and, in AXIS_CONSTRAINED mode, shifts the rect back inside the unit square.
	 */
	private Rect synchroniseRect(SeriesViewer sender, SeriesViewer chart, Rect r, boolean dontForceSquare)
	{
		SynchroniseRectState __state = new SynchroniseRectState();
		// With a null sender the chart acts as its own source, used when assigning defaults; its
		// own minimum width and aspect rules then apply.
		__state.sender = sender != null ? sender : chart;
		Rect rect = r;

		if (!rect.getIsEmpty())
		{
			Rect rr = new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
			// The sender's minimum width bounds both width and height below.
			double minW = __state.sender.getWindowRectMinWidth();

			// With a null sender this branch leaves rr as r, because the zoom-flag restriction
			// needs a real sender.
			if (chart == __state.sender)
			{

// don't modify dimensions we do not zoom in
				if (!dontForceSquare && sender != null)
				{
					if (!chart.isZoomingHorizontallyEnabled())
					{
						rr.setX(chart.getWindowRect().getX());
						rr.setWidth(chart.getWindowRect().getWidth());
					}

					if (!chart.isZoomingVerticallyEnabled())
					{
						rr.setY(chart.getWindowRect().getY());
						rr.setHeight(chart.getWindowRect().getHeight());
					}
				}
			}
			else
			{
				// A chart with no settings is treated as synchronised in neither dimension.
				SyncSettings settings = SyncManager.getSyncSettings(chart);
				if (settings == null ||
						!settings.getSynchronizeHorizontally())
				{
					rr.setX(chart.getWindowRect().getX());
					rr.setWidth(chart.getWindowRect().getWidth());
				} // not in sync - take what chart has now
				if (settings == null ||
						!settings.getSynchronizeVertically())
				{
					rr.setY(chart.getWindowRect().getY());
					rr.setHeight(chart.getWindowRect().getHeight());
				}
			}

			// The centre is taken before any resizing, so size changes below are applied around
			// the requested centre.
			double cx = (rr.getLeft() + rr.getRight()) * 0.5;
			double cy = (rr.getTop() + rr.getBottom()) * 0.5;
			double oldW = rr.getWidth();
			double oldH = rr.getHeight();

			// Example: with minW 0.01, a width of 1.4 becomes 1.0 and a width of 0.001 becomes
			// 0.01.
			__state.width = MathUtil.clamp(rr.getWidth(), minW, 1.0);
			__state.height = MathUtil.clamp(rr.getHeight(), minW, 1.0);

			boolean coerced = false;
			// Grows one dimension so that the window's aspect in viewport pixels matches the
			// viewport's. Example: a 400x200 viewport (ratio 2) with width 0.25 and height 0.5
			// gives vW 100 and vH 100. sAR1 = 200 > 100, so width becomes 200/400 = 0.5.
			if (__state.sender.useFixedAspectZoom() && !__state.sender.getViewportRect().getIsEmpty())
			{
				Rect vp = __state.sender.getViewportRect();
				double vpAR = vp.getWidth() / vp.getHeight();
				double vW = __state.width * vp.getWidth();
				double vH = __state.height * vp.getHeight();
				double vAR = vW / vH;

				if (vAR != vpAR)
				{
					double sAR1 = vpAR * vH;
					double sAR2 = vW / vpAR;
					if (sAR1 > vW)
					{
						__state.width = sAR1 / vp.getWidth();
					}
					else
					{
						__state.height = sAR2 / vp.getHeight();
					}
				}
			}
			else if (__state.sender.effectiveIsSquare())
			{
// do not square if we are not zooming in both dimensions, we are not supposed to!
				__state.widthChanging = false;
				__state.heightChanging = false;
				// A dimension counts as changing only if it differs from the sender's actual
				// window by more than minW; matchRatio gets these flags.
				if (Math.abs(__state.width - __state.sender.getActualWindowRect().getWidth()) > minW)
				{
					__state.widthChanging = true;
				}

				if (Math.abs(__state.height - __state.sender.getActualWindowRect().getHeight()) > minW)
				{
					__state.heightChanging = true;
				}

				// Passes width and height by reference to matchRatio and copies the results back.
				new Object() { void invoke() {
						ByRefParam __ref_width_1 = new ByRefParam(__state.width);
						ByRefParam __ref_height_2 = new ByRefParam(__state.height);
						__state.sender.matchRatio(__ref_width_1, __ref_height_2,
								__state.widthChanging, __state.heightChanging);
						__state.width = (double)__ref_width_1.value;
						__state.height = (double)__ref_height_2.value;
					}
				}.invoke();
				// Clamped again because matchRatio may move the sizes out of range.
				__state.width = MathUtil.clamp(__state.width, minW, 1.0);
				__state.height = MathUtil.clamp(__state.height, minW, 1.0);
			}
			else if (chart.getShouldSyncWithVerticalRange())
			{
				// Marks the rect as built from series ranges, so the final step keeps its edges
				// instead of recentring; reset below if no series yields a range.
				coerced = true;
				double l = rr.getLeft();
				double r1 = rr.getRight();
				double t = rr.getTop();
				double b = rr.getBottom();
				double w = rr.getWidth();
				double h = rr.getHeight();
				// Shifts the rect inside the unit square without changing its size, e.g. left -0.1
				// and width 0.3 become left 0 and right 0.3.
				if (chart.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
				{
					if (l < 0)
					{
						r1 = w + 0;
						l = 0;
					}

					if (r1 > 1.0)
					{
						l = 1.0 - w;
						r1 = 1.0;
					}

					if (t < 0)
					{
						b = h + 0;
						t = 0;
					}

					if (b > 1.0)
					{
						t = 1.0 - h;
						b = 1.0;
					}
				}

// the series' visible ranges are queried for the constrained rect
				Rect constrained = new Rect(l, t, r1 - l, b - t);

				// Sentinels: a dimension whose min is still MAX_VALUE or whose max is still
				// -MAX_VALUE received no series range.
				double highInitial = -Double.MAX_VALUE;
				double lowInitial = Double.MAX_VALUE;
				double[] yMinAndYMax = new double[2];
				yMinAndYMax[0] = lowInitial;
				yMinAndYMax[1] = highInitial;
				double[] xMinAndXMax = new double[2];
				xMinAndXMax[0] = lowInitial;
				xMinAndXMax[1] = highInitial;
// X AXIS
				double xMax = highInitial;
				double xMin = lowInitial;

// Y AXIS
				double yMax = highInitial;
				double yMin = lowInitial;

				// Vertical series widen the x range only when height is below 1, and other series
				// widen the y range only when width is below 1. Annotation layers are skipped.
				for (int i = 0; i < chart.getSeries().getCount(); i++)
				{
					Series series = chart.getSeries().inner[i];

					if (series.getIsAnnotationLayer())
					{
						continue;
					}

					if (series.getIsVertical())
					{
						if (rr.getHeight() < 1.0)
						{
							xMinAndXMax = this.processVisibleRangeForVerticalSeries(series, chart, constrained, xMinAndXMax);
							xMin = xMinAndXMax[0];
							xMax = xMinAndXMax[1];
						}
					}
					else
					{
						if (rr.getWidth() < 1.0)
						{
							yMinAndYMax = this.processVisibleRangeForHorizontalSeries(series, chart, constrained, yMinAndYMax);
							yMin = yMinAndYMax[0];
							yMax = yMinAndYMax[1];
						}

					}
				}

				boolean xAllInvalid = xMin == Double.MAX_VALUE || xMax == -Double.MAX_VALUE || Double.isNaN(xMin) || Double.isNaN(xMax);
				boolean yAllInvalid = yMin == Double.MAX_VALUE || yMax == -Double.MAX_VALUE || Double.isNaN(yMin) || Double.isNaN(yMax);

				if (xAllInvalid && yAllInvalid)
				{
					coerced = false;
				}
				else
				{
// keep the current value for an axis without a valid range
					if (yAllInvalid)
					{
						// Example: y range 0.2 to 0.6 with x invalid keeps the left and width,
						// giving top 0.2 and height 0.4.
						rr = new Rect(xMin, rr.getTop(), xMax - xMin, rr.getHeight());
					}
					else if (xAllInvalid)
					{
						rr = new Rect(rr.getLeft(), yMin, rr.getWidth(), yMax - yMin);
					}
					else
					{
						rr = new Rect(xMin, yMin, xMax - xMin, yMax - yMin);
					}
					__state.width = rr.getWidth();
					__state.height = rr.getHeight();
				}
			}

// adjust
			boolean wChanged = __state.width != oldW;
			boolean hChanged = __state.height != oldH;

			// A resized, uncoerced rect is recentred. For example, centre 0.5 with width clamped
			// from 0.005 to 0.01 gives left 0.495 and right 0.505.
			double l = wChanged && !coerced ? cx - __state.width * 0.5 : rr.getLeft();
			double t = hChanged && !coerced ? cy - __state.height * 0.5 : rr.getTop();
			double r1 = wChanged && !coerced ? cx + __state.width * 0.5 : rr.getRight();
			double b = hChanged && !coerced ? cy + __state.height * 0.5 : rr.getBottom();
			// Uses the final width and height, so the size is kept while the rect is moved, e.g.
			// left -0.05 with width 0.2 becomes left 0 and right 0.2.
			if (chart.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
			{
				if (l < 0)
				{
					r1 = __state.width + 0;
					l = 0;
				}

				if (r1 > 1.0)
				{
					l = 1.0 - __state.width;
					r1 = 1.0;
				}

				if (t < 0)
				{
					b = __state.height + 0;
					t = 0;
				}

				if (b > 1.0)
				{
					t = 1.0 - __state.height;
					b = 1.0;
				}
			}

			rect = new Rect(l, t, r1 - l, b - t);

		}

		return rect;
	}
	
	/**
	 * Widens the running y min/max in the given array, which is modified and returned. It uses the
	 * last vertical axis of the series and scales the series' visible range within r. An invalid
	 * range returns the array untouched, and a series without a vertical axis writes back the same
	 * values.
	 */
	private double[] processVisibleRangeForHorizontalSeries(Series series, SeriesViewer chart, Rect r, double[] yMinAndYMax)
	{
		Axis[] seriesAxes = series.getAxes();
		double yMax = yMinAndYMax[1];
		double yMin = yMinAndYMax[0];
		Axis yAxis = null;
		for (int j = 0; j < seriesAxes.length; j++)
		{
			if (seriesAxes[j].getIsVertical())
			{
				yAxis = seriesAxes[j];
			}

		}
		if (yAxis != null)
		{
			Rect availableRect = new Rect(0, 0, 1, 1);
			// The unit rect serves as both window and viewport; the effective viewport is the
			// chart's, scaled to that rect.
			ScalerParams sp = new ScalerParams(availableRect, availableRect,
					yAxis.getIsInverted(), chart.getScaledEffectiveViewport(availableRect,
					chart.getViewportRect(), chart.getEffectiveViewport()));

			sp.setReferenceValue(series.getReferenceValue());

			AxisRange visibleRange = series.getVisibleRange(r);
			// sometimes range is invalid - skip and take previous values
			if (visibleRange == null || visibleRange.getMinimum() == Double.MAX_VALUE || Double.isNaN(visibleRange.getMinimum()))
			{
				return yMinAndYMax;// take previous values
			}


			double iMin = yAxis.getScaledValue(visibleRange.getMinimum(), sp);
			double iMax = yAxis.getScaledValue(visibleRange.getMaximum(), sp);

			// Swaps for a non-inverted vertical axis; the horizontal counterpart swaps on the
			// opposite condition.
			if (!yAxis.getIsInverted())
			{
				double k = iMin;
				iMin = iMax;
				iMax = k;
			}

			yMax = Math.max(yMax, iMax);
			yMin = Math.min(yMin, iMin);

			// The axis reference value, clamped to the axis and scaled, also widens the range, so
			// the window keeps it in view.
			if (series.getCachedVisibleRangeMode() == SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE && yAxis.getIsNumeric())
			{
				double refCons = ((NumericAxisBase)yAxis).getReferenceValue();
				refCons = yAxis.clampValue(refCons, sp);
				refCons = yAxis.getScaledValue(refCons, sp);
				yMax = Math.max(yMax, refCons);
				yMin = Math.min(yMin, refCons);
			}
		}
		yMinAndYMax[0] = yMin;
		yMinAndYMax[1] = yMax;
		return yMinAndYMax;
	}
	
	/**
	 * Mirror of the horizontal case: uses the last non-vertical axis and accumulates into the x
	 * min/max array.
	 */
	private double[] processVisibleRangeForVerticalSeries(Series series, SeriesViewer chart, Rect r, double[] xMinAndXMax)
	{
		Axis[] seriesAxes = series.getAxes();

		double xMax = xMinAndXMax[1];
		double xMin = xMinAndXMax[0];

		Axis xAxis = null;
		for (int j = 0; j < seriesAxes.length; j++)
		{
			if (!seriesAxes[j].getIsVertical())
			{
				xAxis = seriesAxes[j];
			}

		}
		if (xAxis != null)
		{
			Rect availableRect = new Rect(0, 0, 1, 1);
			ScalerParams sp = new ScalerParams(availableRect, availableRect,
					xAxis.getIsInverted(), chart.getScaledEffectiveViewport(availableRect,
					chart.getViewportRect(), chart.getEffectiveViewport()));

			sp.setReferenceValue(series.getReferenceValue());

			AxisRange visibleRange = series.getVisibleRange(r);
			// sometimes range is invalid - skip and take previous values
			if (visibleRange == null || visibleRange.getMinimum() == Double.MAX_VALUE || Double.isNaN(visibleRange.getMinimum()))
			{
				return xMinAndXMax;
			}


			double iMin = xAxis.getScaledValue(visibleRange.getMinimum(), sp);
			double iMax = xAxis.getScaledValue(visibleRange.getMaximum(), sp);

			// Swaps only when the axis is inverted, the reverse of the vertical-axis rule.
			if (xAxis.getIsInverted())
			{
				double k = iMin;
				iMin = iMax;
				iMax = k;
			}

			xMax = Math.max(xMax, iMax);
			xMin = Math.min(xMin, iMin);

			if (series.getCachedVisibleRangeMode() == SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE && xAxis.getIsNumeric())
			{
				double refCons = ((NumericAxisBase)xAxis).getReferenceValue();
				refCons = xAxis.clampValue(refCons, sp);
				refCons = xAxis.getScaledValue(refCons, sp);
				xMax = Math.max(xMax, refCons);
				xMin = Math.min(xMin, refCons);
			}
		}
		xMinAndXMax[0] = xMin;
		xMinAndXMax[1] = xMax;
		return xMinAndXMax;
	}
	
	private ChartCollection _chartsInternal;
	public IList__1<SeriesViewer> getCharts()
	{
		return this.getChartsInternal();
	}
	private ChartCollection setChartsInternal(ChartCollection value)
	{
		this._chartsInternal = value;
		return value;
	}
	private ChartCollection getChartsInternal()
	{
		return this._chartsInternal;
	}
	
	public void addChart(SeriesViewer chart)
	{
		this.getChartsInternal().add(chart);
	}
	
	public void removeChart(SeriesViewer chart)
	{
		this.getChartsInternal().remove(chart);
	}
	
	/**
	 * Gives every chart whose window is empty a copy of the default rect synchronised against
	 * itself.
	 */
	private void onChartsChanged()
	{
		IEnumerator__1<SeriesViewer> enumerator = this.getChartsInternal().getEnumerator();
		while(enumerator.moveNext())
		{
			SeriesViewer current = enumerator.getCurrent();
			if(current.getWindowRect().getIsEmpty())
				current.setWindowRect(this.synchroniseRect(null, current, this.getDefaultWindowRect()));
		}
	}
	
	/**
	 * Only added charts are handled; removals and existing charts are left as they are.
	 */
	private void charts_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		if (e.getNewItems() != null)
		{
			IEnumerator enumerator = e.getNewItems().getEnumeratorObject();
			while(enumerator.moveNext())
			{
				SeriesViewer current = ((SeriesViewer)enumerator.getCurrentObject());

				if(current.getWindowRect().getIsEmpty())
					current.setWindowRect(this.synchroniseRect(null, current, this.getDefaultWindowRect()));
			}
		}
	}
	
	/**
	 * The origin chart gets an exact copy of p. Other charts get a copy with NaN in each
	 * coordinate they do not synchronise, e.g. (x, NaN) for a chart syncing only horizontally, or
	 * (NaN, NaN) for a chart without settings.
	 */
	public void crosshairNotify(SeriesViewer v, Point p)
	{
		IEnumerator__1<SeriesViewer> enumerator = this.getCharts().getEnumerator();
		while(enumerator.moveNext())
		{
			SeriesViewer current = enumerator.getCurrent();
			if (current == v)
			{
				current.setCrosshairPoint(new Point(p.getX(), p.getY()));
			}
			else
			{
				Point clonep = new Point(p.getX(), p.getY());

// chart not in sync - do not pass axis info to the chart

				SyncSettings settings = SyncManager.getSyncSettings(current);
				if (settings == null ||
						!settings.getSynchronizeHorizontally())
				{
					clonep.setX(Double.NaN);
				}

				if (settings == null ||
						!settings.getSynchronizeVertically())
				{
					clonep.setY(Double.NaN);
				}
				current.setCrosshairPoint(clonep);
			}
		}
	}

// notifies all charts of the preview rectangle.
// the supplied chart is the one which generated it
	
	public void previewNotify(SeriesViewer sender, Rect r)
	{
		// Every chart, the sender included, gets the preview rect adjusted with dontForceSquare
		// false.
		IEnumerator__1<SeriesViewer> enumerator = this.getCharts().getEnumerator();
		while(enumerator.moveNext())
		{
			SeriesViewer current = enumerator.getCurrent();
			current.setPreviewRect(this.synchroniseRect(sender, current, r));
		}
	}
	
	/**
	 * Non-live update: isLive defaults to false.
	 */
	public void windowNotify(SeriesViewer mainChart, Rect r)
	{
		this.windowNotify(mainChart, r, false);
	}
	
	public void windowNotify(SeriesViewer mainChart, Rect r, boolean isLive)
	{
		// An empty rect or a NaN component is rejected: it is asserted against and then skipped.
		boolean invalid = r.getIsEmpty() || Double.isNaN(r.getX()) || Double.isNaN(r.getY()) || Double.isNaN(r.getWidth()) || Double.isNaN(r.getHeight());
		Debug.doAssert(!invalid, "SyncLink attempted to apply an invalid WindowRect");
		// Each chart's flag is set while its window is applied. If that leads back into
		// windowNotify with that chart as mainChart, this check makes the inner call return
		// without looping again.
		if (!invalid && !mainChart.getDontNotify())
		{
			IEnumerator__1<SeriesViewer> enumerator = this.getCharts().getEnumerator();
			while(enumerator.moveNext())
			{
				SeriesViewer current = enumerator.getCurrent();
// prevent from changing from main link;
				current.setDontNotify(true);
				// isLive is passed as dontForceSquare, so during live updates the sender keeps r
				// in dimensions it does not zoom.
				current.setWindowRect(this.synchroniseRect(mainChart, current, r, isLive));
				current.setDontNotify(false);
			}
		}
	}


	
	public PropertyChangedEventHandler propertyChanged = null;
	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}
	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}
	
	public PropertyUpdatedEventHandler propertyUpdated = null;
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		this.propertyUpdated = value;
	}
	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return this.propertyUpdated;
	}
	
	/**
	 * Empty hook that the constructor's propertyUpdated handler calls for each update; subclasses
	 * override it.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
	}
	
	/**
	 * Raises propertyChanged with only the name, then propertyUpdated with old and new values.
	 * Replacing propertyUpdated through its setter instead of combining handlers drops the
	 * constructor's handler, and with it the override call.
	 */
	protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
		if (this.getPropertyUpdated() != null)
		{
			this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
		}
	}
	
}
