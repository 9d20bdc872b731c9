/*
 * Draws a category series as a cubic spline through its values. ensureSplineShape fits one
 * coefficient per data point into the U column, and prepareFrame turns each pair of neighbouring
 * points into a knot plus evenly spaced interpolated samples in pixel space, placing markers
 * through prepareMarker. When the x axis sorts its items, prepareFrame and
 * getRasterizedYAxisValues hand off to date-time variants that read values in sorted order. The U
 * column and its cached min/max are shared state: property and data changes clear them through
 * splineFitMustBeRecalculated, and the next ensureSplineShape (reached from getRange, prepareFrame
 * or rasterizing) rebuilds them. When IsSplineShapePartOfRange is set, getRange reports the
 * rasterized curve's extremes instead of the data range.
 */
package com.lorvotor.mobile.controls;

abstract class SplineSeriesBase extends HorizontalAnchoredCategorySeries
{
	/**
	 * Name constants used both to register the dependency properties and to recognise their
	 * changes in propertyUpdatedOverride.
	 */
	private static final String IsSplineShapePartOfRangePropertyName = "IsSplineShapePartOfRange";
	private static final String SplineTypePropertyName = "SplineType";
	/**
	* IsSplineShapePartOfRange Dependency Property.
	*/
	public static DependencyProperty isSplineShapePartOfRangeProperty = DependencyProperty.register(IsSplineShapePartOfRangePropertyName, Boolean.class, SplineSeriesBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
// Reports each change under the same name constant that propertyUpdatedOverride compares against,
// so turning the flag on or off clears the spline fit.
public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs args) {
((SplineSeriesBase)o).raisePropertyChanged(IsSplineShapePartOfRangePropertyName, args.getOldValue(), args.getNewValue());
} 
}));
	/**
	* SplineType Dependency Property.
	*/
	public static DependencyProperty splineTypeProperty = DependencyProperty.register(SplineTypePropertyName, SplineType.class, SplineSeriesBase.class, new PropertyMetadata(SplineType.NATURAL, new PropertyChangedCallback() {
// Reports each change under the SplineType name, which propertyUpdatedOverride uses to refit and
// re-render.
public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs args) {
((SplineSeriesBase)o).raisePropertyChanged(SplineTypePropertyName, args.getOldValue(), args.getNewValue());
} 
}));
	/**
	 * Set from onViewCreated; resolveActualResolution and getMatchingBuckets read it, so it must
	 * be assigned before either runs.
	 */
	private SplineSeriesBaseView _splineBaseView;
	/**
	 * Spline coefficients, one per value-column item; ensureSplineShape treats a length equal to
	 * the value count as a valid cached fit, and null means a refit is needed.
	 */
	private double[] _uColumn;
	/**
	 * NaN means the curve's extremes are not known yet; getRange returns null while either bound
	 * is NaN.
	 */
	private double _uColumnMinValue = Double.NaN;
	private double _uColumnMaxValue = Double.NaN;

	/**
	* Overridden. Returns the Actual Resolution of the Spline Shape. If not explicitly defined, it is resolved by the spline series view.
	*/
	@Override
	protected double resolveActualResolution()
	{
		// An explicitly set resolution (anything but NaN) wins over the view's own choice.
		if (!Double.isNaN(getResolution()))
		{
			return super.resolveActualResolution();
		}

		return getSplineBaseView().resolveSplineSeriesResolution();
	}

	@Override
	protected SeriesView createView()
	{
		// onViewCreated casts the view to SplineSeriesBaseView, which holds for views produced
		// here.
		return new SplineSeriesBaseView(this);
	}

	/**
	* Connects the CategorySeries with the associated CategorySeriesView.
	* 
	* @param view The View associated with this CategorySeries.
	*/
	@Override
	public void onViewCreated(SeriesView view)
	{
		// The base class connects the view first; the spline-specific reference is stored
		// afterwards.
		super.onViewCreated(view);
		setSplineBaseView((SplineSeriesBaseView) view);
	}

	/**
	* SplineSeriesBaseView property.
	* Internal use only. No reason to overwrite.
	*/
	public SplineSeriesBaseView setSplineBaseView(SplineSeriesBaseView value)
	{
		// Returns the value passed in, so the setter can be used inside an expression.
		_splineBaseView = value;
		return value;
	}
	public SplineSeriesBaseView getSplineBaseView()
	{
		return _splineBaseView;
	}

	/**
	* IsSplineShapePartOfRange property.
	* Write a flag specifying whether the spline-shape of the series is part of the series range.
	*/
	public boolean setIsSplineShapePartOfRange(boolean value)
	{
		setValue(SplineSeriesBase.isSplineShapePartOfRangeProperty, value);
		return value;
	}
	public boolean getIsSplineShapePartOfRange()
	{
		// The registered default is false, so the unboxing cast has a value to work on unless null
		// is explicitly stored.
		return (Boolean) getValue(SplineSeriesBase.isSplineShapePartOfRangeProperty);
	}

	/**
	* Gets the range of a series. When IsSplineShapePartOfRange is false, then the range is the data range.
	* 
	* @param axis The axis for which to get the range
	*/
	@Override
	public AxisRange getRange(final Axis axis)
	{
		// Without the shape flag, or before any fit exists, the plain data range from the base
		// class is used.
		if (!getIsSplineShapePartOfRange() ||
			getUColumn() == null || getUColumn().length == 0)
		{
			return super.getRange(axis);
		}

		// No values means no range at all, not an empty one.
		if (getValueColumn() == null || getValueColumn().getCount() == 0)
		{
			return null;
		}

		// Category positions run from 0 to count-1; for 10 items the x range is 0..9.
		if (axis == fetchXAxis())
		{
			return new AxisRange(0, getValueColumn().getCount() - 1);
		}

		// May fit the spline and, because the flag is set, refresh the cached min and max read
		// below.
		ensureSplineShape(getSplineBaseView());

		// Any axis other than the series' own x or y axis gets null here, as does a fit that
		// produced no extremes.
		if (getUColumn() == null || getUColumn().length == 0 || axis != fetchYAxis() ||
			Double.isNaN(getUColumnMaxValue()) || Double.isNaN(getUColumnMinValue()))
		{
			return null;
		}

		return new AxisRange(getUColumnMinValue(), getUColumnMaxValue());
	}

	/**
	 * Produces [min, max] pairs in data units, one per drawn sample, used by ensureSplineShape to
	 * find the curve's extremes; returns null when nothing can be sampled.
	 */
	public double[][] getRasterizedYAxisValues(final CategorySeriesView view)
	{
		// A bucket size of zero means the view has no usable bucket layout yet.
		if (view.getBucketCalculator().bucketSize == 0)
		{
			return (double[][])null;
		}

		List__1<double[]> values = new List__1<double[]>(new TypeInfo(double[].class));

		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
		Rect effectiveViewport = getEffectiveViewport(view);

		CategoryAxisBase categoryAxis = (CategoryAxisBase)Caster.dynamicCast(fetchXAxis(), CategoryAxisBase.class);

		Rect contentViewport = getContentViewport(getView());

		IFastItemsSource fastItemsSource = getFastItemsSource();
		// Sampling needs non-empty window and viewport rectangles, a category x axis and at least
		// one item.
		if (!windowRect.getIsEmpty() && !viewport.getIsEmpty() && categoryAxis != null && fastItemsSource != null && fastItemsSource.getCount() != 0)
		{
			int pixelStep;
			int firstBucket;
			int lastBucket;
			double localResolution = getActualResolution();

			ISortingAxis sortingXAxis = (ISortingAxis)Caster.dynamicCast(categoryAxis, ISortingAxis.class);

			// A sorting axis with sorted indices walks every item one at a time.
			if (sortingXAxis != null && sortingXAxis.getSortedIndices() != null)
			{
				firstBucket = 0;
				lastBucket = categoryAxis.getItemsCount() - 1;
				pixelStep = 1;
			}
			else
			{
				ScalerParams transition = new ScalerParams(windowRect, viewport, categoryAxis.getIsInverted(), effectiveViewport);

				// if the total length is N pixels, and we want to show localResolution samples in that space
				// then we will show a sample every (N/localResolution) pixels
				// similarly, if we have 'count' data points, for each sample pixel we will show (count / (N/localResolution) ) points
				if (true)
				{
					double localFirstBucket = 0;
					double localLastBucket = categoryAxis.getItemsCount() - 1.0;
					// we want to show at least 1px per bucket; 
					// we can show (N/localResolution) per px
					// so we can show (count/(N/localResolution)) = count*localResolution/N
					pixelStep = (int)Math.max(1.0, Math.floor((localLastBucket - localFirstBucket + 1.0) * localResolution / contentViewport._width));


					// With 1000 items, resolution 1 and a 500-pixel content width, pixelStep above
					// is floor(1000*1/500) = 2; firstBucket is max(0, floor(0/2 - 1)) = 0 and
					// lastBucket is ceil(999/2) = 500.
					firstBucket = (int)Math.max(0, Math.floor((localFirstBucket / pixelStep) - 1.0));
					lastBucket = (int)Math.ceil(localLastBucket / pixelStep);
				}
			}


			// Sorted indices that do not cover every item cannot be mapped back to values, so
			// nothing is sampled.
			if (sortingXAxis != null && sortingXAxis.getSortedIndices().getCount() != getFastItemsSource().getCount())
			{
				return (double[][])null;
			}

			// The U column must exist before the loop reads getUColumn()[i].
			ensureSplineShape(view);
			// Samples per segment: a 400-pixel viewport over buckets 0..9 gives 400/9 ≈ 44.4,
			// rounded up to 45, so each segment yields one knot pair and 44 interpolated pairs.
			double xInterval = viewport._width / (lastBucket - firstBucket);
			int realXRatio = (int)Math.ceil(xInterval);

			CollisionAvoider collisionAvoider = new CollisionAvoider();

			// Sorted axes read values through the sorted order, which the date-time variant
			// handles.
			if (sortingXAxis != null)
			{
				return getRasterizedYAxisValuesForDateTime(view);
			}

			// The spline is fitted and evaluated over item positions, so x is simply the index.
			Func__2<Integer, Double> getXScaledValue = new Func__2<Integer, Double>() { 
			public Double invoke(final Integer index) {
			return index.doubleValue();
			} 
			};

			Func__2<Integer, Double> getYScaledValue = new Func__2<Integer, Double>() { 
			public Double invoke(final Integer index) {
			return getValueColumn().getItem(index);
			} 
			};

			AnchoredCategorySeriesView aView = (AnchoredCategorySeriesView)view;
			// cacheValues and unCacheValues bracket the loop and must stay paired; any new exit
			// between them should also call unCacheValues.
			aView.cacheValues();

			for (int i = firstBucket; i <= lastBucket; i++)
			{
				// Only at one item per step is the spline itself sampled; coarser steps reuse the
				// bucket calculator's aggregated values.
				if (pixelStep == 1)
				{
					// Each segment needs item i+1, so the loop stops at the second-to-last item;
					// the last item is covered as the end of the previous segment.
					if (i >= getValueColumn().getCount() - 1)
					{
						break;
					}
					double x1 = getXScaledValue.invoke(i).doubleValue();
					double y1 = getYScaledValue.invoke(i).doubleValue();
					double x2 = getXScaledValue.invoke(i + 1).doubleValue();
					double y2 = getYScaledValue.invoke(i + 1).doubleValue();
					double Width = x2 - x1;
					double u1 = getUColumn()[i];
					double u2 = getUColumn()[i + 1];
					// The knot sample records the span of both segment ends, so the extremes
					// include each data point exactly.
					values.add(new double[] { Math.min(y1, y2), Math.max(y1, y2) });
					for (int xIndex = 1; xIndex < realXRatio; xIndex++)
					{
						double xValue = x1 + (Width * xIndex) / realXRatio;
						double a = (x2 - xValue) / Width;
						double b = (xValue - x1) / Width;
						// Standard cubic-spline evaluation: a and b are the linear weights of the
						// two ends, and the u terms bend the line; at the midpoint a = b = 0.5, so
						// y = (y1+y2)/2 - 0.0625*(u1+u2)*Width².
						double yValue = a * y1 + b * y2 + ((((a * a * a) - a) * u1 + ((b * b * b) - b) * u2) * (Width * Width)) / 6.0;

						values.add(new double[] { yValue, yValue });
					}
				}
				else
				{
					// An aggregated bucket whose x is NaN holds no data and contributes no sample.
					double[] bucket = view.getBucketCalculator().getBucket(i);
					if (!Double.isNaN(bucket[0]))
					{
						values.add(new double[] { bucket[1], bucket[2] });
					}
				}
			}

			aView.unCacheValues();
		}
		else
		{
			return (double[][])null;
		}
		return values.toArray();
	}

	/**
	 * Holder for the sorting axis so the anonymous value reader below can reach it through a final
	 * local.
	 */
	class RasterizedDateTimeState 
	{
		public ISortingAxis sortingXAxis;
	}

	/**
	 * Same sampling as getRasterizedYAxisValues, but values are read in the axis's sorted order;
	 * only the knot's own y is recorded for the knot sample.
	 */
	public double[][] getRasterizedYAxisValuesForDateTime(final CategorySeriesView view)
	{
		RasterizedDateTimeState rasterizedDateTimeState = new RasterizedDateTimeState();
		rasterizedDateTimeState.sortingXAxis = (ISortingAxis)Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class);
		Rect effectiveViewport = getEffectiveViewport(view);
		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();

		List__1<double[]> values = new List__1<double[]>(new TypeInfo(double[].class));
		// Without a sorting axis there is no sorted order to follow.
		if (rasterizedDateTimeState.sortingXAxis == null)
		{
			return (double[][])null;
		}
		CategoryAxisBase categoryAxis = getCachedXAxis();

		int pixelStep;
		int firstBucket;
		int lastBucket;
		double localResolution = getActualResolution();

		Rect contentViewport = getContentViewport(getView());

		// With sorted indices present every item is walked at step 1; otherwise the step is
		// derived from resolution and content width as in the unsorted path.
		if (rasterizedDateTimeState.sortingXAxis != null && rasterizedDateTimeState.sortingXAxis.getSortedIndices() != null)
		{
			firstBucket = 0;
			lastBucket = categoryAxis.getItemsCount() - 1;
			pixelStep = 1;
		}
		else
		{
			ScalerParams transition = new ScalerParams(windowRect, viewport, categoryAxis.getIsInverted(), effectiveViewport);

			// if the total length is N pixels, and we want to show localResolution samples in that space
			// then we will show a sample every (N/localResolution) pixels
			// similarly, if we have 'count' data points, for each sample pixel we will show (count / (N/localResolution) ) points
			if (true)
			{
				double localFirstBucket = 0;
				double localLastBucket = categoryAxis.getItemsCount() - 1.0;
				// we want to show at least 1px per bucket; 
				// we can show (N/localResolution) per px
				// so we can show (count/(N/localResolution)) = count*localResolution/N
				pixelStep = (int)Math.max(1.0, Math.floor((localLastBucket - localFirstBucket + 1.0) * localResolution / contentViewport._width));


				firstBucket = (int)Math.max(0, Math.floor((localFirstBucket / pixelStep) - 1.0));
				lastBucket = (int)Math.ceil(localLastBucket / pixelStep);
			}
		}


		Func__2<Integer, Double> getXScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return index.doubleValue();
		} 
		};

		Func__2<Integer, Double> getYScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		// Position index is translated to the original item through the sorted indices, so the
		// curve follows ascending axis order.
		return getValueColumn().getItem(rasterizedDateTimeState.sortingXAxis.getSortedIndices().inner[index]);
		} 
		};
		double xInterval = viewport._width / (lastBucket - firstBucket);
		int realXRatio = (int)Math.ceil(xInterval);

		CollisionAvoider collisionAvoider = new CollisionAvoider();

		// Needs a positive step and a last bucket above zero; a single item (lastBucket 0) has no
		// segment to draw and yields null.
		if (pixelStep > 0 && (firstBucket > 0 || lastBucket > 0))
		{
			for (int i = firstBucket; i < lastBucket + 1; i++)
			{
				int iItemIndex = i * pixelStep;
				if (rasterizedDateTimeState.sortingXAxis != null && rasterizedDateTimeState.sortingXAxis.getSortedIndices() != null && iItemIndex >= 0 && iItemIndex < rasterizedDateTimeState.sortingXAxis.getSortedIndices().getCount())
				{
					iItemIndex = rasterizedDateTimeState.sortingXAxis.getSortedIndices().inner[iItemIndex];
				}

				// Stops at the second-to-last position because each segment reads position i+1.
				if (i >= getValueColumn().getCount() - 1)
				{
					break;
				}
				double x1 = getXScaledValue.invoke(i).doubleValue();
				double y1 = getYScaledValue.invoke(i).doubleValue();
				double x2 = getXScaledValue.invoke(i + 1).doubleValue();
				double y2 = getYScaledValue.invoke(i + 1).doubleValue();
				double Width = x2 - x1;
				double u1 = getUColumn()[i];
				double u2 = getUColumn()[i + 1];
				values.add(new double[] { y1, y1 });
				for (int xIndex = 1; xIndex < realXRatio; xIndex++)
				{
					double xValue = x1 + Width * ((double)xIndex / realXRatio);
					double a = (x2 - xValue) / Width;
					double b = (xValue - x1) / Width;
					double yValue = a * y1 + b * y2 + ((((a * a * a) - a) * u1 + ((b * b * b) - b) * u2) * (Width * Width)) / 6.0;

					values.add(new double[] { yValue, yValue });
				}
			}
		}
		else
		{
			return (double[][])null;
		}

		return values.toArray();
	}

	protected double[] setUColumn(double[] value)
	{
		_uColumn = value;
		return value;
	}
	protected double[] getUColumn()
	{
		return _uColumn;
	}

	/**
	 * Builds the frame for a sorting x axis: the curve is evaluated over sorted positions, while x
	 * pixels come from the axis values of those items so uneven spacing is kept.
	 */
	public void prepareDateTimeFrame(CategoryFrame frame, Rect windowRect, Rect viewportRect, final CategoryAxisBase xaxis, final NumericAxisBase yaxis, final CategorySeriesView view)
	{
		DateTimeFrameState dateTimeFrameState = new DateTimeFrameState();
		dateTimeFrameState.sortingXAxis = (ISortingAxis)Caster.dynamicCast(xaxis, ISortingAxis.class);
		Rect effectiveViewport = getEffectiveViewport(view);
		if (dateTimeFrameState.sortingXAxis == null)
		{
			return;
		}
		ScalerParams xTransition = new ScalerParams(windowRect, viewportRect, xaxis.getIsInverted(), effectiveViewport);
		ScalerParams yTransition = new ScalerParams(windowRect, viewportRect, yaxis.getIsInverted(), effectiveViewport);
		// The reference value is set on the y scaler only, matching prepareFrame.
		yTransition.setReferenceValue(getReferenceValue());

		boolean showMarkers = shouldDisplayMarkers();

		// Shifts every x pixel by the category-mode offset computed in getOffset.
		double aoffset = getOffset(xaxis, windowRect, viewportRect, effectiveViewport);
		Func__2<Integer, Double> getXScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return index.doubleValue();
		} 
		};

		Func__2<Integer, Double> getYScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return getValueColumn().getItem(dateTimeFrameState.sortingXAxis.getSortedIndices().inner[index]);
		} 
		};

		// Bucket range and size come from the series' category view, not from the view argument.
		int lastBucket = getCategoryView().getBucketCalculator().lastBucket;
		int firstBucket = getCategoryView().getBucketCalculator().firstBucket;
		double xInterval = viewportRect._width / (lastBucket - firstBucket);
		int realXRatio = (int)Math.ceil(xInterval);

		CollisionAvoider collisionAvoider = new CollisionAvoider();

		int markerIndex = 0;
		int bucket = 0;
		int bucketSize = getCategoryView().getBucketCalculator().bucketSize;

		// A zero bucket size or an empty bucket range clears all markers in the else branch.
		if (bucketSize > 0 && (firstBucket > 0 || lastBucket > 0))
		{
			for (int i = firstBucket; i < lastBucket + 1; i++)
			{
				// Maps the bucket's first position back to an original item index, so the marker's
				// data context shows the item drawn at that point.
				int origIndex = i * bucketSize;
				if (dateTimeFrameState.sortingXAxis != null && dateTimeFrameState.sortingXAxis.getSortedIndices() != null && origIndex >= 0 && origIndex < dateTimeFrameState.sortingXAxis.getSortedIndices().getCount())
				{
					origIndex = dateTimeFrameState.sortingXAxis.getSortedIndices().inner[origIndex];
				}

				// At the last item no segment is drawn; its marker reuses the most recently added
				// frame entry.
				if (i >= getValueColumn().getCount() - 1)
				{
					if (showMarkers)
					{
						double[] last = frame.buckets.inner[frame.buckets.getCount() - 1];
						origIndex = Math.min(origIndex, getFastItemsSource().getCount() - 1);
						if (prepareMarker(frame, last, collisionAvoider, origIndex, markerIndex, view, bucket - 1))
						{
							markerIndex++;
						}
					}
					break;
				}
				double x1 = getXScaledValue.invoke(i).doubleValue();
				double y1 = getYScaledValue.invoke(i).doubleValue();
				double x2 = getXScaledValue.invoke(i + 1).doubleValue();
				double y2 = getYScaledValue.invoke(i + 1).doubleValue();
				double Width = x2 - x1;
				double u1 = getUColumn()[i];
				double u2 = getUColumn()[i + 1];
				// The knot's x comes from the item's own axis value, not its position.
				double xValue1 = xaxis.getScaledValue(dateTimeFrameState.sortingXAxis.getUnscaledValueAt(dateTimeFrameState.sortingXAxis.getSortedIndices().inner[i]), xTransition) + aoffset;
				double xValue = xValue1;
				double yValue1 = yaxis.getScaledValue(y1, yTransition);
				frame.buckets.add(new double[] { xValue, yValue1, yValue1 });
				bucket++;
				// the marker belongs to the first bucket of this segment
				int markerBucket = bucket;
				for (int xIndex = 1; xIndex < realXRatio; xIndex++)
				{
					double Ratio = ((double)xIndex / (double)realXRatio);

					double xValue2 = x1 + Width * Ratio;
					double a = (x2 - xValue2) / Width;
					double b = (xValue2 - x1) / Width;
					// Between knots x is interpolated linearly in axis units: at Ratio 0.5 between
					// axis values 100 and 200 the sample sits at 150 before scaling.
					double xStart = dateTimeFrameState.sortingXAxis.getUnscaledValueAt(dateTimeFrameState.sortingXAxis.getSortedIndices().inner[i]);
					double xEnd = dateTimeFrameState.sortingXAxis.getUnscaledValueAt(dateTimeFrameState.sortingXAxis.getSortedIndices().inner[i + 1]);
					xValue2 = xaxis.getScaledValue(xStart + Ratio * (xEnd - xStart), xTransition) + aoffset;

					// y still follows the spline over positions, using the same Ratio as x, so
					// both stay in step.
					double yValue2 = a * y1 + b * y2 + ((((a * a * a) - a) * u1 + ((b * b * b) - b) * u2) * (Width * Width)) / 6.0;
					yValue2 = yaxis.getScaledValue(yValue2, yTransition);
					frame.buckets.add(new double[] { xValue2, yValue2, yValue2 });
					bucket++;
				}

				double[] markerRect;
				if (showMarkers)
				{
					markerRect = new double[] { xValue, yValue1, yValue1 };
				}
				else
				{
					markerRect = null;
				}

				if (showMarkers)
				{
					// Clamped so the item lookup stays within the items source.
					int markerRef = Math.min(origIndex, getFastItemsSource().getCount() - 1);
					if (prepareMarker(frame, markerRect, collisionAvoider, markerRef, markerIndex, view, markerBucket - 1))
					{
						markerIndex++;
					}
				}
			}
			// Trims the marker list to the markers actually placed.
			view.getMarkers().setCount(markerIndex);
		}
		else
		{
			getCategoryView().getMarkers().setCount(0);
		}
	}

	/**
	 * Places a marker at the first point of recal when its position is a number and the collision
	 * avoider accepts its box; returns whether it was placed, so callers advance markerIndex only
	 * on success.
	 */
	public boolean prepareMarker(final CategoryFrame frame, final double[] recal, CollisionAvoider collisionAvoider, int index, int markerIndex, CategorySeriesView view, int bucket)
	{
		double oldX = recal[0];
		double oldY = recal[1];
		// An 11-by-11 box starting 5 pixels left of and above the point.
		Rect markerRect = new Rect(oldX - 5, oldY - 5, 5 * 2 + 1, 5 * 2 + 1);
		// A NaN coordinate short-circuits before tryAdd, so unusable positions never take up space
		// in the avoider.
		boolean ok = !Double.isNaN(oldX) && !Double.isNaN(oldY) && collisionAvoider.tryAdd(markerRect);

		if (ok)
		{
			frame.markers.add(new Point(oldX, oldY));
			// Reuses the marker at markerIndex and binds it to the source item, so callers must
			// keep the view's marker list long enough.
			Marker marker = view.getMarkers().getItem(markerIndex);
			((DataContext)marker.getContent()).setItem(getFastItemsSource().getItem(index));
			marker.setMarkerBucket(bucket);
		}
		return ok;
	}

	class DateTimeFrameState 
	{
		public ISortingAxis sortingXAxis;
	}

	/**
	* Returns the two buckets of the current frame that surround a mouse-coordinate, one immediately
	* before the mouse-position, and one immediately after.
	* @param xaxis The XAxis is allowed to be null.
	* @param buckets The frame's buckets.
	* @param step The bucket size.
	* @param animatingStep The first bucket.
	* @param position The position of the mouse (or user-interaction).
	* @param equalIsAllowed Specifies if the exact match to an xpos is also allowed.
	*/
	@Override
	public double[][] getMatchingBuckets(CategoryAxisBase xaxis, List__1<double[]> buckets, int step, int animatingStep, Point position, boolean equalIsAllowed)
	{
		// The sub-bucket lookup below only applies to one item per bucket on a non-sorting axis;
		// other cases use the base lookup over the current frame.
		if (xaxis == null || xaxis.getIsSorting() || getBucketSize(getView()) > 1 || getBucketSize(getView()) == 0)
		{
			return super.getMatchingBuckets(getCategoryAxis(), currentFrame.buckets, getBucketSize(getView()), getFirstBucket(getView()), position, equalIsAllowed);
		}
		// An empty frame has no buckets to return.
		if (currentFrame.buckets.getCount() == 0)
		{
			return (double[][])null;
		}

		int lastBucket = getSplineBaseView().getBucketCalculator().lastBucket;
		Rect viewport = getView().getViewport();
		int interval;
		// Frame entries per segment, mirroring realXRatio in prepareFrame; a single-bucket range
		// spans the whole viewport width.
		if (lastBucket == animatingStep)
		{
			interval = (int)Math.ceil(viewport._width);
		}
		else
		{
			interval = (int)Math.ceil(viewport._width / (lastBucket - animatingStep));
		}
		// The exact fractional item index plus its neighbouring item indices bound the segment
		// holding the position.
		double index = getExactItemIndex(position);
		int minIndex = getPreviousOrExactIndex(position, equalIsAllowed);
		int maxIndex = getNextOrExactIndex(position, equalIsAllowed);
		double minRatio = minIndex;
		// With the bucket size of 1 that reaches here, the buckets equal the item indices.
		int minBucket = (int)Math.floor(minRatio / getBucketSize(getView()));
		int maxBucket = (int)Math.floor((double)maxIndex / getBucketSize(getView()));
		int minLocal = minBucket - getFirstBucket(getView());
		int maxLocal = maxBucket - getFirstBucket(getView());
		int pxMin = minLocal * interval;
		int pxMax = maxLocal * interval;
		double pxRatio = pxMin;
		double pxLength = pxMax - pxMin;
		// Example: firstBucket 0, interval 45, items 3 and 4, exact index 3.5: pxMin 135, pxLength
		// 45, so the entry is floor(135 + 0.5*45) = 157 and the next one 158.
		int bucketIndex = (int)Math.floor(pxRatio + (minIndex != maxIndex ? ((index - minRatio) / (maxIndex - minIndex)) : 0) * pxLength);
		int bucketIndex2 = bucketIndex + 1;

		// Both indices are clamped into the frame, so positions before the first or past the last
		// entry return the edge buckets.
		if (bucketIndex < 0)
		{
			bucketIndex = 0;
		}
		if (bucketIndex > currentFrame.buckets.getCount() - 1)
		{
			bucketIndex = currentFrame.buckets.getCount() - 1;
		}
		if (bucketIndex2 < 0)
		{
			bucketIndex2 = 0;
		}
		if (bucketIndex2 > currentFrame.buckets.getCount() - 1)
		{
			bucketIndex2 = currentFrame.buckets.getCount() - 1;
		}

		return new double[][] 
		{ currentFrame.buckets.inner[bucketIndex], currentFrame.buckets.inner[bucketIndex2] };
	}

	/**
	 * Holder for the rectangles and y axis so the anonymous y-scaler builder below can read them
	 * through a final local.
	 */
	class PrepareFrameState 
	{
		public Rect windowRect;
		public Rect viewportRect;
		public Rect effectiveViewportRect;
		public NumericAxisBase yaxis;
	}

	/**
	* Prepares the specified frame for rendering using the specified view.
	* 
	* @param frame The frame to prepare for rendering.
	* @param view The view to use when preparing the frame.
	*/
	@Override
	public void prepareFrame(CategoryFrame frame, final CategorySeriesView view)
	{
		// Replaces the base frame with spline samples in pixel space: at one item per bucket each
		// segment adds a knot and realXRatio-1 interpolated entries; coarser buckets keep the
		// aggregated values.
		PrepareFrameState prepareFrameState = new PrepareFrameState();
		// The base frame is built first; with at most one bucket, or no bucket size, it is left as
		// is.
		super.prepareFrame(frame, view);
		if (frame.buckets.getCount() <= 1)
		{
			return;
		}
		if (view.getBucketCalculator().bucketSize == 0)
		{
			return;
		}
		prepareFrameState.windowRect = view.getWindowRect();

		prepareFrameState.viewportRect = view.getViewport();
		prepareFrameState.effectiveViewportRect = getEffectiveViewport(view);

		CategoryAxisBase xaxis = getCachedXAxis();

		prepareFrameState.yaxis = getCachedYAxis();

		final ScalerParams xTransition = new ScalerParams(prepareFrameState.windowRect, prepareFrameState.viewportRect, xaxis.getIsInverted(), prepareFrameState.effectiveViewportRect);

		// The y scaler carries the series' reference value, unlike the x scaler.
		final ScalerParams yTransition = new Object() {public ScalerParams invoke()
		{
		ScalerParams paramsT = new ScalerParams(prepareFrameState.windowRect, prepareFrameState.viewportRect, prepareFrameState.yaxis.getIsInverted(), prepareFrameState.effectiveViewportRect);
		paramsT.setReferenceValue(getReferenceValue());
		return paramsT;

		} }.invoke();


		// From here the frame is rebuilt, so the early return below leaves it empty.
		frame.buckets.clear();

		frame.markers.clear();
		boolean showMarkers = shouldDisplayMarkers();
		ISortingAxis sortingXAxis = (ISortingAxis)Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class);
		// Sorted indices that do not cover every item leave the frame empty.
		if (sortingXAxis != null && sortingXAxis.getSortedIndices().getCount() != getFastItemsSource().getCount())
		{
			return;
		}
		double aoffset = getOffset(xaxis, prepareFrameState.windowRect, prepareFrameState.viewportRect, prepareFrameState.effectiveViewportRect);
		int bucketSize = view.getBucketCalculator().bucketSize;
		// Must run before the loop reads the U column.
		ensureSplineShape(view);
		int lastBucket = view.getBucketCalculator().lastBucket;
		int firstBucket = view.getBucketCalculator().firstBucket;
		// Same per-segment sample count as in getRasterizedYAxisValues.
		double xInterval = prepareFrameState.viewportRect._width / (lastBucket - firstBucket);
		int realXRatio = (int)Math.ceil(xInterval);

		CollisionAvoider collisionAvoider = new CollisionAvoider();

		int markerIndex = 0;
		int bucket = 0;
		// the bucket count after the first point of the latest segment, used for markers
		int markerBucket = 0;

		// The date-time path rebuilds buckets and markers itself and sets the marker count.
		if (sortingXAxis != null)
		{
			prepareDateTimeFrame(frame, prepareFrameState.windowRect, prepareFrameState.viewportRect, xaxis, prepareFrameState.yaxis, view);
			return;
		}

		Func__2<Integer, Double> getXScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return index.doubleValue();
		} 
		};

		Func__2<Integer, Double> getYScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return getValueColumn().getItem(index);
		} 
		};

		AnchoredCategorySeriesView aView = (AnchoredCategorySeriesView)view;
		// cacheValues and unCacheValues must stay paired around the loop.
		aView.cacheValues();

		for (int i = firstBucket; i <= lastBucket; i++)
		{
			double[] bucketAry = null;

			if (bucketSize == 1)
			{
				// At the last item no segment is drawn; its marker uses the most recently added
				// frame entry.
				if (i >= getValueColumn().getCount() - 1)
				{
					if (showMarkers)
					{
						double[] last = frame.buckets.inner[frame.buckets.getCount() - 1];
						int origIndex = Math.min(i * bucketSize, getFastItemsSource().getCount() - 1);
						if (prepareMarker(frame, last, collisionAvoider, origIndex, markerIndex, view, bucket - 1))
						{
							markerIndex++;
						}
					}
					break;
				}
				double x1 = getXScaledValue.invoke(i).doubleValue();
				double y1 = getYScaledValue.invoke(i).doubleValue();
				double x2 = getXScaledValue.invoke(i + 1).doubleValue();
				double y2 = getYScaledValue.invoke(i + 1).doubleValue();
				double Width = x2 - x1;
				double u1 = getUColumn()[i];
				double u2 = getUColumn()[i + 1];
				double xValue1 = xaxis.getScaledValue(x1, xTransition) + aoffset;
				double xValue = xValue1;
				double yValue1 = prepareFrameState.yaxis.getScaledValue(y1, yTransition);
				// Each frame entry is x, y-low, y-high; a spline sample has the same low and high.
				frame.buckets.add(new double[] { xValue, yValue1, yValue1 });
				bucket++;
				markerBucket = bucket;
				// Interpolated samples are evenly spaced in item positions and scaled one by one,
				// so the pixel spacing follows the axis scaling.
				for (int xIndex = 1; xIndex < realXRatio; xIndex++)
				{
					xValue = xaxis.getScaledValue(x1 + (Width * xIndex) / realXRatio, xTransition) + aoffset;
					double xValue2 = x1 + (Width * xIndex) / realXRatio;
					double a = (x2 - xValue2) / Width;
					double b = (xValue2 - x1) / Width;
					double yValue2 = a * y1 + b * y2 + ((((a * a * a) - a) * u1 + ((b * b * b) - b) * u2) * (Width * Width)) / 6.0;
					yValue2 = prepareFrameState.yaxis.getScaledValue(yValue2, yTransition);
					frame.buckets.add(new double[] { xValue, yValue2, yValue2 });
					bucket++;
				}

				if (showMarkers)
				{
					// The marker uses the bucket calculator's bucket for this item, scaled the
					// same way as frame entries.
					bucketAry = view.getBucketCalculator().getBucket(i);
					bucketAry[0] = xaxis.getScaledValue(bucketAry[0], xTransition) + aoffset;
					bucketAry[1] = prepareFrameState.yaxis.getScaledValue(bucketAry[1], yTransition);
					bucketAry[2] = prepareFrameState.yaxis.getScaledValue(bucketAry[2], yTransition);
				}
			}
			else
			{
				// Aggregated buckets are scaled in place and added as they are; NaN-x buckets are
				// skipped.
				bucketAry = view.getBucketCalculator().getBucket(i);
				if (!Double.isNaN(bucketAry[0]))
				{
					bucketAry[0] = xaxis.getScaledValue(bucketAry[0], xTransition) + aoffset;
					bucketAry[1] = prepareFrameState.yaxis.getScaledValue(bucketAry[1], yTransition);
					bucketAry[2] = prepareFrameState.yaxis.getScaledValue(bucketAry[2], yTransition);
					frame.buckets.add(bucketAry);
					bucket++;
					markerBucket = bucket;
				}
			}

			if (showMarkers)
			{
				// A bucket with NaN x makes prepareMarker reject the marker.
				double[] markerRect = bucketAry;
				int origIndex = Math.min(i * bucketSize, getFastItemsSource().getCount() - 1);
				if (prepareMarker(frame, markerRect, collisionAvoider, origIndex, markerIndex, view, markerBucket - 1))
				{
					markerIndex++;
				}
			}
		}

		aView.unCacheValues();

		// Only markers actually placed stay visible.
		view.getMarkers().setCount(markerIndex);
	}

	/**
	 * Holder for the sorted view of the values so the replacement y reader can reach it.
	 */
	class EnsureSplineShapeState 
	{
		public SafeSortedReadOnlyDoubleCollection sorted;
	}

	/**
	 * Fits the spline when the U column is missing or stale and, if the shape belongs to the
	 * range, records the curve's extremes.
	 */
	public void ensureSplineShape(final CategorySeriesView view)
	{
		EnsureSplineShapeState ensureSplineShapeState = new EnsureSplineShapeState();
		int bucketSize = view.getBucketCalculator().bucketSize;
		Func__2<Integer, Double> getXScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return index.doubleValue();
		} 
		};

		Func__2<Integer, Double> getYScaledValue = new Func__2<Integer, Double>() { 
		public Double invoke(final Integer index) {
		return getValueColumn().getItem(index);
		} 
		};

		// Nothing to fit without buckets or values.
		if (bucketSize < 1 || getValueColumn() == null || getValueColumn().getCount() == 0)
		{
			return;
		}

		// A fit whose length matches the value count is reused; clearing the U column is what
		// forces a refit.
		if (getUColumn() != null && getUColumn().length == getValueColumn().getCount())
		{
			return;
		}
		// Only one item per bucket is fitted; coarser views draw aggregated buckets.
		if (bucketSize != 1)
		{
			return;
		}
		// NATURAL passes NaN as both end conditions; any other spline type passes 0.
		double endConditionStart = getSplineType() == SplineType.NATURAL ? Double.NaN : 0;
		double endConditionEnd = getSplineType() == SplineType.NATURAL ? Double.NaN : 0;
		// With sorted indices the fit runs over values in sorted order, with NaN used as the
		// collection's fallback value.
		if (getCachedXAxis() != null && Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class) != null && ((ISortingAxis)getCachedXAxis()).getSortedIndices() != null)
		{
			ensureSplineShapeState.sorted = new SafeSortedReadOnlyDoubleCollection(getValueColumn(), ListCaster.toIListInt(((ISortingAxis)getCachedXAxis()).getSortedIndices()), Double.NaN);
			getYScaledValue = new Func__2<Integer, Double>() { 
			public Double invoke(final Integer index) {
			return ensureSplineShapeState.sorted.getItem(index);
			} 
			};
		}

		// Stored before rasterizing, so the ensureSplineShape call inside getRasterizedYAxisValues
		// sees a matching length and returns without refitting.
		setUColumn(Numeric.safeCubicSplineFit(getValueColumn().getCount(), getXScaledValue, getYScaledValue, endConditionStart, endConditionEnd));

		if (getIsSplineShapePartOfRange())
		{
			double localMax = -Double.MAX_VALUE;
			double localMin = Double.MAX_VALUE;

			// The extremes come from the sampled curve, so overshoot between knots counts toward
			// the range.
			double[][] points = getRasterizedYAxisValues(view);
			if (points == null)
			{
				return;
			}

			// Pairs with a NaN end are ignored; if every pair has one, the bounds keep their
			// starting values.
			for (int index = 0; index < points.length; index++)
			{
				if (!Double.isNaN(points[index][0]) && !Double.isNaN(points[index][1]))
				{
					if (points[index][1] > localMax)
					{
						localMax = points[index][1];
					}
					if (points[index][0] < localMin)
					{
						localMin = points[index][0];
					}
				}
			}
			setUColumnMinValue(localMin);
			setUColumnMaxValue(localMax);
		}
	}

	/**
	* Get's the interpolated value for this series associated with the specified item.
	* 
	* @param xIndex The ratio of progress between the two values.
	* @param valueColumn The value-column that is being animated between.
	* @param x1 The index of the first value.
	* @param x2 The index of the second value.
	* @param yIndex2 The position of the first value on the spline.
	* @param yIndex3 The position of the second value on the spline.
	* @param yr The ratio used when one of the values is missing.
	* @param exact If set to <c>true</c> exact.
	*/
	@Override
	public double getInterpolatedSeriesValue(double xIndex, final IList__1<Double> valueColumn, int x1, int x2, int yIndex2, int yIndex3, double yr, boolean exact)
	{
		// Interpolates between two animated values along the spline; yIndex2 and yIndex3 give both
		// the spline positions and the U-column entries used.
		double yValue1 = Double.NaN;
		// Out-of-range indices leave the value as NaN instead of failing.
		if (x1 >= 0 && x1 < valueColumn.getCount())
		{
			yValue1 = (double)valueColumn.getItem(x1);
		}
		double yValue2 = Double.NaN;
		if (x2 >= 0 && x2 < valueColumn.getCount())
		{
			yValue2 = (double)valueColumn.getItem(x2);
		}
		// At position 0 or at the last position the matching end value is returned without spline
		// evaluation.
		if (yIndex3 == 0)
		{
			return yValue2;
		}
		if (yIndex2 == valueColumn.getCount() - 1)
		{
			return yValue1;
		}
		// When not exact and yr is nonzero, a missing value is replaced by the nearer existing
		// one: the first for xIndex up to 0.5, the second from 0.5 on.
		if (Double.isNaN(yValue2) && yr != 0 && xIndex <= 0.5 && !exact)
		{
			return yValue1;
		}
		if (Double.isNaN(yValue1) && yr != 0 && xIndex >= 0.5 && !exact)
		{
			return yValue2;
		}
		// A missing fit or an index outside it leaves u as NaN, which makes the returned value
		// NaN.
		double u1 = Double.NaN;
		if (getUColumn() != null && yIndex2 >= 0 && yIndex2 < getUColumn().length)
		{
			u1 = getUColumn()[yIndex2];
		}
		double u2 = Double.NaN;
		if (getUColumn() != null && yIndex3 >= 0 && yIndex3 < getUColumn().length)
		{
			u2 = getUColumn()[yIndex3];
		}

		// Positions are passed as x coordinates, so xIndex is the fraction along that segment.
		return calculateSplineValue(xIndex, yIndex2, yValue1, yIndex3, yValue2, u1, u2);
	}

	/**
	* Determines whether this series has an area or a line.
	*/
	@Override
	public boolean getIsAreaOrLine()
	{
		return true;
	}

	@Override
	Object _createExternal()
	{
		return null;
	}

	/**
	 * Computes the pixel shift that centres points within their category, negated on an inverted
	 * axis; for a 40-pixel category in MODE1 this is 20, or -20 when inverted.
	 */
	public double getOffset(CategoryAxisBase xaxis, Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		double aoffset = 0;
		CategoryMode theMode = preferredCategoryMode(xaxis);
		// MODE0 is kept only when the axis itself uses MODE0; otherwise points are centred as in
		// MODE1.
		if (theMode == CategoryMode.MODE0 && xaxis.getCategoryMode() != CategoryMode.MODE0)
		{
			theMode = CategoryMode.MODE1;
		}

		switch (theMode)
		{
			case MODE0:
				break;
			case MODE1:
				aoffset = xaxis.getCategorySize(windowRect, viewportRect, effectiveViewportRect) * 0.5;
				break;
			case MODE2:
				aoffset = xaxis.getGroupCenter(getIndex(), windowRect, viewportRect, effectiveViewportRect);
				break;
		}

		if (xaxis.getIsInverted())
		{
			aoffset = -aoffset;
		}
		return aoffset;
	}

	protected double setUColumnMinValue(double value)
	{
		_uColumnMinValue = value;
		return value;
	}
	protected double getUColumnMinValue()
	{
		return _uColumnMinValue;
	}

	protected double setUColumnMaxValue(double value)
	{
		_uColumnMaxValue = value;
		return value;
	}
	protected double getUColumnMaxValue()
	{
		return _uColumnMaxValue;
	}

	/**
	* SplineType property.
	* Write/Read the Spline Type. SplineType.NATURAL is the default.
	*/
	public SplineType setSplineType(SplineType value)
	{
		setValue(SplineSeriesBase.splineTypeProperty, value);
		return value;
	}
	public SplineType getSplineType()
	{
		return (SplineType)getValue(SplineSeriesBase.splineTypeProperty);
	}

	/**
	 * Drops the fit and its extremes so the next ensureSplineShape rebuilds them, then asks the y
	 * axis to recompute its range.
	 */
	protected void splineFitMustBeRecalculated()
	{
		setUColumn(null);
		setUColumnMinValue(Double.NaN);
		setUColumnMaxValue(Double.NaN);
		if (getYAxis() != null)
		{
			getYAxis().updateRange();
		}
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// Changes to values, items or the range flag invalidate the fit before the base class
		// handles them.
		if ("ValueColumn".equals(propertyName) || "FastItemsSource".equals(propertyName) || IsSplineShapePartOfRangePropertyName.equals(propertyName))
		{
			splineFitMustBeRecalculated();
		}

		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// A spline type change needs a refit plus a redraw and thumbnail refresh, done after the
		// base class has handled it.
		if (SplineTypePropertyName.equals(propertyName))
		{
			splineFitMustBeRecalculated();
			renderSeries(false);
			notifyThumbnailAppearanceChanged();
		}
	}

	@Override
	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int newStartingIndex, int oldStartingIndex, String propertyUpdated)
	{
		// Any data change invalidates the fit before the base class processes it.
		splineFitMustBeRecalculated();
		super.dataUpdatedOverride(action, newStartingIndex, oldStartingIndex, propertyUpdated);
	}

	/**
	 * Evaluates the spline at fraction t between positions x1 and x2; with x1 3, x2 4 and t 0.25
	 * the sample sits at 3.25, giving a = 0.75 and b = 0.25.
	 */
	private double calculateSplineValue(double t, double x1, double y1, double x2, double y2, double u1, double u2)
	{
		double Width = x2 - x1;
		double xValue2 = x1 + (Width * t);
		double a = (x2 - xValue2) / Width;
		double b = (xValue2 - x1) / Width;
		// At t = 0.5 with unit width this gives (y1+y2)/2 - 0.0625*(u1+u2); a NaN u yields NaN.
		double yValue2 = a * y1 + b * y2 + ((((a * a * a) - a) * u1 + ((b * b * b) - b) * u2) * (Width * Width)) / 6.0;
		return yValue2;
	}
}
