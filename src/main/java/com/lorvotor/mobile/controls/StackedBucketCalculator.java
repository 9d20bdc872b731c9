/*
 * Computes buckets for stacked series: each bucket covers bucketSize consecutive items and yields
 * its centre index plus the minimum and maximum over those items' lows and highs, read from the
 * view's stacked model.
 */
package com.lorvotor.mobile.controls;

class StackedBucketCalculator 
	extends CategoryBucketCalculator
{
    public StackedBucketCalculator(CategorySeriesView view)
    {
        super(view);
    }
    
    /**
     * This fragment-level overload returns null here; StackedColumnBucketCalculator overrides it.
     */
    public double[] getBucket(AnchoredCategorySeries inner, int bucketIndex, int itemsCount, Rect windowRect, Rect viewport, CategoryFrame frame)
    {
		return null;
    }    

    @Override
    public double[] getBucket(int bucketIndex) 
    {
        // Each bucket spans the combined low/high range of the stacked items it covers.
        StackedSeriesBase view = (StackedSeriesBase)Caster.dynamicCast(getView().getCategoryModel(), StackedSeriesBase.class);

        // Only indices present in both lows and highs are used. Example: bucketSize 3, bucketIndex
        // 2 and count 8 give start 6, bucketStart 6, bucketEnd 7 and centre 6.5.
        int count = Math.min(view.getLows() != null ? view.getLows().length : 0, view.getHighs() != null ? view.getHighs().length : 0);
        int start = this.bucketSize * bucketIndex;
        
        int bucketStart = Math.min(start, count - 1);
        int bucketEnd = Math.min(start + this.bucketSize - 1, count - 1);

        double viewMax = Double.NaN;
        double viewMin = Double.NaN;

        // With no data, count is 0 and bucketStart is -1, so the loop never runs and a NaN triple
        // is returned. A NaN low leaves viewMin NaN, so the next item starts the extremes afresh.
        for (int i = bucketStart; i >= 0 && i <= bucketEnd; i++)
        {
            double aLow = Math.min(view.getLows()[i], view.getHighs()[i]);
            double aHigh = Math.max(view.getLows()[i], view.getHighs()[i]);

            if (Double.isNaN(viewMin) == false)
            {
                if (Double.isNaN(aLow) == false)
                {
                    viewMin = Math.min(viewMin, aLow);
                    viewMax = Math.max(viewMax, aLow);
                }

                if (Double.isNaN(aHigh) == false)
                {
                    viewMin = Math.min(viewMin, aHigh);
                    viewMax = Math.max(viewMax, aHigh);
                }
            }
            else
            {
                viewMin = aLow;
                viewMax = aHigh;
            }
        }

        if (!(Double.isNaN(viewMin) || Double.isNaN(viewMax)))
        {
            double[] bucketRecord = new double[3];
            bucketRecord[0] = (bucketStart + bucketEnd) * 0.5;
            bucketRecord[1] = viewMin;
            bucketRecord[2] = viewMax;
            return bucketRecord;
        }

        return new double[] { Double.NaN, Double.NaN, Double.NaN };
    }
    
}
