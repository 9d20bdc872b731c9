/*
 * Plain holder for one sparkline. SparklineCell reads values and labels as its points, valueColor
 * for the final segment, and chartType to choose area or line.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.GaugeShape;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

// Data shown by a sparkline cell.
public class SparklineData
{
    public Object[] labels;
    public double[] values;
    public int valueColor;
    public int rowIndex;
    public String displayValue;
    
    public DashboardChartType chartType;
    public GaugeShape shape;
}
