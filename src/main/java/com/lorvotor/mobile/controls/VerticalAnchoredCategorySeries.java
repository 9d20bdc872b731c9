/*
 * Base for category series drawn vertically: a category Y axis lays items out along the vertical
 * direction, and a numeric X axis measures their values. Both axes are dependency properties whose
 * change callbacks raise named notifications; propertyUpdatedOverride matches those names to move
 * axis registrations, recalculate the bucket table and rerender. Hit tests, index lookups and
 * series-value queries turn a pixel point into a fractional item index through
 * getExactUnsortedItemIndex on the category axis. getVisibleRange scans the visible slice of the
 * value column to report its value extent. Interaction work is handed to a lazily created
 * interaction manager.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides a common base class for vertical anchored category series.
 * @see AnchoredCategorySeries
 */
abstract class VerticalAnchoredCategorySeries extends AnchoredCategorySeries
{
	/**
	 * Dependency property that defines the X-Axis.
	 */
	public static DependencyProperty xAxisProperty = DependencyProperty.register("XAxis", NumericXAxis.class, VerticalAnchoredCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Forwards each change as a notification named XAxis, the same text that
		// propertyUpdatedOverride switches on.
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((VerticalAnchoredCategorySeries)sender).raisePropertyChanged("XAxis", args.getOldValue(), args.getNewValue());
		}
	}));
	/**
	 * Must stay equal to the name registered above, since the switch in propertyUpdatedOverride
	 * uses this constant as a case label.
	 */
	public static final String XAxisPropertyName = "XAxis";

	/**
	 * Dependency property that defines the Y-Axis.
	 */
	public static DependencyProperty yAxisProperty = DependencyProperty.register("YAxis", CategoryYAxis.class, VerticalAnchoredCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Forwards each change as a notification named YAxis, which propertyUpdatedOverride
		// matches to rewire the category axis.
		@Override
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((VerticalAnchoredCategorySeries)sender).raisePropertyChanged("YAxis", args.getOldValue(), args.getNewValue());
		}
	}));
	public static final String YAxisPropertyName = "YAxis";

	//#region XAxis
	public NumericXAxis setXAxis(NumericXAxis value)
	{
			// Returns the argument rather than reading the property back, so callers get exactly
			// what they passed.
			setValue(xAxisProperty, value);
	
		return value;
	}
	public NumericXAxis getXAxis()
	{
		return (NumericXAxis)getValue(this.xAxisProperty);
	}

	//#endregion

	//#region YAxis
	public CategoryYAxis setYAxis(CategoryYAxis value)
	{
			setValue(yAxisProperty, value);
	
		return value;
	}
	public CategoryYAxis getYAxis()
	{
		return (CategoryYAxis)getValue(this.yAxisProperty);
	}

	//#endregion

	
	public void clearAxes()
	{
		// Clears the base axes first, then nulls both typed axes; each null that replaces a
		// different axis goes through the deregistration path in propertyUpdatedOverride.
		super.clearAxes();
		setXAxis(null);
		setYAxis(null);
	}

	//#region Overrides

	private IVerticalAnchoredCategorySeriesInteractionManager _verticalAnchoredCategorySeriesInteractionManager;
	public IVerticalAnchoredCategorySeriesInteractionManager getVerticalAnchoredCategorySeriesInteractionManager()
	{
		if (_verticalAnchoredCategorySeriesInteractionManager == null)
		{
			// Created from the container on first use and cached in the field; the supplied
			// function yields the resource text named for interactivity not being loaded.
			_verticalAnchoredCategorySeriesInteractionManager = (IVerticalAnchoredCategorySeriesInteractionManager)(DVContainer.getInstance().createInstance(IVerticalAnchoredCategorySeriesInteractionManager.class, new Func__1<String>() {
				
				public String invoke()
				{
					return getRes().getDataChart_InteractivityNotLoaded();
				}
			}));
		}

		return _verticalAnchoredCategorySeriesInteractionManager;
	}

	
	public boolean getIsVertical()
	{
		// Fixed at true, because this branch always places categories on the Y axis.
		return true;
	}

	/**
	 * Roles are swapped against horizontal series: the category axis is the Y axis here.
	 */
	public CategoryAxisBase getCategoryAxis()
	{
		return getYAxis();
	}

	/**
	 * The numeric X axis carries the values.
	 */
	public NumericAxisBase getValueAxis()
	{
		return getXAxis();
	}

	public double getOffsetValue()
	{
		// The frame preparer computes the category offset from the view's window rect, its
		// viewport and the effective viewport, all taken at call time.
		return getFramePreparer().getOffset(getCategoryAxis(), getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
	}

	public double getCategoryWidth()
	{
		return getYAxis().getCategorySize(getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
	}

	
	public int getNextOrExactIndex(Point pixelPosition, boolean skipUnknowns)
	{
		// Passes getExactUnsortedItemIndex so the helper converts pixels to fractional indices
		// along the vertical category axis.
		return getNextOrExactIndexHelper(pixelPosition, skipUnknowns, getCategoryAxis(), new Func__2<Point, Double>(VerticalAnchoredCategorySeries.this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetExactUnsortedItemIndex") { 
		
				public Double invoke(Point p)
				{
					return getExactUnsortedItemIndex(p); 
				}
			}, getValueColumn());
	}

	
	public int getPreviousOrExactIndex(Point pixelPosition, boolean skipUnknowns)
	{
		return getPreviousOrExactIndexHelper(pixelPosition, skipUnknowns, getCategoryAxis(), new Func__2<Point, Double>(VerticalAnchoredCategorySeries.this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetExactUnsortedItemIndex") { 
		
				public Double invoke(Point p)
				{
					return getExactUnsortedItemIndex(p); 
				}
			}, getValueColumn());
	}

	
	public double getDistanceToIndex(Point location, int index, Axis xAxis, ScalerParams xParams, double xOffset)
	{
		if (getValueColumn() == null)
		{
			// With no value column the distance is positive infinity, so it compares as farther
			// than any finite distance.
			return Double.POSITIVE_INFINITY;
		}

		return getDistanceToIndexHelper(location, index, getYAxis(), xParams, xOffset, getValueColumn().getCount(), new Func__2<Point, Double>(VerticalAnchoredCategorySeries.this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetExactUnsortedItemIndex") { 
			
				public Double invoke(Point pt)
				{ 
					return getExactUnsortedItemIndex(pt); 
				} 
			});
	}

	
	public AxisRange getVisibleRange(Rect windowRect)
	{
		// An empty window rectangle falls back to the viewer's actual window rectangle.
		if (windowRect.getIsEmpty() && getSeriesViewer() != null)
		{
			windowRect = getSeriesViewer().getActualWindowRect();
		}

		// Without a value column there is no range
		if (getValueColumn() == null)
		{
			return null;
		}

		// the start / end point pixel position
		Rect contentViewport = getContentViewport(getView());

		// The category axis supplies the index range; only afterwards are values read from the
		// value column.
		CategoryAxisBase yAxis = getCategoryAxis();

		// the start / end point in value coordinates		
		ScalerParams scaleParams = new ScalerParams(windowRect, getSeriesViewer().getViewportRect(), yAxis.getIsInverted(), getEffectiveViewport());

		// the topRange will be the value at the top of the chart (flipped)
		double topRange = yAxis.getUnscaledValue(contentViewport._top, scaleParams);
		// the bottomRange will be the value at the bottom of the chart (flipped)
		double bottomRange = yAxis.getUnscaledValue(contentViewport._bottom, scaleParams);

		// if the axis is not inverted, swap the range ends
		if (!yAxis.getIsInverted())
		{
			// The loop below walks upward from firstIndex to lastIndex, so topRange has to end up
			// as the low end of the range.
			double temp = bottomRange;
			bottomRange = topRange;
			topRange = temp;
		}

		// Widens both ends; for example, 3.2 to 7.6 with an extension of 1 becomes 2.2 to 8.6, and
		// floor and ceil then give indices 2 and 9.
		topRange -= getVisibleRangeExtension();
		bottomRange += getVisibleRangeExtension();

		double firstIndex, lastIndex;

		ISortingAxis sortingAxis = null;
		if (yAxis.getIsSorting())
		{
			// On a sorting axis these are positions in sorted order, and the loop maps them back
			// through getSortedIndices.
			sortingAxis = (ISortingAxis)yAxis;
			firstIndex = sortingAxis.getIndexClosestToUnscaledValue(topRange);
			lastIndex = sortingAxis.getIndexClosestToUnscaledValue(bottomRange);
		}
		else
		{
			firstIndex = Math.floor(topRange);
			lastIndex = Math.ceil(bottomRange);
		}

		if (Double.isNaN(firstIndex) || Double.isNaN(lastIndex))
		{
			// A NaN end means no usable index, so the series reports no range.
			return null;
		}

		// Clamps both indices into the column; with 5 items, -1 becomes 0 and 9 becomes 4.
		firstIndex = Math.max(0, Math.min(getValueColumn().getCount() - 1, firstIndex));
		lastIndex = Math.max(0, Math.min(getValueColumn().getCount() - 1, lastIndex));

		double minimumValue, maximumValue;
		// Sentinels let the first counted value replace both ends; if every value is skipped, the
		// range stays at MAX_VALUE to -MAX_VALUE.
		minimumValue = Double.MAX_VALUE;
		maximumValue = -Double.MAX_VALUE;

		for (int ii = (int)firstIndex; ii <= (int)lastIndex; ii++)
		{
			// Picks the sorted index when a sorting axis is present; otherwise the position is
			// used directly.
			int itemIndex = (sortingAxis != null) ? ((sortingAxis != null) ? sortingAxis.getSortedIndices() : null).inner[ii] : ii;
			double value = (double)getValueColumn().getItem(itemIndex);

			// NaN and infinite values are skipped only when the column reports that it may contain
			// unknowns; otherwise every value is counted.
			if (!getValueColumn().getMayContainUnknowns() || !(Double.isInfinite(value) || Double.isNaN(value)))
			{
				minimumValue = Math.min(minimumValue, value);
				maximumValue = Math.max(maximumValue, value);
			}
		}

		AxisRange itemRange = new AxisRange(minimumValue, maximumValue);
		// The value-axis margin is applied last, to the raw min and max found in the loop.
		itemRange = expandRangeForMargin(itemRange, getValueAxis(), windowRect);

		return itemRange;
	}

	
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		// AUTO resolves to COMPUTATIONAL for this series; any other mode is resolved by the base
		// class.
		if (getHitTestMode() == SeriesHitTestMode.AUTO)
		{
			return SeriesHitTestMode.COMPUTATIONAL;
		}
		else
		{
			return super.getResolvedHitTestMode();
		}
	}

	
	public Rect getSeriesValueMarkerBoundingBox(Point position)
	{
		// A bounding box is produced only when markers exist and are shown; otherwise the empty
		// rect is returned.
		if (getHasMarkers() && shouldDisplayMarkers())
		{
			Rect bounds = getVerticalAnchoredCategorySeriesInteractionManager().getSeriesValueMarkerBoundingBox(
				this,
				currentFrame.markers,
				position,
				new Func__2<Integer, Rect>(this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetMarkerBoundingBox") { public Rect invoke(Integer i) {
						return getMarkerBoundingBox(i);
					} });

			return bounds;
		}

		return Rect.getEmpty();
	}

	private Rect getMarkerBoundingBox(int index)
	{
		// Looks up the marker's box by index in the anchored view's current markers.
		return getAnchoredView().getMarkerBoundingBox(index);
	}

	public boolean testHit(Point point, boolean transform)
	{
		// Markers are tested only when the high-low stroke misses, because of the short-circuit
		// or.
		return testHighLowStrokeOver(point, transform) || testMarkersOver(point, transform);
	}

	//#endregion

	//#region Interface Methods

	
	public double getSeriesValue(Point pixelPosition, boolean useInterpolation, boolean skipUnknowns)
	{
		// Return NaN if SeriesViewer is not set (no data displayed)
		if (getSeriesViewer() == null)
		{
			return Double.NaN;
		}

		Rect modelViewport = getEffectiveViewport(getView());
		// Despite its local name, xAxis holds the category Y axis here.
		CategoryAxisBase xAxis = getCategoryAxis();

		// the start / end point in value coordinates		
		ScalerParams scaleParams = new ScalerParams(getSeriesViewer().getActualWindowRect(), getView().getViewport(), xAxis.getIsInverted(), modelViewport);

		// The offset uses the viewer's actual window rect, matching the ScalerParams built just
		// above.
		double offset = getFramePreparer().getOffset(xAxis, getSeriesViewer().getActualWindowRect(), getView().getViewport(), modelViewport);

		double _seriesValue = getSeriesValueHelper(getValueColumn(), pixelPosition, xAxis, scaleParams, offset, new Func__2<Point, Double>(VerticalAnchoredCategorySeries.this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetExactUnsortedItemIndex") { 
			
				public Double invoke(Point pt)
				{ 
					return getExactUnsortedItemIndex(pt); 
				} 
			}, useInterpolation, skipUnknowns);

		return _seriesValue;
	}

	
	public Point getSeriesValuePosition(Point pixelPosition, boolean useInterpolation, boolean skipUnknowns)
	{
		Point point = null;
		CategoryAxisBase xAxis = getCategoryAxis();

		// Passes the value axis and the category axis along with the category offset; the last
		// three arguments are null.
		point = getSeriesValuePositionHelper(pixelPosition, useInterpolation, skipUnknowns, getFramePreparer().getOffset(xAxis, getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView())), getValueAxis(), xAxis, null, null, null);

		return point;
	}

	
	public Axis fetchXAxis()
	{
		return getXAxis();
	}

	
	public Axis fetchYAxis()
	{
		return getYAxis();
	}

	
	public void setXAxis(Axis value)
	{
		// Narrows a general Axis with Caster.dynamicCast before it is stored in the typed
		// property.
		setXAxis((NumericXAxis)Caster.dynamicCast(value, NumericXAxis.class));
	}

	
	public void setYAxis(Axis value)
	{
		setYAxis((CategoryYAxis)Caster.dynamicCast(value, CategoryYAxis.class));
	}

	
	public boolean updateNumericAxisRange()
	{
		// Returns false when there is no X axis; otherwise returns the axis's own updateRange
		// result.
		return getXAxis() != null && getXAxis().updateRange();
	}

	
	public Object[] getCategoryItems(int startIndex, int numberOfItems)
	{
		return getCategoryItemsHelper(startIndex, numberOfItems, getYAxis());
	}

	
	public double getExactItemIndex(Point point)
	{
		// Sorted-aware lookup goes through the interaction manager, while
		// getExactUnsortedItemIndex below queries the category axis directly.
		return getVerticalAnchoredCategorySeriesInteractionManager().getExactItemIndex(this, point);
	}

	
	public double getExactUnsortedItemIndex(Point point)
	{
		return getExactUnsortedItemIndexHelper(point, getCategoryAxis());
	}

	
	public int getItemIndex(Point point)
	{
		// Rounds the fractional index to the nearest item; for example, 2.4 gives 2 and 2.5 gives
		// 3.
		return (int)Math.round(getExactItemIndex(point));
	}

	
	public Object getItem(Point point)
	{
		Object item = null;

		int itemIndex = getItemIndex(point);

		// An index outside the items source, such as -1, leaves the item null.
		if (itemIndex >= 0 && getFastItemsSource() != null && itemIndex < getFastItemsSource().getCount())
		{
			item = getFastItemsSource().getItem(itemIndex);
		}

		return item;
	}

	//#endregion

	//#region Notifications

	
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base class handles the change first; a null name then ends processing here.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		if (propertyName == null)
		{
			return;
		}

		switch (propertyName)
		{
		// When changing which axis is assigned to this series update the registrations.
		// If the old axis /new axis are valid objects register/unregister/update acordingly
		case XAxisPropertyName:
			// Compares references, so assigning the same axis again does nothing. Otherwise the
			// order is: deregister the old axis, register the new one, rebuild buckets, render,
			// then notify the thumbnail.
			if (oldValue != newValue)
			{
				deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
				registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));

				// update buckets table
				getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());

				// render series
				renderSeries(false);

				notifyThumbnailAppearanceChanged();
			}
			break;
		case YAxisPropertyName:
			if (oldValue != newValue)
			{
				deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
				registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));

				// update buckets table
				getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());

				// Only a category-axis change also refreshes the numeric axis range before
				// rendering.
				updateNumericAxisRange();

				// render series
				renderSeries(false);

				notifyThumbnailAppearanceChanged();
			}
			break;
		case "TrendLineType":
		{
			TrendLineType newValue2 = (TrendLineType)newValue;

			// Only a type other than NONE selects a trend line manager; switching to NONE leaves
			// the current manager unchanged.
			if (newValue2 != TrendLineType.NONE)
			{
				getAnchoredView().setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(getAnchoredView().getTrendLineManager(), getYAxis(), getRootCanvas(), this, getRes()));
			}
		}
		break;
		}
	}

	
	public boolean canUseAsYAxis(Object axis)
	{
		// True only when the object casts to CategoryYAxis.
		return Caster.dynamicCast(axis, CategoryYAxis.class) != null;
	}

	
	public boolean canUseAsXAxis(Object axis)
	{
		// True only when the object casts to NumericXAxis.
		return Caster.dynamicCast(axis, NumericXAxis.class) != null;
	}

	//#endregion
	Object _createExternal() { return null; }
}
