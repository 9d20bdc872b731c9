/*
 * Wraps a raw data grid with a forward-only row cursor for the table search. moveNext advances the
 * row, and isEmptyRow and isEmptyAt test cells on the current row. Found ranges collect in a list
 * that the caller fills. Sub-contexts view a rectangle of the same data through InMemorySubTable,
 * each with its own fresh cursor and an empty result list.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

/**
 @hidden
*/
class FindTablesContext
{
	private IRawData _data;
	private ArrayList _foundRanges;
	private boolean _eof;
	private int _rowIndex;
	private int _iterationIndex;

	/**
	 * The cursor starts before the first row at -1, so the first moveNext lands on row 0.
	 */
	public FindTablesContext(IRawData data)
	{
		this._data = data;
		this.setEof(false);
		this._iterationIndex = 0;
		this.setRowIndex(-1);
		this.setFoundRanges(new ArrayList());
	}

	private int setRowIndex(int value)
	{
		return this._rowIndex = value;
	}

	public int getRowIndex()
	{
		return this._rowIndex;
	}

	public ArrayList setFoundRanges(ArrayList value)
	{
		return this._foundRanges = value;
	}

	public ArrayList getFoundRanges()
	{
		return this._foundRanges;
	}

	public int getColumnCount()
	{
		return this._data.getColumnCount();
	}

	private boolean setEof(boolean value)
	{
		return this._eof = value;
	}

	public boolean getEof()
	{
		return this._eof;
	}

	public FindTablesContext subContextWithRange(FindTablesCellsRange range)
	{
		InMemorySubTable subTable = new InMemorySubTable(this._data, range);

		FindTablesContext subContext = new FindTablesContext(subTable);
		return subContext;
	}

	public FindTablesContext subContextFromRow(int row)
	{
		return this.subContextWithRange(new FindTablesCellsRange(new FindTablesPair(0, row), new FindTablesPair(this._data.getColumnCount() - 1, this._data.getRowCount() - 1)));
	}

	public boolean moveNext()
	{
		// With 3 rows, the first three calls land on rows 0, 1 and 2 and return true. The fourth
		// sets row 3 and Eof and returns false, and later calls change nothing. At Eof the row
		// index equals the row count, so it must not be used to read cells.
		if (this._iterationIndex > this._data.getRowCount())
		{
			return false;
		}

		this._iterationIndex++;
		this.setRowIndex(this.getRowIndex() + 1);
		this.setEof(this._iterationIndex == this._data.getRowCount() + 1);
		return !this.getEof();
	}

	public boolean isEmptyRow()
	{
		for (int x = 0; x < this._data.getColumnCount(); x++)
		if (!this._data.isEmptyCell(this.getRowIndex(), x))
			return false;
		return true;
	}

	public boolean isEmptyAt(int col)
	{
		return this._data.isEmptyCell(this.getRowIndex(), col);
	}
}
