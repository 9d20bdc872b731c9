/*
 * Draws overview chart data as a pie, or as a doughnut when the view type asks for one. The base
 * view calls createChart to build the chart and dataReady when values arrive; only the first data
 * series is drawn, and an empty result clears the chart.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewPieView extends SPEvoOverviewChartBaseView
{

    public SPEvoOverviewPieView(String contextId, String viewType, boolean isInEditor)
    {
        super(contextId, viewType, isInEditor);
    }

    @Override
    protected CPChartViewBase createChart(String viewType)
    {
        CPPieChartView chart = new CPPieChartView(getContextId());
        chart.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        addView(chart);

        // Only the doughnut view type gets an inner extent of 0.6, which leaves the middle of the
        // pie empty; any other type draws a full pie.
        if (CPStringUtility.areStringsEqual(viewType, EMOverviewWidgetWithVisualization.visTypeDoughnut) == true)
            chart.setInnerExtent(0.6);

        return chart;
    }

    @Override
    protected void dataReady(ArrayList values, double[] minValues, String[] categories,
            ArrayList colors, ArrayList annotationStrs,
            ArrayList annotationValues,
            ArrayList formattingSpecs, EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs viewSpecs)
    {

        CPPieChartView pieChart = (CPPieChartView) getChart();

        // Transitions are on only until the first data has been rendered, so later updates redraw
        // without animation.
        pieChart.enableTransitions(!getHasRenderedInitialData());
        pieChart.setFormattingSpecs(formattingSpecs);
        pieChart.setColors(colors);
        
        if (values.size() > 0)
        {
            // Only the first series is used with the category names; any further series in the
            // list are not drawn.
            double[] data = (double[]) values.get(0);
            
            pieChart.setData(data, categories);
            afterChartDataSet();
        }
        else
        {
            // An empty result clears both the data and the categories.
            pieChart.setData(null, null);         
        }
    }
    
    @Override
    protected boolean getSupportsZeroValues()
    {
        // Zero values are not supported for pie charts.
        return false;
    }

}
