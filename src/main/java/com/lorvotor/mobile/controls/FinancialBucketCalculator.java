/*
 * Divides a financial series' visible x range into buckets of consecutive item indices, and
 * exposes the first bucket, the last bucket and the bucket size through the bucketizer interface.
 * calculateBuckets reads the view's window, viewport and financial model to set those three
 * fields. getBucketizerBucketInfo later reports them, so the info reflects only the most recent
 * calculation. Per-bucket values come from getBucketizerBucket, which returns null here and is
 * overridden by FinancialIndicatorBucketCalculator.
 */
package com.lorvotor.mobile.controls;

class FinancialBucketCalculator implements IBucketizer
{
	private FinancialSeriesView setView(final FinancialSeriesView value)
	{
		this._view = value;
		return value;
	}

	protected FinancialSeriesView getView()
	{
		return this._view;
	}

	private FinancialSeriesView _view;

	/**
	 Construct a new instance of FinancialBucketCalculator.
	 @param view The financial series view whose buckets are calculated.
	*/
	public FinancialBucketCalculator(FinancialSeriesView view)
	{
		if (view == null)
		{
			throw new IllegalArgumentNullException("view");
		}
		this.setView(view);
		// Until calculateBuckets runs, the first bucket is -1, the last bucket keeps the int
		// default of 0, and the bucket size is 0.
		this.setFirstBucket(-1);
		this.setLastBucket(this.getLastBucket());
		this.setBucketSize(0);
	}

	@Override
	public double[] getBucketizerBucketWithoutUnknowns(int index)
	{
		return this.getBucketizerBucket(index);
	}

	public int setFirstBucket(int value)
	{
		this._firstBucket = value;
		return value;
	}

	private int _firstBucket;

	public int getFirstBucket()
	{
		return this._firstBucket;
	}

	public int setLastBucket(int value)
	{
		this._lastBucket = value;
		return value;
	}

	private int _lastBucket;

	public int getLastBucket()
	{
		return this._lastBucket;
	}

	public int setBucketSize(int value)
	{
		this._bucketSize = value;
		return value;
	}

	private int _bucketSize;

	public int getBucketSize()
	{
		return this._bucketSize;
	}

	@Override
	public void getBucketizerBucketInfo(ByRefParam<Integer> firstBucket, ByRefParam<Integer> lastBucket, ByRefParam<Integer> bucketSize, ByRefParam<Double> actualResolution)
	{
		firstBucket.value = this.getFirstBucket();
		lastBucket.value = this.getLastBucket();
		bucketSize.value = this.getBucketSize();
		// The resolution is read live from the view's financial model rather than from a stored
		// field, so this call needs the view to have a model.
		actualResolution.value = this.getView().getFinancialModel().getActualResolution();
	}

	public void calculateBuckets(double resolution)
	{
		Rect windowRect = this.getView().getWindowRect();
		Rect viewport = this.getView().getViewport();
		Rect effectiveViewport = this.getView().getViewport();
		if (this.getView().getFinancialModel() != null)
		{
			effectiveViewport = this.getView().getFinancialModel().getEffectiveViewport(this.getView());
		}
		// A bucket size of 0 marks that there is nothing to bucket. The first and last bucket keep
		// their previous values in this case.
		if (windowRect.getIsEmpty() || viewport.getIsEmpty() || this.getView().getFinancialModel().getXAxis() == null)
		{
			this.setBucketSize(0);
			return;
		}
		boolean xAxisIsInverted = this.getView().getFinancialModel().getXAxis() != null ? this.getView().getFinancialModel().getXAxis().getIsInverted() : false;
		ScalerParams sParams = new ScalerParams(windowRect, viewport, xAxisIsInverted, effectiveViewport);
		{
			Rect contentViewport = this.getView().getFinancialModel().getContentViewport(this.getView());
			ISortingAxis xAxisSA = (ISortingAxis)Caster.dynamicCast(this.getView().getFinancialModel().getXAxis(), ISortingAxis.class);
			// A sorting axis supplies the visible item indices directly, so each bucket holds
			// exactly one item.
			if (xAxisSA != null && xAxisSA.getSortedIndices() != null)
			{
				this.setFirstBucket(xAxisSA.getFirstVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport));
				this.setLastBucket(xAxisSA.getLastVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport));
				this.setBucketSize(1);
			}
			else
			{
				// calculate buckets from the visible data range
				double dataLeft = this.getView().getFinancialModel().getXAxis().getUnscaledValue(contentViewport._left, sParams);
				// Flooring the left edge and taking the ceiling of the right edge keeps partly
				// visible items inside the range.
				dataLeft = Math.floor(dataLeft);
				double dataRight = this.getView().getFinancialModel().getXAxis().getUnscaledValue(contentViewport._right, sParams);
				dataRight = Math.ceil(dataRight);
				// On an inverted axis the left pixel maps to the larger data value, so the two
				// edges are read the other way round.
				if (this.getView().getFinancialModel().getXAxis().getIsInverted())
				{
					dataRight = this.getView().getFinancialModel().getXAxis().getUnscaledValue(contentViewport._left, sParams);
					dataRight = Math.ceil(dataRight);
					dataLeft = this.getView().getFinancialModel().getXAxis().getUnscaledValue(contentViewport._right, sParams);
					dataLeft = Math.floor(dataLeft);
				}
				double dataRange = dataRight - dataLeft + 1.0;
				// Items per bucket is the data range times the resolution, divided by the content
				// width, with a minimum of 1. For example, dataLeft 0 and dataRight 99 give a
				// range of 100, and a resolution of 2 over a width of 50 gives floor(4.0) = 4.
				this.setBucketSize((int)Math.max((double)1, Math.floor(dataRange * resolution / contentViewport._width)));
				this.setFirstBucket((int)Math.floor(dataLeft / this.getBucketSize()));
				// With a size of 4 and the range 0..99, first = floor(0/4) = 0 and last =
				// ceil(99/4) = 25.
				this.setLastBucket((int)Math.ceil(dataRight / this.getBucketSize()));
			}
		}
	}

	@Override
	public void cacheValues()
	{
	}

	/**
	 * Returns null in this class; FinancialIndicatorBucketCalculator overrides it to return a
	 * center index with a minimum and a maximum.
	 */
	@Override
	public double[] getBucketizerBucket(int bucketNumber)
	{
		return null;
	}

	@Override
	public double getBucketizerErrorBucket(int bucketNumber, IFastItemColumn__1<Double> column)
	{
		return Double.NaN;
	}

	@Override
	public void unCacheValues()
	{
	}

}
