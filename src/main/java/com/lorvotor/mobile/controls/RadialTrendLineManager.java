/*
 * Turns one column of values into a radial trend line. prepareLine either asks TrendFitCalculator
 * for a fitted curve, or fills the trend column with TrendAverageCalculator and samples it per
 * bucket, collecting (angle, radius) points. Those points go to flattenTrendLine, which feeds them
 * to a PolarLinePlanner. The planner reads the angle from each point's X and the radius from its
 * Y, and converts them to screen coordinates through the projectX and projectY functions. The
 * clipper passed in is pointed at the output list, so results reach the caller through it. The
 * projection functions must be set before flattening, because the planner's transformed providers
 * call them.
 */
package com.lorvotor.mobile.controls;

class RadialTrendLineManager extends TrendLineManagerBase__1<Double>
{
    public RadialTrendLineManager ()
    {
        super(new TypeInfo(Double.class));

    }

    @Override
    public TrendLineManagerType getManagerType ()
    {
        return TrendLineManagerType.RADIAL;
    }

    public void prepareLine (List__1<Point> trend, TrendLineType trendLine, IList__1<Double> rawData, int sourceCount, Func__2<Double, Double> scaledAngleValue, Func__2<Double, Double> scaledRadiusValue, TrendResolutionParams tPars, Clipper clipper)
    {
        // Local holder for the values that the anonymous Func objects below read, since they can
        // only capture final locals.
        class PrepareLineState {
            public Func__2<Double, Double> scaledAngleValue;
            public IList__1<Double> valueColumn;
        };
        final PrepareLineState closure = new PrepareLineState();
        closure.valueColumn = rawData;
        closure.scaledAngleValue = scaledAngleValue;
        // Screen bounds are in sample-index units: a first bucket of 3 with bucket size 4 gives a
        // leftScreen of 12.
        double leftScreen = (double)tPars.getFirstBucket() * tPars.getBucketSize();
        double rightScreen = (double)tPars.getLastBucket() * tPars.getBucketSize();
        List__1<Point> points = new List__1<Point>(new TypeInfo(Point.class));
        // An empty window or viewport leaves the previous coefficients and trend column untouched
        // and produces no points.
        if (tPars.getWindow().getIsEmpty() || tPars.getViewport().getIsEmpty()) {
            return;
        }
        // NONE drops any earlier fit and average, so no stale trend survives.
        if (trendLine == TrendLineType.NONE) {
            setTrendCoefficients(null);
            getTrendColumn().clear();
            return;
        }
        if (isFit(trendLine))
        {
            getTrendColumn().clear();
            double[] fit = getTrendCoefficients();
            int sampleSize = closure.valueColumn.getCount();
            // Samples are fed to the fit with 1-based X, so index 0 becomes 1. angleToPixelX
            // subtracts the 1 again before scaling, and the screen bounds are shifted by 1 to
            // match.
            Func__2<Integer, Double> readSampleX = new Func__2<Integer, Double>() {
                public Double invoke (Integer i) {
                    double val = (double)(i + 1);
                    return val;
                }
            };
            Func__2<Integer, Double> readSampleY = new Func__2<Integer, Double>() {
                public Double invoke (Integer i) {
                    return closure.valueColumn.getItem(i);
                }
            };
            Func__2<Double, Double> angleToPixelX = new Func__2<Double, Double>() {
                public Double invoke (Double val) {
                    val = val - 1d;
                    return closure.scaledAngleValue.invoke(val);
                }
            };
            // The fit receives the current coefficients, and its result replaces them.
            setTrendCoefficients(TrendFitCalculator.calculateFit(points, trendLine, tPars, fit, sampleSize, readSampleX, readSampleY, angleToPixelX, scaledRadiusValue, leftScreen + 1d, rightScreen + 1d));
        }
        if (isAverage(trendLine))
        {
            // Averages keep no coefficients; the computed series lives in the trend column
            // instead.
            setTrendCoefficients(null);
            TrendAverageCalculator.calculateSingleValueAverage(trendLine, ListCaster.toIListDouble(getTrendColumn()), closure.valueColumn, sourceCount);
            for (int i = tPars.getFirstBucket(); i <= tPars.getLastBucket(); i++)
            {
                // The bucket index wraps over the value count and is then scaled by bucket size:
                // with 10 values and bucket size 2, bucket 13 gives (13 % 10) * 2 = 6.
                int si = i % closure.valueColumn.getCount() * tPars.getBucketSize();
                // Indices past the computed average are skipped rather than read.
                if (si < 0 || si >= getTrendColumn().getCount())
                    continue;
                double x = closure.scaledAngleValue.invoke((double)si);
                double y = scaledRadiusValue.invoke(getTrendColumn().inner[si]);
                // A NaN angle or radius drops that point, which leaves a gap instead of a bad
                // vertex.
                if (Double.isNaN(x) || Double.isNaN(y))
                    continue;
                // The offset shifts the angle only; the radius stays as scaled.
                points.add(new Point(x + tPars.getOffset(), y));
            }
        }
        // Nothing is flattened when no point survived.
        if (points.getCount() > 0)
            flattenTrendLine(points, tPars, trend, clipper);
    }

