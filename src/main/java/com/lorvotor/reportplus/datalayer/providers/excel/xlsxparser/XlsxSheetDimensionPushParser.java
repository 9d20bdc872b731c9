package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.XmlPushEventHandler;

import java.util.HashMap;

/** This delegate class is used to parse element by element each sheet of a `xlsx` document until it finds `<dimension ref="A1:N101"/>` in the 
  *  sheet XML. If this element is found, the parsing is interrupted by setting stopped = true, and the range value is read from attribute 'ref'. 
  *  If the element is not found, the range is computed as the reading of all cell coordinates until end of sheet.  
  */
public class XlsxSheetDimensionPushParser extends XmlPushEventHandler
{

	private XlsxBiDimRange _dimension;
	private XlsxBiDimRange setDimension(XlsxBiDimRange value)
	{
		return _dimension = value;
	}
	public XlsxBiDimRange getDimension()
	{
		return _dimension;
	}

	private int _minRow;
	private int _maxRow;
	private int _minCol;
	private int _maxCol;

	private XlsxCellCoordinate _cellCoord;

	int _rowIndex;
	int _colIndex;

	public XlsxSheetDimensionPushParser()
	{
		setDimension(XlsxBiDimRange.emptyBiRange());
		_minRow = Integer.MAX_VALUE;
		// Minimums start above maximums so parserFinished can tell that no cell was counted.
		_maxRow = Integer.MIN_VALUE + 1;
		_minCol = Integer.MAX_VALUE;
		_maxCol = Integer.MIN_VALUE + 1;
		_cellCoord = new XlsxCellCoordinate();
		_rowIndex = -1;
		_colIndex = -1;
	}

	@Override
	public void startElement(String name, HashMap attributes)
	{
		// <c r="A1" t="str" s="(null)">
		if(name.equals("c"))
		{
			int row, column;
			String cellA1Ref = (String)attributes.get("r");
			if (cellA1Ref != null)
			{
				XlsxUtility.getRowColForA1Reference(cellA1Ref, _cellCoord);
				row = _cellCoord.getRow();
				column = _cellCoord.getColumn();
				// a fix for sheets where some rows or cells have no `r` attribute
				{
					int r = row;
					// A cell whose row differs from the current row wins only when it is the row's
					// first cell; later cells keep the row taken from the row element.
					if (_rowIndex != r)
					{
						if (_colIndex == -1) { _rowIndex = r; }
						else { row = _rowIndex; }
					}
				}
			}
			else
			{
				// A cell without r goes one column right of the previous cell; the first cell of a
				// row gets column 0.
				row = _rowIndex;
				column = _colIndex+1;
			}
			_colIndex = column;

			if (row < _minRow) { _minRow = row; }
			if (row > _maxRow) { _maxRow = row; }

			if (column < _minCol) { _minCol = column; }
			if (column > _maxCol) { _maxCol = column; }

		}

		// <row r="4">
		else if(name.equals("row"))
		{
			String rowIndexStr = (String)attributes.get("r");
			if (rowIndexStr != null)
			{
				// r="4" gives row index 3; an unconvertible r gives -1.
				_rowIndex = NativeStringUtility.convertToInt(rowIndexStr, 0) - 1;
			}
			else
			{
				// A row without r follows the previous row; the first such row gets 0.
				++_rowIndex;
			}
			// Reset so the next cell without r starts at column 0 and the first cell with r may
			// correct the row.
			_colIndex = -1;
		}

		// <dimension ref="A1:N101"/>
		else if(name.equals("dimension"))
		{
			String objRef = (String)attributes.get("ref");
			if (objRef != null)
			{
				String[] cells = objRef.split(":");
				// A single-cell ref such as "A1" has no colon, is ignored, and scanning goes on.
				if (cells.length >= 2)
				{
					// start cell
					XlsxUtility.getRowColForA1Reference(cells[0], _cellCoord);
					int startRow = _cellCoord.getRow();
					int startCol = _cellCoord.getColumn();
					// end cell
					XlsxUtility.getRowColForA1Reference(cells[1], _cellCoord);
					setDimension(XlsxBiDimRange.createWithTwoCoordinates(startRow, startCol, _cellCoord.getRow(), _cellCoord.getColumn()));
					// found: stop parsing
					stopped = true;
				}
			}
		}
	}

	@Override
	public void parserFinished()
	{
		// compute dimension from the cell coordinates found
		if (_minRow <= _maxRow && _minCol <= _maxCol)
		{
			setDimension(XlsxBiDimRange.createWithTwoCoordinates(_minRow, _minCol, _maxRow, _maxCol));
		}
	}


	@Override
	public void endElement(String name)
	{
		// do nothing
	}

	@Override
	public void readTextValue(String string)
	{
		// do nothing
	}


}
