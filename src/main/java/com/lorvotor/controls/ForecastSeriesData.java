/*
 * Holds one forecast series: the constructor records the source column, its index, the series
 * index and the labels, while the forecast, lower and upper arrays, the forecast column and its
 * title are public fields that callers fill in afterwards.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.TableColumn;

public class ForecastSeriesData
{
    public ForecastSeriesData(int srcColumnIndex, TableColumn srcColumn, Object[] labels, int srcSeriesIndex)
    {
        this.srcColumnIndex = srcColumnIndex;
        this.srcColumn = srcColumn;
        this.labels = labels;
        this.srcSeriesIndex = srcSeriesIndex;
    }
    
    public double[] forecast;
    public double[] lower;
    public double[] upper;
    public TableColumn forecastColumn;
    public TableColumn srcColumn;
    public String forecastColumnTitle;    
    public int srcColumnIndex;
    public int srcSeriesIndex;
    public Object[] labels;
}
