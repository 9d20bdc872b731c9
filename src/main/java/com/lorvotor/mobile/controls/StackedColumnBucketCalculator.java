/*
 * Computes stacked column buckets. The fragment overload measures, for each item in a bucket, the
 * span its own value adds to the running stack totals of its logical series. It returns the
 * frame's centre with that span's maximum and minimum scaled on the Y axis. The index-only
 * overload defers to StackedBucketCalculator.
 */
package com.lorvotor.mobile.controls;

class StackedColumnBucketCalculator 
    extends StackedBucketCalculator
{
    public StackedColumnBucketCalculator(CategorySeriesView view)
    {
        super(view);
    }
    
    @Override
    public double[] getBucket(int bucketIndex)
    {
        return super.getBucket(bucketIndex);        
    }
    
    @Override
    public double[] getBucket(AnchoredCategorySeries inner, int bucketIndex, int itemsCount, Rect windowRect, Rect viewport, CategoryFrame frame)
    {
        double[] bucketRecord = new double[] { Double.NaN, Double.NaN, Double.NaN };

        ColumnFragment columnFragment = (ColumnFragment)Caster.dynamicCast(inner, ColumnFragment.class);

        // A non-column fragment, or one without a logical series link, yields all NaN.
        if (columnFragment != null && columnFragment.getLogicalSeriesLink() != null)
        {
            StackedColumnSeries view = (StackedColumnSeries)Caster.dynamicCast(getView().getCategoryModel(), StackedColumnSeries.class);
            double dataValue = inner.getValueColumn().getItem(itemsCount);

            Rect effectiveViewport = view.getEffectiveViewport(getView());

            int count = Math.min(view.getLows() != null ? view.getLows().length : 0, view.getHighs() != null ? view.getHighs().length : 0);
            // Items start at itemsCount times bucketSize, not at bucketIndex; for example,
            // itemsCount 4 and bucketSize 2 cover items 4 and 5, capped at count - 1.
            int start = itemsCount * this.bucketSize;
            int bucketStart = start;
            int bucketEnd = Math.min(start + this.bucketSize - 1, count - 1);

            double viewMax = Double.NEGATIVE_INFINITY;
            double viewMin = Double.POSITIVE_INFINITY;
            double scaledValueMax = Double.NaN;
            double scaledValueMin = Double.NaN;

            for (int i = bucketStart; i <= bucketEnd; i++)
            {
                dataValue = inner.getValueColumn().getItem(i);

                // Negative values hang below the running low total, and others sit above the high
                // total: low 3 with value -2 spans 1 to 3, and high 5 with value 2 spans 5 to 7.
                // viewMin and viewMax accumulate over the whole bucket.
                if (dataValue < 0)
                {
                    viewMin = Math.min(viewMin, columnFragment.getLogicalSeriesLink().getLowValues().inner[i] + dataValue);
                    viewMax = Math.max(viewMax, columnFragment.getLogicalSeriesLink().getLowValues().inner[i]);
                }
                else
                {
                    viewMin = Math.min(viewMin, columnFragment.getLogicalSeriesLink().getHighValues().inner[i]);
                    viewMax = Math.max(viewMax, columnFragment.getLogicalSeriesLink().getHighValues().inner[i] + dataValue);
                }

                // scaledValueMin and scaledValueMax track the overall extremes of viewMin and
                // viewMax so far, starting from the first item's pair.
                if (Double.isNaN(scaledValueMin) == false)
                {
                    if (Double.isNaN(viewMin) == false)
                    {
                        scaledValueMin = Math.min(scaledValueMin, viewMin);
                        scaledValueMax = Math.max(scaledValueMax, viewMin);
                    }

                    if (Double.isNaN(viewMax) == false)
                    {
                        scaledValueMin = Math.min(scaledValueMin, viewMax);
                        scaledValueMax = Math.max(scaledValueMax, viewMax);
                    }
                }
                else
                {
                    scaledValueMin = viewMin;
                    scaledValueMax = viewMax;
                }
            }

            ScalerParams sp = new ScalerParams(windowRect, viewport, view.getYAxis().getIsInverted(), effectiveViewport);

            // The centre position is copied from the frame's bucket list, offset by firstBucket;
            // the maximum is scaled into slot 1 and the minimum into slot 2.
            bucketRecord[0] = frame.buckets.inner[bucketIndex - firstBucket][0];
            bucketRecord[1] = view.getYAxis().getScaledValue(scaledValueMax,sp);
            bucketRecord[2] = view.getYAxis().getScaledValue(scaledValueMin,sp);
        }

        return bucketRecord;
    }    
}
