/*
 * Reads an xlsx workbook from an input stream on the context's task executor and reports results
 * through callbacks. loadData resolves the sheet and range from the import settings, infers column
 * types from a 100-row sample, prepares the loader and then streams rows through
 * XlsxExcelParserDataLoader. getSheetNames, getNamedRanges and getRangesInSheet list parts of the
 * workbook's structure. Each public method copies its arguments into a small state object that its
 * anonymous blocks capture. Failures go to errorHandler and end the block without calling the
 * success handler.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.datalayer.CellsRange;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.FindTablesCellsRange;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxAdjacentCellRange;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxBiDimRange;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxBook;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxDefinedName;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxTabularData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the arguments of getNamedRanges so the anonymous async block can read them after the
 * method has returned.
 */
class GetNamedRangesState
{
	String resourceCacheKey;
	Calendar createdAfter;
	InputStream stream;
	String sheetName;
	DataLayerListSuccessBlock handler;
	DataLayerErrorBlock errorHandler;
}

class GetSheetNamesState
{
	String resourceCacheKey;
	Calendar createdAfter;
	InputStream stream;
	DataLayerListSuccessBlock handler;
	DataLayerErrorBlock errorHandler;
}

/**
 * Besides the arguments, tabularData and task are shared between the async block, which fills
 * them, and the cancel block, which reads them; tabularData is null until loading begins, so an
 * earlier cancel has nothing to stop.
 */
class GetRangesInSheetState
{
	XlsxExcelParser xlsxExcelParser;
	XlsxTabularData tabularData;
	TaskHandle task;
	String resourceCacheKey;
	Calendar createdAfter;
	InputStream stream;
	String sheetName;
	DataLayerListSuccessBlock handler;
	DataLayerErrorBlock errorHandler;
}

/**
 * parserDataLoader stays null until the async block creates it, so the cancel block must
 * null-check it; a cancel before that point is caught by the getIsCancelled check just before the
 * loader is created.
 */
class LoadDataState
{
	IDataLayerContext context;
	ProviderDataRequest request;
	String resourceCacheKey;
	InputStream stream;
	IDataLoader loader;
	XlsxExcelParserDataLoader parserDataLoader;
	DataLayerSuccessBlock handler;
	DataLayerErrorBlock errorHandler;
	TaskHandle task;
}

public class XlsxExcelParser
{
	public static void clearCache()
	{
	}

	public static String enabledPropertyKey = "Enabled";
	public static String featureSettingsKey = "XlsxExcelParser";

	public XlsxExcelParser()
	{
	}

