package com.lorvotor.mobile.controls;

/** 
 Represents a vertical category axis.
 */
class CategoryYAxis extends CategoryAxisBase
{
	class RenderAxisOverrideState
	{
		public double crossingValue;
		public Rect effectiveViewportRect;
		public double relativeCrossingValue;
		public Rect viewportRect;
		public Rect windowRect;
	}


	/** Defines a value for the ActualInterval property. */
	public static final String ActualIntervalPropertyName = "ActualInterval";

	/** Defines a value for the ActualMinorInterval property. */
	public static final String ActualMinorIntervalPropertyName = "ActualMinorInterval";

	/** Defines a value for the Interval property. */
	private static final String IntervalPropertyName = "Interval";

	/** Defines a value for the MinorInterval property. */
	private static final String MinorIntervalPropertyName = "MinorInterval";

	/** Identifies the Interval dependency property. */
	public static DependencyProperty intervalProperty;

	/** Identifies the MinorInterval dependency property. */
	public static DependencyProperty minorIntervalProperty;

	static
	{
		Double tempVar = Double.NaN;
		CategoryYAxis.intervalProperty = DependencyProperty.register(CategoryYAxis.IntervalPropertyName, Double.class, CategoryYAxis.class, new PropertyMetadata(tempVar, new PropertyChangedCallback()
		{
			@Override
			public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e)
			{
				CategoryYAxis axis = (CategoryYAxis)o;
				// Raise the change first so listeners see the new value, then redraw without the
				// resize flag. NaN (the registered default) means no user interval, so the
				// automatic snapper interval applies.
				axis.raisePropertyChanged(IntervalPropertyName, e.getOldValue(), e.getNewValue());
				axis.renderAxis(false);
			}
		}));
		Double tempVar2 = Double.NaN;
		CategoryYAxis.minorIntervalProperty = DependencyProperty.register(CategoryYAxis.MinorIntervalPropertyName, Double.class, CategoryYAxis.class, new PropertyMetadata(tempVar2, new PropertyChangedCallback()
		{
			@Override
			public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e)
			{
				((CategoryYAxis)Caster.dynamicCast(o, CategoryYAxis.class)).raisePropertyChanged(MinorIntervalPropertyName, e.getOldValue(), e.getNewValue());
				((CategoryYAxis)Caster.dynamicCast(o, CategoryYAxis.class)).renderAxis(false);
			}
		}));
	}

	/** Backing field for the ActualInterval property. */
	private double _actualInterval;

	/** Backing field for the ActualMinorInterval property. */
	private double _actualMinorInterval;

	/** Backing field for the ActualMinimum property. */
	private int _actualMinimum = 1;

	/** Backing field for the ActualMaximum property. */
	private int _actualMaximum = 1;

	/** The vertical view of this axis. */
	private CategoryYAxisView _yView;

	/** Creates and returns instance of CategoryYAxisView.
	 * @return  */
	public AxisView createView()
	{
		return new CategoryYAxisView(this);
	}

	public void onViewCreated(AxisView view)
	{
		super.onViewCreated(view);

		this.setYView((CategoryYAxisView)view);
	}

	public CategoryYAxisView setYView(CategoryYAxisView value)
	{
		_yView = value;

		return value;
	}

	public CategoryYAxisView getYView()
	{
		return _yView;
	}

	public double getResolutionExtent()
	{
		return this.getContentViewport()._height;
	}

	/** Returns the bounding box of the category indentified by the specified point.
	 @param pt
	 @param isPrimary
	 @param indicatorWidth
	 @return 
	 */
	public Rect getCategoryBoundingBox(Point pt, boolean isPrimary, double indicatorWidth)
	{
		return this.getCategoryBoundingBoxHelper(pt, isPrimary, indicatorWidth, true);
	}

	/** Returns the current list of buckets, or NULL if not bucketization has taken place.
	 * @param values
	 * @return  */
	protected double[][] asBucketArray(IList__1<double[]> values)
	{
		// Only a List__1 of double[] exposes its backing array. The scaling loop then indexes rows
		// directly instead of calling getItem; any other list type returns null and is read item
		// by item.
		if (Caster.genericDynamicCast(values, new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(double[].class) })) != null)
			return (double[][])((List__1)values).inner;
		return (double[][])null;
	}

	/** Scales the Y index values of a list of data points into their Y coordinates within the plot area. Then returns the results via output arguments.
	 @param values The list of data points.
	 @param indexList The offsets into the value list item that represent the index values to scale.
	 @param startIndex The index of a data point in the value list at which to start scaling.
	 @param endIndex The index of a data point in the value list at which to stop scaling.
	 @param parameters 
	 */
	public void getScaledBucketValueList(IList__1<double[]> values, IList__1<Integer> indexList, int startIndex, int endIndex, ScalerParams parameters)
	{
		Rect windowRect = parameters.windowRect;
		Rect viewportRect = parameters.viewportRect;
		Rect effectiveViewportRect = parameters.effectiveViewportRect;
		boolean isInverted = parameters.isInverted;

		boolean useEffectiveViewport = !effectiveViewportRect.getIsEmpty();

		// In MODE0 categories sit on the lines, so N items span N-1 gaps; other modes give each
		// item a full slot of N. The count is clamped at 0 so an empty MODE0 axis never divides by
		// -1.
		int numItems = cachedItemsCount;
		if (this.getCategoryMode() == CategoryMode.MODE0)
		{
			numItems -= 1;
		}
		if (numItems < 0)
		{
			numItems = 0;
		}
		double topEnd = effectiveViewportRect._top;
		double heightEnd = effectiveViewportRect._height;
		double topWindow = windowRect._top;
		double heightWindow = windowRect._height;
		double topViewport = viewportRect._top;
		double heightViewport = viewportRect._height;
		double[][] bucketList = this.asBucketArray(values);
		boolean isBucketList = bucketList != null;
		// Each listed offset in every item from startIndex up to, but not including, endIndex is
		// overwritten in place with its pixel coordinate. Scaling the same list twice therefore
		// scales already-scaled values.
		for (int i = 0; i < indexList.getCount(); i++)
		{
			int xIndex = indexList.getItem(i).intValue();

			for (int j = startIndex; j < endIndex; j++)
			{
				double[] itemPointer = isBucketList ? bucketList[j] : values.getItem(j);

				// With no items the value stays centred at 0.5. Example: 5 items in MODE0 gives
				// numItems 4, so index 1 gives 0.25, or 0.75 when not inverted. With window top 0
				// and height 1 and viewport top 0 and height 400, that is pixel 300.
				double pos = 0.5;
				//Safely divide the item index by the number of items.
				if (useEffectiveViewport)
				{
					if (numItems >= 1.0)
					{
						pos = itemPointer[xIndex] / (double)numItems;
					}
					else if (numItems != 0)
					{
						pos = Double.NaN;
					}

					//The order has been reversed from our default behavior to behave naturally with the scaler. Reverse it again to place the value correctly.
					if (!isInverted)
					{
						//The value must be inverted so that 1.0 indicates "the beginning" regardless of the axis position.
						pos = 1.0 - pos;
					}

					//Translates the given value into pixel coordinates based on the relative position within the viewport, then translates that
					//into unit coordinates based on the unit range defined by the effective viewport.
					double scaledPos = (topEnd + (heightEnd * (pos - 0.0) / 1.0));
					// The effective-viewport pixel is turned back into a fraction of the full
					// viewport. The window transform below then applies zoom and pan to that
					// fraction.
					double relativePos = (scaledPos - parameters.viewportRect._top) / parameters.viewportRect._height;
					//Translate the unit value into viewport coordinates using the unit range defined by the window rectangle.
					itemPointer[xIndex] = parameters.viewportRect._top + (parameters.viewportRect._height * (relativePos - parameters.windowRect._top) / parameters.windowRect._height);
				}
				else
				{
					if (numItems >= 1.0)
					{
						pos = itemPointer[xIndex] / (double)numItems;
					}
					else if (numItems != 0)
					{
						pos = Double.NaN;
					}

					//The order has been reversed from our default behavior to behave naturally with the scaler. Reverse it again to place the value correctly.
					if (!isInverted)
					{
						//The value must be inverted so that 1.0 indicates "the beginning" regardless of the axis position.
						pos = 1.0 - pos;
					}

					itemPointer[xIndex] = topViewport + (heightViewport * (pos - topWindow) / heightWindow);
				}
			}
		}
	}

	/** Creates a new instance of the CategoryYAxis class. */
	public CategoryYAxis()
	{
		this.setMajorLinePositions(new DoubleList());
		this.setDefaultStyleKey(CategoryYAxis.class);
	}

	/** Gets or sets the desired interval in units between any two successive major labels along the axis. */
	public double setInterval(double value)
	{
		this.setValue(CategoryYAxis.intervalProperty, Double.valueOf(value));
		return value;
	}

	public double getInterval()
	{
		return (Double)this.getValue(CategoryYAxis.intervalProperty);
	}

	/** Returns whether the a non-automatic interval has been specified. */
	public boolean hasUserInterval()
	{
		return !Double.isNaN(this.getInterval());
	}

	/** Gets or sets the interval in units between two successive Major labels along the axis. */
	public double setActualInterval(double value)
	{
		// Only a real change raises ActualInterval. Because NaN never equals itself, assigning NaN
		// raises it every time.
		if (this.getActualInterval() != value)
		{
			double oldValue = _actualInterval;
			_actualInterval = value;
			this.raisePropertyChanged(ActualIntervalPropertyName, oldValue, this.getActualInterval());
		}
		return value;
	}

	public double getActualInterval()
	{
		return _actualInterval;
	}

	/** Returns the actual interval, into which the Interval property resolves. */
	public double resolveActualInterval()
	{
		return this.getActualInterval();
	}

	/** Gets or sets the desired interval in units between any two successive minor labels along the axis. */
	public double setMinorInterval(double value)
	{
		this.setValue(CategoryYAxis.minorIntervalProperty, Double.valueOf(value));
		return value;
	}

	public double getMinorInterval()
	{
		return (Double)this.getValue(CategoryYAxis.minorIntervalProperty);
	}

	/** Gets or sets the interval in units between two successive Minor labels along the axis. */
	public double setActualMinorInterval(double value)
	{
		if (this.getActualMinorInterval() != value)
		{
			double oldValue = _actualMinorInterval;
			_actualMinorInterval = value;
			this.raisePropertyChanged(ActualMinorIntervalPropertyName, oldValue, this.getActualMinorInterval());
		}
		return value;
	}

	public double getActualMinorInterval()
	{
		return _actualMinorInterval;
	}

	/** Gets or sets the ActualMinimum value to use. */
	public int setActualMinimum(int value)
	{
		// ActualMinimum and ActualMaximum raise no change notification; updateRangeOverride raises
		// the range event itself.
		_actualMinimum = value;
		return value;
	}

	public int getActualMinimum()
	{
		return _actualMinimum;
	}

	/** Gets or sets the ActualMaximum value to use. */
	public int setActualMaximum(int value)
	{
		_actualMaximum = value;
		return value;
	}

	public int getActualMaximum()
	{
		return _actualMaximum;
	}

	/** Scales a categorical value from the source scale space into a position along the axis.
	 @param value
	 @param parameters
	 @return 
	 */
	public double getScaledValue(double value, ScalerParams parameters)
	{
		// With an effective viewport, the index is first placed inside it using the unit window,
		// which ignores zoom. The result is then mapped through the real window and viewport.
		if (!parameters.effectiveViewportRect.getIsEmpty())
		{
			//Scale the value against the effective viewport using the unit window.
			double pos = getScaledValueHelper(value, NumericScaler.unitRect, parameters.effectiveViewportRect);
			//Translates the given value into pixel coordinates based on the relative position within the viewport, then translates that
			//into unit coordinates based on the unit range defined by the effective viewport.
			double scaledPos = pos;
			double relativePos = (scaledPos - parameters.viewportRect._top) / parameters.viewportRect._height;
			//Translate the unit value into viewport coordinates using the unit range defined by the window rectangle.
			return parameters.viewportRect._top + (parameters.viewportRect._height * (relativePos - parameters.windowRect._top) / parameters.windowRect._height);
		}
		else
		{
			return getScaledValueHelper(value, parameters.windowRect, parameters.viewportRect);
		}
	}

	/**
	 * Inversion here comes from getIsInvertedCached, not from the ScalerParams flag. A caller
	 * passing a different isInverted gets the axis's cached orientation.
	 */
	private double getScaledValueHelper(double value, Rect windowRect, Rect viewportRect)
	{
		int numItems = cachedItemsCount;
		if (this.getCategoryMode() == CategoryMode.MODE0)
		{
			numItems -= 1;
		}
		if (numItems < 0)
		{
			numItems = 0;
		}
		double pos = Double.NaN;
		if (numItems >= 1.0)
		{
			pos = value / (double)numItems;
		}
		else if (numItems == 0)
		{
			pos = 0.5;
		}
		// Index 0 ends at the bottom unless inverted, because pixel y grows downward.
		if (!this.getIsInvertedCached())
		{
			pos = 1.0 - pos;
		}
		return viewportRect._top + (viewportRect._height * (pos - windowRect._top) / windowRect._height);
	}

	/** Scales a position along the axis back into a categorical value from the source scale space.
	 @param value
	 @param parameters
	 @return 
	 */
	public double getUnscaledValue(double value, ScalerParams parameters)
	{
		if (!parameters.effectiveViewportRect.getIsEmpty())
		{
			// The pixel is first turned into a window-relative unit value and then into a pixel of
			// the unzoomed viewport. It is then unscaled against the effective viewport with the
			// unit window, reversing getScaledValue.
			double pixel = (parameters.windowRect._top + (parameters.windowRect._height * (value - parameters.viewportRect._top) / parameters.viewportRect._height)); //Translate the pixel value into a unit value using the range defined by the viewport rectangle.
			double inEffectivePixel = (pixel * parameters.viewportRect._height + parameters.viewportRect._top); //Translate the unit value into an effective rectangle pixel value using the unit range specified.
			return getUnscaledValue(inEffectivePixel, NumericScaler.unitRect, parameters.effectiveViewportRect, getCategoryMode());
		}
		else
		{
			return getUnscaledValue(value, parameters.windowRect, parameters.viewportRect, getCategoryMode());
		}
	}

	/** Scales a position along the axis back into a categorical value from the source scale space.
	 @param value
	 @param parameters
	 @param categoryMode
	 @return 
	 */
	public double getUnscaledValue(double value, ScalerParams parameters, CategoryMode categoryMode)
	{
		if (!parameters.effectiveViewportRect.getIsEmpty())
		{
			double pixel = (parameters.windowRect._top + (parameters.windowRect._height * (value - parameters.viewportRect._top) / parameters.viewportRect._height)); //Translate the pixel value into a unit value using the range defined by the viewport rectangle.
			double inEffectivePixel = (pixel * parameters.viewportRect._height + parameters.viewportRect._top); //Translate the unit value into an effective rectangle pixel value using the unit range specified.
			return getUnscaledValue(inEffectivePixel, NumericScaler.unitRect, parameters.effectiveViewportRect, categoryMode);
		}
		else
		{
			return getUnscaledValue(value, parameters.windowRect, parameters.viewportRect, categoryMode);
		}
	}

	/** Scales a position along the axis back into a categorical value from the source scale space.
	 @param value
	 @param windowRect
	 @param viewportRect
	 @param categoryMode
	 @return 
	 */
	public double getUnscaledValue(double value, Rect windowRect, Rect viewportRect, CategoryMode categoryMode)
	{
		// This is the inverse of getScaledValueHelper, and the result is neither rounded nor
		// clamped. Example: pixel 300 in a 0-400 viewport with a unit window gives 0.75, flipped
		// to 0.25, and times 4 gives index 1. With no items the result is always 0.
		double pos = windowRect._top + (value - viewportRect._top) * windowRect._height / viewportRect._height;
		if (!this.getIsInvertedCached())
		{
			pos = 1.0 - pos;
		}

		int numItems = cachedItemsCount;

		if (categoryMode == CategoryMode.MODE0)
		{
			numItems -= 1;
		}
		if (numItems < 0)
		{
			numItems = 0;
		}
		return pos * (double)numItems;
	}

	/** Scrolls to a specific range of items by index.
	 @param first
	 @param last
	 */
	public void scrollRangeIntoView(double first, double last)
	{
		if (!Double.isNaN(first) && !Double.isNaN(last))
		{
			if (getFastItemsSource() == null || getFastItemsSource().getCount() == 0)
			{
				return;
			}

			// Fractions use the full item count, not count-1. The top edge is 1 minus the last
			// fraction because low indices sit at the bottom. Example: 10 items, first 2 and last
			// 5 give top 0.5 and height 0.3. Only Y and height change; X and width are kept.
			double firstValue = first / getFastItemsSource().getCount();
			double lastValue = last / getFastItemsSource().getCount();
			getSeriesViewer().setWindowRect(new Rect(getSeriesViewer().getWindowRect()._x, 1.0 - lastValue, getSeriesViewer().getWindowRect()._width, lastValue - firstValue));
		}
	}

	/** Returns an instance of VerticalAxisLabelPanel used to render text blocks. */
	public AxisLabelPanelBase createLabelPanel()
	{
		return new VerticalAxisLabelPanel();
	}

	/** Returns the interval of the axis. */
	public double getAxisInterval()
	{
		return this.getInterval();
	}

	/** Returns a single value indicating the horizontal or vertical size of a category.
	 * @param windowRect
	 * @param viewportRect
	 * @param effectiveViewportRect
	 * @return  */
	public double getCategorySize(Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		// This is pixels per category at the current zoom. Example: a 400 px safe viewport, 10
		// items and window height 0.5 give 80. With zero items the division is by zero and yields
		// an infinite or NaN size.
		return this.getInitialSafeViewport(viewportRect, effectiveViewportRect)._height / (this.cachedItemsCount * windowRect._height);
	}

	/** Returns a single value indicating the size of a group within a category.
	 @param windowRect
	 @param viewportRect
	 @param effectiveViewportRect
	 @return 
	 */
	public double getGroupSize(Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		double gap = this.resolveActualGap(windowRect, viewportRect, effectiveViewportRect);
		double overlap = 0.0;
		if (!Double.isNaN(this.getOverlap()))
		{
			overlap = Math.min(this.getOverlap(), 1.0);
		}
		// Only half the gap is taken from the category. A NaN overlap counts as 0 and overlap is
		// capped at 1. At overlap 1 every group spans the whole space; at 0 the groups split it
		// evenly.
		double totalSpace = (1.0 - gap * 0.5);
		double groupSize = totalSpace / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1.0) * overlap);
		return groupSize * this.getCategorySize(windowRect, viewportRect, effectiveViewportRect);
	}

	/** Returns the center to be used for groups in minor line calculation.
	 @param groupIndex
	 @param windowRect
	 @param viewportRect
	 @param effectiveViewportRect
	 @return 
	 */
	public double getGroupCenter(int groupIndex, Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		int groups = this.getMode2GroupCount();
		double center = 0.5;

		if (groups > 1)
		{
			double gap = this.resolveActualGap(windowRect, viewportRect, effectiveViewportRect);
			double overlap = 0.0;
			if (!Double.isNaN(this.getOverlap()))
			{
				overlap = Math.min(this.getOverlap(), 1.0);
			}
			double totalSpace = (1.0 - gap * 0.5);
			double groupSize = totalSpace / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1.0) * overlap);


				// The first group centre is inset by half a group plus a quarter gap, and the
				// others are spread evenly over what remains. Example: gap 0.2 and 3 groups with
				// no overlap give group size 0.3 and centres 0.2, 0.5 and 0.8 of a category.
				center = (0.0 + (groupSize * 0.5)) + (gap * 0.5 * 0.5) + (groupIndex * ((totalSpace - groupSize) / (groups - 1.0)));


		}
		return center * this.getCategorySize(windowRect, viewportRect, effectiveViewportRect);
	}


	/** Scrolls to bring the specified item into view.
	 @param item
	 */
	public void scrollIntoView(Object item)
	{
		Rect windowRect = ((this.getSeriesViewer() != null) ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty()).copy();
		Rect viewportRect = this.getViewportRect();

		Rect tempUnitRect = new Rect(0, 0, 1, 1);
		Rect effectiveViewport = this.getEffectiveViewportForUnitViewport();
		// A unit window and viewport make scaledPos a window-relative unit value, so it can be
		// compared with windowRect directly.
		ScalerParams parmsTemp = new ScalerParams(tempUnitRect, tempUnitRect, this.getIsInverted(), effectiveViewport);
		int index = -1;

		//The window and viewport must not be empty and the items source must exist to look up the item.
		if (!windowRect.getIsEmpty() && !viewportRect.getIsEmpty() && getFastItemsSource() != null)
		{
			index = getFastItemsSource().indexOf(item);
		}

		// When there is no viewer the empty window keeps the index at -1. scaledPos is then NaN,
		// so the sync check below is never evaluated on a null viewer.
		double scaledPos = index > -1 ? getScaledValue(index, parmsTemp) : Double.NaN;

		//Cannot scroll if we are not in sync-state.
		if (Double.isNaN(scaledPos) || !this.getSeriesViewer().getIsSyncReady())
		{

		}
		else
		{

			//Shift the window so that the item is not at its edge.
			if (!Double.isNaN(scaledPos))
			{
				// An item in the top 10% moves the window so the item sits 10% below its top edge.
				// Example: top 0.5, height 0.2 and item 0.51 give a new top of 0.49.
				if (scaledPos < windowRect._top + (windowRect._height * 0.1))
				{
					scaledPos += ((windowRect._height * 0.4));
					windowRect.setY(scaledPos - windowRect._height * 0.5);
				}
				if (scaledPos > windowRect._bottom - (windowRect._height * 0.1))
				{
					// An item in the bottom 10% moves the window so the item sits at 90% of its
					// height.
					windowRect.setY(scaledPos - windowRect._height * 0.4 - windowRect._height * 0.5);
				}
			}
			this.getSeriesViewer().windowNotify(windowRect, false, true);
		}
	}

	/** Updates the range of the axis. */
	public boolean updateRangeOverride()
	{
		if (this.getMustInvalidateLabels() && this.getUseEnhancedIntervalManagement())
		{
			// Font heuristics are gathered even when there is no items source, before the early
			// return.
			this.setLabelFontHeuristics(this.gatherLabelFontHeuristics());
		}

		if (getFastItemsSource() == null)
		{
			return false;
		}

		int count = getFastItemsSource().getCount();

			// Only the maximum tracks the item count; both minimum values in the event stay 1. The
			// result is true only when the count changed.
			boolean rangeChanged = false;
			//Updates the range of the axis.
			if (count != this.getActualMaximum())
			{
			    //Create a new axis range object containing the values of the previous range.
			    AxisRangeChangedEventArgs rangeArgs = new AxisRangeChangedEventArgs(1.0, 1.0, this.getActualMaximum(), count);

			    //Indicate that the range of the axis has changed, and raise the respective events.
			    //The event must be raised after the properties have been changed because the binding should use the new values!
			    this.setActualMaximum(count);
			    this.raiseRangeChanged(rangeArgs);

			    rangeChanged = true;
			}
		return rangeChanged;
	}

	/** Returns whether an axis of the given axis mode must share axis-layout between several viewers.
	 @param viewer
	 @return 
	 */
	public boolean shouldShareMode(SeriesViewer viewer)
	{
		if (viewer == null)
		{
			return false;
		}

		SyncSettings syncSettings = this.getSyncSettings();
		if (syncSettings == null)
		{
			return false;
		}

		return syncSettings.getSynchronizeVertically();
	}

	/** Renders the axis line, labels, major lines, minor lines, and major ticks.
	 @param fromResize True if this render pass was invoked from resize.
	 */
	protected void renderAxisOverride(boolean fromResize)
	{
		RenderAxisOverrideState state = new RenderAxisOverrideState();

		// The base pass runs first so the geometry and label collections fetched below are
		// current.
		super.renderAxisOverride(fromResize);

		state.windowRect = ((this.getSeriesViewer() != null) ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty());
		state.viewportRect = this.getViewportRect();
		state.effectiveViewportRect = this.getCurrentEffectiveViewport();
		Rect contentViewport = this.getContentViewport();

		ScalerParams parameters = new ScalerParams(state.windowRect, state.viewportRect, this.getIsInverted(), state.effectiveViewportRect);

		GeometryCollection axisLines = this.getView().getAxisLinesGeometry();
		GeometryCollection strips = this.getView().getStripsGeometry();
		GeometryCollection majors = this.getView().getMajorLinesGeometry();
		GeometryCollection minors = this.getView().getMinorLinesGeometry();
		PathRenderingInfo axisPathInfo = this.getView().getAxisLinesPathInfo();
		PathRenderingInfo majorPathInfo = this.getView().getMajorLinesPathInfo();
		PathRenderingInfo minorPathInfo = this.getView().getMinorLinesPathInfo();

		//Update the visibility of the visibility props.
		this.updateLineVisibility();

		//Clear all rectangle geometry, removing all marks within it. We'll add some back where needed.
		this.clearMarks(axisLines);
		// Marks and label lists are cleared before any early return, so an empty or invalid state
		// never leaves the previous frame's lines or labels.
		this.clearMarks(strips);
		this.clearMarks(majors);
		this.clearMarks(minors);

		//Clear all contents of the label data context.
		this.getLabelDataContext().clear();

		this.getLabelPositions().clear();
		this.getMajorLinePositions().clear();
		this.getView().updateLabelPanel(this, state.windowRect, state.viewportRect);

		//If either rectangle, window or viewport, is empty, we have errant values, cannot scale them, most likely cannot do the operation we're about to do.
		if (state.windowRect.getIsEmpty() || state.viewportRect.getIsEmpty())
		{
			this.getTextBlocks().setCount(0);
			this.getAnnotationTextBlocks().setCount(0);
			this.getAnnotationBackings().setCount(0);
		}
		// The label panel is cleared only when both text block lists are already empty, as after
		// the empty-rectangle reset above.
		if (this.getTextBlocks().getCount() == 0 && this.getAnnotationTextBlocks().getCount() == 0)
		{
			this.getView().clearLabelPanel();
		}

		if (this.getLabelSettings() != null)
		{
			// Label settings are registered before the empty-source and empty-rectangle returns,
			// so they stay bound even when nothing is drawn.
			this.getLabelSettings().registerAxis(this);
		}

		//If there is no source of items, or that items source has no items, do not render anything.
		if (this.getItemsSource() == null || getFastItemsSource() == null || getFastItemsSource().getCount() == 0)
		{
			this.getTextBlocks().setCount(0);
			this.getAnnotationTextBlocks().setCount(0);
			this.getAnnotationBackings().setCount(0);
			this.getView().clearLabelPanel();
			return;
		}

		//If either rectangle, window or viewport, is empty, we have errant values, cannot scale them, most likely cannot do the operation we're about to do.
		if (state.windowRect.getIsEmpty() || state.viewportRect.getIsEmpty())
		{
			return;
		}

		//The minimum and maximum visible index we need to render. We will need this to calculate some other quantities.
		double start = Math.ceil(getUnscaledValue(contentViewport._top, parameters));
		// Rounding outward includes categories that are only partly visible. Without inversion the
		// top edge maps to the higher index, so the top is rounded up and the bottom down;
		// inversion swaps this.
		double end = Math.floor(getUnscaledValue(contentViewport._bottom, parameters));

		if (this.getIsInverted())
		{
			start = Math.floor(getUnscaledValue(contentViewport._top, parameters));
			end = Math.ceil(getUnscaledValue(contentViewport._bottom, parameters));
		}

		//Draw the vertical line that serves as the axis line.
			state.crossingValue = state.viewportRect._left;
			// By default the axis line sits on the viewport's left edge. Only a NumericXAxis
			// crossing axis moves it, through the by-reference parameters.
			state.relativeCrossingValue = 0.0;

			//A crossing axis exists, so we will modify the crossing value to place us on the visible part of the secondary axis. This will set the relative crossing value to the position of the crossing axis in PLOT AREA pixels.
			if (this.getCrossingAxis() != null)
			{
			    if ((NumericXAxis)Caster.dynamicCast(this.getCrossingAxis(), NumericXAxis.class) != null)
			    {
			        new Object()
						{
							public void invoke()
							{
								ByRefParam temp = new ByRefParam(state.crossingValue);
								ByRefParam temp2 = new ByRefParam(state.relativeCrossingValue);
								scaleCrossingValue(temp, temp2, state.windowRect, state.viewportRect, state.effectiveViewportRect, state.viewportRect._left, state.viewportRect._right);
								state.crossingValue = (Double)temp.value;
								state.relativeCrossingValue = (Double)temp2.value;
							}
						}.invoke();
					}
			}
				this.verticalLine(axisLines, state.crossingValue, state.viewportRect, axisPathInfo, true);
				this.getView().setLabelPanelCrossingValue(state.relativeCrossingValue);

				// Start and end swap order with inversion, so the snapper always gets an ascending
				// range.
				double min = Math.min(start, end);
				double max = Math.max(start, end);
			LinearCategorySnapper categorySnapper = new LinearCategorySnapper(min, max, contentViewport._height, this.getInterval(), this.getCategoryMode(), this.resolveHeuristicResolution());
			double currentInterval = categorySnapper.getInterval();

			//We enforce the following interval rules to allow enough room for labels.
			while (!this.hasUserInterval() && currentInterval < 10)
			{
				// Without a user interval, an interval under 10 is lowered one step at a time for
				// as long as shouldUseLowerInterval allows it.
				if (shouldUseLowerInterval(currentInterval, state.windowRect, state.viewportRect, state.effectiveViewportRect))
				{
					currentInterval -= 1;
				}
				else
				{
					break;
				}
			}

			// The snapper is rebuilt only when the interval changed, so later code uses the
			// adjusted value.
			if (categorySnapper.getInterval() != currentInterval)
			{
				//Use the snapped value to do the rest of the cycle.
				categorySnapper = new LinearCategorySnapper(min, max, contentViewport._height, currentInterval, this.getCategoryMode(), this.resolveHeuristicResolution());
			}

			// Bands are counted in whole intervals from index 0, so major lines stay on multiples
			// of the interval. The range is inclusive, which adds one band beyond each visible
			// edge.
			double iMin = Math.floor((min - 0) / categorySnapper.getInterval());
			double iMax = Math.ceil((max - 0) / categorySnapper.getInterval());
			//Lines and labels can only be drawn for a valid index range.
			if (!Double.isNaN(iMin) && !Double.isNaN(iMax))
			{

			int from = (int)iMin;
			int to = (int)iMax;


			//The scaled value must be calculated from the maximum of the Viewport.
			double scaledPrev = getScaledValue(from * categorySnapper.getInterval() + 0, parameters);
				// The absolute value keeps the band height positive whether index pixels grow or
				// shrink.
				double intervalPix = Math.abs(getScaledValue(categorySnapper.getInterval(), parameters) - getScaledValue(0, parameters));

			//Before we list out the labels, we must define the interval of the visual item coordinate system, because it might interfere with the calculations we make to determine how the
			//labels fill up the vertical window. This is particularly important for labels that can potentially have ellipses inserted in them, or otherwise are not known by default. For example, such labels might be the min and max, the
			//first and last labels, or really any other labels that are partially Out Of Bounds.
			this.getLabelPanel().setInterval(getScaledValue(categorySnapper.getInterval(), parameters));

			//Calculate the absolute value of each major line plus its label.
			for (; from <= to; from++)
			{
				// scaledPrev is the pixel at the start of this band and scaledCurrent the pixel at
				// the start of the next.
				double scaledCurrent = getScaledValue((from + 1) * categorySnapper.getInterval() + 0, parameters);

					if (scaledPrev <= contentViewport._bottom)
					{
						//Add a filled rectangle if needed to separate the categories.
						if (from % 2 == 0)
						{

							// Strips fill every other band, counted from even band numbers.
							this.horizontalStrip(strips, scaledPrev, scaledCurrent, state.viewportRect);
						}
						//Always show the major line.
						this.horizontalLine(majors, scaledPrev, state.viewportRect, majorPathInfo, false);
						// Lines are recorded only up to the content bottom; bands past it still
						// advance scaledPrev.
						this.getMajorLinePositions().add(scaledPrev);
					}

				//Draw minor interval ticks if necessary.
				if (this.getCategoryMode() != CategoryMode.MODE0 && this.getMode2GroupCount() != 0 && this.getShouldRenderMinorLines())
				{
					//Use the minor interval if it fits within the major interval; otherwise draw the minor lines at the group centers.
					if (this.getMinorInterval() > 0 && this.getMinorInterval() < categorySnapper.getInterval())
					{
						//Convert minor interval into pixel value so that we can space the minor lines using the same metrics as the major intervals.
						double minorPix = intervalPix * this.getMinorInterval();
						//Safely draw the lines.
						if (!this.getIsInverted())
						{
							//The calculations for the range must guard against exceeding the bounds of the range.
							for (double minorPos = scaledPrev - (minorPix); minorPos > scaledCurrent && Math.abs(minorPos - scaledCurrent) >= 0.0001; minorPos -= minorPix)
							{
								//Always show the minor line.
								this.horizontalLine(minors, minorPos, state.viewportRect, minorPathInfo, false);
							}
						}
						else
						{
							//The calculations for the range must guard against exceeding the bounds of the range.
							for (double minorPos = scaledPrev + minorPix; minorPos < scaledCurrent && Math.abs(minorPos - scaledCurrent) >= 0.0001; minorPos += minorPix)
							{
								//Always show the minor line.
								this.horizontalLine(minors, minorPos, state.viewportRect, minorPathInfo, false);
							}
						}
						// MinorInterval is a fraction of the major interval: 40 px bands and 0.25
						// give a line every 10 px. The 0.0001 tolerance stops a minor line from
						// landing on the next major line.
						this.setActualMinorInterval(this.getMinorInterval());
					}
					else
					{
						for (int categoryOffset = 0; categoryOffset < (int)categorySnapper.getInterval(); categoryOffset++)
						{
							for (int j = 0; j < this.getMode2GroupCount(); j++)
							{
								double calculatedVal = 0.0;
								{
									//Calculate the relative center of the group, without regard to categories.
									calculatedVal = getGroupCenter(j, state.windowRect, state.viewportRect, state.effectiveViewportRect);
										if (!this.getIsInverted())
										{
											// Pixels fall as the index rises when not inverted, so
											// the group offset is subtracted.
											calculatedVal = -calculatedVal;
										}

								}
								//Draw the actual line using the calculated values established above.
								this.horizontalLine(minors, getScaledValue(categoryOffset + from * categorySnapper.getInterval(), parameters) + calculatedVal, state.viewportRect, minorPathInfo, false);
							}
						}
						//We cannot have a defined interval in the case of using groups.
						this.setActualMinorInterval(0.5);
					}
				}

				// Outside MODE0 an index owns the slot up to index+1, so the label moves to the
				// slot's middle. Example: interval 3 and band 2 average the pixels of indices 6
				// and 7.
				if (this.getCategoryMode() != CategoryMode.MODE0)
				{
					double centerVal = getScaledValue(from * categorySnapper.getInterval() + 1, parameters);
					scaledPrev += (centerVal);
					scaledPrev /= 2.0;
				}

				//Calculate the position for the label now so it can be reused later.
				double labelPos = scaledPrev;
					//Make sure the label is visible.
					if (labelPos <= contentViewport._bottom && labelPos >= contentViewport._top)
					{
							// A fractional interval labels only bands that start on a whole index.
							// With 0.5, band 3 (1.5) gets no label and band 4 gets index 2.
							int index = -1;
							//The label interval is whole or fractional
							if (categorySnapper.getInterval() >= 1)
							{
								//Use the integral interval to find the index.
								index = (int)(from * Math.floor(categorySnapper.getInterval()));
							}
							else
							{
								//Determine if this label is actually on the first index of the interval.
								if (((from * categorySnapper.getInterval()) * 2) % 2 == 0)
								{
									//Use the integral interval to find the index.
									index = (int)Math.floor(from * categorySnapper.getInterval());
								}
							}

							//If the index is above the count of the items source, we should not render a value, as that value is fake and will cause undesired results when scrolling/
							//We cannot render items without an index, or when the items source does not exist.
							if (getFastItemsSource() != null && index < getFastItemsSource().getCount() && index >= 0)
							{
								//Get the label for the given index.
								Object clrDate = this.getLabel(this.getFastItemsSource().getItem(index));
									//If the position is a finite number and the label is not null or empty, record the label and its position.
									if (!Double.isNaN(labelPos) && !Double.isInfinite(labelPos) && clrDate != null && !((clrDate instanceof String) && ((String)clrDate).equals("")))
									{
										// Data context and positions are added in pairs, so their
										// lists stay index-aligned.
										this.getLabelDataContext().addObject(clrDate);
										this.getLabelPositions().add(new LabelPosition(labelPos));
									}
							}
					}
					scaledPrev = scaledCurrent;
			}
			}

		// The interval reported is the snapper's final one, after any lowering.
		this.setActualInterval(categorySnapper.getInterval());

		//If the ruler should block off regions, ensure that the label panel is placed on top of any visible regions, even if such visible
		//regions are behind the label panel.
		if (this.getLabelSettings() == null || this.getLabelSettings().getVisibility() == Visibility.VISIBLE)
		{
			if (this.getCrossingAxis() != null && this.getLabelSettings() != null)
			{
				if (this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_LEFT || this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_RIGHT)
				{
					//Invalidate the panels.
					this.getSeriesViewer().invalidatePanels();

				}
			}
		}

		// Label content must be pushed to the panel before renderLabels lays it out.
		this.getView().updateLabelPanelContent(this.getLabelDataContext(), this.getLabelPositions());
		this.renderLabels();
	}


	/** Returns the orientation of the axis. */
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.VERTICAL;
	}

	/** Returns whether the axis is a vertical axis. */
	public boolean getIsVertical()
	{
		return true;
	}

	Object _createExternal()
	{
		return new IgaCategoryYAxis();
	}

}
