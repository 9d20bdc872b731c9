package com.lorvotor.reportplus.datalayer;

/**
 * A window over other raw data: the cells of one range, row and column 0 at its top-left corner.
 */
public class InMemorySubTable implements IRawData
{
	private IRawData _data;
	private FindTablesCellsRange _range;

	public InMemorySubTable(IRawData data, FindTablesCellsRange range)
	{
		this._data = data;
		this._range = range;
	}

	public int getColumnCount()
	{
		return this._range.getWidth();
	}

	public int getRowCount()
	{
		return this._range.getHeight();
	}

	public String getColumnName(int index)
	{
		return this._data.getColumnName(this._range.getTopLeft().getX() + index);
	}

	public boolean isEmptyCell(int row, int column)
	{
		return this._data.isEmptyCell(this._range.getTopLeft().getY() + row, this._range.getTopLeft().getX() + column);
	}

	public Object getDataAt(int row, int column)
	{
		return this._data.getDataAt(this._range.getTopLeft().getY() + row, this._range.getTopLeft().getX() + column);
	}
}
