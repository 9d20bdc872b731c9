package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeStringUtility;

import java.util.Calendar;

/** This is a manager class used to stream read a sheet and call back the results to a delegate when required.
*/
public class XlsxSheetStreamReader implements XlsxStreamReaderDelegate
{
	private XlsxBook _book;
	private int _sheetIndex;
	private XlsxBiDimRange _requestedBiRange;
	private XlsxBiDimRange _instBiRange;
	private boolean _firstRowContainsLabels;
	
	private Object[] _currentRow;
	private boolean _isCurrentHeaderRow;

	private XlsxDateParser _dateParser;
	private boolean _aborted;
	private boolean _formatDates;

	private XlsxSheetStreamReaderDelegate _delegate;
	private XlsxStreamReader _streamReader;
	private boolean _skipCurrentRow;

	private CPError _readerError;
	private CPError setReaderError(CPError value)
	{
		return _readerError = value;
	}
	public CPError getReaderError()
	{
		return _readerError;
	}



	public XlsxSheetStreamReader(XlsxBook book,
	                                                  int sheetIndex,
	                                                  XlsxBiDimRange biRange,
	                                                  boolean firstRowContainsLabels,
	                                                  boolean formatDates,
	                                                  XlsxSheetStreamReaderDelegate delegate)
	{
		_book = book;
		_sheetIndex = sheetIndex;
		_requestedBiRange = biRange;
		_firstRowContainsLabels = firstRowContainsLabels;
		_dateParser = new XlsxDateParser(book.getIsDate1904Based());
		_aborted = false;
		_formatDates = formatDates;
		_delegate = delegate;
	}


	/** Use this method to run the sheet stream reading. 
	  * @return true if the sheet was read successfully and the reading was not aborted; otherwise, false.
	  */
	public boolean start()
	{
		// A missing stream reader makes start return false without setting a reader error.
		_streamReader = _book.getStreamReader(_sheetIndex);
		if (_streamReader != null)
		{
			_streamReader.delegate = this;
			// A read stopped by reaching the end of the range counts as aborted, so start then
			// returns false after all requested rows were delivered.
			if (_streamReader.read() && !_aborted) { return true; }
			else { setReaderError(_streamReader.getReadError()); }
		}

		return false;
	}

	/** Stops the reading of the sheet.
	  */
	public void abort()
	{
		_aborted = true;
		if (_streamReader != null) { _streamReader.abortReading(); }
	}

	public boolean getIsAborted()
	{
		return _aborted;
	}

	@Override
	public void didStartSheet(String sheetName, XlsxBiDimRange sheetBiRange)
	{
		// the requested range is cropped to the range of the sheet
		// A sheet whose dimension could not be read stops the read without counting as aborted,
		// so start reports the stream reader's error.
		if (sheetBiRange == null) { _streamReader.abortReading(); return; }

		if (_requestedBiRange != null)
		{
			_instBiRange = _requestedBiRange.intersectWithBiRange(sheetBiRange);
			// A requested range with no overlap aborts before any row is delivered.
			if (_instBiRange == null) { abort(); }
		}
		else
		{
			// Starts at row and column 0 and reaches the end of the sheet range, so rows and
			// columns before the sheet range are delivered as empty.
			_instBiRange = new XlsxBiDimRange(0, 0, sheetBiRange.getX() + sheetBiRange.getLengthX(), sheetBiRange.getY() + sheetBiRange.getLengthY());
		}
		if (_instBiRange == null) { return; }

		// X is rows and Y columns; one slot per column, reused for every row.
		_currentRow = new Object[_instBiRange.getLengthY()];

		if (_delegate != null) { _delegate.didStartSheet(_instBiRange); }
	}

	private void initCurrentRow()
	{
		_skipCurrentRow = false; 
		for (int i = 0; i < _currentRow.length; i++){
			_currentRow[i] = null;
		}
	}

