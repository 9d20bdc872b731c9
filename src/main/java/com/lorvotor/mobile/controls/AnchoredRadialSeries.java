/*
 * Turns a value column into radial frames. prepareFrame reads the buckets from the view's bucket
 * calculator, scales each bucket's first entry to an angle shifted by the category offset and its
 * values to radii, and records markers and the trend line; renderFrame then draws the markers and
 * the trend. The view passed in must be an AnchoredRadialSeriesView, since both methods cast it.
 * propertyUpdatedOverride keeps the value column registered with the items source under
 * ValueMemberPath and refreshes the value axis range when the source or column changes. Subclasses
 * draw the shapes and may report a closed line for the clipper.
 */
package com.lorvotor.mobile.controls;

/**
 * Base of the radial series whose values hang from the angle axis (radial column, line, area and
 * pie): each bucket of items is placed at its category's angle and at the radius of its value.
 */
abstract class AnchoredRadialSeries extends RadialBase
{
	/**
	 * Each series starts with its own CategoryLineRasterizer, so getLineRasterizer is not null
	 * unless a caller later sets null.
	 */
	public AnchoredRadialSeries()
	{
		this.setLineRasterizer(new CategoryLineRasterizer());
	}

	private CategoryLineRasterizer _lineRasterizer;
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value)
	{
		this._lineRasterizer = value;
		return value;
	}
	public CategoryLineRasterizer getLineRasterizer()
	{
		return this._lineRasterizer;
	}

	/**
	 * Where an area series closes its polygon (the centre of the chart), set before rasterizing.
	 */
	public Point terminationPoint;

	/**
	 * This name is both a switch key in propertyUpdatedOverride and the member path that
	 * getItemValue redirects to the user's ValueMemberPath.
	 */
	public static final String ValueMemberPathPropertyName = "ValueMemberPath";
	/**
	 * A new path raises a property change, which propertyUpdatedOverride answers by releasing the
	 * old column and registering one for the new path.
	 */
	public static DependencyProperty valueMemberPathProperty = DependencyProperty.register(ValueMemberPathPropertyName,
		String.class,
		AnchoredRadialSeries.class,
		new PropertyMetadata(null, new PropertyChangedCallback()
		{
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			{
				((AnchoredRadialSeries)d).raisePropertyChanged(ValueMemberPathPropertyName, e.getOldValue(), e.getNewValue());
			}
		}));

	public String setValueMemberPath(String value)
	{
		this.setValue(AnchoredRadialSeries.valueMemberPathProperty, value);
		return value;
	}
	public String getValueMemberPath()
	{
		return (String)this.getValue(AnchoredRadialSeries.valueMemberPathProperty);
	}

	@Override
	public Object getItemValue(Object item, String memberPath)
	{
		// A member path that resolves to the name ValueMemberPath is read through the path the
		// user set; any other path goes to the base class.
		String path = resolveMemberPath(memberPath);
		if (StringHelper.areEqual(path, AnchoredRadialSeries.ValueMemberPathPropertyName))
			return this.getItemValueByMemberPath(item, memberPath, this.getValueMemberPath());
		return super.getItemValue(item, memberPath);
	}

	public static final String ValueColumnPropertyName = "ValueColumn";
	private IFastItemColumn__1<Double> _valueColumn;

	public IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _valueColumn;
		// The reference comparison skips the event when the same column is set again, so setting
		// it twice does not refresh the axis range twice.
		if (oldValue != value)
		{
			_valueColumn = value;
			this.raisePropertyChanged(ValueColumnPropertyName, oldValue, _valueColumn);
		}
		return value;
	}
	public IFastItemColumn__1<Double> getValueColumn()
	{
		return _valueColumn;
	}

	/**
	 * Each trend property forwards its change as a property change under its own name; in this
	 * class's propertyUpdatedOverride only TrendLineType, TrendLinePeriod and TrendLineBrush are
	 * acted on.
	 */
	public static DependencyProperty trendLineTypeProperty = DependencyProperty.register("TrendLineType", 
        TrendLineType.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(TrendLineType.NONE, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredRadialSeries)d).raisePropertyChanged("TrendLineType",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    public static DependencyProperty trendLineBrushProperty = DependencyProperty.register("TrendLineBrush", 
        Brush.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(null, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredRadialSeries)d).raisePropertyChanged("TrendLineBrush",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    public static DependencyProperty actualTrendLineBrushProperty = DependencyProperty.register("ActualTrendLineBrush", 
        Brush.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(null, new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredRadialSeries)d).raisePropertyChanged("ActualTrendLineBrush",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));

    /**
     * The default of 1.5 is converted to pixel units by DeviceUtils.toPixelUnits once, when the
     * class is initialised, not per series.
     */
    public static DependencyProperty trendLineThicknessProperty = DependencyProperty.register("TrendLineThickness", 
        Double.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(DeviceUtils.toPixelUnits(1.5), new PropertyChangedCallback()
            	{
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                    {
                        ((AnchoredRadialSeries)d).raisePropertyChanged("TrendLineThickness",
                        e.getOldValue(), 
                        e.getNewValue());
                    }
            	}));


    public static DependencyProperty trendLineDashCapProperty = DependencyProperty.register("TrendLineDashCap", 
        LineCapType.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(LineCapType.FLAT, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredRadialSeries)d).raisePropertyChanged("TrendLineDashCap",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    /**
     * The metadata here takes only the callback, so no default value is given, unlike the other
     * trend properties.
     */
    public static DependencyProperty trendLineDashArrayProperty = DependencyProperty.register("TrendLineDashArray", 
        DoubleCollection.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredRadialSeries)d).raisePropertyChanged("TrendLineDashArray",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    /**
     * The default period of 7 is what prepareFrame hands to the trend line manager unless a caller
     * sets another.
     */
    public static DependencyProperty trendLinePeriodProperty = DependencyProperty.register("TrendLinePeriod", 
        Integer.class, 
        AnchoredRadialSeries.class, 
        new PropertyMetadata(7, new PropertyChangedCallback()
		{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
		((AnchoredRadialSeries)d).raisePropertyChanged("TrendLinePeriod",
		e.getOldValue(), 
		e.getNewValue());
		}
		}));

    public TrendLineType setTrendLineType(TrendLineType value)
    {
        this.setValue(trendLineTypeProperty, value);
        return value;
    }
    public TrendLineType getTrendLineType()
    {
        return (TrendLineType)this.getValue(trendLineTypeProperty);
    }

    public Brush setTrendLineBrush(Brush value)
    {
        this.setValue(trendLineBrushProperty, value);
        return value;
    }
    public Brush getTrendLineBrush()
    {
        return (Brush)this.getValue(trendLineBrushProperty);
    }

    public Brush setActualTrendLineBrush(Brush value)
    {
        this.setValue(actualTrendLineBrushProperty, value);
        return value;
    }
    public Brush getActualTrendLineBrush()
    {
        return (Brush)this.getValue(actualTrendLineBrushProperty);
    }

    public double setTrendLineThickness(double value)
    {
        this.setValue(trendLineThicknessProperty, value);
        return value;
    }
    public double getTrendLineThickness()
    {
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

    public int setTrendLinePeriod(int value)
    {
        this.setValue(trendLinePeriodProperty, value);
        return value;
    }
    public int getTrendLinePeriod()
    {
        return (int)this.getValue(trendLinePeriodProperty);
    }

	/**
	 * Subclasses whose line closes into a loop answer true.
	 */
	protected boolean getIsClosed()
	{
		// The answer is passed as the last argument of the Clipper made in getLineClipper.
		return false;
	}

	/**
	 * A clipper to the effective viewport, padded by 10 pixels on each side; null without points.
	 */
	public Clipper getLineClipper(List__1<double[]> projectedPoints, int last, RadialBaseView view)
	{
		// last is the index of the final projected point; a negative value means there are no
		// points, and an empty viewport leaves nothing to clip to, so both give null.
		Rect viewport = this.getEffectiveViewport(view);
		if (last < 0 || viewport.getIsEmpty())
		{
			return null;
		}
		// The box reaches 10 units past each edge; e.g. a viewport from left 0 to right 200 gives
		// a clipper from -10 to 210. Bottom gets +padding and top -padding because the Clipper
		// takes left, bottom, right, top in that order.
		double padding = 10.0;
		return new Clipper(viewport.getLeft() - padding, viewport.getBottom() + padding, viewport.getRight() + padding, viewport.getTop() - padding, this.getIsClosed());
	}

	/**
	 * Closes the area's fill polygon (the first collection) at the termination point, the centre.
	 */
	public void terminatePolygon(PointCollection fill, PointCollection line, PointCollection band, PointCollection upperLine, Boolean isLinearFlattening)
	{
		// An empty fill is left open, and without a termination point there is nowhere to close
		// to. The point is copied, so the fill does not share the terminationPoint object.
		if (fill.getCount() > 0 && this.terminationPoint != null)
		{
			fill.add(new Point(this.terminationPoint.getX(), this.terminationPoint.getY()));
		}
	}

	/**
	 * The angle of one category, in radians.
	 */
	@Override
	public double getCategoryWidth()
	{
		// With no angle axis or no view there is no category size, so 0 is returned.
		if (this.getAngleAxis() == null || this.getView() == null)
		{
			return 0;
		}
		return this.getAngleAxis().getCategorySize(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));
	}

	/**
	 * The angle from the start of a category to where its value sits: none in MODE0, half a
	 * category otherwise.
	 */
	@Override
	public double getOffsetValue()
	{
		// E.g. a category width of 0.5 radians outside MODE0 gives an offset of 0.25, so each
		// value sits at the middle angle of its category.
		if (this.getAngleAxis() == null || this.getAngleAxis().getCategoryMode() == CategoryMode.MODE0)
		{
			return 0;
		}
		return this.getCategoryWidth() * 0.5;
	}

	/**
	 * The value axis ranges over the values; the angle axis over the item indices.
	 */
	@Override
	public AxisRange getRange(Axis axis)
	{
		// No column or an empty one leaves both ranges undefined. For n values the angle axis
		// spans indices 0 to n - 1, e.g. 12 values give 0 to 11; the value axis spans the column's
		// minimum to maximum; any other axis gets null.
		if (this.getValueColumn() == null || this.getValueColumn().getCount() == 0)
		{
			return null;
		}
		if (axis == this.getAngleAxis())
		{
			return new AxisRange(0, this.getValueColumn().getCount() - 1);
		}
		if (axis == this.getValueAxis())
		{
			return new AxisRange(this.getValueColumn().getMinimum(), this.getValueColumn().getMaximum());
		}
		return null;
	}

	/**
	 * Fills the frame's buckets with [angle, radius of the least value, radius of the greatest
	 * value] (radii in window units), the markers at the greatest values and the trend line.
	 */
	@Override
	public void prepareFrame(RadialFrame frame, RadialBaseView view)
	{
		// The lists are cleared first, so an early return below leaves an empty frame rather than
		// the previous frame's content.
		frame.buckets.clear();
		frame.markers.clear();
		frame.trend.clear();
		// _axes is needed to turn an angle and a radius into the x and y of each marker.
		if (this.getValueColumn() == null || this.getAngleAxis() == null || this.getValueAxis() == null || this._axes == null)
		{
			return;
		}
		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
		RadialBucketCalculator calculator = view.getBucketCalculator();
		int firstBucket = calculator.getFirstBucket();
		int lastBucket = calculator.getLastBucket();
		double offset = this.getOffsetValue();
		// Only buckets from the calculator's first to its last, both inclusive, are placed.
		for (int i = firstBucket; i <= lastBucket; i++)
		{
			double[] bucket = calculator.getBucketizerBucket(i);
			// bucket[0] is scaled on the angle axis, bucket[1] and bucket[2] on the value axis; a
			// NaN in bucket[1] skips the bucket, so it gets neither a bucket entry nor a marker.
			if (Double.isNaN(bucket[1]))
			{
				continue;
			}
			// The offset moves the angle from the start of the category to its centre when the
			// mode is not MODE0.
			double angle = this.getAngleAxis().getScaledAngle(bucket[0]) + offset;
			double low = this.getValueAxis().getScaledValue(bucket[1]);
			double high = this.getValueAxis().getScaledValue(bucket[2]);
			frame.buckets.add(new double[] { angle, low, high });
			// The marker sits at the bucket's greatest value, converted from angle and radius to x
			// and y for this window and viewport.
			frame.markers.add(new Point(this._axes.getXValue(angle, high, windowRect, viewport), this._axes.getYValue(angle, high, windowRect, viewport)));
		}

		// The cast runs even when no trend line is drawn, so a view of any other type throws
		// ClassCastException here.
		AnchoredRadialSeriesView anchoredView = (AnchoredRadialSeriesView)view;
		if (this.getTrendLineType() != TrendLineType.NONE)
		{
			final Rect trendWindow = windowRect;
			final Rect trendViewport = viewport;
			// A final copy of offset that the angle function below can capture, so trend points
			// get the same angle shift as the buckets.
			final double trendOffset = offset;
			// The manager is handed the full value column, the type and period set on this series,
			// and functions that scale an index to an angle and a value to a radius.
			anchoredView.getTrendLineManager().prepareLine(frame.trend, this.getTrendLineType(), this.getValueColumn(), this.getTrendLinePeriod(),
				new Func__2<Double, Double>()
				{
					public Double invoke(Double index)
					{
						return AnchoredRadialSeries.this.getAngleAxis().getScaledAngle(index) + trendOffset;
					}
				},
				new Func__2<Double, Double>()
				{
					public Double invoke(Double value)
					{
						return AnchoredRadialSeries.this.getValueAxis().getScaledValue(value);
					}
				},
				new TrendResolutionParams(), null);
		}
	}

	/**
	 * Places the markers and draws the trend line of the frame; subclasses draw the shapes.
	 */
	@Override
	public void renderFrame(RadialFrame frame, RadialBaseView view)
	{
		// Markers come from the points prepareFrame stored; the trend line is then rasterized from
		// frame.trend, through the same cast view type.
		CategoryMarkerManager.rasterizeMarkers(this, frame.markers, view.getMarkers(), false);
		AnchoredRadialSeriesView anchoredView = (AnchoredRadialSeriesView)view;
		anchoredView.getTrendLineManager().rasterizeTrendLine(frame.trend);
	}

	/**
	 * Raises AssigningRadialStyle for the items of one bucket (all items for bucketIndex -1) and
	 * applies what the handlers set.
	 */
	protected void performRadialStyleOverride(List__1<double[]> buckets, int bucketIndex, int indexCount, CategoryAngleAxis angleAxis, ScalerParams scalerParams, boolean isThumbnail)
	{
		// Highlighting info is looked up only when highlighting is on and a series viewer exists;
		// otherwise info stays null when passed to postPerformStyleOverride.
		boolean isHighlightingEnabled = this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
		// The override args get the bounds of the chosen bucket before the style pass begins.
		this.renderManager.populateArgsBounds(this.renderManager.getOverrideArgs(), angleAxis.getIsSorting(), buckets, bucketIndex, indexCount, angleAxis, scalerParams, false, isThumbnail);
		this.renderManager.prePerformStyleOverride(this.getActualHighlightingFadeOpacity());
		AssigningRadialStyleEventArgs e = this.renderManager.radialOverrideArgs;
		HighlightingInfo info = null;
		if (isHighlightingEnabled && this.getSeriesViewer() != null)
		{
			info = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, this.getFastItemsSource(), e.getStartIndex(), e.getEndIndex(), false);
			e.setHighlightingInfo(info);
		}
		e.setIsThumbnail(isThumbnail);
		this.raiseAssigningRadialStyles(e);
		// bucketIndex < 0 tells the manager the whole series was styled at once, as a bucketIndex
		// of -1 asks.
		this.renderManager.postPerformStyleOverride(this, info, isThumbnail, isHighlightingEnabled, bucketIndex < 0);
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base class handles the change first, then this class reacts.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// A null name maps to the empty string, which matches no case; switching on a null String
		// would throw NullPointerException.
		switch (propertyName == null ? "" : propertyName)
		{
			case "FastItemsSource":
				// The old source releases this series's column and the column is cleared before
				// the new source registers one from ValueMemberPath.
				IFastItemsSource oldSource = (IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class);
				if (oldSource != null)
				{
					oldSource.deregisterColumn(this.getValueColumn());
					this.setValueColumn(null);
				}
				if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null)
				{
					this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
				}
				// Runs for every source change, including a change to null.
				this.updateValueAxisRange();
				break;
			case ValueMemberPathPropertyName:
				// Without an items source there is nothing to register; the new path is used when
				// a source is later set.
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getValueColumn());
					this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
				}
				break;
			case ValueColumnPropertyName:
				this.updateValueAxisRange();
				break;
			case "TrendLineBrush":
				// A brush change refreshes the indexed properties rather than re-rendering.
				this.updateIndexedProperties();
				break;
			case "TrendLineType":
			case "TrendLinePeriod":
				// Type and period change the trend's points, so the series is rendered again.
				this.renderSeries(false);
				break;
		}
	}

	/**
	 * Updates the value axis's range; when it stays, the buckets are worked out again and the
	 * series redrawn here.
	 */
	private void updateValueAxisRange()
	{
		// When updateRange returns false the range stayed as it was, so this method recalculates
		// the buckets and renders itself; with no value axis nothing happens.
		if (this.getValueAxis() != null && !this.getValueAxis().updateRange())
		{
			// The bucket calculator belongs to the radial view; without one only the render is
			// asked for.
			if (this.getRadialView() != null)
			{
				this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
			}
			this.renderSeries(false);
		}
	}
}
