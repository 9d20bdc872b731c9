/*
 * Chart view for category data drawn as bar, column or line charts. createChart makes a
 * CPChartView and records the chart kind for the view type in _type. dataReady passes the grouped
 * data and _type to that chart, and getSupportsZeroValues reads _type too. createChart must
 * therefore run before the other two for the kind to be right; until then _type keeps its default.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksCategoryChartView extends SPEvoTasksChartBaseView
{
    public SPEvoTasksCategoryChartView(
        String contextId,
        String viewType,
        boolean isInEditor)
    {
        super(contextId, viewType, isInEditor);
    }

    @Override protected boolean getSupportsZeroValues()
    {
        // Zero values are allowed for every type except line. For example, a bar chart gives true,
        // and a line chart gives false unless the group-by check below sets it to true.
        boolean zeroes = _type != VisualizationType.LINE_CHART;

        EMLinkedDocumentProvider provider = getProvider();
        // A group-by field that shows all items in aggregates allows zeros even for line charts;
        // with no provider, only the chart type decides.
        if (provider != null && provider.resolveGroupByField().getSupportsShowingAllItemsInAggregates())
        {
            zeroes = true;
        }

        return zeroes;
    }

    /**
     * Stays __DEFAULT when the view type matches none of bar, column or line.
     */
    VisualizationType _type = VisualizationType.__DEFAULT;

    @Override protected CPChartViewBase createChart(String viewType)
    {
        CPChartView chart = new CPChartView(getContextId());
        // The chart is added before the type check, so an unknown view type still gets a chart,
        // only with the default type.
        addView(chart);

        if (CPStringUtility.areStringsEqual(viewType, EMOverviewWidgetWithVisualization.visTypeBar))
        {
            // bar
            _type = VisualizationType.BAR_CHART;
        }
        else if (CPStringUtility.areStringsEqual(viewType, EMOverviewWidgetWithVisualization.visTypeColumn))
        {
            // column
            _type = VisualizationType.COLUMN_CHART;
        }
        else if (CPStringUtility.areStringsEqual(viewType, EMOverviewWidgetWithVisualization.visTypeLine))
        {
            // line
            _type = VisualizationType.LINE_CHART;
        }

        return chart;
    }

    @Override protected void dataReady(
            ArrayList formattedLabels,
            double[] sortKeys,
            String[] labels,
            ArrayList seriesLabels,
            ArrayList groupBy,
            ArrayList colors,
            ArrayList formattingSpecs,
            SPEvoTasksChartBaseDocumentProviderViewTypeSpecs viewSpecs)
        {
            boolean isDateGrouping = false;

            EMLinkedDocumentProvider provider = getProvider();

            if (provider != null)
            {
                // Without a provider, the data is treated as not grouped by date.
                isDateGrouping = provider.isGroupByFieldADateField();
            }

            CPChartView chart = (CPChartView) getChart();

            chart.setColors(colors);
            chart.setFormattingSpecs(formattingSpecs);

            if (isDateGrouping)
            {
                // Date grouping and the sort keys reach the chart before addSeries, which also
                // gets the date flag.
                chart.setDateGrouping(viewSpecs.getDateGrouping(), sortKeys);
            }

            // The last argument is true only until the initial data has rendered, so the first
            // series is flagged apart from later updates.
            chart.addSeries(formattedLabels, sortKeys, labels, seriesLabels, _type, groupBy, isDateGrouping, !getHasRenderedInitialData());

            // Set after the series is added; the numeric axis starts at zero whatever the values
            // are.
            chart.setNumericAxisMinimum(0.0);
        }
}