    private double _radiusExtentScale;
    public double setRadiusExtentScale(double value) {
        _radiusExtentScale = value;
        return value;
    }
    public double getRadiusExtentScale() {
        return _radiusExtentScale;
    }

    private double _innerRadiusExtentScale;
    public double setInnerRadiusExtentScale(double value) {
        _innerRadiusExtentScale = value;
        return value;
    }
    public double getInnerRadiusExtentScale() {
        return _innerRadiusExtentScale;
    }

    /**
     * Maps an (angle, radius) pair to a screen X; the planner's transformed X provider calls it
     * for each point.
     */
    private Func__3<Double, Double, Double> _projectX;
    public Func__3<Double, Double, Double> setProjectX(Func__3<Double, Double, Double> projectX) {
        _projectX = projectX;
        return projectX;
    }
    public Func__3<Double, Double, Double> getProjectX() {
        return _projectX;
    }

    private Func__3<Double, Double, Double> _projectY;
    public Func__3<Double, Double, Double> setProjectY(Func__3<Double, Double, Double> projectY) {
        _projectY = projectY;
        return projectY;
    }
    public Func__3<Double, Double, Double> getProjectY() {
        return _projectY;
    }

    /**
     * Same as the clipped overload, called with no clipper.
     */
    protected void flattenTrendLine (IList__1<Point> trendLine0, TrendResolutionParams tPars, List__1<Point> targetTrendLine)
    {
        flattenTrendLine(trendLine0, tPars, targetTrendLine, null);
    }
    protected void flattenTrendLine (IList__1<Point> trendLine0, TrendResolutionParams tPars, List__1<Point> targetTrendLine, Clipper clipper)
    {
        class FlattenTrendLineState {
            public IList__1<Point> trendLine;
            public TrendResolutionParams tPars;
            public Clipper clipper;
            public int xi;
            public int yi;
            public int ai;
            public int ri;
        };
        final FlattenTrendLineState closure = new FlattenTrendLineState();
        closure.trendLine = trendLine0;
        closure.tPars = tPars;
        closure.clipper = clipper;
        // Planner output reaches targetTrendLine only through the clipper's target.
        if (closure.clipper != null) {
            closure.clipper.setTarget(targetTrendLine);
        }
        {
            PolarLinePlanner planner = new PolarLinePlanner();
            planner.setAngleProvider(new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    // Each provider records the last index it was asked for in its own closure
                    // field before it reads the point.
                    closure.ai = i;
                    return closure.trendLine.getItem(closure.ai).getX();
                }
            });
            planner.setRadiusProvider(new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    closure.ri = i;
                    return closure.trendLine.getItem(closure.ri).getY();
                }
            });
            planner.setClipper(closure.clipper);
            planner.setCount(closure.trendLine.getCount());
            planner.setResolution(closure.tPars.getResolution());
            planner.setTransformedXProvider(new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    closure.xi = i;
                    return getProjectX().invoke(closure.trendLine.getItem(closure.xi).getX(), closure.trendLine.getItem(closure.xi).getY());
                }
            });
            planner.setTransformedYProvider(new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    closure.yi = i;
                    return getProjectY().invoke(closure.trendLine.getItem(closure.yi).getX(), closure.trendLine.getItem(closure.yi).getY());
                }
            });
            planner.setUseCartesianInterpolation(true);
            planner.setViewport(closure.tPars.getViewport());
            planner.setWindow(closure.tPars.getWindow());
            // Both arguments are null, so results flow out through the clipper set above.
            planner.prepareLine(null, null);
        }
    }
}
