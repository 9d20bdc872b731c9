/*
 * Declares two steps for building a category trendline. prepareLineCore works from a Point list, a
 * line type, values starting at minIndex, x and y transforms and resolution parameters.
 * prepareLine works from an owner, preparation parameters, a values holder and the visible
 * viewport width.
 */
package com.lorvotor.mobile.controls;

interface IPreparesCategoryTrendline
{
    void prepareLineCore(
        List__1<Point> line,
        TrendLineType lineType,
        IList__1<Double> values,
        int minIndex,
        Func__2<Double, Double> fastXTransform,
        Func__2<Double, Double> fastYTransform,
        TrendResolutionParams resolutionParams);

    void prepareLine(
        IHasCategoryTrendline owner,
        PreparationParams preparationParams,
        ValuesHolder vh,
        double visibleViewportWidth);
}
