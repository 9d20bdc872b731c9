package com.lorvotor.mobilechart;

/**
 * Base of the charts drawn over x and y axes (category, bar and scatter charts). Their snapshots
 * are SeriesSnapshots, which hold the axis titles set here.
 */
public abstract class CartesianChartBase extends ChartBase {

    public String setXAxisBottomTitle(String value) {
        ((SeriesSnapshot) _lastSnapshot).xAxisBottomTitle = value;
        return value;
    }

    public String setYAxisLeftTitle(String value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisLeftTitle = value;
        return value;
    }
}
