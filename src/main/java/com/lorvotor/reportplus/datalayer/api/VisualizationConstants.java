/*
 * Caps on the number of series in a chart: 100 for stacked charts and 30 for standard ones.
 */
package com.lorvotor.reportplus.datalayer.api;

public class VisualizationConstants
{
    public static final int MAX_SERIES_FOR_STACKED_CHARTS = 100;
    public static final int MAX_SERIES_FOR_STANDARD_CHARTS = 30;
}
