/*
 * Keeps the laid-out rows of a row layout as one ordered list, with two indexes by row id, so
 * callers can find a row by point or by id. addRow appends a content row and, optionally, a
 * separator row directly below it. reset moves every row into a pool, and later adds reuse pooled
 * rows before they allocate new ones. resolveRowForPoint tests rows in list order and returns the
 * first match, so the order rows were added decides which row wins where hit areas overlap.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPRowLayoutMap
{

	/**
	 * Sub-index values with special meaning: -2 is read by getIsZeroBasedRowSpacing and -1 by
	 * getIsRowSep, and storeRow leaves rows with -1 out of both per-id indexes.
	 */
	public static int cPRowLayoutPreRowSepInternalRowIndex = -2;
	public static int cPRowLayoutRowSepInternalRowIndex = -1;

	public int setDisplayPortWidth(int value)
	{
		_displayPortWidth = value;
		return value;
	}
	public int getDisplayPortWidth()
	{
		return _displayPortWidth;
	}
	private int _displayPortWidth;
	public int setDisplayPortHeight(int value)
	{
		_displayPortHeight = value;
		return value;
	}
	public int getDisplayPortHeight()
	{
		return _displayPortHeight;
	}
	private int _displayPortHeight;
	public int setContentWidth(int value)
	{
		_contentWidth = value;
		return value;
	}
	public int getContentWidth()
	{
		return _contentWidth;
	}
	private int _contentWidth;
	public int setContentHeight(int value)
	{
		_contentHeight = value;
		return value;
	}
	public int getContentHeight()
	{
		return _contentHeight;
	}
	private int _contentHeight;

	/**
	 * Every row in display order, including separator and spacer rows; each row's display index is
	 * its position in this list.
	 */
	ArrayList _rows = new ArrayList();
	/**
	 * Row id to its rows that are neither row separators nor spacers, so it counts a row's own
	 * internal rows only.
	 */
	HashMap _internalRowsById = new HashMap();
	/**
	 * Row id to its rows that are not row separators, spacers included.
	 */
	HashMap _allRowsById = new HashMap();
	String _lastRowId;

	/**
	 * Rows kept from the last reset; it stays null until the first reset, so a new map or a clone
	 * always allocates fresh rows.
	 */
	ArrayList _unusedRows;

	public CPRowLayoutMap()
	{
	}

	/**
	 * Only the row list and both indexes are cleared; _lastRowId and the port and content sizes
	 * keep their values until they are set again.
	 */
	public void reset()
	{
		if (_unusedRows == null)
		{
			_unusedRows = new ArrayList();
		}

		for (int i = 0; i < _rows.size(); i++)
		{
			CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)_rows.get(i);
			row.reset();
			_unusedRows.add(row);
		}

		_rows.clear();
		_internalRowsById.clear();
		_allRowsById.clear();
	}

	/**
	 * The separator row sits at y + h with the same x, width and ids, and it is flagged as a
	 * spacer, so it is indexed under rowId only in _allRowsById; the content row is the one
	 * returned.
	 */
	public CPRowLayoutMappedRow addRow(int x, int y, int w, int h, String rowId, int index, int subIndex, int separatorHeight, boolean addSeparator)
	{
		CPRowLayoutMappedRow row = addRowInternal(x, y, w, h, rowId, index, subIndex, false);
		if (addSeparator)
		{
			addRowInternal(x, y + h, w, separatorHeight, rowId, index, subIndex, true);
		}

		_lastRowId = rowId;

		return row;
	}

	/**
	 * Returns 0 when the id has no entry.
	 */
	public int resolveNumberOfRowsForRowId(String rowId)
	{
		int numberOfRows = 0;

		if (NativeDictionaryUtility.containsKey(_internalRowsById, rowId))
		{
			numberOfRows = ((ArrayList)_internalRowsById.get(rowId)).size();
		}

		return numberOfRows;
	}

	/**
	 * Returns the live stored list, so changes to it change the map, or null when the id is
	 * unknown.
	 */
	public ArrayList resolveAllRowsForRowId(String rowId)
	{
		ArrayList allRows = null;

		if (NativeDictionaryUtility.containsKey(_allRowsById, rowId))
		{
			allRows = (ArrayList)_allRowsById.get(rowId);
		}

		return allRows;
	}

	/**
	 * The most recently pooled row is reused first; its display index is set to the current list
	 * size, the slot it is about to take.
	 */
	private CPRowLayoutMappedRow addRowInternal(int x, int y, int w, int h, String rowId, int index, int subIndex, boolean isSeparator)
	{

		CPRowLayoutMappedRow row = null;

		if (_unusedRows != null && _unusedRows.size() != 0)
		{
			int index2 = _unusedRows.size() - 1;
			row = (CPRowLayoutMappedRow)_unusedRows.get(index2);
			row.updateRect(x, y, w, h);
			row.updateIndexes(rowId, index, subIndex, _rows.size(), isSeparator);
			_unusedRows.remove(index2);
		}
		else
		{
			row = new CPRowLayoutMappedRow(x, y, w, h, rowId, index, subIndex, _rows.size(), isSeparator);
		}

		storeRow(row);
		_rows.add(row);

		return row;
	}

	private void storeRow(CPRowLayoutMappedRow row)
	{
		String rowId = row.getRowId();
		if (!row.getIsRowSep())
		{
			if (!NativeDictionaryUtility.containsKey(_allRowsById, rowId))
			{
				_allRowsById.put(rowId, new ArrayList());
			}

			((ArrayList)_allRowsById.get(rowId)).add(row);

			if (!row.getIsInternalRowSpacer())
			{
				if (!NativeDictionaryUtility.containsKey(_internalRowsById, rowId))
				{
					_internalRowsById.put(rowId, new ArrayList());
				}

				((ArrayList)_internalRowsById.get(rowId)).add(row);
			}
		}
	}

	public ArrayList getRows()
	{
		return _rows;
	}

	/**
	 * A row separator's test area starts sepSize higher and grows by 2 * sepSize, so it reaches
	 * into its neighbours; for example y = 100, h = 10, sepSize = 5 tests y from 95 to 120, before
	 * spacing. A content row after a separator starts sepSize lower and loses sepSize of height,
	 * and a content row before a separator loses another sepSize of height.
	 */
	public CPRowLayoutMappedRow resolveRowForPoint(int x, int y, int sepSize)
	{
		int count = _rows.size();
		CPRowLayoutMappedRow previousRow = null;
		for (int i = 0; i < count; i++)
		{
			CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)_rows.get(i);

			CPRowLayoutMappedRow nextRow;
			if (i < count - 1)
			{
				nextRow = (CPRowLayoutMappedRow)_rows.get(i + 1);
			}
			else
			{
				nextRow = null;
			}

			int hOffset = 0;
			int vOffset = 0;

			if (row.getIsRowSep())
			{
				vOffset = -sepSize;
				hOffset = vOffset * 2;
			}
			else
			{
				vOffset = ((previousRow != null && previousRow.getIsRowSep()) ? sepSize : 0);
				hOffset = ((nextRow != null && nextRow.getIsRowSep()) ? sepSize : 0) + vOffset;
			}

			if (row.containsPoint(x, y, 0, vOffset, 0, hOffset))
			{
				return row;
			}

			previousRow = row;
		}

		return null;
	}

	public String getLastRowId()
	{
		return _lastRowId;
	}

	/**
	 * Rows are cloned one by one and indexed again through storeRow, so the clone shares no rows
	 * or lists with this map; the pool is not copied.
	 */
	@Override
	public CPRowLayoutMap clone()
	{
		CPRowLayoutMap cloned = new CPRowLayoutMap();

		// rows
		for (int i = 0; i < _rows.size(); i++)
		{
			CPRowLayoutMappedRow original = (CPRowLayoutMappedRow)_rows.get(i);

			CPRowLayoutMappedRow newRow = (CPRowLayoutMappedRow)original.clone();

			cloned.storeRow(newRow);

			cloned._rows.add(newRow);
		}

		cloned.setDisplayPortWidth(getDisplayPortWidth());
		cloned.setDisplayPortHeight(getDisplayPortHeight());
		cloned.setContentWidth(getContentWidth());
		cloned.setContentHeight(getContentHeight());

		cloned._lastRowId = _lastRowId;

		return cloned;
	}
}
