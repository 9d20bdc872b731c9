/*
 * Builds the trend line for a bar series, with categories along y and values along x. Fit types go
 * through BarTrendFitCalculator, and the coefficients are kept so later calls reuse them. Average
 * types fill the trend column and plot one point per bucket. NONE clears both the coefficients and
 * the trend column. The collected points are passed to flattenTrendLine, which writes them into
 * segments.
 */
package com.lorvotor.mobile.controls;

class BarTrendLineManager extends CategoryTrendLineManager {


    /**
     * Carries the value column and the index transform into the anonymous functions below.
     */
    class PrepareLineCoreClosure {
        public Func__2<Double, Double> scaledYValue;
        public IList__1<Double> valueColumn;
    }
    public void prepareLineCore(List__1<Point> segments, TrendLineType lineType, IList__1<Double> column, int stackedPosition, Func__2<Double, Double> valueTransform, Func__2<Double, Double> indexTransform, TrendResolutionParams args) {
        final PrepareLineCoreClosure closure$ = new PrepareLineCoreClosure();
        closure$.valueColumn = column;
        closure$.scaledYValue = indexTransform;
        // Buckets become index bounds: buckets 2 to 5 with size 3 give indices 6 to 15.
        double startIndex = (double)args.getFirstBucket() * args.getBucketSize();
        double endIndex = (double)args.getLastBucket() * args.getBucketSize();

        List__1<Point> list = new List__1<Point>(new TypeInfo(Point.class));

        if (lineType == TrendLineType.NONE) {
            this.setTrendCoefficients(null);
            this.getTrendColumn().clear();
            return;
        }

        if (this.isFit(lineType)) {
            this.getTrendColumn().clear();

            final PrepareLineCoreClosure closure = closure$;

            // The fit sees 1-based indices: i maps to i + 1, start and end are shifted by one, and
            // the y transform subtracts the 1 again, so plotted positions line up with the 0-based
            // index transform.
            double[] fitLine = BarTrendFitCalculator.calculateFit(list, lineType, args, this.getTrendCoefficients(), closure.valueColumn.getCount(), new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    return closure.valueColumn.getItem(i);
                }
            }, new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    return (double)i + 1;
                }
            }, valueTransform, new Func__2<Double, Double>() {
                public Double invoke(Double val) {
                    return closure.scaledYValue.invoke(val - 1);
                }
            }, startIndex + 1.0, endIndex + 1.0);

            // Stored coefficients are handed back by getTrendCoefficients on the next call, so the
            // fit is not recomputed; NONE and average types reset them to null.
            this.setTrendCoefficients(fitLine);
        }

        if (this.isAverage(lineType)) {
            this.setTrendCoefficients(null);
            TrendAverageCalculator.calculateSingleValueAverage(lineType, ListCaster.toIListDouble(this.getTrendColumn()), closure$.valueColumn, stackedPosition);
            // One point is plotted per bucket, at index bucket times bucket size; indices outside
            // the trend column are skipped.
            for (int i = args.getFirstBucket(); i <= args.getLastBucket(); i++) {
                int bucket = i * args.getBucketSize();
                if (bucket < 0 || bucket >= this.getTrendColumn().getCount()) {
                    continue;
                }

                double x = valueTransform.invoke(this.getTrendColumn().inner[bucket]);
                double y = closure$.scaledYValue.invoke((double)bucket);
                list.add(new Point(x, y + args.getOffset()));
            }
        }

        this.flattenTrendLine(list, args, segments);
    }

}
