/*
 * Summarizes range-series buckets. A bucket index covers bucketSize samples starting at index *
 * bucketSize, clipped to the shorter of the low and high columns. Each bucket yields {midpoint
 * index, minimum, maximum} over both lows and highs, or three NaNs when there is nothing to
 * report. cacheValues must run first to load the arrays and counts from the range model, and
 * unCacheValues drops the arrays. getBucket skips NaN values, while getBucketWithoutUnknowns takes
 * them as they are.
 */
package com.lorvotor.mobile.controls;

class RangeCategoryBucketCalculator extends CategoryBucketCalculator
{
    private RangeCategorySeriesView _rangeView;
    public RangeCategorySeriesView setRangeView (RangeCategorySeriesView value)
    {
        _rangeView = value;
        return value;
    }
    public RangeCategorySeriesView getRangeView ()
    {
        return _rangeView;
    }
    public RangeCategoryBucketCalculator (RangeCategorySeriesView rangeView)
    {
        super(rangeView);
        setRangeView(rangeView);
        // The arrays stay null until cacheValues loads them.
        _lowValues = null;
        _highValues = null;
    }

    /* override */ public double[] getBucketWithoutUnknowns (int index)
    {
        double[] lows = _lowValues;
        double[] highs = _highValues;
        // Example: bucketSize 4, index 2 and count 10 give si 8, ei 9 and a midpoint of 8.5.
        int count = Math.min(_lowValuesCount, _highValuesCount);
        int si = index * bucketSize;
        int ei = Math.min(si + bucketSize - 1, count - 1);
        boolean unknown = true;
        double mx = 0;
        double mn = 0;
        // When si is past the data, as for an index beyond count, the bucket falls to the NaN
        // result.
        if (si <= ei)
        {
            mn = Double.MAX_VALUE;
            mx = -Double.MAX_VALUE;
            for (int k = si; k <= ei; k++)
            {
                double nmn = lows[k];
                double nmx = highs[k];
                // Orders each pair so nmn is the smaller; a NaN in either value makes the test
                // true and also swaps them.
                if (!(nmn < nmx)) {
                    double t = nmx;
                    nmx = nmn;
                    nmn = t;
                }
                // The first sample widens the bounds from the MAX_VALUE sentinels; later samples
                // compare directly.
                if (unknown)
                {
                    unknown = false;
                    mn = Math.min(Math.min(mn, nmn), nmx);
                    mx = Math.max(Math.max(mx, nmn), nmx);
                }
                else
                {
                    mn = mn < nmn ? mn : nmn;
                    mx = mx > nmn ? mx : nmn;
                    mn = mn < nmx ? mn : nmx;
                    mx = mx > nmx ? mx : nmx;
                }
            }
        }
        else
        {
            unknown = true;
        }
        if (!unknown) {
            return new double[] {
                    (si + ei) * .5d,
                    mn,
                    mx
            };
        }
        else {
            return new double[] {
                    Double.NaN,
                    Double.NaN,
                    Double.NaN
            };
        }
    }

    /* override */ public double[] getBucket (int index)
    {
        double[] lows = _lowValues;
        double[] highs = _highValues;
        int count = Math.min(_lowValuesCount, _highValuesCount);
        int si = index * bucketSize;
        int ei = Math.min(si + bucketSize - 1, count - 1);
        boolean unknown = true;
        double mx = 0;
        double mn = 0;
        if (si <= ei)
        {
            // Starting from NaN lets the first usable sample set both bounds.
            mx = mn = Double.NaN;
            for (int k = si; k <= ei; k++)
            {
                double nmn = lows[k];
                double nmx = highs[k];
                if (!(nmn < nmx)) {
                    double t = nmx;
                    nmx = nmn;
                    nmn = t;
                }
                // The first sample only ends the unknown state when it supplies both bounds;
                // otherwise the next sample is treated as first again, keeping any partial result.
                // Low NaN and high 5 at k 8 leave mn 5 and mx NaN; low 3 and high 7 at k 9 then
                // give mn 3 and mx 7.
                if (unknown)
                {
                    unknown = false;
                    if (!Double.isNaN(nmn))
                    {
                        if (Double.isNaN(mn)) {
                            mn = nmn;
                        } else {
                            mn = Math.min(mn, nmn);
                        }
                        if (!Double.isNaN(mx)) {
                            mx = Math.max(mx, nmn);
                        }
                    }
                    if (!Double.isNaN(nmx))
                    {
                        if (Double.isNaN(mx)) {
                            mx = nmx;
                        } else {
                            mx = Math.max(mx, nmx);
                        }
                        if (!Double.isNaN(mn)) {
                            mn = Math.min(mn, nmx);
                        }
                    }
                    if (Double.isNaN(mn) || Double.isNaN(mx)) {
                        unknown = true;
                    }
                }
                else
                {
                    // Later samples ignore NaN ends.
                    if (!Double.isNaN(nmn))
                    {
                        mn = mn < nmn ? mn : nmn;
                        mx = mx > nmn ? mx : nmn;
                    }
                    if (!Double.isNaN(nmx))
                    {
                        mn = mn < nmx ? mn : nmx;
                        mx = mx > nmx ? mx : nmx;
                    }
                }
            }
        }
        else
        {
            unknown = true;
        }
        if (!unknown) {
            return new double[] {
                    (si + ei) * .5d,
                    mn,
                    mx
            };
        }
        else {
            // Also returned when no sample in the range gave both a low and a high bound.
            return new double[] {
                    Double.NaN,
                    Double.NaN,
                    Double.NaN
            };
        }
    }

    private int _lowValuesCount;
    private int _highValuesCount;
    private double[] _lowValues = null;
    private double[] _highValues = null;

    /* override */ public void cacheValues ()
    {
        // Counts come from the columns, not from array lengths, so only the first count entries
        // are ever indexed.
        _lowValuesCount = getRangeView().getRangeModel().getLowColumn().getCount();

        _highValuesCount = getRangeView().getRangeModel().getHighColumn().getCount();

        _lowValues = (double[])getRangeView().getRangeModel().getLowColumn().asArray();
        _highValues = (double[])getRangeView().getRangeModel().getHighColumn().asArray();
    }

    /* override */ public void unCacheValues ()
    {
        // The counts are kept; only the arrays are released.
        _lowValues = null;
        _highValues = null;
    }
}
