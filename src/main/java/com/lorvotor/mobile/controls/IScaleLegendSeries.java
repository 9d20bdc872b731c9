/*
 * Extends ILegendSeries with a marker brush, legend attachment and readiness, min and max scale
 * text, and a callback over brush and double pairs.
 */
package com.lorvotor.mobile.controls;

interface IScaleLegendSeries extends ILegendSeries
{
    Brush getActualMarkerBrush();
    boolean isAttachedTo(IChartLegend legend);
    boolean getLegendReady();
    String getMaxScaleText();
    String getMinScaleText();
    boolean forScaleColors(Action__2<Brush, Double> itemCallback);
}
