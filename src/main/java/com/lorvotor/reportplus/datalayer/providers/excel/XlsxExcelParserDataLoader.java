/*
 * Feeds the rows of one sheet range into an IDataLoader, acting as the delegate of
 * XlsxSheetStreamReader. start runs the reader and checks the outcome once it returns, while the
 * reader calls didFindRow for each row. didFindRow writes each cell into the shared IDataRow
 * according to its column type, then appends the row. Reading is aborted when appendRow fails,
 * cancel was called or the row limit is reached. start then reports a recorded append error,
 * finishes the loader, or reports the reader's error.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxBiDimRange;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxBook;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxSheetStreamReader;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxSheetStreamReaderDelegate;

import java.util.Calendar;

/**
 *  Triggers the load of the set of rows specified in a BiRange from a sheet of a workbook in the loader provided in the constructor.
 *
 */
public class XlsxExcelParserDataLoader implements XlsxSheetStreamReaderDelegate
{
	private XlsxSheetStreamReader _sheetStreamReader;
	private boolean _cancelled = false;
	private DashboardDataType[] _columnTypes;
	private String[] _dateFormats;
	private int _maxRows;
	private IDataLoader _loader;
	private IDataRow _dataRow;
	/**
	 * Set by appendRow's error callback; start reports it in preference to any other outcome.
	 */
	private ReportPlusError _appendRowError;


	public XlsxExcelParserDataLoader(XlsxBook book, int sheetIndex, XlsxBiDimRange range, boolean useSharedStrings, boolean loadHyperlinks, DashboardDataType[] columnTypes, String[] dateFormats, int maxRows, IDataLoader loader, IDataRow dataRow)
	{
		_sheetStreamReader = new XlsxSheetStreamReader(book, sheetIndex, range, useSharedStrings, loadHyperlinks, this);
		_columnTypes = columnTypes;
		_dateFormats = dateFormats;
		_maxRows = maxRows;
		_loader = loader;
		_dataRow = dataRow;
	}

	/**
	 * An aborted read counts as a success in start, so after a cancel the loader is still finished
	 * and the success handler is called.
	 */
	public void cancel()
	{
		_cancelled = true;
		_sheetStreamReader.abort();
	}

	/**
	 * An aborted read covers both cancel and the maxRows stop; if the read fails with no reader
	 * error, or errorHandler is null, neither handler is called.
	 */
	public void start(final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
	{
		boolean readResult = _sheetStreamReader.start();

		if (_appendRowError != null)
		{
			errorHandler.invoke(_appendRowError);
		}
		else if (readResult || _sheetStreamReader.getIsAborted())
		{
			if (!_loader.finished(false, errorHandler))
			{
				return;
			}

			successHandler.invoke();
		}
		else if (errorHandler != null && _sheetStreamReader.getReaderError() != null)
		{
			errorHandler.invoke(ReportPlusError.createError(_sheetStreamReader.getReaderError()));
		}
	}

	@Override
	public void didStartSheet(XlsxBiDimRange range)
	{}

	/**
	 * Cell i goes to column i of the row buffer, so _columnTypes must be at least as long as row.
	 */
	@Override
	public void didFindRow(int position, Object[] row)
	{
		boolean _continue = true;

		int rowLength = row.length;
		for (int i = 0; i < rowLength; i++)
		{
			Object obj = row[i];

			if (obj == null)
			{
				// A null cell becomes a null value whatever the column type.
				_dataRow.setNullValue(i);
				continue;
			}
			switch (_columnTypes[i])
			{
					case DATE_TIME:
					case DATE:
					case TIME:
						// Date and time columns accept only Calendar values; anything else is kept
						// as text.
						if (obj instanceof Calendar)
						{
							_dataRow.setDateValue(i, (Calendar)obj);
						}
						else
						{
							// fall back to the string value
							_dataRow.setStringValue(i, NativeDataLayerUtility.cellValueToString(obj));
						}
						break;
					case NUMBER:
						if (obj instanceof Double)
						{
							_dataRow.setNumericValue(i, ((Double)obj).doubleValue());
						}
						else
						{
							// fall back to the string value
							_dataRow.setStringValue(i, NativeDataLayerUtility.cellValueToString(obj));
						}
						break;
					default:
						_dataRow.setStringValue(i, NativeDataLayerUtility.cellValueToString(obj));
						break;

				}
		}

		// appendRow returning false stops the read, and its error is kept for start to report.
		if (!_loader.appendRow(new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError e)
			{
				_appendRowError = e;
			}
		}))
		{
			_continue = false;
		}

		// With _maxRows of 3, the row at position 3 is still appended, because 3 < 3 fails only
		// after appending; then the reader is aborted.
		if (_continue && !_cancelled && (_maxRows == 0 || position < _maxRows))
		{
			_continue = true;
		}
		else
		{
			_continue = false;
		}

		if (!_continue)
		{
			_sheetStreamReader.abort();
		}
	}
}
