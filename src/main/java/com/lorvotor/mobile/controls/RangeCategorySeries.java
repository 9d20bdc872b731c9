/*
 * Abstract base for category series that plot a low and a high value for each item. The low and
 * high member paths are dependency properties; when they or the items source change,
 * propertyUpdatedOverride registers double columns on the items source, and each column change
 * triggers a numeric axis range update or, failing that, bucket recalculation and a re-render.
 * Rendering runs through prepareFrame, which hands the frame to a RangeCategoryFramePreparer built
 * in the constructor, and then renderFrame, which rasterizes and colorizes markers. getRange and
 * getVisibleRange read both columns, reporting item positions for the x axis and the
 * lowest-to-highest values for the y axis. Alternate views get a fresh preparer and a reused frame
 * for each render.
 */
package com.lorvotor.mobile.controls;

/**
 Serves as a base class for common range category series functionality.
 */
abstract class RangeCategorySeries extends CategorySeries implements IIsCategoryBased, IHasHighLowValueCategory {
	/**
	 The name of the LowMemberPath property.
	 */
	public static final String LowMemberPathPropertyName = "LowMemberPath";
	/**
	 The name of the HighMemberPath property.
	 */
	public static final String HighMemberPathPropertyName = "HighMemberPath";
	/**
	 The name of the LowColumn property.
	 */
	public static final String LowColumnPropertyName = "LowColumn";
	/**
	 The name of the HighColumn property.
	 */
	public static final String HighColumnPropertyName = "HighColumn";

	/**
	 * Set only through setHighColumn, so every change to it raises HighColumn and reaches
	 * propertyUpdatedOverride.
	 */
	private IFastItemColumn__1<Double> _highColumn;
	private IFastItemColumn__1<Double> _lowColumn;
	/**
	 * Used by prepareFrame to fill frames and by scrollIntoView to offset an item's x position.
	 */
	private RangeCategoryFramePreparer _rangeFramePreparer;
	/**
	 * Typed view reference, assigned in onViewCreated from the view that createView builds.
	 */
	private RangeCategorySeriesView _rangeView;

	@Override
	protected SeriesView createView()
	{
		return new RangeCategorySeriesView(this);
	}

	@Override
	public double getHostReferenceValue()
	{
		return getReferenceValue();
	}

	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// The cast holds for views built by createView, which always returns a
		// RangeCategorySeriesView.
		setRangeView((RangeCategorySeriesView) view);
	}

	public RangeCategorySeriesView setRangeView(RangeCategorySeriesView value)
	{
		_rangeView = value;
		return value;
	}
	public RangeCategorySeriesView getRangeView()
	{
		return _rangeView;
	}

	public RangeCategorySeries()
	{
		// getRangeView() must already be non-null here, because its bucket calculator is read at
		// once; the series itself fills three of the preparer's arguments.
		setRangeFramePreparer(new RangeCategoryFramePreparer(this, getRangeView(), this, this, getRangeView().getBucketCalculator()));
	}

//#region RangeFramePreparer Property

	public RangeCategoryFramePreparer setRangeFramePreparer(RangeCategoryFramePreparer value)
	{
		_rangeFramePreparer = value;
		return value;
	}
	public RangeCategoryFramePreparer getRangeFramePreparer()
	{
		return _rangeFramePreparer;
	}

//#endregion

//#region LowMemberPath
	public static DependencyProperty lowMemberPathProperty = DependencyProperty.register(LowMemberPathPropertyName, String.class, RangeCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		// Raises LowMemberPath so propertyUpdatedOverride can swap the registered low column.
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((RangeCategorySeries) d).raisePropertyChanged("LowMemberPath", e.getOldValue(), e.getNewValue());
		}
	}));

	public String setLowMemberPath(String value)
	{
		setValue(lowMemberPathProperty, value);
		return value;
	}

	public String getLowMemberPath()
	{
		return (String) getValue(lowMemberPathProperty);
	}

//#endregion

