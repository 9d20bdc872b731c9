package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.XmlPushEventHandler;

import java.util.HashMap;

/** This delegate class is used to parse element by element a `xlsx` document and provide information about sheet's structure to `XlsxStreamReaderDelegate`.
  *  Cell coordinates are computed also when the `r` attribute is missing on rows or cells.
  */
public class XlsxSheetPushParser extends XmlPushEventHandler
{
	private XlsxBook _book;
	private XlsxStreamReaderDelegate _streamReaderDelegate;

	private XlsxCellCoordinate _cellCoord;

	private String _currentCellA1Ref;
	private String _currentCellCT;
	private String _currentCellCS;
	private String _currentValue;

	private boolean _onIsVElem;
	private boolean _onIsTElem;
	/**
	 * True while inside an inline string element.
	 */
	private boolean _onIsElem;

	private boolean _pendingStartRow;
	private int _rowIndex;
	private int _colIndex;

	public XlsxSheetPushParser(XlsxBook book, XlsxStreamReaderDelegate streamReaderDelegate)
	{
		_book = book;
		_streamReaderDelegate = streamReaderDelegate;
		_cellCoord = new XlsxCellCoordinate();
		// A first row without r then gets index 0.
		_rowIndex = -1;
	}

	@Override
	public void startElement(String name, HashMap attributes)
	{
		// only <c> carries the r, t and s attributes; v, is and t are its children

		// <c r="A1" t="str" s="(null)">
		if(name.equals("c"))
		{
			_currentCellA1Ref = (String)attributes.get("r");
			_currentCellCT = (String)attributes.get("t");
			_currentCellCS = (String)attributes.get("s");
			// Reset per cell so a cell without v or is reports a null value.
			_currentValue = null;
			_onIsVElem = false;
			_onIsTElem = false;
			_onIsElem = false;
		}
		else if(name.equals("v"))
		{
			_onIsVElem = true;
		}
		else if(name.equals("is"))
		{
			_onIsElem = true;
		}
		else if (_onIsElem && name.equals("t"))
		{
			_onIsTElem = true;
		}
		// <row r="4">
		else if(name.equals("row"))
		{
			String rowIndexStr = (String)attributes.get("r");
			if (rowIndexStr != null)
			{
				_rowIndex = NativeStringUtility.convertToInt(rowIndexStr, 0) - 1;
			}
			else
			{
				++_rowIndex;
			}
			_colIndex = -1;

			if (_streamReaderDelegate != null)
			{
				// A row with r is reported at once; without r the report waits for its first cell,
				// whose own r may correct the index. A row without cells then gets didEndRow but
				// no didStartRow.
				if (rowIndexStr != null)
				{
					_streamReaderDelegate.didStartRow(_rowIndex);
				}
				else
				{
					_pendingStartRow = true;
				}
			}
		}
	}

	@Override
	public void endElement(String name)
	{
		if (name.equals("c"))
		{
			// use the value saved from text
			String value = _currentValue;
			// get current coordinate indexes
			if (_currentCellA1Ref != null)
			{
				XlsxUtility.getRowColForA1Reference(_currentCellA1Ref, _cellCoord);

				int row = _cellCoord.getRow();
				int column = _cellCoord.getColumn();

				// a fix for sheets where some rows or cells have no `r` attribute
				if (_rowIndex != row && _colIndex == -1) { _rowIndex = row; }

				// Remembered so a following cell without r lands one column further.
				_colIndex = column;
			}
			else
			{
				// The first cell without r in a row gets column 0.
				++_colIndex;
			}

			// once we have started to read cell content we know it is current row, so notify it
			if (_pendingStartRow)
			{
				// Needs no null check: the flag is set only when a delegate exists.
				_streamReaderDelegate.didStartRow(_rowIndex);
				_pendingStartRow = false;
			}

			// the `t` attribute gives the cell type
			XlsxCellType cellType;
			if (_currentCellCT == null)
			{
				cellType = XlsxCellType.XLSX_CELL_TYPE_NUMBER;
			}
			// if it's a shared string, the value will refer to a shared string index.
			else if (_currentCellCT.equals("s"))
			{
				cellType = XlsxCellType.XLSX_CELL_TYPE_STRING;
				// get string reference index
				int stringReferenceIndex = NativeStringUtility.convertToInt(value, -1);
				if (stringReferenceIndex != -1)
				{
					value = _book.getSharedString(stringReferenceIndex);
					if (value == null)
					{
						// The cell is still reported, with a null value.
						XlsxBook.logger.error("StreamReader: shared string with index '" + stringReferenceIndex + "' not found");
					}
				}
				else
				{
					XlsxBook.logger.error("StreamReader: could not convert the string '" + value + "' to int.");
					value = null;
				}
			}
			else if (_currentCellCT.equals("b"))
			{
				cellType = XlsxCellType.XLSX_CELL_TYPE_BOOLEAN;
			}
			else if (_currentCellCT.equals("str") || _currentCellCT.equals("inlineStr"))
			{
				cellType = XlsxCellType.XLSX_CELL_TYPE_STRING;
			}
			else if (_currentCellCT.equals("e"))
			{
				// error cell: the value is ignored
				cellType = XlsxCellType.XLSX_CELL_TYPE_STRING;
				value = null;
			}
			else
			{
				// unknown type: the value is kept as a string
				XlsxBook.logger.error("StreamReader: unknown cell 't' attr: {}", _currentCellCT);
				cellType = XlsxCellType.XLSX_CELL_TYPE_STRING;
			}
			// A missing or non-numeric s gives -1.
			int cellStyleIndex = NativeStringUtility.convertToInt(_currentCellCS, -1);
			if (_streamReaderDelegate != null) { _streamReaderDelegate.didFindCell(_colIndex, value, cellType, cellStyleIndex); }
		}
		else if(name.equals("v"))
		{
			_onIsVElem = false;
		}
		else if(name.equals("is"))
		{
			_onIsElem = false;
		}
		else if(name.equals("t"))
		{
			_onIsTElem = false;
		}
		// <row r="4">
		else if(name.equals("row"))
		{
			if (_streamReaderDelegate != null)
			{
				_streamReaderDelegate.didEndRow(_rowIndex);
			}
		}
	}

	@Override
	public void readTextValue(String string)
	{
		// read value
		if ((_onIsVElem || _onIsTElem))
		{
			_currentValue = (_currentValue == null) ? string : _currentValue + string;
		}
	}

	@Override
	public void parserFinished()
	{
		// The sheet path is always passed as null.
		if (_streamReaderDelegate !=  null) { _streamReaderDelegate.didEndSheet(null); }
	}
}
