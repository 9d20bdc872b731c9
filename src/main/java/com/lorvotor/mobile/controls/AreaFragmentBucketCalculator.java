/*
 * Computes the bucket summaries (center position, lowest and highest stacked value) that an area
 * fragment of a stacked series is plotted from. Each value is added to the fragment's logical low
 * or high base and, when the parent series implements IStacked100Series, scaled to a percentage of
 * that index's total. Unknown values count as zero, so both bucket methods return the same result.
 */
package com.lorvotor.mobile.controls;

class AreaFragmentBucketCalculator extends AnchoredCategoryBucketCalculator
{
    public AreaFragmentBucketCalculator(AnchoredCategorySeriesView view)
        
    {
		super(view);
    }

    @Override
    public double[] getBucketWithoutUnknowns(int bucket)
    {
        return getBucket(bucket);
    }

    @Override
	
    public double[] getBucket(int bucket)
    {
        // Stacked Area Series must consider all values.

        int start = Math.min(bucketSize * bucket, getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);
        int end = Math.min(start + bucketSize - 1, getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);

        FragmentBase myAreaFragment = (FragmentBase)getAnchoredView().getAnchoredModel();
        StackedSeriesBase myStackedSeries = myAreaFragment.getParentSeries();
        boolean isStacked100 = Caster.dynamicCast(myStackedSeries, IStacked100Series.class) != null;

        IFastItemColumn__1<Double> valCol = getAnchoredView().getAnchoredModel().getValueColumn();

        double[] highs = myStackedSeries.getHighs();
        double[] lows = myStackedSeries.getLows();
        DoubleList logicalLows = myAreaFragment.getLogicalSeriesLink().getLowValues();
        DoubleList logicalHighs = myAreaFragment.getLogicalSeriesLink().getHighValues();

        // no values yet; the first value seen primes both low and high
        double low = Double.NaN;
        double high = Double.NaN;

        int j;
        for (int i = start; i <= end; i++)
        {
            j = i;
            double bufDouble = valCol.getItem(j);
            // NaN and infinite entries become zero so every index still yields a stacked value.
            if (Double.isNaN(bufDouble) || Double.isInfinite(bufDouble))
            {
                bufDouble = 0d;
            }

            // Get the cooked value for the point based on the low and high logical values.

            double singleValue;
            // The total is the magnitude of the negative stack plus the positive stack at this
            // index; lows[j] -20 and highs[j] 30 give 50.
            double absoluteLow = Math.abs(lows[j]);
            double absoluteHigh = highs[j];
            double sum = absoluteLow + absoluteHigh;
            if (isStacked100)
            {
                singleValue = 0d;
                // A zero total leaves the value at 0 rather than dividing by zero; otherwise a
                // base of 15, a value of 10 and a total of 50 give (15 + 10) / 50 * 100 = 50.
                if (sum != 0d)
                {
                    double cookedValue = bufDouble < 0d ? logicalLows.inner[j] : logicalHighs.inner[j];
                    singleValue = (cookedValue + bufDouble) / sum * 100d;
                }
            }
            else
            {
                double cookedValue = bufDouble < 0d ? logicalLows.inner[j] : logicalHighs.inner[j];
                singleValue = cookedValue + bufDouble;
            }

            // The first value sets both bounds even if it is NaN; later NaN values are skipped.
            if (!Double.isNaN(low))
            {
                if (!Double.isNaN(singleValue))
                {
                    low = Math.min(low, singleValue);
                    high = Math.max(high, singleValue);
                }
            }
            else
            {
                low = singleValue;
                high = low;
            }
            
        }

        if (!Double.isNaN(low)) 
        {
            // Center is the midpoint of the index range, e.g. (20 + 24) * 0.5 = 22.
            double mid = (start + end) * 0.5;
            return new double[] { mid, low, high };
        }
        else {
        	double mid = (start + end) * 0.5;
            return new double[] { mid, Double.NaN, Double.NaN };
        }
    }
}