//#region ItemValueByMemberPath

	public Object getItemValue(Object item, String memberPath)
	{
		// Only the two range paths are handled here, each read through the member path currently
		// set; for example, a path resolving to HighMemberPath reads the item using
		// getHighMemberPath(). Any other path goes to the base class.
		String resolved = resolveMemberPath(memberPath);
		if (StringHelper.areEqual(resolved, HighMemberPathPropertyName))
			return getItemValueByMemberPath(item, memberPath, getHighMemberPath());

		else if (StringHelper.areEqual(resolved, LowMemberPathPropertyName))
			return getItemValueByMemberPath(item, memberPath, getLowMemberPath());

		else
			return super.getItemValue(item, memberPath);
	}

//#endregion

//#region LowColumn
	private IFastItemColumn__1<Double> setLowColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _lowColumn;

		// Reference comparison: assigning the same column again raises nothing, so it causes no
		// extra range update or render.
		if (oldValue != value)
		{
			_lowColumn = value;
			raisePropertyChanged(LowColumnPropertyName, oldValue, _lowColumn);
		}

		return value;
	}

	public IFastItemColumn__1<Double> getLowColumn()
	{
		return _lowColumn;
	}

//#endregion

//#region HighMemberPath
	public static DependencyProperty highMemberPathProperty = DependencyProperty.register(HighMemberPathPropertyName, String.class, RangeCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((RangeCategorySeries) d).raisePropertyChanged("HighMemberPath", e.getOldValue(), e.getNewValue());
		}
	}));

	public String setHighMemberPath(String value)
	{
		setValue(highMemberPathProperty, value);
		return value;
	}

	public String getHighMemberPath()
	{
		return (String) getValue(highMemberPathProperty);
	}

//#endregion

//#region HighColumn
	private IFastItemColumn__1<Double> setHighColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _highColumn;

		if (oldValue != value)
		{
			_highColumn = value;
			raisePropertyChanged(HighColumnPropertyName, oldValue, _highColumn);
		}

		return value;
	}

	public IFastItemColumn__1<Double> getHighColumn()
	{
		return _highColumn;
	}

