/*
 * Presents a raw IDataTableResult, a label column followed by numeric value columns, as the
 * sparkline grid's table. It holds column 0, optionally the raw table's last two columns,
 * optionally a computed percent difference, and finally a _rp_sparklines column whose values are
 * per-row SparklineData. The row count and JSON come from the raw data, and getCompatibleTable
 * builds a fresh instance from the same raw result when display settings change. getCell and
 * getValue translate virtual column indexes to raw ones, using the same layout
 * SparklineVisualization uses to create grid columns, while sorting works on the parallel
 * _dataColumns list.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.engine.Sorter;

import java.util.ArrayList;
import java.util.HashMap;

public class SparklinesVirtualTable implements IDataTable
{
	/**
	 * The raw result is kept so that rebuilds and toJson always start from the original data
	 * rather than the converted layout.
	 */
	private IDataTableResult _data;

	/**
	 * _columns and _dataColumns are parallel, so entry i of each describes virtual column i;
	 * sortedTable depends on this.
	 */
	private ArrayList<TableColumn> _columns;
	private ArrayList _dataColumns;
	
	private DataColumn _diffDataColumn;
	private DataColumn _sparklinesDataColumn;
	
	/**
	 * getCompatibleTable compares these flags, together with _chartType, to decide whether a
	 * rebuild is needed.
	 */
	private boolean _displayLastValues;
	private boolean _displayDifference;
	
	private boolean _positiveIsRed;
	private DashboardChartType _chartType;

	public int getColumnCount()
	{
		return this._columns.size();
	}

	/**
	 * Rows match the raw table one to one; this table only adds or drops columns.
	 */
	public int getRowCount()
	{
		return _data.getTable().getRowCount();
	}

	public ArrayList<TableColumn> getColumns()
	{
		return _columns;
	}

	/**
	 * Reads the raw columns at count - 2 and count - 1. sparklinesName becomes the sparkline
	 * column's label.
	 */
	public SparklinesVirtualTable(IDataTableResult data, DashboardTheme theme, DashboardChartType chartType, String sparklinesName, boolean displayLastValues, boolean displayDifference, boolean positiveIsRed)
	{
		_data = data;
		IDataTable table = data.getTable();
		
		_displayLastValues = displayLastValues;
		_displayDifference = displayDifference;
		_positiveIsRed = positiveIsRed;
		_chartType = chartType;

		_columns = new ArrayList<TableColumn>();
		_dataColumns = new ArrayList();

		// add the default first column of the table (e.g. ProductName)
		_columns.add(table.getColumn(0));
		_dataColumns.add(this.fillCells(table, 0)); 

		//// add the last two value columns to the table
		if (_displayLastValues)
		{
			// The raw second-to-last column is added first and the last column second, so virtual
			// columns 1 and 2 hold them in that order.
			_columns.add(table.getColumn(table.getColumnCount() - 2));
			_dataColumns.add(this.fillCells(table, table.getColumnCount() - 2));
		
			_columns.add(table.getColumn(table.getColumnCount() - 1));
			_dataColumns.add(this.fillCells(table, table.getColumnCount() - 1));
		}

		int columnCount = table.getColumnCount();
		int rowCount = table.getRowCount();

		//// add the difference value column to the table
		if (_displayDifference)
		{
			TableColumn  diffColumn = new TableColumn();
			diffColumn.setName("Difference");
			diffColumn.setLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sparklinesDifference));
			diffColumn.setType(DashboardDataType.NUMBER);
			
			NumberFormattingSpec nfs = (NumberFormattingSpec) DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
			nfs.setDecimalDigits(2);
			nfs.setFormatType(DashboardNumberFormattingType.PERCENT);
			
			_columns.add(diffColumn);

			DataColumn previousColumn = table.getDataColumn(columnCount - 2);
			DataColumn lastColumn = table.getDataColumn(columnCount - 1);
			
			double[] diffValues = new double[rowCount];
			Object[] diffCells = new Object[rowCount];

			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
			{
				double previousValue = lastColumn.values[rowIndex];
				double lastValue = previousColumn.values[rowIndex];

				// Each row's change is (last - secondToLast) / secondToLast, using raw columns
				// count - 1 and count - 2. For example, 80 then 100 gives 0.25. A zero or NaN base
				// gives NaN instead of dividing.
				if (lastValue != 0 && !Double.isNaN(lastValue))
				{
					diffValues[rowIndex] = (previousValue - lastValue) / lastValue;
				}
				else
				{
					diffValues[rowIndex] = Double.NaN;
				}

				diffCells[rowIndex] = createDiffCell(diffValues[rowIndex]);
			}
			
			// The computed values feed getValue and sorting; the cells feed getCell.
			_diffDataColumn = new DataColumn("Difference", NativeEMLocalizeUtil.localize(EMLocalizationKeys.sparklinesDifference), DashboardDataType.NUMBER);
			_diffDataColumn.values = diffValues;
			_diffDataColumn.cells = diffCells;
			_dataColumns.add(_diffDataColumn);
		}

		// Labels and chart values cover every raw column after the first, not just the last two.
		Object[] labels = SparklineVisualization.getLabels(table, 1, columnCount);
		
		Object[] sparklinesCells = new Object[rowCount];
		
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			// Each row's SparklineData shares one labels array and takes the row's first-column
			// value as its tooltip title.
			SparklineData sparklineData = SparklineVisualization.getRowData(data, theme, rowIndex, 1, columnCount, positiveIsRed);
			
			if (sparklineData != null)
			{
				sparklineData.labels = labels;
				sparklineData.displayValue = NativeStringUtility.toString(DataTableResultHelper.getCellValue(data, rowIndex, 0));
				sparklineData.chartType = chartType;
				sparklinesCells[rowIndex] = sparklineData;
			}
		}
		
		// The sparkline objects are stored in labels, which is where getValue reads them.
		_sparklinesDataColumn = new DataColumn("_rp_sparklines", sparklinesName, DashboardDataType.STRING1);
		_sparklinesDataColumn.labels = sparklinesCells;

		TableColumn column = new TableColumn();
		column.setName("_rp_sparklines");
		column.setLabel(sparklinesName);
		column.setType(DashboardDataType.STRING1);

		_columns.add(column);
		_dataColumns.add(_sparklinesDataColumn);
	}
	
	public IDataTable getUnderlyingDataTable() 
	{
		return _data.getTable();
	}

	/**
	 * Fills in the cells of the DataColumn returned by getDataColumn when it has none, one
	 * table.getCell call per row, and returns that same object.
	 */
	private DataColumn fillCells(IDataTable table, int columnIndex)
	{
		DataColumn dc = table.getDataColumn(columnIndex);
		int rowCount = table.getRowCount();
		
		if (dc.cells == null)
		{
			Object[] cells = new Object[rowCount];

			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
			{
				cells[rowIndex] = table.getCell(rowIndex, columnIndex);
			}
		
			dc.cells = cells;
		}

		return dc;
	}
	
	/**
	 * Returns null when the chart type and the three flags match, which tells the caller to keep
	 * this table; otherwise it builds a fresh table from the same raw data.
	 */
	public SparklinesVirtualTable getCompatibleTable(DashboardTheme theme, DashboardChartType chartType, String sparklinesName, 
													 boolean displayLastValues, boolean displayDifference, boolean positiveIsRed)
	{
		if (displayLastValues != _displayLastValues || 
			displayDifference != _displayDifference ||
			chartType != _chartType ||
			positiveIsRed != _positiveIsRed)
		{
			return new SparklinesVirtualTable(_data, theme, chartType, sparklinesName, displayLastValues, displayDifference, positiveIsRed);
		}
		else
			return null;
	}

	private TableCell createDiffCell(double diffValue) 
	{
		TableCell cell = new TableCell();

		cell.setValue(diffValue);
		
		// NaN becomes an empty string, and non-negative values get a "+" prefix; the ratio is
		// multiplied by 100 and formatted with two decimals plus "%", so 0.25 is shown as +25.00%.
		String formattedValue = Double.isNaN(diffValue) ? "" : ((diffValue < 0) ? "" : "+") + NativeDataLayerUtility.formatDecimal(diffValue * 100D,2,2) + "%";

		cell.setFormattedValue(formattedValue);
		
		return cell;
	}

	public TableCell getCell(int rowIndex, int columnIndex)
	{
		IDataTable table = this._data.getTable();
		
		// first column
		if (columnIndex == 0)
		{
			return table.getCell(rowIndex, 0);
		}
		
		// Virtual indexes 1 and 2 map to the raw second-to-last and last columns when they are
		// shown; -1 marks an absent column so it never matches. The difference is at 3 or 1, and
		// the sparkline comes right after it, or at 3 or 1 when there is no difference column.
		int lastColumn = this._displayLastValues ? 1 : -1;
		int secondToLastColumn = this._displayLastValues ? 2 : -1;
		int diffColumn = this._displayDifference 
			? (this._displayLastValues ? 3 : 1)
			: -1;
		int rpSparklinesColumn = this._displayDifference 
			? diffColumn + 1
			: (this._displayLastValues ? 2 + 1 : 1);
		
		if (columnIndex == lastColumn)
		{
			return table.getCell(rowIndex, table.getColumnCount() - 2);
		}
		else if (columnIndex == secondToLastColumn)
		{
			return table.getCell(rowIndex, table.getColumnCount() - 1);
		}
		else
		{
			if (columnIndex == diffColumn)
			{
				return (TableCell)_diffDataColumn.cells[rowIndex];
			}
			else if (columnIndex == rpSparklinesColumn)
			{
				// The constructor sets only this column's labels, so a new empty TableCell is
				// returned while cells is null.
				if (_sparklinesDataColumn.cells != null)
				{
					return (TableCell)_sparklinesDataColumn.cells[rowIndex];
				}
				else
				{
					return new TableCell();
				}
			}			
		}

		// Indexes outside the layout give null.
		return null;
	}

	public TableColumn getColumn(int columnIndex) 
	{
		return _columns.get(columnIndex);
	}

	public DataColumn getDataColumn(int columnIndex) 
	{
		return (DataColumn)_dataColumns.get(columnIndex);
	}

	/**
	 * Throws NullPointerException for any index that getCell maps to null.
	 */
	public String getFormattedValue(int rowIndex, int columnIndex) 
	{
		return getCell(rowIndex, columnIndex).getFormattedValue();
	}

	/**
	 * Uses the same index mapping as getCell. The difference comes from the computed values, and
	 * the sparkline column returns the row's SparklineData.
	 */
	public Object getValue(int rowIndex, int columnIndex) 
	{
		IDataTable table = this._data.getTable();
		
		// first column
		if (columnIndex == 0)
		{
			return table.getValue(rowIndex, 0);
		}
		
		int lastColumn = this._displayLastValues ? 1 : -1;
		int secondToLastColumn = this._displayLastValues ? 2 : -1;
		int diffColumn = this._displayDifference 
			? (this._displayLastValues ? 3 : 1)
			: -1;
		int rpSparklinesColumn = this._displayDifference 
			? diffColumn + 1
			: (this._displayLastValues ? 2 + 1 : 1);
		
		if (columnIndex == lastColumn)
		{
			return table.getValue(rowIndex, table.getColumnCount() - 2);
		}
		else if (columnIndex == secondToLastColumn)
		{
			return table.getValue(rowIndex, table.getColumnCount() - 1);
		}
		else
		{
			if (columnIndex == diffColumn)
			{
				return NativeDataLayerUtility.wrapDouble(_diffDataColumn.values[rowIndex]) ;
			}
			else if (columnIndex == rpSparklinesColumn)
			{
				return _sparklinesDataColumn.labels[rowIndex];
			}			
		}

		return null;
	}

	/**
	 * Sorts an in-memory copy built from _dataColumns, so indices refer to virtual column
	 * positions, then wraps the result with this table's column definitions.
	 */
	public IDataTable sortedTable(int[] indices, int[] directions) 
	{
		InMemoryDataTable sorted = Sorter.sort(new InMemoryDataTable(_dataColumns, getRowCount(), hasTotalsRow(), false), indices, directions);
		
		SparklinesSortedTable sortedTable = new SparklinesSortedTable(getColumns(), 
			sorted.getDataColumns(),
			sorted.getRowCount(), sorted.getHasTotalsRow());
		
		return sortedTable;
	}

	public HashMap toJson()
	{
		// we need to serialize the original thing
		return _data.getTable().toJson();
	}

	/**
	 * Only column 0 is a dimension; every other column holds values or derived data.
	 */
	public int getDimensionColumnCount() {
		return 1;
	}

	public ArrayList<Field> getTransposedFields() {
		return null;
	}

	/**
	 * Row count always follows the raw table, so no truncation or totals row is reported.
	 */
	public void truncateIfNeeded(int rowLimit) {
		// nothing to do
	}

	public boolean getTruncated() {
		return false;
	}

	public boolean hasTotalsRow() {
		return false;
	}
}
