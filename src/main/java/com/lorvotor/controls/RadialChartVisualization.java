/*
 * Builds a radial chart visualization. createChart makes a RadialChart and wires its adorner
 * events. For each data column, processColumn picks a series color by column index, adds a LINE
 * series in that color and then adds a trendline. A trendline uses the series color darkened by
 * 0.2 and is only added when the settings' trendline type is not NONE; applying settings whose
 * type is NONE removes every trendline from the chart. Tooltip origins come from a list of
 * TooltipItem positions, shifted right for the primary tooltip and left for the secondary one by
 * the density-scaled tooltip offset.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CategoryDataItemType;
import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.RadialChart;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

import java.util.ArrayList;

public class RadialChartVisualization extends RadialBaseVisualization {

    @Override
    protected ChartBase createChart() {
        RadialChart res = new RadialChart();
        // Adorner event handling is attached to the new chart before it is returned, so callers
        // only ever receive a wired chart.
        hookupAdornerEvents(res);
        return res;
    }

    @Override
    public void applyChartSettings(ChartVisualizationSettings settings) {
        super.applyChartSettings(settings);
        // The check runs after the base settings are applied. A NONE type clears trendlines added
        // by earlier columns, because setTrendLine in this class only adds them.
        if( getSettings().getTrendlineType() ==
                DashboardTrendlineType.NONE )
        {
            // The cast relies on this.chart being the RadialChart made by createChart.
            RadialChart chart = (RadialChart)this.chart;
            chart.removeAllTrendlines();
        }

    }

    @Override
    protected void processColumn(double[] values, Object[] labels,
                                   String nativeBinding, String nativeLabel, int index) {
        // process the column data for this column index
        int serColor = this.resolveBrushForSeriesIndex(index);

        addSeries(values, labels,
                nativeBinding,
                nativeLabel,
                serColor);
        // This runs after addSeries, with the same color, so the trendline's binding already names
        // a series on the chart.
        setTrendLine(nativeBinding, serColor);
    }

    @Override
    protected void setTrendLine(String nativeBinding, int serColor) {
        super.setTrendLine(nativeBinding, serColor);
        RadialChart chart = (RadialChart)this.chart;

        DashboardTrendlineType trendlineType = getSettings().getTrendlineType();
        if( trendlineType != DashboardTrendlineType.NONE )
        {
            // Darkening by 0.2 keeps the trendline visually apart from the series it follows.
            int newColor = ColorUtility.darkenColor(serColor, 0.2);
            chart.addTrendline(
                    nativeBinding,
                    VisualizationHelper.resolveTrendlineType(trendlineType),
                    ColorUtility.convertToNative( newColor) );
        }
    }

    /**
     * The same converted series color is passed for both color arguments, and every column is
     * added as a LINE item type.
     */
    protected void addSeries(double[] values, Object[] labels, String binding,
                             String nativeLabel, int serColor) {
        RadialChart chart = (RadialChart)this.chart;

        // add the series to the chart
        chart.addSeries(
                values,
                labels,
                CategoryDataItemType.LINE,
                ColorUtility.convertToNative( serColor),
                ColorUtility.convertToNative( serColor),
                nativeLabel,
                binding );
    }

    @Override
    protected CPPoint getTooltipOriginPoint(Object originObj, int x, int y) {
        return getOriginPoint(originObj, x, y, false);
    }

    @Override
    protected CPPoint getSecondaryTooltipOriginPoint(Object originObj, int x, int y) {
        return getOriginPoint(originObj, x, y, true);
    }

    /**
     * For a list of tooltip items, the scan stops at the first item whose bounds x or y is above
     * zero. If none qualifies, the last item's position is kept, and an empty list leaves 0,0.
     * Example: items at (0,0) and (40,25) with an offset that densifies to 10 give (50,25) for the
     * primary tooltip and (30,25) for the secondary one. Any other origin object returns the
     * passed x,y unchanged.
     */
    private CPPoint getOriginPoint(Object originObj, int x, int y, boolean isSecondary) {
        CPPoint pt = null;
        float x1=0, y1=0;
        if(originObj instanceof ArrayList) {
            ArrayList list = (ArrayList)originObj;
            ArrayList<TooltipItem> items = new ArrayList<TooltipItem>();
            float f = 0;
            for(int i=0; i<list.size(); i++)
            {
                Object pointObj = list.get(i);
                // Every list element must be a TooltipItem, or the cast throws ClassCastException.
                TooltipItem item = (TooltipItem)pointObj;
                f = item.bounds.x;
                x1 = f;
                f = item.bounds.y;
                y1 = f;
                // skip items that report a 0,0 position
                if(y1 > 0 || x1 > 0 )
                    break;
            }
            if(isSecondary) {
                pt = new CPPoint(x1-NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET), y1);
            }
            else {
                pt = new CPPoint(x1+NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET), y1);
            }
        }
        else {
            pt = new CPPoint(x,y);
        }
        return pt;
    }


}
