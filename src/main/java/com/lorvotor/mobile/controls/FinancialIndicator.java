package com.lorvotor.mobile.controls;

/**
 * Abstract base for indicator series: a subclass lists the inputs it reads in basedOn and fills
 * the indicator column in indicatorOverride, and this class keeps that column the same length as
 * the items source and draws it as a line, area or columns.
 */
abstract class FinancialIndicator extends FinancialSeries implements ITrendLineSeries {
	/**
	 * Creates and returns a new FinancialIndicatorView for this series.
	 */
	@Override
	protected SeriesView createView()
	{
		return new FinancialIndicatorView(this);
	}

		/**
	 * Called when the series view is created.
	 * 
	 * <param name="view">The series view that was created.</param>
	 */
	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// The cast relies on createView producing a FinancialIndicatorView for this series.
		this.setIndicatorView((FinancialIndicatorView) view);
	}

	
	private FinancialIndicatorView _indicatorView;
	public FinancialIndicatorView setIndicatorView(FinancialIndicatorView value)
	{
		this._indicatorView = value;
		return value;
	}
	public FinancialIndicatorView getIndicatorView()
	{
		return this._indicatorView;
	}

    /** Initializes a new instance of the FinancialIndicator class.  */
	public FinancialIndicator()
	{
		this.previousFrame = new CategoryFrame(3);
		this.transitionFrame = new CategoryFrame(3);
		this.currentFrame = new CategoryFrame(3);
		this.setIndicatorColumn(new DoubleList());
		// This range is what getRange reports for the y axis until a subclass sets its own.
		this.setIndicatorRange(new AxisRange(-100.0, 100.0));
	}

	/**
	 * Updates the range of the y axis and renders the series if the range did not change.
	 */
	public void ensureYRangeThenRender(boolean suspendUpdate)
	{
		// updateRange returning false means the range did not change, and only then is the series
		// rendered here. When the range changes, no render is issued from this method.
		if (this.getYAxis() != null && !this.getYAxis().updateRange())
		{
			this.renderSeries(true);
		}
	}

	/**
	 * Tests if a point lies within the area between the reference value and the series value.
	 * 
	 * <param name="point">The test point in optical coordinates relative to View.</param>
	 * <param name="frameValue">The series value position near the test point.</param>
	 * <param name="useSingleHit">Whether to select only the closest element.</param>
	 * <returns><b>true</b> if the hit was a success, <b>false</b> otherwise.</returns>
	 */
	protected boolean testAreaOver(Point point, Point frameValue, boolean useSingleHit)
	{
		// A NaN position means no series value near the point, so there is no area hit.
		if (Double.isNaN(frameValue.getX()) || Double.isNaN(frameValue.getY()))
		{
			return false;
		}

		NumericYAxis yAxis = this.getYAxis();
		double referenceY = 0;
		if (yAxis != null)
		{
			referenceY = yAxis.scaleValue(yAxis.getReferenceValue());
		}
		// A hit is any y between the reference line and the series value, in either order. For
		// example, with reference 200 and value 120, every y from 120 to 200 hits. Without a y
		// axis the reference is 0.
		return (point.getY() >= referenceY && point.getY() <= frameValue.getY())
			|| (point.getY() <= referenceY && point.getY() >= frameValue.getY());
	}

		/**
	 * Gets the resolved mode to use when hit testing.
	 * 
	 * @return A SeriesHitTestMode member indicating the hit test mode to use.
	 */
	@Override
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		// AUTO resolves to computational hit testing. Any explicit mode is passed on to the base
		// class.
		if (this.getHitTestMode() == SeriesHitTestMode.AUTO)
		{
			return SeriesHitTestMode.COMPUTATIONAL;
		}

		return super.getResolvedHitTestMode();
	}

		/**
	 * Gets the data range for a bucket at the specified optical point.
	 * 
	 * <param name="targetPoint">The optical point of the bucket, relative to the series view.</param>
	 * @return Value bounding box for the series item near the specified point, or an empty rectangle if no items are found.
	 */
	@Override
	public Rect getSeriesValueBoundingBox(Point targetPoint)
	{
		CategoryAxisBase categoryXAxis = this.getXAxis();
		NumericYAxis numericYAxis = this.getYAxis();
		if (categoryXAxis == null || numericYAxis == null)
		{
			return Rect.getEmpty();
		}

		Point logical = this.fromWorldPosition(targetPoint);
		Rect windowRect = this.getView().getWindowRect();
		Rect viewport = this.getView().getViewport();
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		ScalerParams scalerY = new ScalerParams(windowRect, viewport, numericYAxis.getIsInverted(), effectiveViewport);
		scalerY.setReferenceValue(this.getReferenceValue());
		// data[0] is the bucket at the point and data[1] its neighbour, each with x at index 0 and
		// the scaled value at index 1.
		double[][] data = this.getMatchingBuckets(this.getXAxis(), this.currentFrame.buckets, this.getBucketSize(this.getView()), this.getFirstBucket(this.getView()), targetPoint, true);

		if (data == null)
		{
			return Rect.getEmpty();
		}

		double[] pointBucket = data[0];
		double[] adjacentBucket = data[1];

		double pointError = Math.abs(logical.getX() - pointBucket[0]);
		double adjacentError = Math.abs(logical.getX() - adjacentBucket[0]);
		double referenceYWorldCoord = numericYAxis.getScaledValue(numericYAxis.getReferenceValue(), scalerY);

		// The nearer bucket by x wins, and a tie goes to the adjacent bucket.
		if (pointError < adjacentError)
		{
			// The box is 1 unit wide centred on the bucket and spans from the value to the
			// reference line. For example, x 10, value 40 and reference 100 give Rect(9.5, 40, 1,
			// 60).
			return new Rect(pointBucket[0] - 0.5, Math.min(pointBucket[1], referenceYWorldCoord), 1d, Math.max(pointBucket[1], referenceYWorldCoord) - Math.min(pointBucket[1], referenceYWorldCoord));
		}
		else
		{
			return new Rect(adjacentBucket[0] - 0.5, Math.min(adjacentBucket[1], referenceYWorldCoord), 1d, Math.max(adjacentBucket[1], referenceYWorldCoord) - Math.min(adjacentBucket[1], referenceYWorldCoord));
		}
	}

		/**
	 * Tests if a hit occurred.
	 * 
	 * <param name="point">The test point in optical coordinates relative to View.</param>
	 * <param name="useSingleHit">Whether to select only the closest element.</param>
	 * <returns><b>true</b> if the hit was a success, <b>false</b> otherwise.</returns>
	 */
	@Override
	public boolean testHit(Point point, boolean useSingleHit)
	{
		Point frameValue = this.getSeriesValuePosition(this.toWorldPosition(point), true, false);

		// The area fill is tested first. For an AREA that misses the fill, the stroke is still
		// tested.
		if (this.getDisplayType() == IndicatorDisplayType.AREA && this.testAreaOver(point, frameValue, useSingleHit))
		{
			return true;
		}
		if (this.getDisplayType() == IndicatorDisplayType.AREA || this.getDisplayType() == IndicatorDisplayType.LINE)
		{
			if (this.testHighLowStrokeOver(point, useSingleHit))
			{
				return true;
			}
		}
		else if (this.getDisplayType() == IndicatorDisplayType.COLUMN)
		{
			if (this.testShapesOver(point, useSingleHit))
			{
				return true;
			}
		}
		return false;
	}

		/**
	 * Occurs after data has changed, allowing the series to update the indicator values based on the input data.
	 * 
	 * <param name="action">The reason for the data update.</param>
	 * <param name="startIndex">The index at which the action begins.</param>
	 * <param name="count">The amount of items involved in the action.</param>
	 * <param name="propertyName">The name of the changed property.</param>
	 */
	@Override
	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int startIndex, int count, String propertyName)
	{
		super.dataUpdatedOverride(action, startIndex, count, propertyName);
		// The sorting axis is told about the change before the indicator is recomputed, so that
		// its sorted indices match the new data.
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			((ISortingAxis)this.getXAxis()).notifyDataChanged();
		}
		if (this.getIndicatorView().getHasTrendLineManager())
		{
			this.getIndicatorView().getTrendLineManager().dataUpdated(action, startIndex, count, propertyName);
		}
		// The member path is mapped to its column name before the switch, because
		// shouldUpdateIndicator compares the name against what basedOn lists.
		if (propertyName != null && this.mappingToColumnName.containsKey(propertyName))
		{
			// Map the changed member path to its column name
			ByRefParam<String> columnName = new ByRefParam<>(propertyName);
			this.mappingToColumnName.tryGetValue(propertyName, columnName);
			propertyName = columnName.value;
		}
		// A sorting axis can reorder every item, so any change turns into a full RESET over the
		// whole source, starting at 0 with the current item count.
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			action = FastItemsSourceEventAction.RESET;
			count = this.getFastItemsSource().getCount();
			startIndex = 0;
		}
		switch (action)
		{
			case CHANGE:
			{
				// A CHANGE recomputes only the count changed items. Every other action recomputes
				// to the end of the source.
				if (this.shouldUpdateIndicator(startIndex, count, propertyName))
				{
					this.updateIndicator(startIndex, count, propertyName);

					this.ensureYRangeThenRender(true);
				}
				break;
			}
			case REPLACE:
			{

				// The recomputation runs from startIndex to the end of the source, not just over
				// the replaced items, so values after the change are refreshed too.
				if (this.shouldUpdateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName))
				{
					this.updateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName);

					this.ensureYRangeThenRender(true);
				}

				break;
			}
			case INSERT:
			{
				if (this.shouldUpdateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName))
				{
					double[] initValues = new double[count];
					for (int i = 0; i < count; i++)
					{
						initValues[i] = 0D;
					}
					// One zero placeholder goes in at startIndex for each inserted item. This
					// keeps the indicator column index-aligned with the source before
					// updateIndicator writes the real values.
					this.getIndicatorColumn().insertRange(startIndex, initValues);

					this.updateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName);

					this.ensureYRangeThenRender(true);
				}
				break;
			}
			case REMOVE:
			{
				if (this.shouldUpdateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName))
				{
					// The same range is removed from the indicator column so its indices still
					// match the source. A later recomputation cannot shift values back into place.
					this.getIndicatorColumn().removeRange(startIndex, count);
					this.updateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName);

					this.ensureYRangeThenRender(true);
				}
				break;
			}
			case RESET:
				if (this.shouldUpdateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName))
				{
					// The column is rebuilt from empty and then filled with count zeros. When the
					// sorting axis forced the reset, count equals the source count.
					this.setIndicatorColumn(new DoubleList(this.getFastItemsSource().getCount()));
					double[] initValues = new double[count];
					for (int i = 0; i < count; i++)
					{
						initValues[i] = 0D;
					}
					this.getIndicatorColumn().insertRange(0, initValues);
					this.updateIndicator(startIndex, this.getFastItemsSource().getCount() - startIndex, propertyName);
					this.ensureYRangeThenRender(true);
				}
				break;
			default:
				break;
		}
	}

	public static final String DisplayTypePropertyName = "DisplayType";

	/**
	 * DependencyProperty for the DisplayType property.
	 */
	public static DependencyProperty displayTypeProperty = DependencyProperty.register(DisplayTypePropertyName, IndicatorDisplayType.class, FinancialIndicator.class, new PropertyMetadata(IndicatorDisplayType.LINE, new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged(DisplayTypePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Gets or sets the display type for the FinancialIndicator.
	 */
	public IndicatorDisplayType setDisplayType(IndicatorDisplayType value)
	{
		this.setValue(displayTypeProperty, value);
		return value;
	}
	public IndicatorDisplayType getDisplayType()
	{
		return (IndicatorDisplayType)this.getValue(displayTypeProperty);
	}
	public IndicatorDisplayType getDefaultDisplayType()
	{
		return IndicatorDisplayType.LINE;
	}

	public static final String IgnoreFirstPropertyName = "IgnoreFirst";

	/**
	 * DependencyProperty for the IgnoreFirst property.
	 */
	public static DependencyProperty ignoreFirstProperty = DependencyProperty.register(IgnoreFirstPropertyName, Integer.class, FinancialSeries.class, new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged(IgnoreFirstPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	public int setIgnoreFirst(int value)
	{
		this.setValue(ignoreFirstProperty, value);
		return value;
	}
	public int getIgnoreFirst()
	{
		return (int)this.getValue(ignoreFirstProperty);
	}

	/**
	 * Gets or sets the trend line type for the FinancialIndicator.
	 * <seealso cref="TrendLineType"/>
	 */
	public static DependencyProperty trendLineTypeProperty = DependencyProperty.register("TrendLineType", TrendLineType.class, FinancialIndicator.class, new PropertyMetadata(TrendLineType.NONE, new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineType", e.getOldValue(), e.getNewValue());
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

	/**
	 * Gets or sets the trend line brush for the FinancialIndicator.
	 */
	public static DependencyProperty trendLineBrushProperty = DependencyProperty.register("TrendLineBrush", Brush.class, FinancialIndicator.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineBrush", e.getOldValue(), e.getNewValue());
		}
	}));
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

	public static DependencyProperty actualTrendLineBrushProperty = DependencyProperty.register("ActualTrendLineBrush", Brush.class, FinancialIndicator.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("ActualTrendLineBrush", e.getOldValue(), e.getNewValue());
		}
	}));
	public Brush setActualTrendLineBrush(Brush value)
	{
		this.setValue(actualTrendLineBrushProperty, value);
		return value;
	}
	public Brush getActualTrendLineBrush()
	{
		return (Brush)this.getValue(actualTrendLineBrushProperty);
	}

	/**
	 * Gets or sets the thickness of the trend line for the FinancialIndicator.
	 */
	public static DependencyProperty trendLineThicknessProperty = DependencyProperty.register("TrendLineThickness", Double.class, FinancialIndicator.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.5)), new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineThickness", e.getOldValue(), e.getNewValue());
		}
	}));
	@Override
	public double setTrendLineThickness(double value)
	{
		this.setValue(trendLineThicknessProperty, value);
		return value;
	}
	@Override
	public double getTrendLineThickness()
	{
		return (double)this.getValue(trendLineThicknessProperty);
	}

	public static DependencyProperty trendLineDashCapProperty = DependencyProperty.register("TrendLineDashCap", LineCapType.class, FinancialIndicator.class, new PropertyMetadata(LineCapType.FLAT, new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineDashCap", e.getOldValue(), e.getNewValue());
		}
	}));
	public LineCapType setTrendLineDashCap(LineCapType value)
	{
		this.setValue(trendLineDashCapProperty, value);
		return value;
	}
	public LineCapType getTrendLineDashCap()
	{
		return (LineCapType)this.getValue(trendLineDashCapProperty);
	}

	public static DependencyProperty trendLineDashArrayProperty = DependencyProperty.register("TrendLineDashArray", DoubleCollection.class, FinancialIndicator.class, new PropertyMetadata(new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineDashArray", e.getOldValue(), e.getNewValue());
		}
	}));
	public DoubleCollection setTrendLineDashArray(DoubleCollection value)
	{
		this.setValue(trendLineDashArrayProperty, value);
		return value;
	}
	public DoubleCollection getTrendLineDashArray()
	{
		return (DoubleCollection)this.getValue(trendLineDashArrayProperty);
	}

	/**
	 * Gets or sets the trend line period for the FinancialIndicator.
	 */
	public static DependencyProperty trendLinePeriodProperty = DependencyProperty.register("TrendLinePeriod", Integer.class, FinancialIndicator.class, new PropertyMetadata(Integer.valueOf(7), new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLinePeriod", e.getOldValue(), e.getNewValue());
		}
	}));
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


	/**
	 * Gets or sets the ZIndex used internally by the series for the trend line.
	 */
	public static DependencyProperty trendLineZIndexProperty = DependencyProperty.register("TrendLineZIndex", Integer.class, FinancialIndicator.class, new PropertyMetadata(Integer.valueOf(1001), new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((FinancialIndicator)d).raisePropertyChanged("TrendLineZIndex", e.getOldValue(), e.getNewValue());
		}
	}));
	public int setTrendLineZIndex(int value)
	{
		this.setValue(trendLineZIndexProperty, value);
		return value;
	}
	public int getTrendLineZIndex()
	{
		return (int)this.getValue(trendLineZIndexProperty);
	}

		/**
	 * The indicator column representing all values that will be displayed in the chart.
	 */
	private DoubleList _indicatorColumn;
	private DoubleList setIndicatorColumn(DoubleList value)
	{
		this._indicatorColumn = value;
		return value;
	}
	public DoubleList getIndicatorColumn()
	{
		return this._indicatorColumn;
	}

	/**
	 * The range of all values that will be displayed in the chart.
	 */
	private AxisRange _indicatorRange;
	protected AxisRange setIndicatorRange(AxisRange value)
	{
		this._indicatorRange = value;
		return value;
	}
	protected AxisRange getIndicatorRange()
	{
		return this._indicatorRange;
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// This first switch runs before the base class sees the change. It makes sure the right
		// trend line manager exists before the base class and the manager react to it.
		switch (propertyName == null ? "" : propertyName)
		{
			case "XAxis":
				getIndicatorView().selectTrendlineManager();
				break;
			case "TrendLineType":
				// Setting the type back to NONE does not replace the manager here.
				if ((TrendLineType)newValue != TrendLineType.NONE)
				{
					getIndicatorView().setTrendLineManager(
						CategoryTrendLineManagerFactory.selectManager(getIndicatorView().getTrendLineManager(),
						this.getXAxis(),
						this.getRootCanvas(),
						this,
						this.getRes())
					);
				}
				break;
		}
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		FinancialIndicatorView iView;

		// A manager that reports the change as relevant triggers a re-render, and the thumbnail
		// view's own manager receives the same change.
		if (getIndicatorView().getHasTrendLineManager() && getIndicatorView().getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue))
		{
			this.renderSeries(false);
			if ((iView = (FinancialIndicatorView)Caster.dynamicCast(this.getThumbnailView(), FinancialIndicatorView.class)) != null && iView.getHasTrendLineManager())
			{
				iView.getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue);
			}
			this.notifyThumbnailAppearanceChanged();
		}

		// This second switch runs after the base class and the trend line managers have processed
		// the change.
		switch (propertyName == null ? "" : propertyName)
		{
			// Data update
			case "FastItemsSource":
				// One zero is inserted per item, the whole column is computed, and then the
				// buckets are recalculated before rendering. A render only happens here when the y
				// range did not change.
				if (this.getFastItemsSource() != null)
				{
					this.setIndicatorColumn(new DoubleList(this.getFastItemsSource().getCount()));
					double[] initValues = new double[this.getFastItemsSource().getCount()];
					for (int i = 0; i < this.getFastItemsSource().getCount(); i++)
					{
						initValues[i] = 0D;
					}
					this.getIndicatorColumn().insertRange(0, initValues);
					this.updateIndicator(0, this.getFastItemsSource().getCount(), null);
					if (this.getYAxis() != null && !this.getYAxis().updateRange())
					{
						this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
						this.renderSeries(false);
					}
				}

				break;
			// Brush change
			case "TrendLineBrush":
				this.updateIndexedProperties();
				break;
			// Indicator display type change
			case "DisplayType":
				this.clearRendering(true, this.getView());
				this.updateLegendItemVisuals();
				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			// Input price property change
			case "OpenColumn":
			case "HighColumn":
			case "LowColumn":
			case "CloseColumn":
			case "VolumeColumn":
				if (this.getFastItemsSource() != null) // Make sure we have items first
				{
					// The column is rebuilt only when its length no longer matches the source.
					// Otherwise existing values are overwritten by the refresh.
					if (this.getIndicatorColumn().getCount() != this.getFastItemsSource().getCount())
					{
						this.setIndicatorColumn(new DoubleList(this.getFastItemsSource().getCount()));
						double[] initValues = new double[this.getFastItemsSource().getCount()];
						for (int i = 0; i < this.getFastItemsSource().getCount(); i++)
						{
							initValues[i] = 0D;
						}
						this.getIndicatorColumn().insertRange(0, initValues);
					}

					// Recalculate the indicator and refresh the trendline.
					if (shouldUpdateIndicator(0, this.getFastItemsSource().getCount() - 1, propertyName))
					{
						this.fullIndicatorRefresh();
					}
				}
				break;
			// Axis property change
			case "XAxis":
				// A full refresh runs only when the new or the old x axis is a sorting axis.
				// Between two non-sorting axes the column is kept.
				if (this.getXAxis() != null && (Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null || Caster.dynamicCast(oldValue, ISortingAxis.class) != null))
				{
					this.fullIndicatorRefresh();
				}
				break;
			case "YAxis":
			case "IgnoreFirst":
				this.fullIndicatorRefresh();
				this.notifyThumbnailAppearanceChanged();
				break;
			case "TrendLineType":
				this.notifyThumbnailAppearanceChanged();
				break;
		}
	}

		/**
	 * Gets y value corresponding to the x value of a particular optical point,
	 * according to the indicator column of this series.
	 * <param name="optical">Optical point on the series.</param>
	 * <param name="useInterpolation">Whether to interpolate between the neighbouring data points rather than snap to the closest one.</param>
	 * <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param>
	 * @return Value of the series or NotANumber if value cannot be found.
	 */
	@Override
	public double getSeriesValue(Point optical, boolean useInterpolation, boolean skipUnknowns)
	{

		// Without an indicator column, the base series value lookup is used. Otherwise values come
		// from the indicator column.
		if (this.getIndicatorColumn() == null)
		{
			return super.getSeriesValue(optical, useInterpolation, skipUnknowns);
		}
		else
		{
			Rect effectiveViewport = this.getEffectiveViewport(this.getView());
			double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
			ScalerParams scalerX = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);
			scalerX.effectiveViewportRect = this.getSeriesViewer().getViewportRect();
			return this.getSeriesValueHelper(ListCaster.toIListDouble(this.getIndicatorColumn()), optical, this.getXAxis(), scalerX, offset, new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")
			{
				@Override
				public Double invoke(Point point)
				{
					return FinancialIndicator.this.getExactUnsortedItemIndex(point);
				}
			}, useInterpolation, skipUnknowns);

		}
	}

		/**
	 * Gets the index of the data point associated with the first nearest series value that is less than or equal to the specified optical value.
	 * <param name="targetPoint">the optical value for the desired series value.  <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param></param>
	 * @return the index of the associated data point in the items source, or -1 if no series value is found.
	 */
	@Override
	public int getPreviousOrExactIndex(Point targetPoint, boolean skipUnknowns)
	{
		if (this.getIndicatorColumn() == null)
		{
			return super.getPreviousOrExactIndex(targetPoint, skipUnknowns);
		}
		else
		{
			return getPreviousOrExactIndexHelper(targetPoint, skipUnknowns, this.getXAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")
			{
				@Override
				public Double invoke(Point point)
				{
					return FinancialIndicator.this.getExactUnsortedItemIndex(point);
				}
			}, ListCaster.toIListDouble(this.getIndicatorColumn()));
		}
	}

		/**
	 * Gets the index of the data point associated with the first nearest series value that is greater than or equal to the specified optical value.
	 * <param name="targetPoint">the optical value for the desired series value.  <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param></param>
	 * @return the index of the associated data point in the items source, or -1 if no series value is found.
	 */
	@Override
	public int getNextOrExactIndex(Point targetPoint, boolean skipUnknowns)
	{
		if (this.getIndicatorColumn() == null)
		{
			return super.getNextOrExactIndex(targetPoint, skipUnknowns);
		}
		else
		{
			return getNextOrExactIndexHelper(targetPoint, skipUnknowns, this.getXAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")
			{
				@Override
				public Double invoke(Point point)
				{
					return FinancialIndicator.this.getExactUnsortedItemIndex(point);
				}
			}, ListCaster.toIListDouble(this.getIndicatorColumn()));
		}
	}

	/**
	 * Returns true if the indicator has to be updated for a change of the given property.
	 */

	private boolean shouldUpdateIndicator(int startIndex, int count, String propertyName)
	{
		// A null property name means the whole item changed, so the indicator is always updated.
		// Otherwise it is updated only if the subclass lists the property for that range.
		if (propertyName == null)
		{
			return true;
		}
		else if (this.basedOn(startIndex, count).contains(propertyName))
		{
			return true;
		}
		return false;
	}

	private void updateIndicator(int startIndex, int count, String propertyName)
	{
		this.indicatorOverride(startIndex, count);
	}

	/**
	 * Returns the property or column names the indicator reads for the given range. A change to
	 * any other property does not trigger a recalculation.
	 */
	protected abstract IList__1<String> basedOn(int startIndex, int count);

	/**
	 * Indicator value calculation occurs here. All calculations will be stored in the indicator column.
	 */
	protected abstract boolean indicatorOverride(int startIndex, int count);

	@Override
