/*
 * Abstract base for category series that plot one numeric value per item, read from a column bound
 * by ValueMemberPath. Its dependency properties (value path, trend line look, marker collision
 * avoidance, hit-test behavior) raise property-changed notifications that reach
 * propertyUpdatedOverride. That method re-registers the value column, resets the trend line,
 * refreshes the y axis range and re-renders. Data changes recompute buckets through the view's
 * bucket calculator and are forwarded to the trend line manager, while drawing runs prepareFrame
 * then renderFrame, also for named alternate views. Most methods read the typed view stored by
 * onViewCreated without a null check, so they expect the view to exist.
 */
package com.lorvotor.mobile.controls;

abstract class AnchoredCategorySeries extends CategorySeries implements IIsCategoryBased, IHasSingleValueCategory, IHasCategoryTrendline, ITrendLineSeries
{
	private static final String ConsolidatedItemHitTestBehaviorPropertyName = "ConsolidatedItemHitTestBehavior";
	private static final String MarkerCollisionAvoidancePropertyName = "MarkerCollisionAvoidance";
	/**
	 * When true, setValueColumn stores a new column without raising the ValueColumn notification,
	 * so the ValueColumn branch of propertyUpdatedOverride (trend reset, axis range refresh, final
	 * value) does not run for that change.
	 */
	private boolean _shouldSuspendChangedNotification;
	
	
	/**
	 * Typed copy of the series view, assigned in onViewCreated; getAnchoredView() callers
	 * throughout this class dereference it directly.
	 */
	private AnchoredCategorySeriesView _anchoredView;
	public AnchoredCategorySeriesView getAnchoredView()
	{
		return _anchoredView;
	}
	
	public AnchoredCategorySeriesView setAnchoredView(AnchoredCategorySeriesView value)
	{
		_anchoredView = value;
		return value;
	}
	
	/**
	 * Delegates to getReferenceValue, which derives the value from the value column and the x axis
	 * when that axis sorts.
	 */
	@Override
	public double getHostReferenceValue()
	{
		return this.getReferenceValue();
	}
	
