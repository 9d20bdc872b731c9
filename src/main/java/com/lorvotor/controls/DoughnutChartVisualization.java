/*
 * Makes the pie chart visualization draw as a doughnut by giving the base PieChart an inner extent
 * of 0.6.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.PieChart;
import com.lorvotor.mobilechart.SliceChartBase;

public class DoughnutChartVisualization extends PieChartVisualization
{
    public DoughnutChartVisualization()
    {
        super();
    }

    @Override
    protected SliceChartBase createChart()
    {
        // The cast assumes the parent's createChart returns a PieChart.
        PieChart chart = (PieChart) super.createChart();

        chart.setInnerExtent(0.6f);

        return chart;
    }
}
