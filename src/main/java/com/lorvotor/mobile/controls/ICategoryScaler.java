/*
 * Scaler for category axes, adding orientation, category mode, group centre, category size and
 * per-series offset.
 */
package com.lorvotor.mobile.controls;

interface ICategoryScaler extends IScaler {

    boolean getIsVertical();

    CategoryMode getScalerCategoryMode();

    double getScalerGroupCenter(int logicalIndex, Rect chartWindow, Rect chartViewport, Rect bounds);

    double getScalerCategorySize(Rect chartWindow, Rect chartViewport, Rect bounds);

    double getSeriesOffset(Rect chartWindow, Rect chartViewport, Rect bounds, int seriesIndex, int totalSeries);

}
