package com.lorvotor.mobile.controls;

abstract class CategoryTrendLineManagerBase extends TrendLineManagerBase__1<Double> implements IPreparesCategoryTrendline
{

    /**
     * Creates new instance of CategoryTrendLineManagerBase.
     */
    public CategoryTrendLineManagerBase()  {
        super(new TypeInfo(Double.class));
    }
    /**
     * Override to return concrete type of trend line manager, <see cref="P:Type" />.
     */
    public TrendLineManagerType getManagerType() { return TrendLineManagerType.CATEGORY; }

    /**
     * Prepares trend line object.
     *  param ="trendline">Trend line to prepare.
     *  param ="preparation">Holder of custom preparation parameters.
     *  param ="valueHolder">Holder of values to prepare trend line from.
     */
    public void prepareLine(final IHasCategoryTrendline trendline, final PreparationParams preparation, ValuesHolder valueHolder, double offset) {
        // Holder for values the anonymous scaler functions below read.
        class PrepareLineState
        {
            public PreparationParams preparation;
            public ScalerParams xParams;
            public ScalerParams yParams;
            public double offset;
        }
        PrepareLineState state = new PrepareLineState();
        state.preparation = preparation;
        state.offset = offset;

        Rect effectiveViewport = state.preparation.getEffectiveViewportRect();
        // Both scaler params share window, viewport and effective viewport; only the inversion
        // flag comes from each axis scaler.
        state.xParams = new ScalerParams(state.preparation.getWindowRect(), state.preparation.getViewportRect(), state.preparation.getScaler().getIsInverted(), effectiveViewport);
        state.yParams = new ScalerParams(state.preparation.getWindowRect(), state.preparation.getViewportRect(), state.preparation.getYScaler().getIsInverted(), effectiveViewport);

        // Only a Series supplies a reference value; other trendline owners keep the default.
        if (Caster.dynamicCast(trendline, Series.class) != null)
            state.yParams.setReferenceValue(((Series)trendline).getReferenceValue());

        // valueHolder must be a SingleValuesHolder, or this cast throws ClassCastException.
        IList__1<Double> values = ((SingleValuesHolder)valueHolder).getValues();

        // With sorted indices, values are read in sorted order so the trend follows the sorted
        // axis.
        if (state.preparation.getSortingScaler() != null && state.preparation.getSortingScaler().getSortedIndices() != null)
            values = new SafeSortedReadOnlyDoubleCollection(values, ListCaster.toIListInt(state.preparation.getSortingScaler().getSortedIndices()));

        class ObjectHelper
        {
            TrendResolutionParams invoke()
            {
                TrendResolutionParams result = new TrendResolutionParams();
                result.setBucketSize(state.preparation.getBucketSize());
                result.setFirstBucket(state.preparation.getFirstBucket());
                result.setLastBucket(state.preparation.getLastBucket());
                result.setOffset(state.offset);
                result.setResolution(state.preparation.getResolution());
                result.setViewport(state.preparation.getViewportRect());

                return result;
            }
        }
        TrendResolutionParams trendParams = (new ObjectHelper()).invoke();

        // For NONE, prepareLineCore is never called here, so its clearing branch is not reached
        // from this method.
        if (trendline.getTrendLineType() != TrendLineType.NONE)
        {
            // A vertical series swaps roles: the Y scaler places positions along the category
            // direction and the X scaler places values.
            if (trendline.getIsVertical())
            {
                prepareLineCore(state.preparation.getFrame().trend, trendline.getTrendLineType(), values, trendline.getTrendLinePeriod(), new Func__2<Double, Double>() {
                    public Double invoke(Double value) {
                        return state.preparation.getYScaler().getScaledValue(value, state.yParams);
                    }
                }, new Func__2<Double, Double>() {
                    public Double invoke(Double value) {
                        return state.preparation.getScaler().getScaledValue(value, state.xParams);
                    }
                }, trendParams);
            }
            else
            {
                prepareLineCore(state.preparation.getFrame().trend, trendline.getTrendLineType(), values, trendline.getTrendLinePeriod(), new Func__2<Double, Double>() {
                    public Double invoke(Double value) {
                        return state.preparation.getScaler().getScaledValue(value, state.xParams);
                    }
                }, new Func__2<Double, Double>() {
                    public Double invoke(Double value) {
                        return state.preparation.getYScaler().getScaledValue(value, state.yParams);
                    }
                }, trendParams);
            }
        }
    }

    /**
     * Calculates actual data points for trendline/supportline/moving average.
     *  param ="supportLine">Pairs of coordinates representing line segments of trend/support line.
     *  param ="type">Type of line.
     *  param ="valueColumn">NumericValueColumn with values to calculate moving average from.
     *  param ="period">Moving average period if line type is moving average.
     *  param ="scaledXValue">Function to convert numeric vale to scaled X position.
     *  param ="yScaler">Scaler that converts data point value to Y pixel.
     */
    public abstract void prepareLineCore(List__1<Point> supportLine, TrendLineType type, IList__1<Double> valueColumn, int period, Func__2<Double, Double> scaledXValue, Func__2<Double, Double> yScaler, TrendResolutionParams params);

}
