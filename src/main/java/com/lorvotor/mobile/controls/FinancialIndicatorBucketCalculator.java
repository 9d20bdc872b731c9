package com.lorvotor.mobile.controls;

class FinancialIndicatorBucketCalculator extends FinancialBucketCalculator
{
	protected FinancialIndicatorView setIndicatorView(FinancialIndicatorView value)
	{
		this._indicatorView = value;
		return value;
	}

	private FinancialIndicatorView _indicatorView;

	protected FinancialIndicatorView getIndicatorView()
	{
		return this._indicatorView;
	}

	/**
	 Construct a new instance of FinancialIndicatorBucketCalculator.
	 @param view The indicator view whose buckets are calculated.
	*/
	public FinancialIndicatorBucketCalculator(FinancialSeriesView view)
	{
		super(view);
		// The base constructor runs first, so a null view throws IllegalArgumentNullException
		// before this cast. A view of any other type throws ClassCastException.
		this.setIndicatorView((FinancialIndicatorView)view);
	}

	/**
	 Returns the bucket's center index together with the minimum and maximum indicator values in it.
	 @param bucketNumber The bucket index.
	 @return The center, minimum and maximum, or NaNs if the bucket starts with no value.
	*/
	@Override
	public double[] getBucketizerBucket(int bucketNumber)
	{
		int startIndex = bucketNumber * this.getBucketSize();
		// The end is clamped to the last column index. For example, bucket 3 with size 4 covers
		// 12..15, but with 14 items it ends at 13.
		int endIndex = Math.min(this.getBucketSize() + startIndex - 1, this.getIndicatorView().getIndicatorModel().getIndicatorColumn().getCount() - 1);
		double min = Double.NaN;
		double max = Double.NaN;
		for (int i = startIndex;i <= endIndex;i++)
		{
			double item = this.getIndicatorView().getIndicatorModel().getIndicatorColumn().inner[i];
			if (!Double.isNaN(min))
			{
				if (!Double.isNaN(item))
				{
					min = Math.min(min, item);
					max = Math.max(max, item);
				}
			}
			else
			{
				// Until a non-NaN item is found, each item simply replaces min and max, so leading
				// NaNs are skipped.
				min = item;
				max = min;
			}
		}
		if (!Double.isNaN(min))
		{
			// The midpoint of the index range. For example, 12..13 gives 12.5.
			double half = (startIndex + endIndex) * 0.5;
			return new double[] { half, min, max };
		}
		else
		{
			// This happens when every item is NaN or the range is empty.
			return new double[] { Double.NaN, Double.NaN, Double.NaN };
		}
	}
}