	/**
	 * onViewCreated casts the created view to AnchoredCategorySeriesView, so any override of this
	 * factory must still return that type or a subtype.
	 */
	@Override
	protected SeriesView createView()
	{
		return new AnchoredCategorySeriesView(this);
	}
	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// Caching the cast view here lets the rest of the class reach the bucket calculator, trend
		// line manager and error bars without casting again.
		this.setAnchoredView((AnchoredCategorySeriesView)view);
	}
	public boolean setShouldSuspendChangedNotification(boolean value)
	{	
		_shouldSuspendChangedNotification = value;
		return value;
	}
	public boolean getShouldSuspendChangedNotification()
	{	
		return _shouldSuspendChangedNotification;
	}
	public AnchoredCategorySeries()
	{
		// getCategoryView() and its bucket calculator are dereferenced here, so the view must
		// already exist once the base constructor returns; this series is passed for three of the
		// preparer's arguments.
		this.setFramePreparer(new CategoryFramePreparer(this, this.getCategoryView(), this, this, this.getCategoryView().getBucketCalculator()));
	}
	
	private IAnchoredCategorySeriesInteractionManager _anchoredCategorySeriesInteractionManager;
	
	public IAnchoredCategorySeriesInteractionManager getAnchoredCategorySeriesInteractionManager()
	{
		// Created on first use and cached, so every later call reuses the same manager; the
		// function passed to the container returns the resource string for interactivity not being
		// loaded.
		if (_anchoredCategorySeriesInteractionManager == null)
		{
			_anchoredCategorySeriesInteractionManager = (IAnchoredCategorySeriesInteractionManager)DVContainer.getInstance().createInstance(IAnchoredCategorySeriesInteractionManager.class, new Func__1<String>()
			{
				@Override
				public String invoke()
				{
					return getRes().getDataChart_InteractivityNotLoaded();
				}
			});
		}
		return _anchoredCategorySeriesInteractionManager;
	}
	
	public static final String ValueMemberPathPropertyName = "ValueMemberPath";
	/**
	 * Default is null; the change callback raises property changed under "ValueMemberPath", which
	 * propertyUpdatedOverride uses to swap the registered value column.
	 */
	public static DependencyProperty valueMemberPathProperty = DependencyProperty.register(ValueMemberPathPropertyName, 
		String.class, 
		AnchoredCategorySeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
		{
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			{
				((AnchoredCategorySeries)d).raisePropertyChanged(ValueMemberPathPropertyName,
				e.getOldValue(), 
				e.getNewValue());
			}
		}));
	
	public String setValueMemberPath(String value)
	{
		this.setValue(AnchoredCategorySeries.valueMemberPathProperty, value);
		return value;
	}
	public String getValueMemberPath()
	{
		return (String)this.getValue(AnchoredCategorySeries.valueMemberPathProperty);
	}
	@Override
	public Object getItemValue(Object item, String memberPath)
	{
		// When the requested path resolves to the role name "ValueMemberPath", the item is read
		// through the path currently stored in that property, so callers can ask for the value by
		// role rather than by field name; other paths go to the base class.
		String path = resolveMemberPath(memberPath);
		if (StringHelper.areEqual(path, AnchoredCategorySeries.ValueMemberPathPropertyName))
			return this.getItemValueByMemberPath(item, memberPath, this.getValueMemberPath());
		return super.getItemValue(item, memberPath);
	}
	public static final String ValueColumnPropertyName = "ValueColumn";
	/**
	 * Uses reference comparison, so assigning the same column object again raises nothing; a real
	 * change notifies under "ValueColumn" unless notifications are suspended.
	 */
	public IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _valueColumn;
		if (oldValue != value)
		{
			_valueColumn = value;
			if (!this.getShouldSuspendChangedNotification())
			{
				this.raisePropertyChanged(ValueColumnPropertyName, oldValue, _valueColumn);
			}
		}
		return value;
	}
	private IFastItemColumn__1<Double> _valueColumn;
	
	public IFastItemColumn__1<Double> getValueColumn()
	{
		return _valueColumn;
	}
    /**
     * Each trend line property raises property changed under its own name; propertyUpdatedOverride
     * first offers every such change to the trend line manager, which decides whether a re-render
     * is needed. Type defaults to NONE.
     */
    public static DependencyProperty trendLineTypeProperty = DependencyProperty.register("TrendLineType", 
        TrendLineType.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(TrendLineType.NONE, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineType",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    public static DependencyProperty trendLineBrushProperty = DependencyProperty.register("TrendLineBrush", 
        Brush.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(null, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineBrush",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    public static DependencyProperty actualTrendLineBrushProperty = DependencyProperty.register("ActualTrendLineBrush", 
        Brush.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(null, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredCategorySeries)d).raisePropertyChanged("ActualTrendLineBrush",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    /**
     * Default thickness is 1.5 converted by DeviceUtils.toPixelUnits, so the stored default
     * depends on the device's pixel density.
     */
    public static DependencyProperty trendLineThicknessProperty = DependencyProperty.register("TrendLineThickness", 
        Double.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(DeviceUtils.toPixelUnits(1.5), new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineThickness",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));


    public static DependencyProperty trendLineDashCapProperty = DependencyProperty.register("TrendLineDashCap", 
        LineCapType.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(LineCapType.FLAT, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineDashCap",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    /**
     * Registered with a change callback only, so the metadata passes no explicit default for the
     * dash array.
     */
    public static DependencyProperty trendLineDashArrayProperty = DependencyProperty.register("TrendLineDashArray", 
        DoubleCollection.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineDashArray",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    /**
     * Default period is 7 and the z index below defaults to 1001; both reach the trend line
     * manager only through the property-changed path.
     */
    public static DependencyProperty trendLinePeriodProperty = DependencyProperty.register("TrendLinePeriod", 
        Integer.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(7, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredCategorySeries)d).raisePropertyChanged("TrendLinePeriod",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    public static DependencyProperty trendLineZIndexProperty = DependencyProperty.register("TrendLineZIndex", 
        Integer.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(1001, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredCategorySeries)d).raisePropertyChanged("TrendLineZIndex",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    /**
     * Default OMIT, which provideCollisionDetector maps to a CollisionAvoider; any other value
     * disables collision handling. A change here re-renders the series.
     */
    public static DependencyProperty markerCollisionAvoidanceProperty = DependencyProperty.register(MarkerCollisionAvoidancePropertyName, CategorySeriesMarkerCollisionAvoidance.class, 
        AnchoredCategorySeries.class, 
        new PropertyMetadata(CategorySeriesMarkerCollisionAvoidance.OMIT, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredCategorySeries)d).raisePropertyChanged(MarkerCollisionAvoidancePropertyName,
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    /**
     * Default BASIC; getItem only asks the interaction manager for nearest-Y hit testing when this
     * is NEAREST_Y.
     */
    public static DependencyProperty consolidatedItemHitTestBehaviorProperty = DependencyProperty.register(ConsolidatedItemHitTestBehaviorPropertyName, ConsolidatedItemHitTestBehavior.class, 
        AnchoredCategorySeries.class,
        new PropertyMetadata(ConsolidatedItemHitTestBehavior.BASIC, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredCategorySeries)d).raisePropertyChanged(ConsolidatedItemHitTestBehaviorPropertyName,
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    @Override
    public TrendLineType setTrendLineType(TrendLineType value)
    {
        this.setValue(trendLineTypeProperty, value);
        return value;
    }
    @Override
    public TrendLineType getTrendLineType()
    {
        return (TrendLineType)this.getValue(trendLineTypeProperty);
    }

    @Override
    public Brush setTrendLineBrush(Brush value)
    {
        this.setValue(trendLineBrushProperty, value);
        return value;
    }
    @Override
    public Brush getTrendLineBrush()
    {
        return (Brush)this.getValue(trendLineBrushProperty);
    }

    /**
     * Not an interface override; updateIndexedProperties binds the view's trend line brush to this
     * property whenever TrendLineBrush is set.
     */
    public Brush setActualTrendLineBrush(Brush value)
    {
        this.setValue(actualTrendLineBrushProperty, value);
        return value;
    }
    public Brush getActualTrendLineBrush()
    {
        return (Brush)this.getValue(actualTrendLineBrushProperty);
    }

    @Override
    public double setTrendLineThickness(double value)
    {
        this.setValue(trendLineThicknessProperty, value);
        return value;
    }
    @Override
    public double getTrendLineThickness()
    {
        // The cast unboxes the stored Double, so the property must hold a non-null value; the same
        // holds for the integer getters below.
        return (double)this.getValue(trendLineThicknessProperty);
    }


    public LineCapType setTrendLineDashCap(LineCapType value)
    {
        this.setValue(trendLineDashCapProperty, value);
        return value;
    }
    public LineCapType getTrendLineDashCap()
    {
        return (LineCapType)this.getValue(trendLineDashCapProperty);
    }

    public DoubleCollection setTrendLineDashArray(DoubleCollection value)
    {
        this.setValue(trendLineDashArrayProperty, value);
        return value;
    }
    public DoubleCollection getTrendLineDashArray()
    {
        return (DoubleCollection)this.getValue(trendLineDashArrayProperty);
    }

    @Override
    public int setTrendLinePeriod(int value)
    {
        this.setValue(trendLinePeriodProperty, value);
        return value;
    }
    @Override
    public int getTrendLinePeriod()
    {
        return (int)this.getValue(trendLinePeriodProperty);
    }

    public int setTrendLineZIndex(int value)
    {
        this.setValue(trendLineZIndexProperty, value);
        return value;
    }
    public int getTrendLineZIndex()
    {
        return (int)this.getValue(trendLineZIndexProperty);
    }

	@Override
	public boolean scrollIntoView(Object item)
	{
		// A unit rectangle is passed as both window and viewport so the frame preparer returns the
		// x offset in unit space; without an x axis the offset stays 0.
		Rect unscaledRect = new Rect(0, 0, 1, 1);
		Axis xAxis = fetchXAxis();
		Axis yAxis = fetchYAxis();
		Rect unitViewport = getEffectiveViewportForUnitViewport(getView());
		double offsetX = 0;

		if (xAxis != null)
		{
			offsetX = getFramePreparer().getOffset((ICategoryScaler)Caster.dynamicCast(xAxis, ICategoryScaler.class), unscaledRect, unscaledRect, unitViewport);
		}

		// The interaction manager does the actual scrolling, given the value column, both axes and
		// the offset computed above.
		return getAnchoredCategorySeriesInteractionManager().scrollIntoView(this, getValueColumn(), xAxis, yAxis, offsetX, item);
	}

	public abstract void setXAxis(Axis value);

	public abstract void setYAxis(Axis value);

	/**
	 * Returns the items at positions startOffset through endOffset inclusive, mapped through the
	 * axis's sorted indices when it sorts; returns null when the range is out of bounds or there
	 * is no x axis. Example: offsets 2 to 4 give a three-element array whose first slot holds
	 * position 2. The value column must be non-null because its count is read before any other
	 * check.
	 */
	protected Object[] getCategoryItemsHelper(int startOffset, int endOffset, Axis xAxis)
	{
		Object[] returnValue = null;
		IntList sortedIndices = null;

		// endOffset must be below the column count and at least startOffset, which keeps every
		// index in the loop inside the column.
		if (endOffset >= startOffset && startOffset >= 0 && startOffset <= getValueColumn().getCount() &&
			endOffset >= 0 && endOffset < getValueColumn().getCount() && xAxis != null)
		{

			returnValue = new Object[endOffset - startOffset + 1];
			boolean isSorting = xAxis.getIsSorting();

			if (isSorting)
			{
				sortedIndices = ((ISortingAxis)xAxis).getSortedIndices();
			}

			for (int i = startOffset; i <= endOffset; i++)
			{
				int sortedIndex = i;

				if (isSorting)
				{
					// On a sorting axis, display position i maps to source index inner[i], so
					// items come back in on-screen order rather than source order.
					sortedIndex = sortedIndices.inner[i];
				}

				returnValue[i - startOffset] = getFastItemsSource().getItem(sortedIndex);
			}
		}

		return returnValue;
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base class runs first, then the trend line manager sees every property; when it
		// reports a relevant change the series re-renders and signals that its thumbnail look
		// changed.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		if (getAnchoredView().getHasTrendLineManager())
		{
			if (getAnchoredView().getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue))
			{
				renderSeries(false);
				notifyThumbnailAppearanceChanged();
			}
		}

		// A null name is mapped to "" because a switch on a null String throws
		// NullPointerException.
		switch (propertyName == null ? "" : propertyName)
		{
			case "FastItemsSource":
				// The old source's column is deregistered and cleared first, so a column never
				// stays registered with a source the series no longer uses.
				IFastItemsSource oldItemsSourceValue = (IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class);

				if (oldItemsSourceValue != null)
				{
					oldItemsSourceValue.deregisterColumn(getValueColumn());
					setValueColumn(null);
				}

				IFastItemsSource newItemsSourceValue = (IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class);

				if (newItemsSourceValue != null)
				{
					// The new column is registered under the current value path; setting it raises
					// the ValueColumn change, which runs that branch as well unless notifications
					// are suspended.
					setValueColumn(registerDoubleColumn(getValueMemberPath()));
				}

				NumericAxisBase yAxis = (NumericAxisBase)Caster.dynamicCast(fetchYAxis(), NumericAxisBase.class);

				if (yAxis != null)
				{
					// Only when updateRange returns false does this series recompute its buckets
					// at the current resolution and re-render itself here.
					if (!yAxis.updateRange())
					{
						getAnchoredView().getBucketCalculator().calculateBuckets(getActualResolution());
						renderSeries(false);
					}
				}

				break;

			case ValueMemberPathPropertyName:

				// The column is only swapped while a source exists; the cached path is updated
				// either way, so a later source change registers the new path.
				if (getFastItemsSource() != null)
				{
					getFastItemsSource().deregisterColumn(getValueColumn());
					setValueColumn(registerDoubleColumn(getValueMemberPath()));
				}

				setCachedValueMemberPath(getValueMemberPath());
				break;

			case ValueColumnPropertyName:

				// The trend line is reset because its points were computed from the previous
				// column's values.
				if (getAnchoredView().getHasTrendLineManager())
				{
					getAnchoredView().getTrendLineManager().reset();
				}

				NumericAxisBase _numericYAxis = (NumericAxisBase)Caster.dynamicCast(fetchYAxis(), NumericAxisBase.class);

				if (_numericYAxis != null)
				{
					if (!_numericYAxis.updateRange())
					{
						getAnchoredView().getBucketCalculator().calculateBuckets(getActualResolution());
						renderSeries(false);
					}
				}

				// Final value and percent change are recomputed from the new column;
				// updateFinalValue yields NaN when the column is null or empty.
				updateFinalValue();
				updatePercentChange();
				break;

			case "TrendLineBrush":
				// Rebinds the view's trend line brush, choosing between the explicit trend brush
				// and the series brush.
				updateIndexedProperties();
				break;

			case "ErrorBarSettings":
				renderSeries(false);
				break;

			case "TrendLineType":
				notifyThumbnailAppearanceChanged();
				break;

			case MarkerCollisionAvoidancePropertyName:
				renderSeries(false);
				break;
		}
	}

	@Override
	public AxisRange getRange(Axis axis)
	{
		// Returns null for a missing or empty column, so an empty series adds nothing to either
		// axis range.
		if (getValueColumn() == null || getValueColumn().getCount() == 0)
		{
			return null;
		}

		if (axis == this.fetchXAxis())
		{
			// The x range spans item indexes: a column of 10 values yields 0 to 9. Axes are
			// matched by reference, so any other axis gets null.
			return new AxisRange(0, getValueColumn().getCount() - 1);
		}
		else if (axis == this.fetchYAxis())
		{
			return new AxisRange(getValueColumn().getMinimum(), getValueColumn().getMaximum());
		}
		else
		{
			return null;
		}
	}

	@Override
	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int index, int count, String propertyName)
	{
		// Reset, insert and remove change the item count, so buckets are recomputed at the current
		// resolution; any other action leaves buckets as they are.
		switch (action)
		{
			case RESET:
				getAnchoredView().getBucketCalculator().calculateBuckets(getActualResolution());
				break;

			case INSERT:
				getAnchoredView().getBucketCalculator().calculateBuckets(getActualResolution());
				break;

			case REMOVE:
				getAnchoredView().getBucketCalculator().calculateBuckets(getActualResolution());
				break;

			default:
				break;
		}

		if (getAnchoredView().getHasTrendLineManager())
		{
			// The trend line manager receives every action, including those that did not recompute
			// buckets, then the final value and percent change are refreshed.
			getAnchoredView().getTrendLineManager().dataUpdated(action, index, count, propertyName);
		}

		updateFinalValue();
		updatePercentChange();
	}

	private void updateFinalValue()
	{
		// Takes the last item in column order, not sorted order; with 5 values it reads index 4,
		// and a null or empty column gives NaN.
		setFinalValue(getValueColumn() != null && getValueColumn().getCount() != 0 ? getValueColumn().getItem(getValueColumn().getCount() - 1) : Double.NaN);
	}

	@Override
	protected double getTransitionFromZeroValue()
	{
		return getWorldZeroValue(getCategoryView());
	}

	/**
	 * Returns the pixel position of the y axis reference value, used as the baseline that values
	 * transition from and polygons close onto.
	 */
	public double getWorldZeroValue(CategorySeriesView view)
	{
		double returnValue = 0;
		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
		Rect effectiveViewport = getEffectiveViewport(view);
		NumericYAxis numericAxis = (NumericYAxis)Caster.dynamicCast(fetchYAxis(), NumericYAxis.class);

		// Falls back to 0 when the window or viewport is empty or the y axis is not a
		// NumericYAxis, since no scaling is possible then.
		if ((windowRect.getIsEmpty() == true || viewport.getIsEmpty() == true) || numericAxis == null)
		{
			returnValue = 0.0;
		}
		else
		{
			ScalerParams s = new ScalerParams(windowRect, viewport, numericAxis.getIsInverted(), effectiveViewport);

			if (numericAxis.getIsVertical())
			{
				// Only a vertical axis receives the series reference value in the scaler
				// parameters before scaling.
				s.setReferenceValue(getReferenceValue());
			}

			returnValue = numericAxis.getScaledValue(numericAxis.getReferenceValue(), s);
		}

		return returnValue;
	}

	public void terminatePolygon(PointCollection projectedPoints, int index, CategorySeriesView view)
	{
		double worldZeroValue = getWorldZeroValue(view);

		// Closes a filled shape by dropping to the baseline under the last point and then under
		// the first. Example: points (10,50) and (20,40) with baseline z gain (20,z) then (10,z).
		// An empty collection is left unchanged.
		if (projectedPoints.getCount() > 0)
		{
			projectedPoints.add(new Point(projectedPoints.inner[projectedPoints.getCount() - 1].getX(), worldZeroValue));
			projectedPoints.add(new Point(projectedPoints.inner[0].getX(), worldZeroValue));
		}
	}

	public Clipper getLineClipper(List__1<double[]> projectedPoints, int index, Rect windowRect, Rect effectiveViewport)
	{
		// Shorthand that passes expandRange as false.
		return getLineClipper(projectedPoints, index, windowRect, effectiveViewport, false);
	}

	public Clipper getLineClipper(List__1<double[]> projectedPoints, int index, Rect windowRect, Rect effectiveViewport, boolean expandRange)
	{
		return getClipper(projectedPoints, index, windowRect, effectiveViewport, expandRange);
	}

	@Override
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view)
	{
		boolean returnValue = super.validateSeries(viewportRect, windowRect, view);

		AnchoredCategorySeriesView anchoredView = (AnchoredCategorySeriesView)view;

		// Forces false when there are no values or the bucket size is below 1, even if the base
		// check passed, so rendering is skipped rather than run with nothing to bucket.
		return getValueColumn() == null || getValueColumn().getCount() == 0 || anchoredView.getBucketCalculator().bucketSize < 1 ? false : returnValue;
	}

	@Override
	public void clearRendering(boolean hide, SeriesView view)
	{
		super.clearRendering(hide, view);

		AnchoredCategorySeriesView anchoredView = (AnchoredCategorySeriesView)view;

		// Besides the base clearing, error bars are hidden and trend line points cleared so no
		// stale overlay remains.
		anchoredView.hideErrorBars();

		if (anchoredView.getHasTrendLineManager())
		{
			anchoredView.getTrendLineManager().clearPoints();
		}
	}

	// Fills the frame with the data to be rendered for the given view.
	@Override
	public void prepareFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.prepareFrame(frame, view);
		// The base preparation runs first, then the frame preparer chosen for this particular view
		// fills in the category data.
		getFramePreparerForView(view).prepareFrame(frame, view);
	}

	// Draws a prepared frame: trend line, markers and error bars.
	@Override
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);

		// The result is used without a null check, so the view passed in must be an
		// AnchoredCategorySeriesView.
		AnchoredCategorySeriesView anchoredView = (AnchoredCategorySeriesView)Caster.dynamicCast(view, AnchoredCategorySeriesView.class);
		anchoredView.setMarkerAppearanceHandled(true);

		if (anchoredView.getHasTrendLineManager())
		{
			anchoredView.getTrendLineManager().rasterizeTrendLine(frame.trend);
		}

		// Markers are rasterized from the frame, colorized and drawn only when markers should be
		// shown; error bars are always handed to renderErrorBars last.
		if (shouldDisplayMarkers())
		{
			CategoryMarkerManager.rasterizeMarkers(this, frame.markers, view.getMarkers(), getUseLightweightMarkers());
			colorizeMarkers(view, frame);
			view.renderMarkers();
		}

		renderErrorBars(frame, view);
	}

	/**
	 * Has an empty body in this class, so error bars are drawn only by an override.
	 */
	public void renderErrorBars(CategoryFrame frame, CategorySeriesView view)
	{
	}

	// Frame reused when rendering into an alternate view.
	private CategoryFrame _alternateFrame;

	public CategoryFrame setAlternateFrame(CategoryFrame value)
	{
		_alternateFrame = value;
		return value;
	}

	public CategoryFrame getAlternateFrame()
	{
		return _alternateFrame;
	}

	@Override
	public void renderAlternateView(Rect windowRect, Rect viewport, RenderSurface surface, String viewName, double transitionRatio)
	{
		super.renderAlternateView(windowRect, viewport, surface, viewName, transitionRatio);

		// The alternate view is looked up by name and its buckets computed before validation,
		// because validateSeries rejects a bucket size below 1.
		CategorySeriesView indicatorView = (CategorySeriesView)getSeriesInteractionManager().getAlternateViews().getItem(viewName);
		indicatorView.getBucketCalculator().calculateBuckets(getActualResolution());
		indicatorView.prepAltSurface(surface);

		if (clearAndAbortIfInvalid(indicatorView))
		{
			return;
		}

		if (getAlternateFrame() == null)
		{
			setAlternateFrame(new CategoryFrame(3));
		}

		// Clearing first keeps data from the previous alternate render out of this frame.
		getAlternateFrame().clearFrame();
		prepareFrame(getAlternateFrame(), indicatorView);
		renderFrame(getAlternateFrame(), indicatorView);
	}

	@Override
	protected void updateIndexedProperties()
	{
		super.updateIndexedProperties();

		// A negative index returns after the base update, before the view's brush bindings are
		// touched.
		if (getIndex() < 0)
		{
			return;
		}

		// The trend brush binding is reset before rebinding, then tied to ActualTrendLineBrush
		// when TrendLineBrush is set, otherwise to the series brush.
		getAnchoredView().resetTrendlineBrush();

		if (getTrendLineBrush() != null)
		{
			getAnchoredView().bindTrendlineBrushToActualTrendlineBrush();
		}
		else
		{
			getAnchoredView().bindTrendlineBrushToActualBrush();
		}
	}

	@Override
	public Object item(Object obj, Point renderPoint)
	{
		if (getAnchoredView().getHasTrendLineManager())
		{
			// A hit on the trend polyline returns null, so the trend line is never reported as a
			// data item.
			if (obj == getAnchoredView().getTrendLineManager().getTrendPolyline())
			{
				return null;
			}
		}

		return super.item(obj, renderPoint);
	}

//	#region IIsCategoryBased implementation
	@Override
	public IFastItemColumn__1<Double> getCategoryValueColumn()
	{
		return getValueColumn();
	}

	@Override
	public CategoryMode getCurrentCategoryMode()
	{
		// The category mode is derived from the category axis, which may be null when it is not a
		// CategoryAxisBase.
		CategoryAxisBase xAxis = (CategoryAxisBase)Caster.dynamicCast(getCategoryAxis(), CategoryAxisBase.class);
		return preferredCategoryMode(xAxis);
	}


	@Override
	public ICategoryScaler getScaler()
	{
		return (ICategoryScaler)Caster.dynamicCast(getCategoryAxis(), ICategoryScaler.class);
	}

	@Override
	public IScaler getYScaler()
	{
		return (IScaler)Caster.dynamicCast(getValueAxis(), IScaler.class);
	}

	@Override
	public IBucketizer getBucketizer()
	{
		// The view's bucket calculator doubles as the bucketizer, so bucket sizes used in
		// preparation match those computed on data changes.
		return getAnchoredView().getBucketCalculator();
	}

	@Override
	public int getCurrentMode2Index()
	{
		return getMode2Index();
	}
//	#endregion IIsCategoryBased implementation

	@Override
	public IDetectsCollisions provideCollisionDetector()
	{
		// OMIT builds a new CollisionAvoider on each call; any other setting shares one
		// NonCollisionAvoider instance.
		if (getMarkerCollisionAvoidance() == CategorySeriesMarkerCollisionAvoidance.OMIT)
		{
			return new CollisionAvoider();
		}
		else
		{
			return NonCollisionAvoider.getInstance();
		}
	}

	@Override
	public IPreparesCategoryTrendline getTrendlinePreparer()
	{
		// The trend line manager itself serves as the trend line preparer, or null when the view
		// has none.
		return getAnchoredView().getHasTrendLineManager() ? (IPreparesCategoryTrendline)getAnchoredView().getTrendLineManager() : null;
	}

	/**
	 * Updated in the ValueMemberPath branch of propertyUpdatedOverride with the path that was just
	 * applied.
	 */
	private String _cachedValueMemberPath;
	protected String setCachedValueMemberPath(String value)
	{
		_cachedValueMemberPath = value;
		return value;
	}
	protected String getCachedValueMemberPath()
	{
		return _cachedValueMemberPath;
	}

	@Override
	public String getPrimaryValueMemberPath()
	{
		// Returns the property name, not the bound path; getItemValue resolves that name to the
		// actual path.
		return ValueMemberPathPropertyName;
	}

	@Override
	protected void exportVisualDataOverride(Object args)
	{
		super.exportVisualDataOverride(args);

		if (getAnchoredView().getHasTrendLineManager())
		{
			// The trend polyline is exported only when the view has a trend line manager.
			getSeriesVisualDataManager().exportTrendlineData(this, args, getAnchoredView().getTrendLineManager().getTrendPolyline());
		}
	}

	public CategorySeriesMarkerCollisionAvoidance setMarkerCollisionAvoidance(CategorySeriesMarkerCollisionAvoidance value)
	{
		this.setValue(markerCollisionAvoidanceProperty, value);
		return value;
	}
	public CategorySeriesMarkerCollisionAvoidance getMarkerCollisionAvoidance()
	{
		return ((CategorySeriesMarkerCollisionAvoidance)(this.getValue(markerCollisionAvoidanceProperty)));
	}

	@Override
	Object _createExternal()
	{
		return null;
	}

	public ConsolidatedItemHitTestBehavior setConsolidatedItemHitTestBehavior(ConsolidatedItemHitTestBehavior value)
	{
		this.setValue(consolidatedItemHitTestBehaviorProperty, value);
		return value;
	}
	public ConsolidatedItemHitTestBehavior getConsolidatedItemHitTestBehavior()
	{
		return ((ConsolidatedItemHitTestBehavior)this.getValue(consolidatedItemHitTestBehaviorProperty));
	}

	@Override
	public boolean getMayContainUnknowns()
	{
		// A missing column counts as possibly holding unknowns, so callers keep their NaN and
		// infinity checks.
		return getValueColumn() == null || getValueColumn().getMayContainUnknowns();
	}

	@Override
	public double getReferenceValue()
	{
		return Series.getReferenceValue(getValueColumn(), (ISortingAxis)Caster.dynamicCast(fetchXAxis(), ISortingAxis.class));
	}

	/**
	 * Finds the min and max values over the items currently on screen. An empty windowRect falls
	 * back to the viewer's actual window rect. Returns null when the value column is absent or empty.
	 */
	@Override
	public AxisRange getVisibleRange(Rect windowRect)
	{
		// An empty window rect is replaced by the viewer's actual window rect when a viewer is
		// attached.
		if (windowRect.getIsEmpty() && this.getSeriesViewer() != null)
		{
			windowRect = this.getSeriesViewer().getActualWindowRect();
		}

		AxisRange returnValue = null;

		if (getValueColumn() == null || getValueColumn().getCount() == 0)
		{
			return returnValue;
		}

		Rect effectiveRect = getContentViewport(getView());
		CategoryAxisBase categoryAxis = getCategoryAxis();
		ScalerParams s = new ScalerParams(windowRect, this.getSeriesViewer().getViewportRect(), categoryAxis.getIsInverted(), getEffectiveViewport());

		// The content viewport's left and right edges are converted back to axis values; on an
		// inverted axis they come out reversed and are swapped so min stays below max.
		double unscaledMin = categoryAxis.getUnscaledValue(effectiveRect.getLeft(), s);
		double unscaledMax = categoryAxis.getUnscaledValue(effectiveRect.getRight(), s);

		if (categoryAxis.getIsInverted())
		{
			double temp = unscaledMin;
			unscaledMin = unscaledMax;
			unscaledMax = temp;
		}

		// The range is widened by getVisibleRangeExtension on each side, 0 here, so overrides can
		// include items just off screen.
		unscaledMin -= getVisibleRangeExtension();
		unscaledMax += getVisibleRangeExtension();

		double minA = Double.NaN;
		double maxA = Double.NaN;
		ISortingAxis sortingAxis = null;

		// A sorting axis maps values to the nearest item index; otherwise the range rounds
		// outward, so 2.3 to 5.6 becomes indexes 2 to 6.
		if (categoryAxis.getIsSorting())
		{
			sortingAxis = (ISortingAxis)categoryAxis;
			minA = sortingAxis.getIndexClosestToUnscaledValue(unscaledMin);
			maxA = sortingAxis.getIndexClosestToUnscaledValue(unscaledMax);
		}
		else
		{
			minA = Math.floor(unscaledMin);
			maxA = Math.ceil(unscaledMax);
		}

		if (!Double.isNaN(minA) && !Double.isNaN(maxA))
		{
			// Indexes are clamped to the column; with 10 values a span of -1 to 12 becomes 0 to 9.
			minA = Math.max(0, Math.min(getValueColumn().getCount() - 1, minA));
			maxA = Math.max(0, Math.min(getValueColumn().getCount() - 1, maxA));
			double minY = Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;

			for (int i = (int)minA; i <= (int)maxA; i++)
			{
				int sortedIndex = i;

				if (sortingAxis != null)
				{
					IntList sortedIndices = sortingAxis.getSortedIndices();
					sortedIndex = sortedIndices.inner[i];
				}

				double cur = (double)getValueColumn().getItem(sortedIndex);

				// Infinite and NaN values are skipped only when the column reports it may contain
				// unknowns.
				if (!getValueColumn().getMayContainUnknowns() || 
					(cur != Double.POSITIVE_INFINITY && cur != Double.NEGATIVE_INFINITY && !Double.isNaN(cur)))
				{
					minY = Math.min(minY, cur);
					maxY = Math.max(maxY, cur);
				}
			}

			AxisRange yRange = new AxisRange(minY, maxY);
			// The raw min and max are expanded by the value axis margin before being returned.
			yRange = expandRangeForMargin(yRange, getValueAxis(), windowRect);

			returnValue = yRange;
		}

		return returnValue;
	}

	/**
	 * Returns 0 here; overrides can widen the visible range by a number of items on each side.
	 */
	protected int getVisibleRangeExtension()
	{
		return 0;
	}

	/**
	 * Exists because inside the anonymous function in getItem, super would refer to that
	 * function's own superclass, not this series.
	 */
	private Object callSuperGetItem(Point p)
	{
		return super.getItem(p);
	}
	@Override
	public Object getItem(Point renderPoint)
	{
		Axis xAxis = this.fetchXAxis();
		Axis yAxis = this.fetchYAxis();
		// Hit testing goes to the interaction manager with the bucket size, value column, axes and
		// the nearest-Y flag; the base class's getItem is supplied as a fallback through
		// callSuperGetItem.
		return getAnchoredCategorySeriesInteractionManager().getItem(this, renderPoint, getBucketSize(getView()), getValueColumn(), xAxis, yAxis, this.getConsolidatedItemHitTestBehavior() == ConsolidatedItemHitTestBehavior.NEAREST_Y, new Func__2<Point, Object>()
			{
				@Override
				public Object invoke(Point p)
				{
					return callSuperGetItem(p);
				}
			});
	}
}
