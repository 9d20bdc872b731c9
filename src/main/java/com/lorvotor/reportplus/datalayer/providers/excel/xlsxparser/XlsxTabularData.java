/*
 * Loads one sheet of an XlsxBook into an in-memory table by acting as the delegate of an
 * XlsxSheetStreamReader, then answers IRawData queries from the stored rows. didStartSheet sizes
 * the row array and column count from the sheet dimension, and without a label row it names the
 * columns "COL 0", "COL 1" and so on. didFindRow either builds header names from row 0 or stores a
 * copy of each data row. loadData must finish before the getters are used, and reading stops early
 * once the row limit is passed.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IRawData;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class XlsxTabularData 
	implements IRawData, XlsxSheetStreamReaderDelegate
{
	private XlsxBook _book;
	private int _sheetIndex;
	private int _maxRows;
	private XlsxBiDimRange _range;
	private boolean _firstRowContainsLabels;
	private XlsxSheetStreamReader _sheetStreamReader;
	private Object[] _rows;
	private int _rowsCount;
	private int _columnsCount;
	private ArrayList _columnNames;
	private XlsxBiDimRange _fullDataDimension;
	// worksheet size limits defined by the xlsx format
	private static final int MAX_SHEET_ROWS = 1048576;
	private static final int MAX_SHEET_COLUMNS = 16384;
	public XlsxBiDimRange getFullDataDimension() 
	{
		return _fullDataDimension;
	}
	private XlsxBiDimRange setFullDataDimension(XlsxBiDimRange  value) 
	{
		return _fullDataDimension= value;
	}	
	public XlsxTabularData(XlsxBook book, int sheetIndex, boolean firstRowContainsLabels, XlsxBiDimRange range, int maxRows) 
	{
		_book = book;
		_sheetIndex = sheetIndex;
		_firstRowContainsLabels = firstRowContainsLabels;
		_range = range;
		_maxRows = maxRows;
		_columnNames = new ArrayList();
	}
	/**
	 * Returns true when the reader succeeds or was aborted, since the row limit in didFindRow
	 * aborts on purpose; the error block runs only when the reader reports an error.
	 */
	public boolean loadData(DataLayerErrorBlock errorBlock)
	{
		_sheetStreamReader = new XlsxSheetStreamReader(_book, 
				_sheetIndex, 
				_range, 						
				true, 
				true,
				this);
		if(!_sheetStreamReader.start() && !_sheetStreamReader.getIsAborted())
		{
			if(errorBlock != null && _sheetStreamReader.getReaderError() != null)
			{
				errorBlock.invoke(ReportPlusError.createError(_sheetStreamReader.getReaderError()));
			}
			return false;
		}
		return true;
	}
	public void cancel() 
	{
		if(_sheetStreamReader != null)
		{
			_sheetStreamReader.abort();
		}		
	}
	@Override
	public void didStartSheet(XlsxBiDimRange dimension) 
	{
		this.setFullDataDimension(dimension);
		// For example, getLengthX 100 with _maxRows 50 and a label row gives min(100, 50) = 50,
		// then 49 data rows; a _maxRows of 0 means no limit.
		if(_maxRows > 0) 
		{
			_rowsCount = Math.min(dimension.getLengthX(), _maxRows);
		}
		else 
		{
			_rowsCount = dimension.getLengthX();
		}
		_rowsCount = Math.max(0, Math.min(_rowsCount, MAX_SHEET_ROWS));
		if(_firstRowContainsLabels && _rowsCount > 0)
		{
			_rowsCount--;
		}
		_rows = new Object[_rowsCount];		
		_columnsCount = Math.max(0, Math.min(dimension.getLengthY(), MAX_SHEET_COLUMNS));
		
		if(!_firstRowContainsLabels)
		{
			for(int i = 0; i < _columnsCount; i++)
			{
				_columnNames.add(buildColumnName(i));
			}
		}
	}

	@Override
	public void didFindRow(int rowIndex, Object[] rowData)
	{
		if(rowIndex == 0 && _firstRowContainsLabels)
		{
			resolveHeaders(rowData);
		}
		else 
		{
			if(_firstRowContainsLabels)
			{
				rowIndex--;
			}
			// Rows past the array size are dropped rather than stored.
			if(rowIndex < _rows.length)
			{
				// Keeps its own copy rather than the array passed in.
				_rows[rowIndex] = NativeDataLayerUtility.copyObjectArray(rowData);
			}
		}		
		// Without labels and with _maxRows 50, rows 0 to 49 are stored; sheet row 50 fails the
		// index check and then aborts the reader.
		boolean canReadMore = (_maxRows == 0 || rowIndex < _maxRows);
		if(!canReadMore)
		{
			_sheetStreamReader.abort();
		}		
	}
	private void resolveHeaders(Object[] rowData)
	{
		for(int i = 0; i < _columnsCount; i++)
		{
			String headerValue = getHeaderValue(rowData, i);			
			if(NativeStringUtility.isNullOrWhiteSpace(headerValue))
			{
				headerValue = buildColumnName(i);
			}
			String value = headerValue;
			int index = 2;
			// Duplicates get a numeric suffix starting at 2, so the headers Amount, Amount and
			// blank become Amount, Amount_2 and COL 2.
			while(_columnNames.contains(value))
			{
				value = headerValue + "_" + index;
				index++;
			}
			_columnNames.add(value);
		}
	}

	private String getHeaderValue(Object[] rowData, int i) 
	{
		if(rowData == null)
		{
			return null;
		}
		Object obj = rowData[i];
		if(obj == null)
		{
			return null;
		}
		return NativeDataLayerUtility.cellValueToString(obj);
	}
	
	private String buildColumnName(int i) {
		return "COL " + i;
	}
	@Override
	public int getColumnCount() {		
		return _columnsCount;
	}

	@Override
	public String getColumnName(int index) 
	{
		return (String)_columnNames.get(index);
	}

	@Override
	public Object getDataAt(int row, int column) 
	{
		// A row the reader never delivered stays null and reads as empty.
		Object rowData = _rows[row];
		return rowData != null ? ((Object[])rowData)[column] : null;
	}

	@Override
	public int getRowCount() {		
		return _rowsCount;
	}

	@Override
	public boolean isEmptyCell(int row, int column) {
		Object rowData = _rows[row];
		return rowData == null || ((Object[])rowData)[column] == null;
	}
}
