/*
 * Turns a category series' values into the points of its trend line. Fit types go through
 * TrendFitCalculator with 1-based x positions and store the returned coefficients. Average types
 * fill the inherited trend column and take one point for each bucket. Both paths collect points in
 * a local support line that flattenTrendLine writes into output. NONE clears the stored
 * coefficients and trend column, then returns before output is touched.
 */
package com.lorvotor.mobile.controls;

class CategoryTrendLineManager extends CategoryTrendLineManagerBase
{

    /**
     * Calculates actual data points for trendline/supportline/moving average.
     *  param ="output">Pairs of coordinates representing line segments of trend/support line.
     *  param ="type">Type of line.
     *  param ="valueColumn">NumericValueColumn with values to calculate moving average from.
     *  param ="period">Moving average period if line type is moving average.
     *  param ="scaledXValue">Function to convert numeric vale to scaled X position.
     *  param ="yScaler">Scaler that converts data point value to Y pixel.
     */
    public void prepareLineCore(List__1<Point> output, TrendLineType type, final IList__1<Double> valueColumn, int period, Func__2<Double, Double> scaledXValue, Func__2<Double, Double> yScaler, final TrendResolutionParams params) {
        // Carries the value column and X scaler so the anonymous functions below can reach them,
        // since scaledXValue is not a final parameter.
        class PrepareLineState
        {
            public IList__1<Double> valueColumn;
            public Func__2<Double, Double> scaledXValue;
        }
        PrepareLineState state = new PrepareLineState();
        state.valueColumn = valueColumn;
        state.scaledXValue = scaledXValue;
        // Bucket indexes times bucket size give sample positions: first bucket 3 with size 4 gives
        // 12.0, passed on plus one to match the 1-based fit x.
        double firstUnflattenedBucket = (double)params.getFirstBucket() * params.getBucketSize();
        double lastUnflattenedBucket = (double)params.getLastBucket() * params.getBucketSize();

        List__1<Point> supportLine = new List__1(new TypeInfo(Point.class));

        // Returns early, so output gets no new points.
        if (type == TrendLineType.NONE)
        {
            setTrendCoefficients(null);
            getTrendColumn().clear();
            return;
        }

        if (isFit(type))
        {
            getTrendColumn().clear();

            final double[] trendCoefficients = getTrendCoefficients();

            final Func__2<Integer, Double> indexToX = new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    // Index 0 becomes x 1, so the fit never sees x 0.
                    return (double)i + 1;
                }
            };
            final Func__2<Integer, Double> indexToValue = new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    return state.valueColumn.getItem(i);
                }
            };
            final int count = state.valueColumn.getCount();

            final Func__2<Double, Double> scaledXToX = new Func__2<Double, Double>() {
                public Double invoke(Double scaledValue) {
                    // Undoes the +1 of indexToX, so fit x 1 lands on the scaled position of sample
                    // 0.
                    return state.scaledXValue.invoke(scaledValue - 1);
                }
            };

            // The current coefficients go in, and the array that comes back replaces them.
            setTrendCoefficients(TrendFitCalculator.calculateFit(supportLine, type, params, trendCoefficients, count, indexToX, indexToValue, scaledXToX, yScaler, firstUnflattenedBucket + 1, lastUnflattenedBucket + 1));
        }

        if (isAverage(type))
        {
            setTrendCoefficients(null);
            TrendAverageCalculator.calculateSingleValueAverage(type, ListCaster.toIListDouble(getTrendColumn()), state.valueColumn, period);

            for (int i = params.getFirstBucket(); i <= params.getLastBucket(); i++)
            {
                // For bucket 5 with size 2 this samples index 10; the bounds check skips buckets
                // past the computed trend column.
                int sampleIndex = i * params.getBucketSize();
                if (sampleIndex >= 0 && sampleIndex < getTrendColumn().getCount())
                {
                    double scaledX = state.scaledXValue.invoke(new Double(sampleIndex));
                    double scaledY = yScaler.invoke(getTrendColumn().getItem(sampleIndex));
                    // The offset shifts X only; Y stays as scaled.
                    supportLine.add(new Point(scaledX + params.getOffset(), scaledY));
                }
            }
        }

        flattenTrendLine(supportLine, params, output);
    }

}
