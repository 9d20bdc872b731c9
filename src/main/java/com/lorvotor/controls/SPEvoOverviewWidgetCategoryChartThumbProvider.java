/*
 * Draws a category chart thumbnail of the chart type given at construction. The colors and series
 * count come from the base class, which reads them from the widget's stored thumbnail data.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

class SPEvoOverviewWidgetCategoryChartThumbProvider extends SPEvoOverviewWidgetChartVisThumbProvider {
    DashboardChartType _chartType = DashboardChartType.__DEFAULT;

    @Override
    public void drawThumbnail(int colorSetIndex, int[] colors, EMOverviewWidget widget, EMOverviewThumbnailInstructions ins, EMDocumentThumbnailView thumb, Canvas canvas, float rectX, float rectY, float rectWidth, float rectHeight) {
        float paddingDistance = 0;

        DynamicDashboardThumbnail ddt =  new DynamicDashboardThumbnail(getContextId());
        ddt.setLargeMode(thumb.getIsLargeMode());

        // colorSetIndex carries the series count from the base class. One series with several
        // colors switches the chart to one color per item, such as one per group value.
        if (1 == colorSetIndex && colors.length > 1) {
            ddt.setUseColorsPerItem(true);
        }

        // No padding is applied, and the chart values come from this provider's resolveData.
        ddt.drawChartLayer(canvas, rectX, rectY, rectWidth, rectHeight, paddingDistance, null, this.resolveData(), 0, 0, _chartType, colorSetIndex, 0, colors);
    }

    public SPEvoOverviewWidgetCategoryChartThumbProvider(String contextId, DashboardChartType chartType, SPEvoOverviewChartVisualizationItem visItem, EMOverviewWidget widget, ExecutionBlock block) {
        super(contextId, visItem, widget, block);

        _chartType = chartType;
    }
}
