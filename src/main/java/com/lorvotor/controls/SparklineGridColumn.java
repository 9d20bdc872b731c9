/*
 * Supplies grid column cells that show sparklines. The constructor passes every argument to
 * GridVisualizationColumn unchanged.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;

public class SparklineGridColumn extends GridVisualizationColumn
{
	public SparklineGridColumn(GridVisualizationSettings settings, DashboardDataType dataType, String title, boolean gridAllowExpansion, 
			int numberOfAdhocFields,  
			boolean allowSort, 
			boolean allowMultiSort, 
			boolean isInEditorView)
    {
		super(settings, dataType, title, gridAllowExpansion, numberOfAdhocFields, allowSort, allowMultiSort, isInEditorView);
    }
	
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath, CPGridViewDatasourceHelper helper)
	{
		 // Reuses a queued "sparklineCell", or creates one with rendering enabled when none is
		 // available.
		 SparklineCell cell = (SparklineCell)gridView.dequeueReusableCellWithIdentifier("sparklineCell");
	        if (cell == null)
	        {
	            cell = new SparklineCell("sparklineCell", false);
	        }

	        SparklinesDataSourceHelper sparkline_helper = (SparklinesDataSourceHelper)helper;
	        // Reads the table cell at the row and at the column shifted by the fixed left columns,
	        // e.g. column 0 with 2 fixed columns reads table column 2. The helper must be a
	        // SparklinesDataSourceHelper, and setData must come before setItem because setItem
	        // reads getData.
	        cell.setData(sparkline_helper.getDataTable().getTable().getValue(cellPath.rowIndex, cellPath.columnIndex + sparkline_helper.getNumberOfFixedLeftColumnsInGrid()));
	        cell.setItem(this._theme, false, 0.0f);
	        // Chart clicks on this cell reach the column's cellDelegate.
	        cell.delegate = this.cellDelegate;
	        return cell;
	}
}
