/*
 * Flags outliers in the numeric columns of a data table and returns a copy of the table with one
 * extra numeric column after each analyzed column. transformOutliers picks the columns to analyze
 * from the visualization settings. executeOutliers runs the analysis on the context's task
 * executor and passes the rebuilt table to the success block. Column 0 is never analyzed, and
 * totals columns are skipped. A trailing totals row is left out of both the analysis and the
 * result.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;

import java.util.ArrayList;

public class OutliersProcessor extends BaseDataTableProcessor
{
	public TaskHandle transformOutliers(IDataLayerContext cxt, IDataTable dataTable, OutliersTransformation options, VisualizationSettings visualizationSettings, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// A null list means every column from index 1 is a candidate.
		ArrayList inputColumns = getInputColumns(visualizationSettings, dataTable);
		return executeOutliers(cxt, dataTable, options, inputColumns, successBlock, errorBlock);
	}

	/**
	 * Only scatter and bubble charts restrict the inputs, reading columns from index 1 in groups
	 * of two or three and picking the second of each group. With 5 scatter columns, i=1 and i=3
	 * give 2 and 4; with 7 bubble columns, i=1 and i=4 give 2 and 5. The scan stops at the first
	 * totals column, and any other settings return null.
	 */
	private static ArrayList getInputColumns(VisualizationSettings visSettings, IDataTable dataTable)
	{
		int columnCount = dataTable.getColumnCount();
		
		if (visSettings instanceof ChartVisualizationSettings) {
			int step, i;
			
			ChartVisualizationSettings chartVizSettings = (ChartVisualizationSettings)visSettings;
			if (chartVizSettings.getChartType() == DashboardChartType.SCATTER ||
					chartVizSettings.getChartType() == DashboardChartType.BUBBLE)
			{
				step = (chartVizSettings.getChartType() == DashboardChartType.SCATTER) ?
						2 : 3;
				ArrayList ilist = new ArrayList();
				for (i = 1; i < columnCount; i++) {
					if (dataTable.getDataColumn(i).getIsTotalColumn()) break;
					if ((i - 1) % step == 0) {
						if ((i + 1) < columnCount)
							ilist.add(NativeDataLayerUtility.wrapInt(i + 1));
					}
				}
				return ilist;
			}
		}
		return null;
	}

	private TaskHandle executeOutliers(final IDataLayerContext context, final IDataTable table, final OutliersTransformation transformation, final ArrayList inputs, final DataLayerDataTableSuccessBlock successHandler, DataLayerErrorBlock errorBlock)
	{
		final int rowCount = table.getRowCount();
		// This count also sizes the result table, so the totals row, taken to be last, is dropped
		// from the output too.
		final int rowsToUse = table.hasTotalsRow() ? rowCount - 1 : rowCount;

		final TaskHandle handle = new TaskHandle();
		// Both the analysis and the success callback run inside the async block, so the handle
		// returns before any result exists.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke()
			{
				ArrayList<OutliersResult> outliersResults;
				double outliers[];
				int inputCount;
				DataColumn column;

				outliersResults = new ArrayList<>();
				inputCount = table.getColumnCount();

				for (int i = 1; i < inputCount; i++) {
					if (inputs != null)
					{
						if (!isInputColumn(inputs, i))
							continue;
					}

					column = table.getDataColumn(i);
					// A missing data column or values array yields no result and so no extra
					// column.
					double[] data = column == null ? null : column.values;
					if (data != null && !column.getIsTotalColumn()) {
						outliers = PercentilesSupport.getDataOutliers(data, rowsToUse);

						outliersResults.add(new OutliersResult(i, outliers));
					}
				}

				// Passing false stores the outlier values themselves in the new columns.
				successHandler.invoke(createTableWithOutliers(context, table, rowsToUse, outliersResults, false));
			}
		}, errorBlock);
		return handle;
	}

	/**
	 * Entries are wrapped ints; one that cannot be converted reads as -1 and never matches.
	 */
	private static boolean isInputColumn(ArrayList inputs, int columnIndex)
	{
		int cnt = inputs.size();
		for (int i = 0; i < cnt; i++) {
			if (NativeDataLayerUtility.toInt(inputs.get(i), -1) == columnIndex)
				return true;
		}
		return false;
	}

	/**
	 * Inserts each derived column right after its source, so with inputs [2] columns 0,1,2 become
	 * 0,1,2 and then "IsOutlier." plus the name of column 2.
	 */
	private static IDataTable createTableWithOutliers(IDataLayerContext context, IDataTable dataTable, int rowCount, ArrayList outliersResults, boolean addIsOutlierColumn)
	{
		ArrayList dataColumns;
		ArrayList tableColumns;
		int i, cnt, inputColumnCount;
		OutliersResult res;
		
		dataColumns = new ArrayList();
		tableColumns = new ArrayList();

		inputColumnCount = outliersResults.size();

		cnt = dataTable.getColumnCount();
		for (i = 0; i < cnt; i++) {
			dataColumns.add(dataTable.getDataColumn(i));
			tableColumns.add(dataTable.getColumn(i));

			res = getOutliersResultForColumn(outliersResults, i);
			if (res != null) {
				int inputColumnIndex = res.inputColumn;
				double[] outliers = res.outliers;

				DataColumn dataCol = dataTable.getDataColumn(inputColumnIndex);
				TableColumn col = dataTable.getColumn(inputColumnIndex);
				
				DoubleArrayBackedList newDataCol = new DoubleArrayBackedList();
				String name = "IsOutlier." + col.getName();
				String label = NativeDataLayerLocalizeUtil.localize("IsOutlier");
				// Adding the source label only when there are several analyzed columns keeps their
				// labels distinct.
				if (inputColumnCount > 1) {
					label += " " + col.getLabel();
				}

				for (int j = 0; j < rowCount; j++) {
					// In this mode a flagged row carries column 1's value for that row instead of
					// the outlier.
					if (addIsOutlierColumn)
						newDataCol.add(outliers[j] > 0 ? NativeDataLayerUtility.toDouble(dataTable.getValue(j, 1)) : Double.NaN);
					else
						newDataCol.add(outliers[j]);
				}

				dataColumns.add(new DataColumn(new TableSchemaColumn(name, label, DashboardDataType.NUMBER), newDataCol.getBackingArray()));
				tableColumns.add(createResultNumericColumn(col, name, label, "FeatureOutliers", col.getName()));
			}
		}

		DataTable ret = new DataTable(
			context,
			tableColumns,
			dataColumns,
			rowCount,
			false);

		ret.setTruncated(dataTable.getTruncated());

		return ret;
	}

	/**
	 * Returns null for a column that was not analyzed.
	 */
	private static OutliersResult getOutliersResultForColumn(ArrayList outliersResults, int columnIndex)
	{
		OutliersResult ret;
		int i, cnt = outliersResults.size();
		for (i = 0; i < cnt; i++) {
			ret = (OutliersResult)outliersResults.get(i);
			if (ret.inputColumn == columnIndex)
				return ret;
		}
		return null;
	}			
}
