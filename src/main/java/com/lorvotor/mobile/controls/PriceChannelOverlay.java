/*
 * Computes a price channel: for each item, the highest high and the lowest low over a trailing
 * window of Period items, kept in two columns that are turned into screen buckets and drawn as a
 * filled band with two edge lines. Changes to the high or low column or to the period mark the
 * columns stale. prepareFrame then recomputes them through validateOverlay before bucketing, and
 * renderFrame rebuilds the view's geometry only when the frame is dirty. The same two columns also
 * back value lookups, index lookups and the reference value.
 */
package com.lorvotor.mobile.controls;

class PriceChannelOverlay extends FinancialOverlay
{
	public static final String PeriodPropertyName = "Period";
	/**
	 * Period defaults to 14, and each change is passed to raisePropertyChanged so that
	 * propertyUpdatedOverride can invalidate and re-render.
	 */
	public static DependencyProperty periodProperty = DependencyProperty.register(PeriodPropertyName, Integer.class, PriceChannelOverlay.class, new PropertyMetadata((Object)(14), new PropertyChangedCallback()
	{
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			{
				((PriceChannelOverlay)d).raisePropertyChanged(PeriodPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));
	private PriceChannelOverlayView _priceChannelOverlayView;
	public PriceChannelOverlay()
	{
		setDefaultStyleKey(PriceChannelOverlay.class);
		// Each bucket this overlay builds holds three values: x, channel low and channel high.
		this.previousFrame = new CategoryFrame(3);
		this.transitionFrame = new CategoryFrame(3);
		this.currentFrame = new CategoryFrame(3);
	}
	
	/**
	 * Upper channel edge per item, rebuilt by validateOverlay; entry i belongs to item i of the
	 * high and low columns.
	 */
	public DoubleList channelTopColumn = new DoubleList();
	
	/**
	 * Lower channel edge per item, filled in step with channelTopColumn so both always have the
	 * same length.
	 */
	public DoubleList channelBottomColumn = new DoubleList();

	public int setPeriod(int value)
	{
		this.setValue(periodProperty, value);
		return value;
	}
	public int getPeriod()
	{
		return (int)getValue(periodProperty);
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		switch(propertyName)
		{
			// New high or low data marks the channel stale before the base handler runs.
			case "HighColumn":
			case "LowColumn":
				setOverlayValid(false);
				break;
		}
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		switch(propertyName)
		{
			// A new period changes every window, so the columns are invalidated and the series is
			// rendered again.
			case PriceChannelOverlay.PeriodPropertyName:
				this.setOverlayValid(false);
				this.renderSeries(false);
				break;
		}
	}

	@Override
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view)
	{
		boolean result = super.validateSeries(viewportRect, windowRect, view);
		// Without both a high and a low column there is nothing to compute, so the series is
		// invalid whatever the base class decided.
		if (getHighColumn() == null || getLowColumn() == null)
		{
			return false;
		}
		return result;
	}

	@Override
	protected boolean validateOverlay()
	{
		this.channelTopColumn.clear();
		this.channelBottomColumn.clear();
		// The period is clamped to the range from 0 to the item count; with 0 the inner loop never
		// runs, so every index after 0 keeps Double.MAX_VALUE and -Double.MAX_VALUE.
		int period = (int)MathUtil.clamp((double)getPeriod(), (double)0, (double)this.getFastItemsSource().getCount());
		// Only indices present in both columns are processed, so the channel columns are as long
		// as the shorter input.
		int fullCount = Math.min(getHighColumn().getCount(), getLowColumn().getCount());
		int currentIndex;
		IList__1<Double> highColumn = makeReadOnlyAndEnsureSorted(getHighColumn());
		IList__1<Double> lowColumn = makeReadOnlyAndEnsureSorted(getLowColumn());
		for (currentIndex = 0; currentIndex < fullCount; currentIndex++)
		{
			// The window runs from currentIndex back over min items, so early items see fewer
			// values; with period 3 and highs [5,7,6,9], index 2 reads indices 2 and 1 for a top
			// of 7, and index 3 reads 3, 2 and 1 for a top of 9.
			int min = Math.min(period, currentIndex);
			double chLow = Double.MAX_VALUE;
			double chHigh = -Double.MAX_VALUE;
			for (int y = 0; y < min; y++)
			{
				int effectiveIndex = currentIndex - y;
				// NaN highs and lows are skipped, so a window of only NaN keeps the starting
				// extremes.
				if (!Double.isNaN(highColumn.getItem(effectiveIndex)))
				{
					chHigh = Math.max(chHigh, highColumn.getItem(effectiveIndex));
				}

				if (!Double.isNaN(lowColumn.getItem(effectiveIndex)))
				{
					chLow = Math.min(chLow, lowColumn.getItem(effectiveIndex));
				}

			}

			// At index 0 the window is empty because min is 0, so the channel starts at the first
			// high and low.
			if (currentIndex == 0)
			{
				chLow = lowColumn.getItem(0);
				chHigh = highColumn.getItem(0);
			}

			this.channelTopColumn.add(chHigh);
			this.channelBottomColumn.add(chLow);

		}

		return true;
	}

	@Override
	public void prepareFrame(final CategoryFrame frame, final FinancialSeriesView view)
	{
		super.prepareFrame(frame, view);
		Rect windowRect = view.getWindowRect();
		Rect plotAreaRect = view.getViewport();
		Rect effectiveViewport = getEffectiveViewport(view);
		ScalerParams xscaleParams = new ScalerParams(windowRect, plotAreaRect, getXAxis().getIsInverted(), effectiveViewport);
		ScalerParams yscaleParams = new ScalerParams(windowRect, plotAreaRect, getYAxis().getIsInverted(), effectiveViewport);
		yscaleParams.setReferenceValue(getReferenceValue());
		final CategoryAxisBase xAxis = getXAxis();
		final NumericYAxis yAxis = getYAxis();
		// Frame contents are rebuilt from scratch on every prepare.
		frame.buckets.clear();
		frame.markers.clear();
		frame.trend.clear();

		ISortingAxis sortingAxis = (ISortingAxis)Caster.dynamicCast(getXAxis(), ISortingAxis.class);
		// Buckets are built only when there is no sorting axis or its sorted indices cover every
		// item; otherwise the frame stays empty.
		if (sortingAxis == null || sortingAxis.getSortedIndices().getCount() == getFastItemsSource().getCount())
		{
			double xadjustment = getOffset(windowRect, plotAreaRect, effectiveViewport);
			// The columns are recomputed lazily, and the result is stored so later frames reuse
			// them until something invalidates them.
			if (!this.getOverlayValid())
			{
				this.setOverlayValid(this.validateOverlay());
			}

			yscaleParams.setReferenceValue(getReferenceValue());
			// We find the distance between two data points.
			final double bucketWidth = getXAxis().getUnscaledValue(2, xscaleParams) - getXAxis().getUnscaledValue(1, xscaleParams);
			// The bucket range comes from the view's bucket calculator; on a sorting axis i may
			// also move forward inside the loop when points are merged.
			for (int i = view.getBucketCalculator().getFirstBucket(); i <= view.getBucketCalculator().getLastBucket(); i++)
			{
				double[] bucket;
				if (sortingAxis != null)
				{
					// With a sorting axis, x is looked up through the sorted indices and scaled
					// here, while channel values are read at position i.
					double unscaledXValue = sortingAxis.getUnscaledValueAt(sortingAxis.getSortedIndices().inner[i]);
					double scaledXValue = java.lang.Double.NaN;
					if (!Double.isNaN(unscaledXValue))
					{
						scaledXValue = getXAxis().getScaledValue(unscaledXValue, xscaleParams);
					}
					double max;
					double min;
					double first_max = channelTopColumn.inner[i];
					double first_min = channelBottomColumn.inner[i];

					max = first_max;
					min = first_min;
					// Later points whose unscaled x lies within bucketWidth of this bucket's first
					// x are folded into it; with a width of 1 and x values 10, 10.4 and 11.5, the
					// first two merge and 11.5 starts a new bucket.
					while (i < view.getBucketCalculator().getLastBucket() && !(sortingAxis.getUnscaledValueAt(sortingAxis.getSortedIndices().inner[i + 1]) - unscaledXValue > bucketWidth))
					{
						// If the next visible bucket is less than the bucketWidth away, then it is in the same bucket literally
						max = Math.max(max, channelTopColumn.inner[i + 1]);
						min = Math.min(min, channelBottomColumn.inner[i + 1]);
						i++;
					}

					// Infinite extremes produce an all-NaN bucket, which the NaN test below drops.
					if (Double.isInfinite(min) || Double.isInfinite(max))
					{
						bucket = new double[]{Double.NaN, Double.NaN, Double.NaN};
					}
					else 
					{
						bucket = new double[]{scaledXValue, min, max};
					}
				}
				else 
				{
					// Without a sorting axis, the bucket calculator supplies a bucket whose x and
					// y values are scaled below.
					bucket = view.getBucketCalculator().getBucketizerBucket(i);
				}
				// The floor of 1 keeps i * width from falling below i when points are under one
				// unit apart.
				double safeBucketWidth = Math.max(1.0, bucketWidth);
				// Buckets with a NaN x, or lying before the ignore-first threshold, are left out
				// of the frame.
				if (!Double.isNaN(bucket[0]) && i * safeBucketWidth >= getIgnoreFirst())
				{
					if (getXAxis() != null && Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null)
					{
						// The x value is already scaled, only the adjustment is added
						bucket[0] += xadjustment;
					}
					else 
					{
						bucket[0] = xAxis.getScaledValue(bucket[0], xscaleParams) + xadjustment;
					}
					// Low and high are scaled with yscaleParams, whose reference value comes from
					// the lower channel column.
					bucket[1] = yAxis.getScaledValue(bucket[1], yscaleParams);
					bucket[2] = yAxis.getScaledValue(bucket[2], yscaleParams);
					frame.buckets.add(bucket);
				}
			}

		}

	}

	@Override
	public void clearRendering(boolean slow, SeriesView view)
	{
		super.clearRendering(slow, view);
		PriceChannelOverlayView channelView = (PriceChannelOverlayView)view;
		if (channelView != null)
		{
			channelView.clearRendering();
		}

	}

	@Override
	public void renderFrame(final CategoryFrame frame, final FinancialSeriesView view)
	{
		super.renderFrame(frame, view);
		PriceChannelOverlayView channelView = (PriceChannelOverlayView)Caster.dynamicCast(view, PriceChannelOverlayView.class);
		if (channelView == null)
		{
			return;
		}

		Rect effectiveViewport = this.getEffectiveViewport(view);
		// Geometry is rebuilt only when the frame changed since it was last drawn;
		// updateFrameVersion records that it has now been drawn.
		if (view.checkFrameDirty(frame))
		{
			channelView.clearRendering();
			final int bucketCount = frame.buckets.getCount();
			// The forward accessors trace the lower edge (entry 1) from first bucket to last, and
			// the reverse ones trace the upper edge (entry 2) from last to first; with 3 buckets,
			// reverse index 0 reads bucket 2.
			Func__2<Integer,Double> xaccessor = new Func__2<Integer,Double>()
			{
				public Double invoke(Integer i)
				{
					return frame.buckets.inner[i][0];
				}
			};
			Func__2<Integer,Double> reverseXaccessor = new Func__2<Integer,Double>()
			{
				public Double invoke(Integer i)
				{
					return frame.buckets.inner[bucketCount - 1 - i][0];
				}
			};
			Func__2<Integer,Double> yaccessor = new Func__2<Integer,Double>()
			{
				public Double invoke(Integer i)
				{
					return frame.buckets.inner[i][1];
				}
			};
			Func__2<Integer,Double> reverseYaccessor = new Func__2<Integer,Double>()
			{
				public Double invoke(Integer i)
				{
					return frame.buckets.inner[bucketCount - 1 - i][2];
				}
			};
			channelView.renderChannel(bucketCount, xaccessor, reverseXaccessor, yaccessor, reverseYaccessor);
			view.updateFrameVersion(frame);
		}

		// Category style settings are set up on every call, even when the geometry was not
		// rebuilt.
		this.renderManager.initCategoryRenderSettings(this, this.shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.FinancialSeries.GetCategoryItems")
		{
			@Override
			public Object[] invoke(int f, int l)
			{
				return PriceChannelOverlay.this.getCategoryItems(f, l);
			}
		}, this.getBucketSize(view), this.getFirstBucket(view));
		boolean hasCategoryStyle = this.renderManager.getOverrideArgs() != null;
		List__1<double[]> buckets = frame.buckets;
		int allCount = this.getFastItemsSource().getCount();
		// The per-category style override runs only when the render manager produced override
		// arguments.
		if (hasCategoryStyle)
		{
			ScalerParams xscaleParams = new ScalerParams(view.getWindowRect(), view.getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);
			this.performCategoryStyleOverride(buckets, -1, allCount, this.getXAxis(), xscaleParams, view.getIsThumbnailView());
		}

		Polyline polyline0 = channelView.getLine0();
		Polyline polyline1 = channelView.getLine1();
		Polygon fillArea = channelView.getFillArea();
		// Apply the styles.
		this.renderManager.setShapeAppearance(polyline0, true, false, true, true);
		this.renderManager.setShapeAppearance(polyline1, true, false, true, true);
		this.renderManager.setShapeAppearance(fillArea, false, true, false, false);
		fillArea.setOpacity(this.renderManager.actualRenderOpacity * this
			.getActualAreaFillOpacity());
	}

	protected SeriesView createView()
	{
		return new PriceChannelOverlayView(this);
	}

	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// Keeps a typed reference to the new view, or null if the view is of another type.
		setPriceChannelOverlayView((PriceChannelOverlayView)Caster.dynamicCast(view, PriceChannelOverlayView.class));
	}

	private PriceChannelOverlayView setPriceChannelOverlayView(PriceChannelOverlayView value)
	{
		this._priceChannelOverlayView = value;
		return this._priceChannelOverlayView;
	}
	private PriceChannelOverlayView getPriceChannelOverlayView()
	{
		return this._priceChannelOverlayView;
	}

	@Override
	public double getSeriesValue(Point point, boolean useInterpolation, boolean skipUnknowns)
	{
		// The window rectangle comes from the viewer, so there is no value while the series is not
		// attached to one.
		if (this.getSeriesViewer() == null)
		{
			return java.lang.Double.NaN;
		}

		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		ScalerParams xscaleParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);
		double actual_xadjustment = this.getOffset(this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport(), effectiveViewport);
		// The value is read from the range formed by the top and bottom channel columns at the
		// point's position.
		return this.getSeriesValueHelper(new RangeValueList(ListCaster.toIListDouble(channelTopColumn), ListCaster.toIListDouble(channelBottomColumn)), point, this.getXAxis(), xscaleParams, actual_xadjustment, new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex"){public Double invoke(Point point)
			{
				return PriceChannelOverlay.this.getExactUnsortedItemIndex(point);
			}}, useInterpolation, skipUnknowns);
	}

	@Override
	public int getNextOrExactIndex(Point point, boolean skipUnknowns)
	{
		// Both columns are created when declared, so the channel helper is used unless a column
		// has been set to null.
		if (channelTopColumn != null && channelBottomColumn != null)
		{
			return this.getNextOrExactIndexHelper(point, skipUnknowns, this.getXAxis(), new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex"){public Double invoke(Point point)
				{
					return PriceChannelOverlay.this.getExactUnsortedItemIndex(point);
				}}, new RangeValueList(ListCaster.toIListDouble(channelTopColumn), ListCaster.toIListDouble(channelBottomColumn)));
		}
		else 
		{
			return super.getNextOrExactIndex(point, skipUnknowns);
		}
	}

	@Override
	public int getPreviousOrExactIndex(Point point, boolean skipUnknowns)
	{
		if (channelTopColumn != null && channelBottomColumn != null)
		{
			return this.getPreviousOrExactIndexHelper(point, skipUnknowns, this.getXAxis(), new Func__2<Point,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex"){public Double invoke(Point point)
				{
					return PriceChannelOverlay.this.getExactUnsortedItemIndex(point);
				}}, new RangeValueList(ListCaster.toIListDouble(channelTopColumn), ListCaster.toIListDouble(channelBottomColumn)));
		}
		else 
		{
			return super.getPreviousOrExactIndex(point, skipUnknowns);
		}
	}

	@Override
	public double getReferenceValue()
	{
		// The reference value is taken from the lower channel column.
		return Series.getReferenceValue(ListCaster.toIListDouble(channelBottomColumn), null);
	}

	Object _createExternal()
	{
		return new IgaPriceChannelOverlay();
	}
}
