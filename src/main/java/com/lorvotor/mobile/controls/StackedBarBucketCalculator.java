/*
 * Computes buckets for horizontal stacked bars, with categories on the y axis and stacked values
 * on the x axis. calculateBuckets sets bucketSize, firstBucket and lastBucket, which the
 * per-series getBucket reads, so it should run first. getBucket stacks one bar fragment's values
 * on its logical series' totals and returns the bucket's scaled extent.
 */
package com.lorvotor.mobile.controls;

class StackedBarBucketCalculator extends StackedBucketCalculator {
    public StackedBarBucketCalculator(CategorySeriesView owner){
        super(owner);
    }

    @Override
    public void calculateBuckets(double binMultiplier) {
        Rect windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        StackedBarSeries seriesModel = (StackedBarSeries)Caster.dynamicCast(getView().getCategoryModel(), StackedBarSeries.class);
        IFastItemsSource fastSource = getView().getCategoryModel().getFastItemsSource();
        // A zero bucketSize marks nothing to draw, and firstBucket and lastBucket keep their
        // earlier values.
        if (windowRect.getIsEmpty() || viewport.getIsEmpty() || seriesModel.getYAxis() == null || fastSource == null || fastSource.getCount() == 0)
        {
            bucketSize = 0;
            return;
        }

        // horizontal orientation

        Rect unionRect = seriesModel.getEffectiveViewport(getView());
        // The scaler uses the effective viewport, but the category span and the height that
        // divides it come from the content viewport.
        ScalerParams scaler = new ScalerParams(windowRect, viewport, seriesModel.getYAxis().getIsInverted(), unionRect);

        unionRect = seriesModel.getContentViewport(getView());
        double start = Math.floor(seriesModel.getYAxis().getUnscaledValue(unionRect._top, scaler, CategoryMode.MODE0));
        double end = Math.ceil(seriesModel.getYAxis().getUnscaledValue(unionRect._bottom, scaler, CategoryMode.MODE0));
        if (!seriesModel.getYAxis().getIsInverted())
        {
            // a non-inverted vertical axis maps top to the higher category
            end = Math.ceil(seriesModel.getYAxis().getUnscaledValue(unionRect._top, scaler, CategoryMode.MODE0));
            start = Math.floor(seriesModel.getYAxis().getUnscaledValue(unionRect._bottom, scaler, CategoryMode.MODE0));
        }

        // Categories per pixel times binMultiplier, at least one; e.g. start 10, end 49,
        // multiplier 1, height 20 gives size 2, firstBucket max(0, 5-1)=4, lastBucket
        // ceil(49/2)=25.
        bucketSize = (int)Math.max(1.0, Math.floor((end - start + 1.0) * binMultiplier / unionRect._height));
        firstBucket = (int)Math.max(0.0, Math.floor(start / bucketSize) - 1.0);

        lastBucket = (int)Math.ceil(end / bucketSize);
    }

    @Override
    public double[] getBucket(int bucketIndex)
    {
        return super.getBucket(bucketIndex);
    }

    @Override
    public double[] getBucket(AnchoredCategorySeries series, int bucketIndex, int categoryIndex, Rect windowRect, Rect viewport, CategoryFrame frame) {

        // NaN triple returned when the series is not a bar fragment linked to a logical series.
        final double[] empty = new double[] {
            Double.NaN, Double.NaN, Double.NaN
        };

        BarFragment proxy = (BarFragment) Caster.dynamicCast(series, BarFragment.class);
        if (proxy == null || proxy.getLogicalSeriesLink() == null){
            return empty;
        }
        else{
            StackedBarSeries seriesModel = (StackedBarSeries)Caster.dynamicCast(getView().getCategoryModel(), StackedBarSeries.class);
            double offset = series.getValueColumn().getItem(categoryIndex);
            Rect unionRect = seriesModel.getEffectiveViewport(getView());
            // Shorter of the low and high total arrays, 0 when either is missing, which makes high
            // -1 so the scan is skipped and min and max stay NaN.
            int logicalLen = Math.min(seriesModel.getLows() != null ? seriesModel.getLows().length : 0, seriesModel.getHighs() != null ? seriesModel.getHighs().length : 0);

            int low;
            int high;

            // The scanned range starts at categoryIndex times bucketSize, clamped to the last
            // logical index; e.g. index 3 with size 2 scans 6 and 7.
            low = categoryIndex * bucketSize;
            high = Math.min(low + bucketSize - 1, logicalLen - 1);

            double minScratch = Double.POSITIVE_INFINITY;
            double maxScratch = Double.NEGATIVE_INFINITY;
            double min = Double.NaN, max = Double.NaN;

            //scan range
            for (int i = low; i <= high; i++)
            {
                double physicalValue = series.getValueColumn().getItem(i);

                // Negative values stack below the running low total, others above the high total;
                // e.g. high 5 with value 3 spans 5 to 8. Scratch extents are not reset per item.
                if (physicalValue < 0)
                {
                    minScratch = Math.min(minScratch, proxy.getLogicalSeriesLink().getLowValues().inner[i] + physicalValue);
                    maxScratch = Math.max(maxScratch, proxy.getLogicalSeriesLink().getLowValues().inner[i]);
                }
                else
                {
                    minScratch = Math.min(minScratch, proxy.getLogicalSeriesLink().getHighValues().inner[i]);
                    maxScratch = Math.max(maxScratch, proxy.getLogicalSeriesLink().getHighValues().inner[i] + physicalValue);
                }

                // populate data point
                if (!Double.isNaN(min))
                {
                    // Once min is set, both scratch extents widen min and max, skipping NaN;
                    // Math.min and Math.max keep a scratch NaN once it appears.
                    if (!Double.isNaN(minScratch))
                    {
                        min = Math.min(min, minScratch);
                        max = Math.max(max, minScratch);
                    }
                    if (!Double.isNaN(maxScratch))
                    {
                        min = Math.min(min, maxScratch);
                        max = Math.max(max, maxScratch);
                    }
                }
                else
                {
                    // The first scanned item seeds min and max straight from the scratch values.
                    min = minScratch;
                    max = maxScratch;
                }
            }

            ScalerParams scaler = new ScalerParams(windowRect, viewport, seriesModel.getXAxis().getIsInverted(), unionRect);

            // Frame buckets are indexed from firstBucket; the result is that bucket's first
            // coordinate, then scaled max and scaled min.
            return new double[] { frame.buckets.inner[bucketIndex - firstBucket][0], seriesModel.getXAxis().getScaledValue(max, scaler), seriesModel.getXAxis().getScaledValue(min, scaler) };
        }
    }
}
