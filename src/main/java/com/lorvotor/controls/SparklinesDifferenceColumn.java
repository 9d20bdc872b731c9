/*
 * Draws the difference column: each cell shows its number, colored by sign and by the
 * positiveIsRed setting, with an up or down arrow. The value is read from the helper's data table,
 * so this column expects a SparklinesDataSourceHelper.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class SparklinesDifferenceColumn extends GridVisualizationColumn
{
	public SparklinesDifferenceColumn(GridVisualizationSettings settings, DashboardDataType columnType, String header, boolean gridAllowExpansion, int numberOfAdhocFields, boolean allowSort, boolean allowMultiSort, boolean isInEditorView)
	{
		super(settings, columnType, header, gridAllowExpansion, numberOfAdhocFields, allowSort, allowMultiSort, isInEditorView);
	}
	
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath, CPGridViewDatasourceHelper datasourceHelper)
    {
        SparklineVisualizationSettings settings = (SparklineVisualizationSettings) _settings; 
        GridVisualizationCell cell = (GridVisualizationCell) super.getCell(gridView, cellPath, datasourceHelper);
        SparklinesDataSourceHelper dsh = (SparklinesDataSourceHelper) datasourceHelper;
        // The grid column index is shifted by the number of fixed left columns to reach the
        // matching table column.
        double value = NativeDataLayerUtility.toDouble(
        	dsh
        		.getDataTable()
        		.getTable()
        		.getValue(cellPath.rowIndex, cellPath.columnIndex + dsh.getNumberOfFixedLeftColumnsInGrid()));
        
        int color;
        
        boolean positiveIsRed = settings.getPositiveIsRed();

        // A negative value flips the flag, so the low color is used when exactly one of
        // positiveIsRed and "value is negative" holds. With positiveIsRed false, -0.1 gets the low
        // color and 0.2 gets the high color. NaN and zero fail value < 0, so they keep the setting
        // unchanged.
        if (value < 0)
        {
			if (!positiveIsRed)
			{
				positiveIsRed = true;
			}
			else
			{
				positiveIsRed = false;
			}
        }

        if (positiveIsRed)
		{
			color = this._theme.getCFLowColor();
        }
		else
		{
			color = this._theme.getCFHiColor();
        }

        cell.getTextLabel().setTextColor(ColorUtility.convertToNative(color));

        // Right alignment is used when the settings have no style.
        cell.getTextLabel().setTextAlignment(VisualizationHelper.resolveTextAlignment(_settings.getStyle() == null ? DashboardTextAlignment.RIGHT : _settings.getStyle().getNumericAlignment()));        

        // Zero and NaN get no icon; otherwise the arrow takes the same color as the text.
        if (!Double.isNaN(value) && value != 0)
        {
            DashboardShapeType shape = value < 0 ? DashboardShapeType.ARROW_DOWN : DashboardShapeType.ARROW_UP;
            cell.setIcon(VisualizationHelper.resolveConditionalFormattingShape(shape));
            cell.setIconColor(color);
        }
		else
		{
            cell.setIcon(null);
        }

        cell.refreshIcon();
        cell.layoutCell();
        
        return cell;
    }

}
