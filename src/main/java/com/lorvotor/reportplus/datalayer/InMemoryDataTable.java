/*
 * Holds a finished table as a list of columns with a row count and flags for a totals row and
 * truncation; the constructor keeps the given list itself rather than copying it.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

/**
 * Column-ordered table data: one DataColumn per column, each holding rowCount values.
 */
public class InMemoryDataTable
{
	/**
	 * Raw list; getDataColumn casts each element to DataColumn, so any other element type fails
	 * with a ClassCastException there.
	 */
	private ArrayList _dataColumns;
	/**
	 * Set only from the constructor, not derived from the columns, so nothing checks it against
	 * their sizes.
	 */
	private int _rowCount;
	private boolean _hasTotalsRow;
	private boolean _truncated;

	public InMemoryDataTable(ArrayList dataColumns, int rowCount, boolean hasTotalsRow, boolean truncated)
	{
		this._dataColumns = dataColumns;
		this._rowCount = rowCount;
		this._hasTotalsRow = hasTotalsRow;
		this._truncated = truncated;
	}

	public ArrayList getDataColumns()
	{
		return this._dataColumns;
	}

	public DataColumn getDataColumn(int index)
	{
		return (DataColumn)this._dataColumns.get(index);
	}

	public int getColumnCount()
	{
		return this._dataColumns.size();
	}

	public int getRowCount()
	{
		return this._rowCount;
	}

	public boolean getHasTotalsRow()
	{
		return this._hasTotalsRow;
	}

	public boolean getTruncated()
	{
		return this._truncated;
	}
}
