/*
 * Scale legend initialized from a series and restorable to its original state.
 */
package com.lorvotor.mobile.controls;

interface IChartScaleLegend extends IChartLegend {

    void initializeLegend(IScaleLegendSeries series);

    void restoreOriginalState();
}