//#endregion

	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.EXPAND;
	}

	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);

		// Markers are rasterized only after the base frame render, and colorizeMarkers runs last
		// so it works on the markers just rasterized.
		view.setMarkerAppearanceHandled(true);
		CategoryMarkerManager.rasterizeMarkers(this, frame.markers, view.getMarkers(), getUseLightweightMarkers());

		colorizeMarkers(view, frame);
	}

	protected void rasterizePolygon(Polyline upperLine, Polygon polygon, Polyline lowerLine, int startIndex, final List__1<double[]> points, boolean reversed)
	{
		getRangeView().rasterizePolygon(upperLine, polygon, lowerLine, startIndex, points, reversed);
	}

	public AxisRange getVisibleRange(Rect windowRect)
	{
		Rect windowRectToUse;

		// An empty window rect falls back to the viewer's actual window rect; with no viewer the
		// empty rect is used as given.
		if (windowRect.getIsEmpty() && null != getSeriesViewer())
			windowRectToUse = getSeriesViewer().getActualWindowRect();
		else
			windowRectToUse = windowRect;

		CategoryAxisBase catAxis = getCategoryAxis();

		// Only the low column's count is checked for emptiness; the loop below indexes the high
		// column with the same indices.
		if (null == getLowColumn() || null == getHighColumn() || getLowColumn().getCount() == 0)
			return null;

		Rect contentRect = getContentViewport(getView());

		// Calculate the range in pan scaler units
		ScalerParams scalerParams = new ScalerParams(windowRectToUse, getSeriesViewer().getViewportRect(), catAxis.getIsInverted(), getEffectiveViewport());

		// cache the visible pan scaler unit range
		double val0 = catAxis.getUnscaledValue(contentRect._left, scalerParams);
		// The content edges are mapped back to unscaled axis units, giving the span of categories
		// in view.
		double val1 = catAxis.getUnscaledValue(contentRect._right, scalerParams);

		// on an inverted axis the left edge maps to the higher value
		if (catAxis.getIsInverted()) {
			double temp = val0;
			val0 = val1;
			val1 = temp;
		}
		double startIndex;
		double endIndex;
		ISortingAxis sortingAxis = null;

		// A sorting axis turns unscaled values into the nearest sorted positions; otherwise the
		// values are category indices widened outward, so 2.3 to 5.6 becomes 2 to 6.
		if (catAxis.getIsSorting())
		{
			sortingAxis = (ISortingAxis) catAxis;
			startIndex = sortingAxis.getIndexClosestToUnscaledValue(val0);
			endIndex = sortingAxis.getIndexClosestToUnscaledValue(val1);
		}
		else
		{
			startIndex = Math.floor(val0);
			endIndex = Math.ceil(val1);
		}

		// Indices are clamped to 0..count-1: with 10 items, -3 becomes 0 and 12 becomes 9. If the
		// start ends up past the end, the loop does not run.
		int startIndexI = (int) Math.max(0, Math.min(getLowColumn().getCount() - 1, startIndex));
		int endIndexI = (int) Math.max(0, Math.min(getLowColumn().getCount() - 1, endIndex));

		// If no item is read, min stays Double.MAX_VALUE and max stays -Double.MAX_VALUE, and that
		// inverted range goes to expandRangeForMargin.
		double min = Double.MAX_VALUE;
		double max = - Double.MAX_VALUE;

		for (int i = startIndexI; i <= endIndexI; i++)
		{
			int index;

			// On a sorting axis, loop position i is a sorted position and must be mapped to the
			// item's real index.
			if (null != sortingAxis)
				index = sortingAxis.getSortedIndices().inner[i];
			else
				index = i;

			double lowValue;

			lowValue = getLowColumn().getItem(index);
			// Values are tested for NaN or infinity only when a column may hold unknowns; an item
			// is skipped whole if either its low or its high value is unknown.
			if (getLowColumn().getMayContainUnknowns())
			{
				if ((Double.isInfinite(lowValue) || Double.isNaN(lowValue)))
					continue;
			}

			double highValue;

			highValue = getHighColumn().getItem(index);
			if (getHighColumn().getMayContainUnknowns())
			{
				if ((Double.isInfinite(highValue) || Double.isNaN(highValue)))
					continue;
			}

			// The minimum comes only from low values and the maximum only from high values.
			min = Math.min(min, lowValue);
			max = Math.max(max, highValue);
		}

		return expandRangeForMargin(new AxisRange(min, max), getValueAxis(),  windowRectToUse);
	}

	public boolean scrollIntoView(Object item)
	{
		// The unit rect serves as both window and viewport, so scaled positions come out in the
		// 0..1 world space the window rect uses.
		Rect unitRect = new Rect(0, 0, 1, 1);
		Rect windowRect = (null == getView() ? Rect.getEmpty() : getView().getWindowRect()).copy();
		Rect viewport = null == getView() ? Rect.getEmpty() : getView().getViewport();
		// Index is -1 when the window or viewport is empty or there is no items source; the method
		// then changes nothing and returns false.
		int index = windowRect.getIsEmpty() || viewport.getIsEmpty()
				? -1
				: null == getFastItemsSource() ? -1 : getFastItemsSource().indexOf(item);
		Axis xAxis = fetchXAxis();
		Axis yAxis = fetchYAxis();

		// Get the non-null effectiveViewport
		Rect effectiveViewport = getEffectiveViewportForUnitViewport(getView());

		// With no x axis, x is NaN and horizontal positioning is skipped; otherwise the preparer's
		// offset is added to the item's scaled position.
		double x = null != xAxis ? xAxis.getScaledValue(index, new ScalerParams(unitRect, unitRect, xAxis.getIsInverted(), effectiveViewport)) : Double.NaN;
		x += null != xAxis
				? getRangeFramePreparer().getOffset((ICategoryScaler) Caster.dynamicCast(xAxis, ICategoryScaler.class), unitRect, unitRect, effectiveViewport)
				: 0;

		if (index >= 0 && null != windowRect && null != viewport)
		{
			// An x within 10% of either edge is pushed 40% of the width inward, then the window is
			// shifted by half its width. Example: left 0.2, width 0.4, x 0.7: 0.7 exceeds 0.6 -
			// 0.04, so x becomes 0.54 and the window X becomes 0.34.
			if (!Double.isNaN(x))
			{
				// Position on x axis (if necessary)
				if (x < windowRect._left + windowRect._width * 0.1)
					x += windowRect._width * 0.4;

				windowRect.setX(x > windowRect._right - windowRect._width * 0.10 ? x - windowRect._width * 0.4 : x);
				windowRect.setX(windowRect.getX() - windowRect.getWidth() * .5);
			}

			// Position on y axis (if necessary)
			if (null != yAxis && null != getHighColumn() && index < getHighColumn().getCount())
			{
				// Unit rects again, so hiVal and loVal are comparable with windowRect's top and
				// height.
				ScalerParams scalParams = new ScalerParams(unitRect, unitRect, yAxis.getIsInverted(), effectiveViewport);
				// Set the reference value as well, so that log axes scale the values
				// consistently with how they are rendered.
				scalParams.setReferenceValue(getReferenceValue());

                double hiVal = yAxis.getScaledValue(getHighColumn().getItem(index), scalParams);
				double loVal = yAxis.getScaledValue(getLowColumn().getItem(index), scalParams);

				if (!Double.isNaN(hiVal) && !Double.isNaN(loVal))
				{
					// Height of the item's range in world units, regardless of which end scales
					// higher.
					double height = Math.abs(loVal - hiVal);

					// if the range is taller than the window, fit the window to the range
					if (windowRect.getHeight() < height)
					{
						// When the range is taller than the window, the window grows to the range
						// and its top is set to the smaller scaled value.
						windowRect.setHeight(height);
						windowRect.setY(Math.min(loVal, hiVal));
					}
					else
					{
						// Otherwise the low value is placed as x was: pushed 40% inward if within
						// 10% of an edge, then the window is shifted by half its height.
						if (loVal < windowRect._top + windowRect._height * 0.1)
							loVal = loVal + windowRect._height * 0.4;

						windowRect.setY(loVal > windowRect._bottom - windowRect._height * 0.10 ? loVal - windowRect._height * 0.4 : loVal);
						windowRect.setY(windowRect.getY() - windowRect.getHeight() * .5);
					}
				}
			}

			// The adjusted window is applied only through the sync link; with no sync link the
			// method still returns true but nothing moves.
			if (null != getSyncLink())
				getSyncLink().windowNotify(getSeriesViewer(), windowRect, true);
		}

		return index >= 0;
	}

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// A null property name becomes an empty string because switching on a null String throws
		// NullPointerException.
		String key = null == propertyName ? "" : propertyName;

		switch (key)
		{
			case "FastItemsSource":
			{
				// Old columns are deregistered while their references still exist; clearing them
				// then raises LowColumn and HighColumn, which run their own update cases.
				if (null != Caster.dynamicCast(oldValue, IFastItemsSource.class))
				{
					IFastItemsSource old = (IFastItemsSource) oldValue;
					old.deregisterColumn(getLowColumn());
					old.deregisterColumn(getHighColumn());
					setLowColumn(null);
					setHighColumn(null);
				}

				if (null != Caster.dynamicCast(newValue, IFastItemsSource.class))
				{
					// Registration uses the current member paths, and each assignment raises a
					// column change handled below.
					setLowColumn(registerDoubleColumn(getLowMemberPath()));
					setHighColumn(registerDoubleColumn(getHighMemberPath()));
				}

				// When updateNumericAxisRange returns false, buckets are recalculated at the
				// actual resolution and the series is re-rendered here instead.
				if (!updateNumericAxisRange())
				{
					getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
					renderSeries(false);
				}

				break;
			}
			case LowMemberPathPropertyName:
			{
				// Without an items source only the path is stored; the column is registered later
				// when FastItemsSource is set.
				if (null != getFastItemsSource())
				{
					getFastItemsSource().deregisterColumn(getLowColumn());
					// Deregistering before registering keeps only one low column registered; the
					// new column raises LowColumn, handled next.
					setLowColumn(registerDoubleColumn(getLowMemberPath()));
				}
				break;
			}
			case LowColumnPropertyName:
			{
				if (!updateNumericAxisRange())
				{
					getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
					renderSeries(false);
				}
				break;
			}
			case HighMemberPathPropertyName:
			{
				if (null != getFastItemsSource())
				{
					getFastItemsSource().deregisterColumn(getHighColumn());
					setHighColumn(registerDoubleColumn(getHighMemberPath()));
				}
				break;
			}
			case HighColumnPropertyName:
			{
				if (!updateNumericAxisRange())
				{
					getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
					renderSeries(false);
				}
				break;
			}
		}
	}

