/*
 * Holds a table's schema (a TableColumn list) beside its column-ordered DataColumn data, a row
 * count and totals and truncation flags, and converts all of it to and from a JSON HashMap. Every
 * cell read goes through getDataColumn: getValue turns NaN into null, and getFormattedValue and
 * getCell prefer a stored TableCell, otherwise building text or a cell from getValue. Subclasses
 * supply the JSON type name and sorting. truncateIfNeeded cuts all data columns together so that
 * rowCount stays in step with them.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table of column definitions over column-ordered data: column i of the schema reads its values
 * from data column i.
 */
public abstract class DataTableBase implements IDataTable
{
	protected ArrayList<TableColumn> columns;
	/**
	 * Holds DataColumn objects; getDataColumn casts each element on access.
	 */
	protected ArrayList dataColumns;
	/**
	 * Kept by hand, not read from the columns, so any change to the data columns must update it,
	 * as truncateIfNeeded does.
	 */
	protected int rowCount;
	protected boolean totalsRow;
	private boolean _truncated;
	/**
	 * Neither read by the JSON constructor nor written by toJson, so transposed fields do not
	 * survive a JSON round trip.
	 */
	private ArrayList<Field> _transposedFields;

	public DataTableBase(ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean hasTotalsRow)
	{
		this.columns = columns;
		this.dataColumns = dataColumns;
		this.rowCount = rowCount;
		this.totalsRow = hasTotalsRow;
	}

	public DataTableBase(HashMap json)
	{
		// A missing Columns or DataColumns list leaves the matching list empty, not null.
		this.columns = new ArrayList<TableColumn>();
		ArrayList jsonColumns = NativeDataLayerUtility.getJsonList(json, "Columns");
		if (jsonColumns != null)
		{
			for (Object column : jsonColumns)
			{
				HashMap columnJson = NativeDataLayerUtility.getJsonObject(column);
				// A column whose _type is FieldTableColumnType is rebuilt as a FieldTableColumn;
				// any other column, including one without _type, becomes a plain TableColumn.
				this.columns.add("FieldTableColumnType".equals(JsonUtility.loadString(columnJson, "_type")) ? new FieldTableColumn(columnJson) : new TableColumn(columnJson));
			}
		}
		this.dataColumns = new ArrayList();
		ArrayList jsonDataColumns = NativeDataLayerUtility.getJsonList(json, "DataColumns");
		if (jsonDataColumns != null)
		{
			for (Object dataColumn : jsonDataColumns)
			{
				this.dataColumns.add(new DataColumn(NativeDataLayerUtility.getJsonObject(dataColumn)));
			}
		}
		// RowCount defaults to 0 when absent.
		this.rowCount = JsonUtility.loadInt(json, "RowCount", 0);
		this.totalsRow = JsonUtility.loadBool(json, "HasTotalsRow");
		this._truncated = JsonUtility.loadBool(json, "Truncated");
	}

	/**
	 * The "Type" written to JSON, read back by ClientDataTable.fromJSON.
	 */
	protected abstract String resolveDataTableType();

	public abstract IDataTable sortedTable(int[] columnIndexes, int[] sortOrders);

	public int getRowCount()
	{
		return this.rowCount;
	}

	public int getColumnCount()
	{
		return this.columns.size();
	}

	public ArrayList<TableColumn> getColumns()
	{
		return this.columns;
	}

	public TableColumn getColumn(int columnIndex)
	{
		return this.columns.get(columnIndex);
	}

	public DataColumn getDataColumn(int columnIndex)
	{
		return (DataColumn)this.dataColumns.get(columnIndex);
	}

	public boolean hasTotalsRow()
	{
		return this.totalsRow;
	}

	/**
	 * A number column's empty cell (NaN) reads as null, as the tables' callers take an empty cell
	 * (DataTable formats it as "").
	 */
	public Object getValue(int rowIndex, int columnIndex)
	{
		Object value = getDataColumn(columnIndex).getObjectValue(rowIndex);
		// For example Double.NaN gives null, 2.5 stays 2.5, and a String or a null passes through
		// unchanged.
		return value instanceof Double && ((Double)value).isNaN() ? null : value;
	}

	/**
	 * The stored cell's text when the column keeps cells, else the value's text ("" for null).
	 */
	public String getFormattedValue(int rowIndex, int columnIndex)
	{
		DataColumn dataColumn = getDataColumn(columnIndex);
		// cells is a per-row array; a null slot falls back to the value's text, so a NaN cell
		// formats as "" through getValue.
		if (dataColumn.cells != null && dataColumn.cells[rowIndex] != null)
		{
			return ((TableCell)dataColumn.cells[rowIndex]).getFormattedValue();
		}
		Object value = getValue(rowIndex, columnIndex);
		return value == null ? "" : value.toString();
	}

	public TableCell getCell(int rowIndex, int columnIndex)
	{
		DataColumn dataColumn = getDataColumn(columnIndex);
		if (dataColumn.cells != null && dataColumn.cells[rowIndex] != null)
		{
			return (TableCell)dataColumn.cells[rowIndex];
		}
		// A built cell is new on every call, so changes to it do not reach the table; a stored
		// cell is returned itself.
		TableCell cell = new TableCell();
		cell.setValue(getValue(rowIndex, columnIndex));
		cell.setFormattedValue(getFormattedValue(rowIndex, columnIndex));
		return cell;
	}

	public boolean getTruncated()
	{
		return this._truncated;
	}

	public boolean setTruncated(boolean value)
	{
		// Returns the value just assigned.
		return this._truncated = value;
	}

	public ArrayList<Field> getTransposedFields()
	{
		return this._transposedFields;
	}

	public ArrayList<Field> setTransposedFields(ArrayList<Field> value)
	{
		return this._transposedFields = value;
	}

	/**
	 * Cuts every data column to rowLimit rows and marks the table truncated; a table within the
	 * limit is left as is.
	 */
	public void truncateIfNeeded(int rowLimit)
	{
		// Example: rowCount 500 with rowLimit 100 cuts each data column to 100 rows and sets
		// rowCount to 100; a rowLimit of 0 or less means no limit.
		if (rowLimit <= 0 || this.rowCount <= rowLimit)
			return;
		for (Object dataColumn : this.dataColumns)
		{
			((DataColumn)dataColumn).truncate(rowLimit);
		}
		this.rowCount = rowLimit;
		this._truncated = true;
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// The subclass's type tag is what a reader uses to pick the table class when loading.
		json.put("Type", resolveDataTableType());
		ArrayList jsonColumns = new ArrayList();
		for (TableColumn column : this.columns)
		{
			jsonColumns.add(column.toJson());
		}
		json.put("Columns", jsonColumns);
		ArrayList jsonDataColumns = new ArrayList();
		for (int i = 0; i < this.dataColumns.size(); i++)
		{
			// Each data column is serialized with this table and its own index passed in.
			jsonDataColumns.add(getDataColumn(i).toJson(this, i));
		}
		json.put("DataColumns", jsonDataColumns);
		JsonUtility.saveInt(json, "RowCount", this.rowCount);
		JsonUtility.saveBool(json, "HasTotalsRow", this.totalsRow);
		// The same keys the JSON constructor reads, so a reloaded table keeps its row count and
		// both flags.
		JsonUtility.saveBool(json, "Truncated", this._truncated);
		return json;
	}
}
