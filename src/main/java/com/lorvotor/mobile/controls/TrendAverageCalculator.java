/*
 * Turns a sequence of values into a moving or cumulative average by dispatching on the trend line
 * type to the TrendCalculators routines. It fills a result list only when that list is empty, so a
 * list already filled acts as a cache. The XY variant averages the x and y series separately, then
 * pairs them by position into points.
 */
package com.lorvotor.mobile.controls;

class TrendAverageCalculator {
    private static IEnumerable__1<Double> getAverage(TrendLineType type, IEnumerable__1<Double> values, int samples)
    {
        // The four windowed averages need a window of at least one sample; a samples value of 0 or
        // less becomes 1.
        switch (type)
        {
            case SIMPLE_AVERAGE:
            case EXPONENTIAL_AVERAGE:
            case MODIFIED_AVERAGE:
            case WEIGHTED_AVERAGE:
                if (samples < 1)
                    samples = 1;
                break;
        }
        IEnumerable__1<Double> average;
        switch (type)
        {
            case SIMPLE_AVERAGE:
                average = TrendCalculators.sMA(values, samples);
                break;
            case EXPONENTIAL_AVERAGE:
                average = TrendCalculators.eMA(values, samples);
                break;
            case MODIFIED_AVERAGE:
                average = TrendCalculators.mMA(values, samples);
                break;
            case WEIGHTED_AVERAGE:
                average = TrendCalculators.wMA(values, samples);
                break;
            // The cumulative average has no window, so samples is ignored; any type other than the
            // five averages throws.
            case CUMULATIVE_AVERAGE:
                average = TrendCalculators.cMA(values);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return average;
    }

    public static void calculateSingleValueAverage(TrendLineType type, IList__1<Double> result, IList__1<Double> values, int samples)
    {
        // A non-empty result list is left unchanged, so the caller has to clear it to force a
        // recalculation.
        if (result.getCount() != 0)
            return ;
        IEnumerable__1<Double> average = getAverage(type, values, samples);
        IEnumerator__1<Double> aEn = average.getEnumerator();
        while (aEn.moveNext())
            result.add(aEn.getCurrent());
    }

    public static void calculateXYAverage(TrendLineType type, IList__1<Point> result, IEnumerable__1<Double> xValues, IEnumerable__1<Double> yValues, int samples)
    {
        if (result.getCount() != 0)
            return ;
        IEnumerable__1<Double> xAverage = getAverage(type, xValues, samples);
        IEnumerable__1<Double> yAverage = getAverage(type, yValues, samples);
        IEnumerator__1<Double> xaEn = xAverage.getEnumerator();
        IEnumerator__1<Double> yaEn = yAverage.getEnumerator();
        // Stops at the end of the shorter averaged series, so extra x or y values produce no
        // point.
        while (xaEn.moveNext() && yaEn.moveNext())
            result.add(new Point(xaEn.getCurrent(), yaEn.getCurrent()));
    }
}
