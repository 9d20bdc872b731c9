/*
 * Presents another IDataTable under a reduced and renamed set of columns without copying its rows.
 * The constructor builds a list of kept source column indexes and a parallel list of column
 * descriptors. Every per-column read goes through source() to turn a view index into a source
 * index, while row-level reads and truncation pass straight through to the wrapped table. Sorting
 * and serialization both reuse the same mapping, so sorted copies and JSON output keep the view's
 * shape.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeNullableUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table seen through the preprocessing map of a request: columns mapped to a wrapped null (the
 * id columns added for the request) are hidden, and columns mapped to a name take that name back.
 */
public class DataTableView implements IDataTable
{
	private IDataLayerContext _context;
	private IDataTable _table;
	/**
	 * Position i holds the source column index behind view column i, so this list always has the
	 * same length as _columns.
	 */
	private ArrayList<Integer> _columnIndexes = new ArrayList<Integer>();
	private ArrayList<TableColumn> _columns = new ArrayList<TableColumn>();

	public DataTableView(IDataLayerContext context, IDataTable table, HashMap preProcessContext)
	{
		this._context = context;
		this._table = table;
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			TableColumn column = table.getColumn(i);
			// Columns absent from the map are kept under their own name. Example: source columns
			// A, id, B with the map {id: wrapped null, B: "Sales"} give indexes [0, 2] and names
			// A, Sales.
			if (preProcessContext.containsKey(column.getName()))
			{
				Object mapped = preProcessContext.get(column.getName());
				// A mapped wrapped null drops the column from both lists, so every later view
				// index shifts down by one.
				if (NativeNullableUtility.isNull(mapped))
					continue;
				// Renames the column object that the source table returned; no copy is made here.
				column.setName((String)mapped);
			}
			this._columnIndexes.add(i);
			this._columns.add(column);
		}
	}

	/**
	 * An index outside 0 to getColumnCount()-1 throws IndexOutOfBoundsException from
	 * ArrayList.get. In the example above, source(1) is 2.
	 */
	private int source(int columnIndex)
	{
		return this._columnIndexes.get(columnIndex);
	}

	public int getRowCount() { return this._table.getRowCount(); }

	public int getColumnCount() { return this._columns.size(); }

	public ArrayList<TableColumn> getColumns() { return this._columns; }

	public TableColumn getColumn(int columnIndex) { return this._columns.get(columnIndex); }

	public DataColumn getDataColumn(int columnIndex) { return this._table.getDataColumn(source(columnIndex)); }

	public boolean hasTotalsRow() { return this._table.hasTotalsRow(); }

	public ArrayList<com.lorvotor.reportplus.dashboardmodel.Field> getTransposedFields() { return this._table.getTransposedFields(); }

	public Object getValue(int rowIndex, int columnIndex) { return this._table.getValue(rowIndex, source(columnIndex)); }

	public String getFormattedValue(int rowIndex, int columnIndex) { return this._table.getFormattedValue(rowIndex, source(columnIndex)); }

	public TableCell getCell(int rowIndex, int columnIndex) { return this._table.getCell(rowIndex, source(columnIndex)); }

	public boolean getTruncated() { return this._table.getTruncated(); }

	public void truncateIfNeeded(int rowLimit) { this._table.truncateIfNeeded(rowLimit); }

	/**
	 * Sorts the whole table by the view's columns and views the result the same way.
	 */
	public IDataTable sortedTable(int[] indices, int[] directions)
	{
		// Sort keys arrive as view indexes and are translated so the source table sorts on the
		// right columns; directions pass through unchanged.
		int[] sourceIndices = new int[indices.length];
		for (int i = 0; i < indices.length; i++)
			sourceIndices[i] = source(indices[i]);
		// The empty map keeps every column of the sorted table, and that identity mapping is then
		// replaced with this view's lists, which the two views now share.
		DataTableView sorted = new DataTableView(this._context, this._table.sortedTable(sourceIndices, directions), new HashMap());
		sorted._columnIndexes = this._columnIndexes;
		sorted._columns = this._columns;
		return sorted;
	}

	public HashMap toJson()
	{
		// Data columns are picked through the mapping, so hidden columns are left out and the rest
		// line up with the renamed descriptors.
		ArrayList dataColumns = new ArrayList();
		for (int i = 0; i < getColumnCount(); i++)
			dataColumns.add(getDataColumn(i));
		DataTable table = new DataTable(this._context, this._columns, dataColumns, getRowCount(), hasTotalsRow());
		table.setTruncated(getTruncated());
		return table.toJson();
	}
}
