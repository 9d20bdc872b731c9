/*
 * A mapped row carries its row id, row index, sub-index, display index and spacer flag on top of
 * the shared rectangle and items. Row separators and leading spacing are told apart only by the
 * sub-index sentinels of CPRowLayoutMap. Two width values are plain stored numbers that survive
 * cloning but not reset.
 */
package com.lorvotor.controls;

public class CPRowLayoutMappedRow extends CPRowLayoutMappedBase
{

	String _rowId;
	int _rowIndex;
	int _internalRowIndex;
	boolean _isSpaceBetweenRows;
	int _displayIndex;

	/**
	 * index becomes the row index, index2 the sub-index, and isSpacing the flag read by
	 * getIsInternalRowSpacer.
	 */
	public CPRowLayoutMappedRow(int x, int y, int w, int h, String rowId, int index, int index2, int displayIndex, boolean isSpacing)
	{
		super(x, y, w, h);

		_rowId = rowId;
		_rowIndex = index;
		_internalRowIndex = index2;
		_isSpaceBetweenRows = isSpacing;
		_displayIndex = displayIndex;
	}

	public boolean getIsInternalRowSpacer()
	{
		return _isSpaceBetweenRows;
	}

	public String getRowId()
	{
		return _rowId;
	}

	/**
	 * Lets CPRowLayoutMap reuse a pooled row for a new position without allocating one.
	 */
	public void updateIndexes(String rowId, int index, int index2, int displayIndex, boolean isSpacing)
	{
		_rowId = rowId;
		_rowIndex = index;
		_internalRowIndex = index2;
		_isSpaceBetweenRows = isSpacing;
		_displayIndex = displayIndex;
	}

	public int getIndex()
	{
		return _rowIndex;
	}

	public int getDisplayIndex()
	{
		return _displayIndex;
	}

	public int getSubIndex()
	{
		return _internalRowIndex;
	}

	/**
	 * Depends only on the sub-index being -1, not on the spacer flag; a separator made by addRow
	 * keeps its row's sub-index, so this is false for it.
	 */
	public boolean getIsRowSep()
	{
		return _internalRowIndex == CPRowLayoutMap.cPRowLayoutRowSepInternalRowIndex;
	}

	public boolean getIsZeroBasedRowSpacing()
	{
		return _internalRowIndex == CPRowLayoutMap.cPRowLayoutPreRowSepInternalRowIndex;
	}

	public double setItemWidthPartValue(double value)
	{
		_itemWidthPartValue = value;
		return value;
	}

	public double getItemWidthPartValue()
	{
		return _itemWidthPartValue;
	}

	private double _itemWidthPartValue;

	public double setTotalStarWidth(double value)
	{
		_totalStarWidth = value;
		return value;
	}

	public double getTotalStarWidth()
	{
		return _totalStarWidth;
	}

	private double _totalStarWidth;

	@Override
	protected CPRowLayoutMappedBase createClone()
	{
		return new CPRowLayoutMappedRow(_x, _y, _w, _h, _rowId, _rowIndex, _internalRowIndex, _displayIndex, _isSpaceBetweenRows);
	}

	/**
	 * createClone does not carry the two width values, so they are copied here after the base
	 * clone.
	 */
	@Override
	public CPRowLayoutMappedBase clone()
	{
		CPRowLayoutMappedRow cloned = (CPRowLayoutMappedRow)super.clone();
		cloned.setItemWidthPartValue(getItemWidthPartValue());
		cloned.setTotalStarWidth(getTotalStarWidth());

		return cloned;
	}

	public CPRowLayoutMappedRow cloneRow()
	{
		return (CPRowLayoutMappedRow)clone();
	}
}
