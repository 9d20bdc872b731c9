/*
 * Shows one numeric column against another as a single scatter-line series on a polar chart.
 * processData picks the X and Y columns and stores their indices in fields. The same indices are
 * used later when tooltips read labels and formatted cell values from the widget's current data.
 * For a tooltip, only the first item under the gesture is used; the popup is placed at that item's
 * centre, or at the touch point when nothing was hit.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.PolarChart;
import com.lorvotor.mobilechart.ScatterDataItemType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class PolarChartVisualization extends RadialBaseVisualization {
    //region Properties

    /**
     * Get the column index of the X values.
     */
    protected int xColumnIndex;
    /**
     * Returns the index chosen by the last processData call. It is -1 when no usable column was
     * found.
     */
    public int getXColIndex(){ return xColumnIndex; }

    /**
     * Get the column index of the Y values.
     */
    protected int yColumnIndex;
    public int getYColIndex(){ return yColumnIndex; }


    //endregion

    //region Iherited

    @Override
    protected ChartBase createChart() {
        PolarChart polarChart = new PolarChart();
        hookupAdornerEvents(polarChart);
        return polarChart;
    }

    @Override
    protected void processData(IDataTableResult result, int dataFrameIndex) {
        // Both lookups use the field names set in the visualization settings.
        xColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(result, getSettings().getXAxisField());
        yColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(result, getSettings().getYAxisField());
     
        // If either name fails to resolve, both indices are replaced. X becomes the first numeric
        // column, and the search for Y starts at the column after X. For example, with numeric
        // columns at 1 and 3, X is 1 and Y is 3.
        if(xColumnIndex == -1 || yColumnIndex == -1) {
            xColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(result);
            yColumnIndex = DataTableResultHelper.resolveNextNumericColumn(result, xColumnIndex + 1); // no such column returns -1
        }
        
        // With fewer than two numeric columns, no series is added, and the indices stay at -1.
        if(xColumnIndex == -1 || yColumnIndex == -1) { return; }
     
        double[] yVals = DataTableResultHelper.getValuesForColumnAtIndex(result, yColumnIndex);
     
        double[] xVals = DataTableResultHelper.getValuesForColumnAtIndex(result, xColumnIndex);
     
        // An empty alpha array gives the points no per-point alpha values.
        double[] alphaVals = new double[] {};
     
        Object[] labels = DataTableResultHelper.resolveLabels(result, dataFrameIndex);
     
        // The X column's formatting goes to the primary axis and the Y column's to the secondary
        // axis.
        applyFormattingForColumn(DataTableResultHelper.getColumnAtIndex(result, xColumnIndex));
     
        applyFormattingSecondaryAxisForColumn(DataTableResultHelper.getColumnAtIndex(result, yColumnIndex));
     
        String seriesName = DataTableResultHelper.getLabelForColumnAtIndex(result, dataFrameIndex);
     
        // The brush offset comes from the settings when it is set; otherwise it is 0, which gives
        // the first brush.
        int brushOffsetIndex = !NativeDataLayerUtility.isNullInt(getSettings().getBrushOffsetIndex()) ? NativeDataLayerUtility.unwrapInt(getSettings().getBrushOffsetIndex()) : 0;
     
        // The series added next takes the Y values before the X values, uses the scatter-line
        // style and is named by the label of the data frame's column.
        int brush = resolveBrushForSeriesIndex(brushOffsetIndex);
     
        ((PolarChart)chart).addSeries(yVals, xVals, alphaVals, labels, ScatterDataItemType.SCATTER_LINE, ColorUtility.convertToNative(brush), seriesName, "polar");
    }

    @Override
    protected ArrayList extractToolTipInfo(Object tooltipData) {
     
        // Returns null unless the tooltip data is a non-empty list. Otherwise it returns two rows
        // for the first item's row: X first, then Y.
        if(tooltipData instanceof ArrayList) {
            ArrayList unobstructedItems = (ArrayList)tooltipData;
            ArrayList tooltipItems = new ArrayList();
     
            if(unobstructedItems.size() > 0) {
                TooltipItem item = (TooltipItem)(unobstructedItems.get(0));
                // Labels and values come from the widget's current data, so item.index must be a
                // row of that table.
                String xLabel = DataTableResultHelper.getLabelForColumnAtIndex(widgetWrapper.getData(), xColumnIndex);
                String xValue = DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), item.index, xColumnIndex);
                tooltipItems.add(new TooltipPopupItem(xLabel, xValue, null, null));
                String yLabel = DataTableResultHelper.getLabelForColumnAtIndex(widgetWrapper.getData(), yColumnIndex);
                String yValue = DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), item.index, yColumnIndex);
                tooltipItems.add(new TooltipPopupItem(yLabel, yValue, null, null));
                return tooltipItems;
            }
        }
     
        return null;
    }

    @Override
    protected CPPoint getTooltipOriginPoint(Object popupData, int gestureX, int gestureY) {
     
        // Returns the centre of the first item's bounds. For example, bounds x=10, width=20, y=40,
        // height=10 give the point (20, 45).
        if(popupData instanceof ArrayList) {
            ArrayList unobstructedItems = (ArrayList)popupData;
            ArrayList tooltipItems = new ArrayList();
     
            if(unobstructedItems.size() > 0) {
                TooltipItem item = (TooltipItem)(unobstructedItems.get(0));
                return new CPPoint(item.bounds.x + item.bounds.width / 2f, item.bounds.y + item.bounds.height / 2f);
            }
        }
     
        return new CPPoint(gestureX, gestureY);
    }

    //endregion
}