//#region GetRange

	public AxisRange getRange(Axis axis)
	{
		// Null when either column is missing or empty, so callers get no range before data is
		// bound.
		if (null == getLowColumn() || getLowColumn().getCount() == 0 ||
				null == getHighColumn() || getHighColumn().getCount() == 0)
			return null;

		if (axis == fetchXAxis())
		{
			// The x range spans item positions of the shorter column: 10 low and 8 high values
			// give 0 to 7.
			int count = Math.min(getLowColumn().getCount(), getHighColumn().getCount());
			return new AxisRange(0, count - 1);
		}
		else if (axis == fetchYAxis())
		{
			// Minimum and maximum are taken across both columns, and the final Math.min/Math.max
			// keep the range ordered.
			double min = Math.min(getLowColumn().getMinimum(), getHighColumn().getMinimum());
			double max = Math.max(getLowColumn().getMaximum(), getHighColumn().getMaximum());

			return new AxisRange(Math.min(min, max), Math.max(min, max));
		}

		// Any axis other than this series' x or y axis gets no range.
		return null;
	}

//#endregion

	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int position, int count, String propertyName)
	{
		// A sorting x axis is told of the change first, so its sorted order is current before the
		// range updates below.
		if (null != fetchXAxis() && null != Caster.dynamicCast(fetchXAxis(), ISortingAxis.class))
			((ISortingAxis)fetchXAxis()).notifyDataChanged();

		Axis xAxis = fetchXAxis();

		switch (action)
		{
			case CHANGE:
				// A CHANGE acts only when one of the two member paths changed, and unlike insert,
				// remove and reset it does not recalculate buckets.
				if (StringHelper.areEqual(propertyName, getLowMemberPath()) || StringHelper.areEqual(propertyName, getHighMemberPath()))
				{
					if (null != xAxis)
						xAxis.updateRange();

					if (!updateNumericAxisRange())
						renderSeries(true);
				}
				break;
			case INSERT:
				if (null != xAxis)
					xAxis.updateRange();

				getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());

				if (!updateNumericAxisRange())
					renderSeries(true);
				break;
			case REMOVE:
				if (null != xAxis)
					xAxis.updateRange();

				getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());

				if (!updateNumericAxisRange())
					renderSeries(true);
				break;
			// REPLACE does not recalculate buckets; it renders only when both paths are set and
			// buckets already exist (bucketSize above zero).
			case REPLACE:
				if (null != xAxis)
					xAxis.updateRange();

				// Only re-render if it was already rendered.
				// If either the low or high member paths are null, then no need
				// to render.
				if (null != getLowMemberPath() && null != getHighMemberPath())
					if (getCategoryView().getBucketCalculator().bucketSize > 0)
						if (!updateNumericAxisRange())
							renderSeries(true);
				break;
			case RESET:
				if (null != xAxis)
					xAxis.updateRange();

				getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());

				if (!updateNumericAxisRange())
					renderSeries(true);
				break;
		}
	}

	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view)
	{
		boolean fValid = super.validateSeries(viewportRect, windowRect, view);

		// The base validation still runs, but missing or empty columns override its result with
		// false.
		if (null == getLowColumn() || getLowColumn().getCount() == 0 ||
				null == getHighColumn() || getHighColumn().getCount() == 0)
			return false;

		return fValid;
	}

	public void prepareFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.prepareFrame(frame, view);

		// The base class prepares the frame first, then the range preparer fills in the range
		// data.
		getRangeFramePreparer().prepareFrame(frame, view);
	}

	public CategoryMode getCurrentCategoryMode()
	{
		return preferredCategoryMode((CategoryAxisBase) Caster.dynamicCast(fetchXAxis(), CategoryAxisBase.class));
	}

	public ICategoryScaler getScaler()
	{
		return (ICategoryScaler) Caster.dynamicCast(fetchXAxis(), ICategoryScaler.class);
	}

	public IScaler getYScaler()
	{
		return (IScaler) Caster.dynamicCast(fetchYAxis(), IScaler.class);
	}

	public IBucketizer getBucketizer()
	{
		return getCategoryView().getBucketCalculator();
	}

	public int getCurrentMode2Index()
	{
		return getMode2Index();
	}

	public IFastItemColumn__1<Double> getCategoryHighColumn()
	{
		return getHighColumn();
	}

	public IFastItemColumn__1<Double> getCategoryLowColumn()
	{
		return getLowColumn();
	}

	@Override
	public IDetectsCollisions provideCollisionDetector() {
		return new CollisionAvoider();
	}

	public boolean getMayContainUnknowns()
	{
		// True when either column is missing or either may hold unknown values.
		return null == getLowColumn()
				|| getLowColumn().getMayContainUnknowns()
				|| null == getHighColumn()
				|| getHighColumn().getMayContainUnknowns()
				;
	}

	@Override
	public void renderThumbnail(Rect rect, RenderSurface surface)
	{
		getThumbnailDirty();

		super.renderThumbnail(rect, surface);
	}

	/**
	 * Frame reused across alternate-view renders; created on first use and cleared each time.
	 */
	private CategoryFrame _alternateFrame;
	private CategoryFrame setAlternateFrame(CategoryFrame value)
	{
		_alternateFrame = value;
		return value;
	}
	private CategoryFrame getAlternateFrame()
	{
		return _alternateFrame;
	}
	@Override
	public void renderAlternateView(Rect rect, Rect thumbnailClipRect, RenderSurface surface, String viewName, double time)
	{
		super.renderAlternateView(rect, thumbnailClipRect, surface, viewName, time);

		// The named view is assumed to be a RangeCategorySeriesView, and its own bucket calculator
		// is refreshed at the actual resolution.
		SeriesView view = getSeriesInteractionManager().getAlternateViews().getItem(viewName);
		RangeCategorySeriesView rangeView = (RangeCategorySeriesView)view;

		rangeView.getBucketCalculator().calculateBuckets(getActualResolution());

		view.prepAltSurface(surface);

		// The surface is prepped before this check, so an invalid view is cleared and nothing is
		// drawn.
		if (this.clearAndAbortIfInvalid(rangeView))
			return;

		// A new preparer is built for each call around the alternate view, so markers come from
		// that view rather than the main one.
		RangeCategoryFramePreparer altPreparer = new RangeCategoryFramePreparer(this,
				(ISupportsMarkers)Caster.dynamicCast(view, ISupportsMarkers.class),
				view, this, ((CategorySeriesView)view).getBucketCalculator());

		if (getAlternateFrame() == null)
			setAlternateFrame(new CategoryFrame(3));

		getAlternateFrame().clearFrame();

		// render the category frame w/ a new frame preparer but pass in the alternate view
		// to render to - that way we use the markers for the alternateview
		altPreparer.prepareFrame(getAlternateFrame(), rangeView);
		renderFrame(getAlternateFrame(), rangeView);
	}

	public double getReferenceValue()
	{
		// The reference value is taken from the low column, passing the x axis only if it is a
		// sorting axis, otherwise null.
		return Series.getReferenceValue(getLowColumn(), (ISortingAxis)Caster.dynamicCast(fetchXAxis(), ISortingAxis.class));
	}

	@Override
	Object _createExternal()
	{
		return null;
	}
}
