/*
 * Builds price channel buckets from the overlay model's top and bottom channel columns. Each
 * bucket is summarized by its centre index, its lowest bottom and its highest top.
 */
package com.lorvotor.mobile.controls;

class PriceChannelBucketCalculator extends FinancialBucketCalculator
{
	public PriceChannelBucketCalculator(FinancialSeriesView view)
	{
		super(view);
		// The view must be a PriceChannelOverlayView; any other FinancialSeriesView fails this
		// cast with a ClassCastException.
		this.setPriceChannelView((PriceChannelOverlayView)view);
	}
	private PriceChannelOverlayView _priceChannelView;
	protected PriceChannelOverlayView setPriceChannelView(PriceChannelOverlayView value)
	{
		return _priceChannelView = value;
	}
	protected PriceChannelOverlayView getPriceChannelView()
	{
		return _priceChannelView;
	}
	public double[] getBucketizerBucket(int bucket)
	{
		int bucketStartIndex = this.getBucketSize() * bucket;
		// The bucket end is clamped to the last item. For example, bucket size 4 and bucket 2 give
		// start 8 and end 11, but with only 10 items the end becomes 9.
		int bucketEndIndex = Math.min(bucketStartIndex + this.getBucketSize() - 1, this.getView().getFinancialModel().getFastItemsSource().getCount() - 1);
		double minLow = Double.MAX_VALUE;
		double maxHigh = -1.7976931348623157E+308;
		int validPointsCount = 0;
		if (bucketStartIndex <= bucketEndIndex)
		{
			for (int index = bucketStartIndex; index <= bucketEndIndex; index++)
			{
				// Rows where either channel value is NaN are skipped and do not count as valid
				// points.
				if (!Double.isNaN(this.getPriceChannelView().getPriceChannelOverlayModel().channelTopColumn.inner[index]) && !Double.isNaN(this.getPriceChannelView().getPriceChannelOverlayModel().channelBottomColumn.inner[index]))
				{
					maxHigh = Math.max(maxHigh, this.getPriceChannelView().getPriceChannelOverlayModel().channelTopColumn.inner[index]);
					minLow = Math.min(minLow, this.getPriceChannelView().getPriceChannelOverlayModel().channelBottomColumn.inner[index]);
					validPointsCount++;
				}
			}
			// Returns the bucket's centre index and its channel bounds. With start 8 and end 9,
			// the centre is 8.5.
			if (validPointsCount > 0 && minLow != Double.MAX_VALUE && maxHigh != -1.7976931348623157E+308)
			{
				return new double[]
				{
					0.5 * (bucketStartIndex + bucketEndIndex), minLow, maxHigh
				};
			}
		}
		// An empty range, or a bucket with no valid rows, yields three NaN values.
		return new double[]
		{
			Double.NaN, Double.NaN, Double.NaN
		};
	}
}