	/**
	 * Returns state.task at once; parsing, type inference and row streaming all run later on the
	 * executor, and handler or errorHandler is called from there.
	 */
	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, String resourceCacheKey, ResourceInfo resourceInfo, InputStream stream, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final LoadDataState state = new LoadDataState();
		state.context = context;
		state.request = request;
		state.resourceCacheKey = resourceCacheKey;
		state.stream = stream;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.parserDataLoader = null;
		// Cancelling stops only a loader that has already been stored in the state; earlier phases
		// (book parsing, type inference) run to completion.
		state.task = new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				if (state.parserDataLoader != null)
				{
					state.parserDataLoader.cancel();
				}
			}
		});
		state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				// Unlike the other three public methods, a null stream is reported from inside the
				// async block, so the error arrives after loadData has returned.
				if (state.stream == null)
				{
					state.errorHandler.invoke(new ReportPlusError("Input stream for Excel file expected."));
					return;
				}

				// The request's notOlderThan setting and resourceCacheKey are passed along with
				// the stream. A null book ends the block with no further report here; any error
				// must come through the ErrorBlock.
				XlsxBook book = XlsxBook.createFromStream(state.resourceCacheKey, state.request.getCacheSettings().getNotOlderThan(), state.stream, new ErrorBlock()
				{
					@Override
					public void invoke(CPError e)
					{
						state.errorHandler.invoke(ReportPlusError.createError(e));
					}
				});
				if (book == null)
				{
					return;
				}

				if (book.getSheetCount() == 0)
				{
					state.errorHandler.invoke(new ReportPlusError("Empty Workbook."));
					return;
				}

				ExcelImportSettings settings = ExcelImportSettings.createInstance(state.request.getDataSourceItem(), state.errorHandler);

				if (settings == null)
				{
					return;
				}

				// settings2 is a copy that is rewritten with the concrete sheet and range, while
				// settings keeps the original flags that the branches below test.
				ExcelImportSettings settings2 = new ExcelImportSettings(settings);
				boolean isCommittedAutoDimension = false;

				if (settings.getIsPivotTable())
				{
					state.errorHandler.invoke(new ReportPlusError("Reading Pivot Tables definition is not implemented yet"));
					return;
				}

				// A named range is resolved to its sheet and the copy is switched out of named
				// mode; with auto range the name's own cells become the forced range.
				// isCommittedAutoDimension stays false, so no suggested range is computed for a
				// named range.
				if (settings.getIsNamedRange())
				{
					XlsxDefinedName namedRange = book.getNamedRange(settings.getSheetOrRangeName());
					XlsxAdjacentCellRange range = namedRange != null ? namedRange.cellRange() : null;
					if (range == null)
					{
						state.errorHandler.invoke(new ReportPlusError("Sheet/Range with name '" + settings.getSheetOrRangeName() + "' not found."));
						return;
					}
					settings2.setIsNamedRange(false);
					settings2.setSheetOrRangeName(range.getSheetName());
					if (settings.getIsAutoRange())
					{
						settings2.setForcedBiRange(range.getRange());
					}
				}
				else
				{
					if (settings.getIsAutoSheet())
					{
						// Index 0 exists because an empty workbook was already rejected above.
						settings2.setSheetOrRangeName(book.getNameOfSheetAtIndex(0));
					}

					isCommittedAutoDimension = settings.getIsAutoRange();
				}

				// This lookup also validates the sheet name taken from a named range or given
				// explicitly; a negative index means not found.
				int index = book.getIndexOfSheetWithName(settings2.getSheetOrRangeName());

				if (index < 0)
				{
					state.errorHandler.invoke(new ReportPlusError("Sheet/Range with name '" + settings2.getSheetOrRangeName() + "' not found."));
					return;
				}

				if (isCommittedAutoDimension)
				{
					// For an auto range on a plain sheet, the suggested range is found from the
					// first 100 rows and converted into an XlsxBiDimRange in x, y, lengthX,
					// lengthY order.
					ExcelRange suggestedRange = getSuggestedRange(book, settings2.getSheetOrRangeName(), 100);
					if (suggestedRange == null)
					{
						state.errorHandler.invoke(new ReportPlusError("Unable to load data of sheet '" + settings2.getSheetOrRangeName() + "'."));
						return;
					}

					settings2.setForcedBiRange(new XlsxBiDimRange(
							suggestedRange.getLocationX(),
							suggestedRange.getLocationY(),
							suggestedRange.getLengthX(),
							suggestedRange.getLengthY()));
				}

				boolean isFirstRowAsFrozenRow = settings2.getTitlesInFirstRow();
				XlsxBiDimRange forcedRange = settings2.getForcedBiRange();
				// The same limit of 100 is given to inferTypes below as its sample size.
				XlsxTabularData tabularData = new XlsxTabularData(book, index, isFirstRowAsFrozenRow, forcedRange, 100);

				if (!tabularData.loadData(state.errorHandler))
				{
					return;
				}

				ArrayList<TableSchemaColumn> schema = (new RawDataAnalyzer()).inferTypes(tabularData, 100, null);


				// prepare returns the row buffer that the data loader fills for every streamed
				// row; a null result ends the load.
				IDataRow dataRow = state.loader.prepare(schema, state.context, state.errorHandler);


				if (dataRow == null)
				{
					return;
				}

				int count = schema.size();
				// Parallel arrays indexed by column, read per cell by the data loader to decide
				// how each value is stored.
				DashboardDataType[] types = new DashboardDataType[count];
				String[] dateFormats = new String[count];

				for (int i = 0; i < count; i++)
				{
					types[i] = schema.get(i).getType();
					dateFormats[i] = schema.get(i).getDateFormat();
				}

				// With no maxRows in the request, 0 is passed, which the data loader treats as no
				// row limit.
				int maxRows = !NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? NativeDataLayerUtility.unwrapInt(state.request.getMaxRows()) : 0;
				XlsxBiDimRange ignoredRange = null;
				// The range handed to the streaming reader; it is null when no range was forced.
				if (forcedRange != null && isFirstRowAsFrozenRow)
				{
					// Skip the first row of the range, which holds the column titles.
					ignoredRange = forcedRange.rangeByMovingInitialRowBy(1);
				}
				else
				{
					ignoredRange = forcedRange;
				}
				// Checked here so a cancel that arrived during parsing or inference does not start
				// the read; the loader is stored before start so a later cancel can abort it.
				if (!state.task.getIsCancelled())
				{
					// The two false arguments turn off the constructor's useSharedStrings and
					// loadHyperlinks options.
					state.parserDataLoader = new XlsxExcelParserDataLoader(book, index, ignoredRange, false, false, types, dateFormats, maxRows, state.loader, dataRow);
					state.parserDataLoader.start(state.handler, state.errorHandler);
				}
			}
		}, state.errorHandler);

		return state.task;
	}



	/**
	 * Reads the named sheet with no title row, no forced range and a limit of 0, then reports each
	 * data block found by RawDataAnalyzer as an ExcelRange.
	 */
	public TaskHandle getRangesInSheet(IDataLayerContext context, ResourceInfo resourceInfo, String resourceCacheKey, Calendar createdAfter, InputStream stream, String sheetName, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GetRangesInSheetState state = new GetRangesInSheetState();
		state.xlsxExcelParser = this;
		state.resourceCacheKey = resourceCacheKey;
		state.createdAfter = createdAfter;
		state.stream = stream;
		state.sheetName = sheetName;
		state.handler = handler;
		state.errorHandler = errorHandler;

		// A null stream is reported synchronously; the returned handle is not linked to any work.
		if (state.stream == null)
		{
			state.errorHandler.invoke(new ReportPlusError("Input stream for Excel file expected."));
			return new TaskHandle();
		}

		state.tabularData = null;
		state.task = new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				if (state.tabularData != null)
				{
					state.tabularData.cancel();
				}
			}
		});

		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				XlsxBook book = XlsxBook.createFromStream(state.resourceCacheKey, state.createdAfter, state.stream, new ErrorBlock()
				{
					@Override
					public void invoke(CPError e)
					{
						state.errorHandler.invoke(ReportPlusError.createError(e));
					}
				});
				if (book == null)
				{
					return;
				}

				int index = book.getIndexOfSheetWithName(state.sheetName);

				if (index == -1)
				{
					state.errorHandler.invoke(new ReportPlusError("Sheet " + state.sheetName + " not found."));
					return;
				}

				// Stored in the state before loadData so the cancel block can cancel it while it
				// loads.
				state.tabularData = new XlsxTabularData(book, index, false, null, 0);

				// A cancel after loading also ends the block silently, without calling handler.
				if (!state.tabularData.loadData(state.errorHandler) || state.task.getIsCancelled())
				{
					return;
				}

				ArrayList<Object> ranges = new ArrayList<Object>();
				ArrayList allRanges = (new RawDataAnalyzer()).getDataRanges(state.tabularData);
				for (int i = 0; i < allRanges.size(); i++)
				{
					final CellsRange cellsRange = (CellsRange)allRanges.get(i);
					// As in getSuggestedRange, the result of createExcelRange goes through swap()
					// before it is listed.
					ExcelRange excelRange = state.xlsxExcelParser.createExcelRange(cellsRange).swap();
					ranges.add(excelRange);
				}

				// The handler receives an empty list when no data ranges are found.
				state.handler.invoke(ranges);
			}
		}, state.errorHandler);

		return state.task;
	}

	/**
	 * Lists the sheet names in index order, starting at 0.
	 */
	public TaskHandle getSheetNames(IDataLayerContext context, ResourceInfo resourceInfo, String resourceCacheKey, Calendar createdAfter, InputStream stream, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GetSheetNamesState state = new GetSheetNamesState();
		state.resourceCacheKey = resourceCacheKey;
		state.createdAfter = createdAfter;
		state.stream = stream;
		state.handler = handler;
		state.errorHandler = errorHandler;

		if (state.stream == null)
		{
			state.errorHandler.invoke(new ReportPlusError("Input stream for Excel file expected."));
			return new TaskHandle();
		}

		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				XlsxBook book = XlsxBook.createFromStream(state.resourceCacheKey, state.createdAfter, state.stream, new ErrorBlock()
				{
					@Override
					public void invoke(CPError e)
					{
						state.errorHandler.invoke(ReportPlusError.createError(e));
					}
				});
				if (book == null)
				{
					return;
				}

				ArrayList<Object> list = new ArrayList<Object>();

				int count = book.getSheetCount();
				for (int i = 0; i < count; i++)
				{
					list.add(book.getNameOfSheetAtIndex(i));
				}

				state.handler.invoke(list);
			}
		}, state.errorHandler);

		// This is a fresh handle, not connected to the queued read, so it gives no way to cancel
		// it.
		return new TaskHandle();
	}

	/**
	 * Lists the names whose cell range lies on sheetName, compared with exact equals; defined
	 * names whose cellRange is null are skipped.
	 */
	public TaskHandle getNamedRanges(IDataLayerContext context, ResourceInfo resourceInfo, String resourceCacheKey, Calendar createdAfter, InputStream stream, String sheetName, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GetNamedRangesState state = new GetNamedRangesState();
		state.resourceCacheKey = resourceCacheKey;
		state.createdAfter = createdAfter;
		state.stream = stream;
		state.sheetName = sheetName;
		state.handler = handler;
		state.errorHandler = errorHandler;

		if (state.stream == null)
		{
			state.errorHandler.invoke(new ReportPlusError("Input stream for Excel file expected."));
			return new TaskHandle();
		}

		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				XlsxBook book = XlsxBook.createFromStream(state.resourceCacheKey, state.createdAfter, state.stream, new ErrorBlock()
				{
					@Override
					public void invoke(CPError e)
					{
						state.errorHandler.invoke(ReportPlusError.createError(e));
					}
				});
				if (book == null)
				{
					return;
				}

				ArrayList originalRanges = book.getNamedRanges();
				ArrayList<Object> ranges = new ArrayList<Object>();

				for (int i = 0; i < originalRanges.size(); i++)
				{
					XlsxDefinedName def = (XlsxDefinedName)originalRanges.get(i);
					XlsxAdjacentCellRange range = def.cellRange();

					if (range != null && range.getSheetName().equals(state.sheetName))
					{
						// The four coordinates are copied directly into a new ExcelRange, without
						// the swap() used on analyzer results.
						ExcelRangeWithName named = new ExcelRangeWithName();
						named.setName(def.getName());
						named.setExcelRange(new ExcelRange());
						named.getExcelRange().setLocationX(range.getRange().getX());
						named.getExcelRange().setLocationY(range.getRange().getY());
						named.getExcelRange().setLengthX(range.getRange().getLengthX());
						named.getExcelRange().setLengthY(range.getRange().getLengthY());
						ranges.add(named);
					}
				}

				state.handler.invoke(ranges);
			}
		}, state.errorHandler);

		return new TaskHandle();
	}

	/**
	 * No error handler is given to loadData, so a load failure shows only as a null result. The
	 * sheet index is not checked here; loadData calls this only after confirming the sheet exists.
	 */
	private ExcelRange getSuggestedRange(XlsxBook book, String sheetName, int rowsLimit)
	{
		int index = book.getIndexOfSheetWithName(sheetName);
		XlsxTabularData tabularData = new XlsxTabularData(book, index, false, null, rowsLimit);

		if (!tabularData.loadData(null))
		{
			return null;
		}

		XlsxBiDimRange fullRange = tabularData.getFullDataDimension();
		// FindTablesCellsRange takes the full data dimension in row-first order (y, x, lengthY,
		// lengthX), while XlsxBiDimRange is read x-first.
		FindTablesCellsRange ignoredRanges = new FindTablesCellsRange(fullRange.getY(), fullRange.getX(), fullRange.getLengthY(), fullRange.getLengthX());
		CellsRange suggestedRange = (new RawDataAnalyzer()).getSuggestedRange(tabularData, rowsLimit, ignoredRanges);
		ExcelRange excelRange = createExcelRange(suggestedRange).swap();
		return excelRange;
	}

	/**
	 * Copies the range's top-left Y and X into the location and its height and width into the
	 * lengths; the local class and anonymous object only wrap these four setter calls.
	 */
	private ExcelRange createExcelRange(final CellsRange cellsRange)
	{
		class CreateExcelRangeState
		{
			CellsRange cellsRange;
		}

		final CreateExcelRangeState state = new CreateExcelRangeState();
		state.cellsRange = cellsRange;
		return new Object()
		{
			public ExcelRange invoke()
			{
				ExcelRange result = new ExcelRange();
				result.setLocationY(state.cellsRange.getTopLeft().getY());
				result.setLocationX(state.cellsRange.getTopLeft().getX());
				result.setLengthY(state.cellsRange.getHeight());
				result.setLengthX(state.cellsRange.getWidth());
				return result;
			}
		}.invoke();
	}
}