	@Override
	public void didStartRow(int rowIndex)
	{
		rowIndex -= _instBiRange.getX();

		// Rows are range-relative, so valid indexes run from 0 to the range's row count minus 1.
		int instMaxRowIndex = _instBiRange.getLengthX();
		if (rowIndex >= 0 && rowIndex < instMaxRowIndex)
		{
			initCurrentRow();

			// the first row of the range is the header row when labels are requested
			_isCurrentHeaderRow = _firstRowContainsLabels && rowIndex == 0;
		}
		else if (rowIndex >= instMaxRowIndex)
		{
			// Rows come in increasing order, so the first row past the range ends the whole read.
			abort();
		}
		else
		{
			// Rows before the range are skipped; didFindCell and didEndRow ignore them until the
			// next in-range row resets the flag.
			_skipCurrentRow = true;
		}
	}

	@Override
	public void didFindCell(int colIndex, Object value, XlsxCellType cellType, int cellStyleIndex)
	{
		if (_skipCurrentRow) return;
		colIndex -= _instBiRange.getY();

		// respect the currently computed range off-limits
		if (colIndex >= 0 && colIndex < _instBiRange.getLengthY())
		{
			if (value != null)
			{
				String valueString = (String)value;
				// Cell type decides first: a string cell is never turned into a date, whatever its
				// style.
				if (cellType != XlsxCellType.XLSX_CELL_TYPE_STRING) //cell type has priority over cell style
				{
					String dateStringFormat;
					// needs date conversion: convert double to a date
					if (_book.isStandardDateFormatCellStyle(cellStyleIndex) || _book.isCustomDateFormatCellStyle(cellStyleIndex))
					{
						// Text that doesn't convert gives 0 and becomes the epoch date of the
						// parser's 1900 or 1904 system.
						double dateDbl = NativeStringUtility.convertToDouble(valueString, 0);
						value = _dateParser.getDateFromDouble(dateDbl);
						// check if date needs to be formatted...
						dateStringFormat = null;
						if (_formatDates)
						{
							if (_book.isStandardDateTimeFormatCellStyle(cellStyleIndex))
							{
								if (XlsxUtility.isTimeFormatWithDate(_book.getFormatId(cellStyleIndex)))
								{
									dateStringFormat = "yyyy-MM-dd HH:mm:ss";
								}
								else
								{
									dateStringFormat = "HH:mm";
								}
							}
							else if (_book.isCustomDateFormatCellStyle(cellStyleIndex))
							{
								String customDateFormatWithCellStyle = _book.getCustomDateFormatWithCellStyle(cellStyleIndex);
								// a custom format without day or year parts but with hours or seconds is a time-only format
								boolean isTimeOnlyFormat = customDateFormatWithCellStyle != null && !customDateFormatWithCellStyle.contains("d") && !customDateFormatWithCellStyle.contains("y") && (customDateFormatWithCellStyle.contains("h") || customDateFormatWithCellStyle.contains("s"));
								dateStringFormat = isTimeOnlyFormat ? "HH:mm" : "yyyy-MM-dd HH:mm:ss";
							}
							if (dateStringFormat != null)
							{
								value = DateUtility.getStringForUTCDate((Calendar)value, dateStringFormat);
								// Only header-row dates get the explicit UTC offset suffix.
								if (_isCurrentHeaderRow) { value = value + " +0000"; }
							}
						}
					}

					// needs double conversion
					else if (cellType == XlsxCellType.XLSX_CELL_TYPE_NUMBER)
					{
						// Unconvertible number text becomes 0; boolean cells keep their raw text.
						value = NativeStringUtility.convertToDouble(valueString, 0);
					}
				}
				else
				{
					// empty strings in date-formatted cells are treated as no value
					if (valueString.length()==0 && (_book.isStandardDateFormatCellStyle(cellStyleIndex) || _book.isCustomDateFormatCellStyle(cellStyleIndex)) ) {
						value = null;
					}
				}

			}

			// add the entry if computed
			if (value != null) { _currentRow[colIndex] = value; }

		}
	}

	@Override
	public void didEndRow(int rowIndex)
	{
		rowIndex -= _instBiRange.getX();
		if (!_skipCurrentRow)
		{
			// The same array is passed for every row, so a delegate keeping values must copy them.
			if (_delegate != null) { _delegate.didFindRow(rowIndex, _currentRow); }
		}
	}

	@Override
	public void didEndSheet(String sheetPath) {
	}
}
