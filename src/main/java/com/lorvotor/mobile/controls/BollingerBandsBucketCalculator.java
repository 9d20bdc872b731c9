/*
 * Reduces a Bollinger bands overlay to one summary point per bucket of consecutive items. The
 * constructor keeps the view cast to BollingerBandsOverlayView. getBucketizerBucket reads that
 * model's average and deviation columns to build each bucket's lower, middle and upper band.
 */
package com.lorvotor.mobile.controls;

class BollingerBandsBucketCalculator extends FinancialBucketCalculator {
	
	public BollingerBandsBucketCalculator(FinancialSeriesView view)
	{
		super(view);
		// The view must be a BollingerBandsOverlayView; any other FinancialSeriesView makes this
		// cast throw ClassCastException.
		setBollingerView((BollingerBandsOverlayView)view);
	}

    private BollingerBandsOverlayView _bollingerView;
   
    protected BollingerBandsOverlayView setBollingerView(BollingerBandsOverlayView value) {
		_bollingerView = value;
		return value;
	}
	protected BollingerBandsOverlayView getBollingerView() {
		return _bollingerView;
	}
	
	@Override
    public double[] getBucketizerBucket(int selectedBucket)
    {
        // each bucket holds its position, the lower band, the average and the upper band
        int firstItemIndex = getBucketSize() * selectedBucket;
        // The last bucket is clipped to the final item. With a bucket size of 10, bucket 2 covers
        // items 20 to 29, or items 20 to 24 when there are only 25 items.
        int lastItemIndex = Math.min(firstItemIndex + getBucketSize() - 1, getView().getFinancialModel().getFastItemsSource().getCount()-1);
        double[] values = new double[4];

        // An empty bucket, or one where every item is skipped, returns four NaN values.
        values[0] = Double.NaN;
        values[1] = Double.NaN;
        values[2] = Double.NaN;
        values[3] = Double.NaN;

        if (firstItemIndex > lastItemIndex)
            return values;
        
        double multiplier = getBollingerView().getBollingerBandsOverlayModel().getMultiplier();
            double sum = 0, sumAvg = 0;
            int counter = 0;

            for (int i = firstItemIndex; i <= lastItemIndex; i++)
            {
                // Items with a NaN average or deviation are skipped and are not counted toward the
                // mean.
                if (Double.isNaN(getBollingerView().getBollingerBandsOverlayModel().averageColumn.inner[i]) || Double.isNaN(getBollingerView().getBollingerBandsOverlayModel().deviationColumn.inner[i]))
                    continue;

                sum += getBollingerView().getBollingerBandsOverlayModel().averageColumn.inner[i];
                sumAvg += getBollingerView().getBollingerBandsOverlayModel().deviationColumn.inner[i];

                counter++;
            }

            if (counter > 0)
            {
                double avg = sum / counter;
                // Both columns are averaged, then the mean deviation is scaled by the multiplier.
                // Averages 100 and 102 with deviations 4 and 6 and a multiplier of 2 give avg 101
                // and dev 10, so the bands are 91, 101 and 111.
                double dev = sumAvg / counter * multiplier;

                // The position is the bucket's midpoint index, for example 24.5 for items 20 to
                // 29.
                values[0] = (double)(firstItemIndex + lastItemIndex) * 0.5;
                values[1] = avg - dev;
                values[2] = avg;
                values[3] = avg + dev;
            }


        return values;
	}

}