public boolean getIsFinancialIndicator()
	{
		return true;
	}

	@Override
	public boolean getUsesPresortedValueColumn()
	{
		return true;
	}

	/**
	 * Gets the data range on the specified axis.
	 * <param name ="yAxis">The axis on which to find the data range.</param>
	 * @return The range of data on the specified axis.
	 */
	@Override
	public AxisRange getRange(Axis yAxis)
	{
		if (this.getFastItemsSource() == null)
		{
			return null;
		}

		// The stored indicator range is returned as is, and only for this series' own y axis. Any
		// other axis gets null.
		if (yAxis != null && yAxis == this.getYAxis())
		{
			return this.getIndicatorRange();
		}

		return null;
	}

		/**
	 * Scrolls the series item into view
	 * <param name="item">The series item to scroll into view.</param>
	 * @return True if the item was scrolled into view; otherwise, false.
	 */
	@Override
	public boolean scrollIntoView(Object item)
	{
		// Create a new window and just transform it.
		int idx = -1;
		if (this.getFastItemsSource() != null)
		{
			idx = this.getFastItemsSource().indexOf(item);
		}
		// A copy is used so the view's own window rectangle is not changed before windowNotify.
		Rect window = this.getView().getWindowRect().copy();
		Rect viewport = this.getView().getViewport();
		Rect unitRect = new Rect(0d, 0d, 1d, 1d);
		Rect effectiveViewport = this.getEffectiveViewportForUnitViewport(this.getView());
		if (idx >= 0 && window != null && viewport != null)
		{
			double idxX;
			double idxY;
			// Add padding left and right based on the current window zoom factor.
			if (this.getXAxis() != null)
			{
				// Get an "un-zoomed" position of the item's center, without any window scaling from the XAxis.
				ScalerParams unitScaling = new ScalerParams(unitRect, unitRect, this.getXAxis().getIsInverted(), effectiveViewport);
				idxX = this.getXAxis().getScaledValue(idx, unitScaling);
				double offsetFraction = 0.1d;
				// An item within 10% of either window edge, or outside the window, ends up 10% in
				// from that edge. For example, left 0.5, width 0.2 and item 0.51 give idxX 0.59,
				// so the window x becomes 0.49 and the item sits 0.02 from the left edge. Any
				// other item is centred.
				if (idxX < window._left + window._width * offsetFraction)
				{
					idxX += window._width * 0.4;
				}
				else if (idxX > window._right - window._width * offsetFraction)
				{
					idxX -= window._width * 0.4;
				}
				window.setX(idxX - 0.5 * window._width);
			}
			if (this.getYAxis() != null)
			{
				// Get an "un-zoomed" position of the item's value, without any window scaling from the YAxis.
				if (this.getIndicatorColumn() != null && idx < this.getIndicatorColumn().getCount())
				{
					// The y position uses the indicator value at idx, and only when the column has
					// that index.
					ScalerParams unitScaling = new ScalerParams(unitRect, unitRect, this.getYAxis().getIsInverted(), effectiveViewport);
					unitScaling.setReferenceValue(this.getReferenceValue());
					idxY = this.getYAxis().getScaledValue(this.getIndicatorColumn().inner[idx], unitScaling);
					double offsetFraction = 0.1d;
					if (idxY < window._top + window._height * offsetFraction)
					{
						idxY += window._height * 0.4;
					}
					else if (idxY > window._bottom - window._height * offsetFraction)
					{
						idxY -= window._height * 0.4;
					}
					window.setY(idxY - 0.5 * window._height);
				}
			}
			this.getSyncLink().windowNotify(this.getSeriesViewer(), window, true);
		}
		// The result is true whenever the item is found in the source, even if the window was not
		// moved.
		return idx >= 0;
	}

	/**
	 * Validates the series to determine whether it can be rendered or not.
	 * <param name="viewportRect">The scaled viewport.</param>
	 * <param name="windowRect">The window rectangle, unscaled.</param>
	 * <param name="view">The series view.</param>
	 * @return True to indicate the series is valid for rendering; otherwise, False.
	 */
	@Override
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view)
	{
		boolean ret = super.validateSeries(viewportRect, windowRect, view);
		// An empty or missing indicator column makes the series invalid for rendering, whatever
		// the base class decided.
		if (this.getIndicatorColumn() == null || this.getIndicatorColumn().getCount() == 0)
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Pre-computes frame information.
	 * <param name="frame">The frame for which to compute.</param>
	 * <param name="view">The view for which information should be computed.</param>
	 */
	@Override
	public void prepareFrame(CategoryFrame frame, FinancialSeriesView view)
	{
		PrepareFrameClosure closure = new PrepareFrameClosure();
		closure.view = view;
		super.prepareFrame(frame, closure.view);

		closure.windowRect = closure.view.getWindowRect();
		closure.viewportRect = closure.view.getViewport();

		Rect effectiveViewport = this.getEffectiveViewport(view);

		CategoryAxisBase xAxis = this.getXAxis();
		NumericYAxis yAxis = this.getYAxis();

		closure.xParams = new ScalerParams(closure.windowRect, closure.viewportRect, xAxis.getIsInverted(), effectiveViewport);
		closure.yParams = new ScalerParams(closure.windowRect, closure.viewportRect, yAxis.getIsInverted(), effectiveViewport);

		// Setup reference value param
		closure.yParams.setReferenceValue(this.getReferenceValue());

		// The frame is emptied before the sorting-axis check, so an early return leaves a frame
		// with no buckets and the series draws nothing for it.
		frame.buckets.clear();
		frame.markers.clear();
		frame.trend.clear();

		closure.offset = 0d;
		ISortingAxis iSorting = (ISortingAxis)Caster.dynamicCast(this.getXAxis(), ISortingAxis.class);

		// If it's a sorting axis, check the sort indices list to make sure it
		// is the correct count. Return if it isn't.
		if (iSorting != null && iSorting.getSortedIndices().getCount() != this.getFastItemsSource().getCount())
		{
			return;
		}

		closure.offset = this.getOffset(closure.windowRect, closure.viewportRect, effectiveViewport);

		// A trendPeriodOverride of -1 means the TrendLinePeriod property is used instead.
		int trendPeriodOverride = this.trendPeriodOverride();
		int trendPeriod = trendPeriodOverride == -1 ? this.getTrendLinePeriod() : trendPeriodOverride;
		FinancialIndicatorView fiView = (FinancialIndicatorView)Caster.dynamicCast(closure.view, FinancialIndicatorView.class);
		if (fiView.getHasTrendLineManager())
		{
			TrendResolutionParams trp = new TrendResolutionParams();
			trp.setBucketSize(closure.view.getBucketCalculator().getBucketSize());
			trp.setFirstBucket(closure.view.getBucketCalculator().getFirstBucket());
			trp.setLastBucket(closure.view.getBucketCalculator().getLastBucket());
			trp.setOffset(closure.offset);
			trp.setResolution(this.getActualResolution());
			trp.setViewport(closure.viewportRect);
			trp.setWindow(closure.windowRect);
			((IPreparesCategoryTrendline)fiView.getTrendLineManager()).prepareLineCore(
				frame.trend,
				this.getTrendLineType(),
				ListCaster.toIListDouble(this.getIndicatorColumn()),
				trendPeriod,
				new Func__2<Double, Double>()
				{
					@Override
					public Double invoke(Double d)
					{
						return FinancialIndicator.this.getXAxis().getScaledValue(d.doubleValue(), closure.xParams);
					}
				},
				new Func__2<Double, Double>()
				{
					@Override
					public Double invoke(Double d)
					{
						return FinancialIndicator.this.getYAxis().getScaledValue(d.doubleValue(), closure.yParams);
					}
				},
				trp);
		}

		// Pre-calculate the width of the bucket
		double widthOfBucket = this.getXAxis().getUnscaledValue(2.0, closure.xParams) - this.getXAxis().getUnscaledValue(1.0, closure.xParams);

		for (int i = closure.view.getBucketCalculator().getFirstBucket(); i <= closure.view.getBucketCalculator().getLastBucket(); i++)
		{
			double[] bucket;
			if (iSorting != null)
			{
				double bvalue = iSorting.getUnscaledValueAt(iSorting.getSortedIndices().inner[i]);
				double minV;
				double maxV;
				double exactValuePosition;
				// On a sorting axis, the loop advances i over every following item whose axis
				// value lies within widthOfBucket of the first one. Those items merge into one
				// bucket holding their minimum and maximum indicator values.
				minV = maxV = this.getIndicatorColumn().inner[i];
				// Merge the following items that fall within the width of one bucket
				while (i < closure.view.getBucketCalculator().getLastBucket() && 
					iSorting.getUnscaledValueAt(iSorting.getSortedIndices().inner[i + 1]) - bvalue <= widthOfBucket)
				{
					exactValuePosition = this.getIndicatorColumn().inner[i + 1];
					minV = Math.min(minV, exactValuePosition);
					maxV = Math.max(maxV, exactValuePosition);
					i++;
				}
				// A NaN axis value gives a NaN x, and buckets with a NaN x are never added to the
				// frame.
				exactValuePosition = Double.NaN;
				if (!Double.isNaN(bvalue))
				{
					exactValuePosition = this.getXAxis().getScaledValue(bvalue, closure.xParams);
				}
				bucket = new double[]{ exactValuePosition, minV, maxV };
			}
			else
			{
				bucket = closure.view.getBucketCalculator().getBucketizerBucket(i);
			}
			if (!Double.isNaN(bucket[0]))
			{
				// Sorting-axis buckets already hold a scaled x, so only the offset is added. Other
				// buckets are scaled from axis units first.
				if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
				{
					bucket[0] += closure.offset;
				}
				else
				{
					bucket[0] = xAxis.getScaledValue(bucket[0], closure.xParams) + closure.offset;
				}
				// Scale the lowest value of the bucket.
				bucket[1] = yAxis.getScaledValue(bucket[1], closure.yParams);
				// Without a sorting axis, a bucket size of at most 1 means bucket[2] is simply
				// copied from the already scaled minimum.
				if (closure.view.getBucketCalculator().getBucketSize() <= 1 && iSorting == null)
				{
					// It is one item per bucket so the max is the same as the min.
					bucket[2] = bucket[1];
				}
				else
				{
					bucket[2] = yAxis.getScaledValue(bucket[2], closure.yParams);
				}
				frame.buckets.add(bucket);
			}
		}
	}

	/**
	 * Holds the values the anonymous Func instances read. The fields can be assigned after the
	 * closure object exists, whereas captured Java locals must be effectively final.
	 */
	class PrepareFrameClosure
	{
		public FinancialSeriesView view;
		public Rect windowRect;
		public Rect viewportRect;
		public ScalerParams xParams;
		public ScalerParams yParams;
		public double offset;
	}

		/**
	 * Clears rendered chart data.
	 * <param name="clearTransitionFrames">Whether transition frames should be cleared.</param>
	 * <param name="baseView">The series view.</param>
	 */
	@Override
	public void clearRendering(boolean clearTransitionFrames, SeriesView baseView)
	{
		super.clearRendering(clearTransitionFrames, baseView);
		// The cast requires the view to be a FinancialIndicatorView. Any other view type throws
		// ClassCastException.
		FinancialIndicatorView view = (FinancialIndicatorView)baseView;
		view.clearIndicatorVisual(clearTransitionFrames);

		// clear rendered trendline
		if (view.getHasTrendLineManager())
		{
			view.getTrendLineManager().clearPoints();
		}
	}

		/**
	 * Gets the default transition-in mode for the category series.
	 * <returns>A {@link CategoryTransitionInMode} enumeration value representing the default transition-in mode for the series.</returns>
	 */
	@Override
	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		// A line sweeps in from the category axis minimum, while area and column grow from zero.
		switch (this.getDisplayType())
		{
			case AREA:
				return CategoryTransitionInMode.FROM_ZERO;
			case COLUMN:
				return CategoryTransitionInMode.FROM_ZERO;
			case LINE:
				return CategoryTransitionInMode.SWEEP_FROM_CATEGORY_AXIS_MINIMUM;
			default:
				return CategoryTransitionInMode.FROM_ZERO;
		}
	}

	/**
	 * Renders the series frame onto the view.
	 * <param name="frame">The frame to render.</param>
	 * <param name="view">The view to render to.</param>
	 */
	@Override
	public void renderFrame(CategoryFrame frame, FinancialSeriesView view)
	{
		RenderFrameClosure closure = new RenderFrameClosure();
		closure.frame = frame;
		super.renderFrame(closure.frame, view);
		FinancialIndicatorView fiView = (FinancialIndicatorView)Caster.dynamicCast(view, FinancialIndicatorView.class);

		Func__2<Integer, Double> bucketX = new Func__2<Integer, Double>()
		{
			@Override
			public Double invoke(Integer i)
			{
				return closure.frame.buckets.inner[i.intValue()][0];
			}
		};

		Func__2<Integer, Double> bucketY = new Func__2<Integer, Double>()
		{
			@Override
			public Double invoke(Integer i)
			{
				return closure.frame.buckets.inner[i.intValue()][1];
			}
		};

		//clear all previous trendline visuals
		if (fiView.getHasTrendLineManager())
		{
			// The trend line is cleared and redrawn on every frame, while the indicator shapes are
			// redrawn only when the frame is dirty.
			fiView.getTrendLineManager().clearPoints();
			//rasterize the trendline
			fiView.getTrendLineManager().rasterizeTrendLine(closure.frame.trend);
		}

		Rect viewport = view.getViewport();
		Rect effectiveViewport = this.getEffectiveViewport(view);
		Brush fillBrush = this.getActualBrush();
		Brush negativeBrush = this.getNegativeBrush();

		if (view.checkFrameDirty(closure.frame))
		{
			fiView.clearIndicatorVisual(false);
			if (closure.frame.buckets.getCount() > 0)
			{
				switch (this.getDisplayType())
				{
					case AREA:
						double areaOrigin;
						// using the mean if the value axis is not present
						if (this.getYAxis() != null)
						{
							areaOrigin = this.getWorldZeroValue(view);
						}
						else
						{
							// For example, a viewport with top 0 and bottom 400 puts the area
							// origin at 200.
							areaOrigin = (viewport._top + viewport._bottom) * 0.5;
						}
						// The area and line rasterizers receive each bucket's minimum value at
						// index 1 as y.
						Clipper clipper = CategorySeries.getClipper(closure.frame.buckets, closure.frame.buckets.getCount() - 1, viewport, view.getWindowRect(), false);
						fiView.rasterizeArea(closure.frame.buckets.getCount(), bucketX, bucketY, true, areaOrigin, clipper);
						break;
					case COLUMN:
						double columnBase = this.getWorldZeroValue(view);
						fiView.rasterizeColumns(closure.frame.buckets.getCount(), bucketX, bucketY, true, columnBase);
						break;
					case LINE:
						clipper = CategorySeries.getClipper(closure.frame.buckets, closure.frame.buckets.getCount() - 1, viewport, view.getWindowRect(), false);
						fiView.rasterizeLine(closure.frame.buckets.getCount(), bucketX, bucketY, true, clipper);
						break;
					default:
						// Any display type other than AREA, COLUMN and LINE cannot be drawn.
						throw new UnsupportedOperationException();
				}
			}
			view.updateFrameVersion(closure.frame);
		}

		List__1 visiblePoints = closure.frame.buckets;
		int dataCount = this.getFastItemsSource().getCount();
		this.renderManager.initCategoryRenderSettings(this, this.shouldOverrideCategoryStyle(),
			new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.FinancialSeries.GetCategoryItems")
			{
				@Override
				public Object[] invoke(int i, int c)
				{
					return FinancialIndicator.this.getCategoryItems(i, c);
				}
			}, this.getBucketSize(view), this.getFirstBucket(view));

		// The style override runs twice: once with the fill brush for the positive shapes and once
		// with the negative brush for the negative shapes, with actualNegativeShape marking which
		// pass is running.
		boolean hasOA = this.renderManager.getOverrideArgs() != null;
		this.renderManager.initialRenderFill = fillBrush;
		this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
		if (hasOA)
		{
			ScalerParams scalerX = new ScalerParams(view.getWindowRect(), view.getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);
			this.renderManager.actualNegativeShape = false;
			this.performCategoryStyleOverride(visiblePoints, -1,
								dataCount, this.getXAxis(), scalerX,
								view.getIsThumbnailView());
		}

		this.renderManager.setShapeAppearance(fiView.positivePath0, true, false, true, false);
		this.renderManager.setShapeAppearance(fiView.positivePath1, true, false, true, false);
		this.renderManager.setShapeAppearance(fiView.positivePath01, false, true, false, false);
		// Area fill opacity is render opacity × 0.8 × area fill opacity. For example, 1.0 × 0.8 ×
		// 0.5 gives 0.4.
		fiView.positivePath01.setOpacity(this.renderManager.actualRenderOpacity * 0.8 * this.getActualAreaFillOpacity());
		this.renderManager.setShapeAppearance(fiView.positiveColumns, true, false, false, false);


		this.renderManager.initialRenderFill = negativeBrush;
		this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
		if (hasOA)
		{
			ScalerParams scalerX = new ScalerParams(view.getWindowRect(), view.getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);
			this.renderManager.actualNegativeShape = true;
			this.performCategoryStyleOverride(visiblePoints, -1,
								dataCount, this.getXAxis(), scalerX,
								view.getIsThumbnailView());
		}

		this.renderManager.setShapeAppearance(fiView.negativePath0, true, false, true, false);
		this.renderManager.setShapeAppearance(fiView.negativePath1, true, false, true, false);
		this.renderManager.setShapeAppearance(fiView.negativePath01, false, true, false, false);
		fiView.negativePath01.setOpacity(this.renderManager.actualRenderOpacity * 0.8 * this.getActualAreaFillOpacity());
		this.renderManager.setShapeAppearance(fiView.negativeColumns, true, false, false, false);

		fiView.updateHitTests();
	}

	/**
	 * Lets the bucketX and bucketY functions reach the frame through one captured reference.
	 */
	class RenderFrameClosure
	{
		public CategoryFrame frame;
	}

	@Override
	protected void updateIndexedProperties()
	{
		super.updateIndexedProperties();
		// A negative index means the series has no position yet, so the trend line brush is not
		// updated.
		if (this.getIndex() < 0)
		{
			return;
		}

		if (this.getIndicatorView().getHasTrendLineManager())
		{
			this.getIndicatorView().updateTrendlineBrush();
		}

	}

	/**
	 * Resets the trendline, recalculates the whole indicator column and renders the series again.
	 */
	protected void fullIndicatorRefresh()
	{
		// The trend line is reset before recomputing so it is rebuilt from the fresh values. The
		// recomputation covers the column's current length, not the source count.
		if (getIndicatorView().getHasTrendLineManager())
		{
			getIndicatorView().getTrendLineManager().reset();
		}
		indicatorOverride(0, getIndicatorColumn().getCount());
		if (this.getYAxis() != null && !this.getYAxis().updateRange())
		{
			this.renderSeries(false);
		}
	}

	@Override
	protected void exportVisualDataOverride(Object target)
	{
		super.exportVisualDataOverride(target);
		this.getSeriesVisualDataManager().exportTrendlineData(this, target, this.getIndicatorView().getTrendLineManager().getTrendPolyline());
	}

	/**
	 * Gets the legend badge item to display in the legend, based on the display type.
	 * <param name="baseShape">The shape used when the display type does not define one.</param>
	 * @return The legend badge shape to use.
	 */
	@Override
	protected LegendItemBadgeShape getActualLegendBadgeOverride(LegendItemBadgeShape baseShape)
	{
		// Area and column draw a square badge and line draws a line badge. Any other type keeps
		// baseShape.
		if (this.getDisplayType() == IndicatorDisplayType.AREA || this.getDisplayType() == IndicatorDisplayType.COLUMN)
		{
			return LegendItemBadgeShape.SQUARE;
		}
		else if (this.getDisplayType() == IndicatorDisplayType.LINE)
		{
			return LegendItemBadgeShape.LINE;
		}
		return baseShape;
	}

	/**
	 * Returns the period to use for the trend line, or -1 to use the TrendLinePeriod.
	 * @return The trend line period, or -1.
	 */
	protected int trendPeriodOverride()
	{
		// Subclasses return a positive period here to override TrendLinePeriod. -1 keeps the
		// property value.
		return -1;
	}

	@Override
	Object _createExternal()
	{
		return null;
	}
}
