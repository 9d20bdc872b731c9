/*
 * Drives a bar chart from dashboard chart settings. It creates the chart and maps the primary and
 * secondary value-axis settings onto the chart's bottom and top axes. Series are added either as
 * separate column series or as stacks on the first series. resetCategoryChart clears the stacked
 * flag and both axis titles, addSeries sets the flag again from the widget type, and
 * applyCategoryChartSettings reads whatever value the flag holds when it runs.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.BarChart;
import com.lorvotor.mobilechart.CategoryDataItemType;
import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.TextHorizontalAlignment;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class BarChartVisualization extends CategoryChartVisualization {

    @Override
    protected ChartBase createChart() {
        // Stores the chart in the inherited field before wiring adorner events, since the other
        // methods cast that field to BarChart.
        chart = new BarChart();
        hookupAdornerEvents(chart);
        return chart;
    }

    @Override
    protected void applyCategoryChartSettings(ChartVisualizationSettings visualizationSettings) {
        // The left-axis settings are applied to the bottom axis and the right-axis settings to the
        // top axis. An unset value is passed as NaN instead of a number.
        BarChart barChart = (BarChart)chart; 

        //axis range
        if(!NativeDataLayerUtility.isNullDouble(visualizationSettings.getLeftAxisMaxValue()))
            barChart.setBottomAxisMax(NativeDataLayerUtility.unwrapDouble(visualizationSettings.getLeftAxisMaxValue()));
        else
            barChart.setBottomAxisMax(Double.NaN);

        if(!NativeDataLayerUtility.isNullDouble(visualizationSettings.getLeftAxisMinValue()))
            barChart.setBottomAxisMin(NativeDataLayerUtility.unwrapDouble(visualizationSettings.getLeftAxisMinValue()));
        else
            barChart.setBottomAxisMin(Double.NaN);

        //axes logarithm
        barChart.setBottomXAxisIsLogarithmic(visualizationSettings.getLeftAxisLogarithmic());

        //secondary axis range
        if(!NativeDataLayerUtility.isNullDouble(visualizationSettings.getRightAxisMaxValue()))
            barChart.setTopAxisMax(NativeDataLayerUtility.unwrapDouble(visualizationSettings.getRightAxisMaxValue()));
        else
            barChart.setTopAxisMax(Double.NaN);

        if(!NativeDataLayerUtility.isNullDouble(visualizationSettings.getRightAxisMinValue()))
            barChart.setTopAxisMin(NativeDataLayerUtility.unwrapDouble(visualizationSettings.getRightAxisMinValue()));
        else
            barChart.setTopAxisMin(Double.NaN);

        //axes logarithm
        barChart.setTopXAxisIsLogarithmic(visualizationSettings.getRightAxisLogarithmic());
        
        //trendline
        if(getSettings().getTrendlineType() == DashboardTrendlineType.NONE) {
            // Only a NONE trendline type removes trendlines here; other types leave the chart's
            // trendlines untouched.
            barChart.removeAllTrendlines();
        }
        
        //stack mode
        if(isStacked && barChart.getSeriesCount() > 0) {
            // Applied only once at least one series exists, matching the check in addSeries.
            barChart.setStack100ModeEnabled(isStackMode100Enabled(getSettings().getIsPercentageDistributed(), widgetWrapper.widgetType));
		}

        //y axis label alignment
        barChart.setYAxisLabelHorizontalAlignment(convertHorizontalAlignment(visualizationSettings.getYAxisLabelAlignment()));
    }

    /**
     * LEFT and CENTER map directly; RIGHT and any other value fall through to RIGHT.
     */
    private static TextHorizontalAlignment convertHorizontalAlignment(DashboardTextAlignment alignment) {
        switch(alignment) {
            case LEFT:
                return TextHorizontalAlignment.LEFT;
            case CENTER:
                return TextHorizontalAlignment.CENTER;
            case RIGHT:
            default:
              return TextHorizontalAlignment.RIGHT;
        }
    }

    @Override
    protected void resetCategoryChart() {
        BarChart barChart = (BarChart)chart; 
        isStacked = false;
        barChart.setXAxisBottomTitle(null);
        barChart.setXAxisTopTitle(null);
    }

    /**
     * Brush and outline colors arrive as ARGB ints and are converted to native colors in both
     * branches.
     */
    @Override
    protected void addSeries(double[] values, Object[] categories, String title, String legendItemKey, int brushArgb, int outlineArgb, float thickness) {
        VisualizationType type = widgetWrapper.widgetType;
        // Only a STACKED_BAR_CHART widget stacks; every other type adds an independent column
        // series.
        isStacked = type == VisualizationType.STACKED_BAR_CHART;
        BarChart barChart = (BarChart)chart;
        if(isStacked && barChart.getSeriesCount() > 0) {
            barChart.setStack100ModeEnabled(isStackMode100Enabled(getSettings().getIsPercentageDistributed(), type));
            // Stacks attach to the key of the chart's first series and pass no categories. For
            // example, with three series in a stacked chart, the first goes through addSeries as a
            // column on the left Y axis, and the second and third are stacked onto the first
            // series' key.
            String brushKey = barChart.getSeriesKeyAt(0);
            barChart.addStackWithValuesTo(brushKey, values, ColorUtility.convertToNative(brushArgb), legendItemKey, title, ColorUtility.convertToNative(outlineArgb), thickness);
        } else {
            barChart.addSeries(values, categories, CategoryDataItemType.COLUMN, ColorUtility.convertToNative(brushArgb), YAxisLocation.LEFT, false,
                               legendItemKey, title, ColorUtility.convertToNative(outlineArgb), thickness);
        }
    }

    @Override
    protected CPPopupPosition toolTipPreferredPopupLocation() {
        return CPPopupPosition.ABOVE;
    }
}//class
