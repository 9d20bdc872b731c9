package com.lorvotor.mobile.controls;

/**
 * Buckets here carry no values, only a visible index range and a size.
 */
class CategoryBucketCalculator implements IBucketizer
{

	private CategorySeriesView _view;
	private CategorySeriesView setView(CategorySeriesView value)
	{
		_view = value;
		return value;
	}
	protected CategorySeriesView getView()
	{
		return _view;
	}

	public int lastBucket ;

	public int firstBucket ;

	public int bucketSize ;

	public CategoryBucketCalculator(CategorySeriesView view)
	{
		if (view == null)
		{
			throw new IllegalArgumentNullException("view");
		}

		this.setView(view);

		// -1 until calculateBuckets first sets a range.
		this.firstBucket = -1;
		this.bucketSize = 0;
	}


	public double[] getBucketWithoutUnknowns(int index)
	{
		return this.getBucket(index);
	}


	public void calculateBuckets(double fraction)
	{
		Rect windowRect = this.getView().getWindowRect();
		Rect viewport = this.getView().getViewport();
		CategorySeries categoryModel = this.getView().getCategoryModel();
		CategoryAxisBase categoryAxis = Caster.<CategoryAxisBase>dynamicCast(categoryModel.fetchXAxis(), CategoryAxisBase.class);
		IFastItemsSource itemsSource = categoryModel.getFastItemsSource();
		// Nothing to bucket. bucketSize becomes 0 and the first and last buckets keep their
		// previous values.
		if (windowRect.getIsEmpty() || viewport.getIsEmpty() || categoryAxis == null || itemsSource == null || itemsSource.getCount() == 0)
		{
			this.bucketSize = 0;
			return;
		}

		Rect effectiveViewport = categoryModel.getEffectiveViewport(this.getView());
		Rect contentViewport = categoryModel.getContentViewport(this.getView());
		ISortingAxis sortingAxis = Caster.<ISortingAxis>dynamicCast(categoryAxis, ISortingAxis.class);
		// A sorting axis gives one bucket per item, bounded by the visible item indices.
		if (sortingAxis != null && sortingAxis.getSortedIndices() != null)
		{
			// if we use ISortingAxis features then there are no buckets
			this.firstBucket = sortingAxis.getFirstVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport);
			this.lastBucket = sortingAxis.getLastVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport);
			this.bucketSize = 1;
		}
		else
		{
			ScalerParams scaler = new ScalerParams(windowRect, viewport, categoryAxis.getIsInverted(), effectiveViewport);
			// The viewport edges are widened to whole categories.
			double from = Math.floor(categoryAxis.getUnscaledValue(contentViewport._left, scaler, CategoryMode.MODE0));
			double to = Math.ceil(categoryAxis.getUnscaledValue(contentViewport._right, scaler, CategoryMode.MODE0));

			// An inverted axis maps the edges the other way, so they are swapped to keep from at
			// most to.
			if (categoryAxis.getIsInverted())
			{
				// inverted axis will return swapped values
				to = Math.ceil(categoryAxis.getUnscaledValue(contentViewport._left, scaler, CategoryMode.MODE0));
				from = Math.floor(categoryAxis.getUnscaledValue(contentViewport._right, scaler, CategoryMode.MODE0));
			}

			// Categories per pixel, scaled by fraction and never below 1. For example, from 0 to
			// 999 with fraction 1 across 250 pixels gives size 4, first bucket max(0, 0 - 1) = 0,
			// and last bucket ceil(999/4) = 250.
			double range = (to - from + 1.0) * fraction;
			double size = contentViewport._width;
			this.bucketSize = (int) Math.max(1.0, Math.floor(range / size));

			// The -1 starts one bucket before the first visible one, clamped at 0.
			this.firstBucket = (int) Math.max(0.0, Math.floor(from / this.bucketSize) - 1.0);
			this.lastBucket = (int) Math.ceil(to / this.bucketSize);
		}
	}

	public double[] getBucketizerBucket(int item)
	{
		return this.getBucket(item);
	}


	public double[] getBucketizerBucketWithoutUnknowns(int item)
	{
		return this.getBucketWithoutUnknowns(item);
	}

	/**
	 * Cache values so we can do a single invocation of getting column values.
	 */

	public void cacheValues()
	{
		// no optimization needed here.
	}

	/**
	 * Uncache values so we avoid leaking memory needlessly.
	 */

	public void unCacheValues()
	{
		// no optimization needed here.
	}

	/// <summary>
	/// Category buckets carry no values, so no bucket is returned.
	/// </summary>
	/// <param name="item">The index of the bucket [0 ... ((count - 1) / size)].</param>
	/// <returns>null</returns>
	public double[] getBucket(int item)
	{
		// Always null; callers get no values from these buckets.
		return null;
	}

	/// <summary>
	/// Implemented for the contract with the bucketizer; there is no error bucket.
	/// </summary>
	/// <param name="item">Index of the bucket</param>
	/// <param name="column">Column Property</param>
	/// <returns>NaN</returns>
	public double getBucketizerErrorBucket(int item, IFastItemColumn__1<Double> column)
	{
		return Double.NaN;
	}


	public void getBucketizerBucketInfo(ByRefParam<Integer> firstBucket, ByRefParam<Integer> lastBucket,
	                                    ByRefParam<Integer> bucketSize, ByRefParam<Double> actualResolution)
	{
		firstBucket.value = this.firstBucket;
		lastBucket.value = this.lastBucket;
		bucketSize.value = this.bucketSize;
		// Resolution comes from the series model, not from this calculation.
		actualResolution.value = this.getView().getCategoryModel().getActualResolution();
	}
}
