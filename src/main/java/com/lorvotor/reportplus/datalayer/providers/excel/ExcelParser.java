/*
 * Loads spreadsheet data for the Excel provider, handling the binary XLS (BIFF) format itself and
 * passing every other format to an XlsxExcelParser. BIFF workbooks are opened through a static
 * ExcelLocalCache keyed by the resource cache key, and a cached workbook is reused only while its
 * timestamp equals the resource's last-modified date. loadData resolves the range to read from the
 * item's parameters and properties, infers column types from the resulting in-memory table, then
 * pushes rows one by one into an IDataLoader and can be cancelled through the returned TaskHandle.
 * The sheet-name, named-range and range-detection queries run their workbook work on the context's
 * task executor and return an empty TaskHandle at once.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.FindTablesCellsRange;
import com.lorvotor.reportplus.datalayer.FindTablesTool;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.utils.DataProviderUtils;
import com.lorvotor.reportplus.datalayer.providers.excel.xls.SLBiDimRange;
import com.lorvotor.reportplus.datalayer.providers.excel.xls.XlsWorkbook;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxCellCoordinate;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Range;

/**
 * Class with methods shared between XML and BIFF
 */
public class ExcelParser {

	/**
	 * Number of rows the type analyzer samples when inferring column types.
	 */
	private static int INFER_ROWS_EXPLORE = 50;
	
	/**
	 * Handles every request whose resource is not binary XLS.
	 */
	private final XlsxExcelParser _xlsxExcelParser = new XlsxExcelParser();
	/**
	 * Static, so every ExcelParser instance shares the same workbook cache and clearCache empties
	 * it for all of them.
	 */
	private static ExcelLocalCache localCache = ExcelLocalCache.getInstance();

	public TaskHandle loadData(
			final IDataLayerContext fContext, 
			final ProviderDataRequest request, 
			final String resourceCacheKey,
			ResourceInfo info, 
			InputStream stream, 
			final IDataLoader loader, 
			final DataLayerSuccessBlock handler,
			final DataLayerErrorBlock errorHandler) {

		if (!ExcelMetadataProvider.isXls(info)) {
			return _xlsxExcelParser.loadData(fContext, request, resourceCacheKey, info, stream, loader, handler,
					errorHandler);
		}

		// from now on, it is BIFF
		final boolean[] cancelled = new boolean[1];
		// A missing limit becomes -1, and every later check uses maxRows > 0, so zero or a
		// negative value means no limit.
		int maxRows = request.getMaxRows() != null ? request.getMaxRows().intValue() : -1;
		// The sheet's row limit counts the label row too, so it is read one row further.
		int sheetMaxRows = maxRows > 0 && getFirstRowContainsLabels(request.getDataSourceItem()) ? maxRows + 1 : maxRows;
		// For example, maxRows 100 with labels in the first row reads 101 sheet rows, and the loop
		// below then appends 100 data rows.
		loadTableFromFile(fContext, request.getDataSourceItem(), info, resourceCacheKey, stream,
				sheetMaxRows, new LoadTableSuccessHandler() {

			public void invoke(InMemoryDataTable table) {
				boolean headersInFirstRow = getFirstRowContainsLabels(request.getDataSourceItem());
				// The types come from the same table that supplies the rows, sampled over at most
				// INFER_ROWS_EXPLORE rows, with the label row excluded when headersInFirstRow is
				// set.
				ArrayList typesList = inferTypes(table, headersInFirstRow);
				int typesSize = typesList.size();
				final DashboardDataType[] fTypes = new DashboardDataType[typesSize];
				// Despite its name, this array holds each column's date format, which loadDataRow
				// receives alongside the type.
				String[] columnNames = new String[typesSize];
				for (int i = 0; i < typesSize; i++) {
					TableSchemaColumn tableColumn = (TableSchemaColumn) typesList.get(i);
					fTypes[i] = tableColumn.getType();
					columnNames[i] = tableColumn.getDateFormat();
				}

				// A null row means the loader refused to prepare, so nothing is appended and
				// neither finished nor the success handler is called.
				IDataRow row = loader.prepare(typesList, fContext, errorHandler);
				if (row == null) {
					return;
				}
				int rowsCount = 0;
				// Only the table's first row is checked; it is skipped when it holds labels and
				// loaded as data otherwise.
				boolean ignoreFirstRow = true;
				for (List<Object> rowValues : table.getRows()) {
					if (cancelled[0]) {
						break;
					}
					if (ignoreFirstRow) {
						ignoreFirstRow = false;
						if (headersInFirstRow) {
							continue;
						}
					}
					DataProviderUtils.loadDataRow(row, rowValues, fTypes, columnNames);
					// A false result ends loading at once, without calling finished or the success
					// handler.
					if (!loader.appendRow(errorHandler)) {
						return;
					}
					rowsCount++;
					// With maxRows 3 and no label row, the fourth row is never read, because the
					// loop stops right after the third row is appended.
					if (maxRows > 0 && rowsCount == maxRows) {
						break;
					}					
				}

				// finished is called after a cancel as well, but the success handler runs only
				// when the load was not cancelled.
				loader.finished(false, errorHandler);
				if (!cancelled[0]) {
					handler.invoke();
				}
			}

		}, errorHandler);

		// Cancelling only sets the shared flag, which the row loop checks before each row; it does
		// not stop the workbook from being opened.
		return new TaskHandle(new DataLayerAsyncBlock() {

			public void invoke() {
				cancelled[0] = true;
			}

		});
	}

	TaskHandle getRangesInSheet(final IDataLayerContext ctx, ResourceInfo info, final String resourceCacheKey,
			Calendar maxCacheAllowed, final InputStream stream, final String sheetName,
			final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		Date lastModifiedDate = null;
		// Without a last-modified date the cache check always fails, so the workbook is opened
		// again on every call.
		if (info != null && info.getLastModifiedOn() != null) {
			lastModifiedDate = info.getLastModifiedOn().getTime();
		}
		if (!ExcelMetadataProvider.isXls(info)) {
			// not binary
			return _xlsxExcelParser.getRangesInSheet(ctx, info, resourceCacheKey, maxCacheAllowed, stream, sheetName,
					handler, errorHandler);
		}

		// will dispatch on another thread as we do not want to block app
		final Date fLastModifiedDate= lastModifiedDate;
		ctx.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

			public void invoke() {
				loadWorkbook(ctx, fLastModifiedDate, resourceCacheKey, stream, new ExcelLocalCache.ExcelLocalCacheSuccessBlock() {

					public void invoke(Object result) {

						XlsWorkbook wb = (XlsWorkbook) result;
						// indexOfSheet returns a negative index when no sheet has this name.
						int sheetIndex = wb.indexOfSheet(sheetName);
						if (sheetIndex < 0) {
							errorHandler.invoke(new ReportPlusError("Sheet not found: " + sheetName));
							return;
						}
						ArrayList<ExcelRange> ranges = new ArrayList<ExcelRange>();

						// TODO - IMPORTANT do something for performance as this partial
						// loading loads data in memory and then discards some
						InMemoryDataTable t = wb.getTable(sheetIndex, null, -1, -1);
						// The whole sheet is passed with headers off, so the label rows of each
						// table are part of the detected ranges.
						ArrayList rangesInSheet = FindTablesTool
								.getDataRangesInSheet(new ExcelSourceInMemoryData(t, false));
						int size = rangesInSheet.size();
						for (int i = 0; i < size; i++) {
							FindTablesCellsRange range = (FindTablesCellsRange) rangesInSheet.get(i);
							// Each detected range is converted to an ExcelRange with rows on the X
							// axis and columns on the Y axis.
							ranges.add(getExcelRange(range));
						}
						handler.invoke(ranges);
					}
				}, errorHandler);
			}
		}, errorHandler);

		// optionally could ignore the no cache data task handle
		return new TaskHandle();
	}

	TaskHandle getSheetNames(final IDataLayerContext ctx, ResourceInfo info, final String resourceCacheKey,
			Calendar maxCacheAllowed, final InputStream stream, final DataLayerListSuccessBlock handler,
			final DataLayerErrorBlock errorHandler) {

		Date lastModifiedDate = null;
		if (info != null && info.getLastModifiedOn() != null) {
			lastModifiedDate = info.getLastModifiedOn().getTime();
		}

		if (!ExcelMetadataProvider.isXls(info)) {
			// not binary
			return _xlsxExcelParser.getSheetNames(ctx, info, resourceCacheKey, maxCacheAllowed, stream, handler,
					errorHandler);
		}

		// will dispatch on another thread as we do not want to block app
		final Date fLastModifiedDate= lastModifiedDate;
		ctx.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

			public void invoke() {
				loadWorkbook(ctx, fLastModifiedDate, resourceCacheKey, stream, new ExcelLocalCache.ExcelLocalCacheSuccessBlock() {

					public void invoke(Object result) {
						XlsWorkbook wb = (XlsWorkbook) result;
						ArrayList<String> sheetsNames = new ArrayList<String>();
						// Names are listed in sheet index order, from 0 to getSheetCount() - 1.
						int size = wb.getSheetCount();
						for (int i = 0; i < size; i++) {
							sheetsNames.add(wb.getSheetName(i));
						}
						handler.invoke(sheetsNames);
					}
				}, errorHandler);
			}
		}, errorHandler);

		// optionally could ignore the no cache data task handle
		return new TaskHandle();
	}

	TaskHandle getNamedRanges(final IDataLayerContext ctx, ResourceInfo info, final String resourceCacheKey,
			Calendar maxCacheAllowed, final InputStream stream, final String sheetName,
			final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		Date lastModifiedDate = null;
		if (info != null && info.getLastModifiedOn() != null) {
			lastModifiedDate = info.getLastModifiedOn().getTime();
		}
		if (!ExcelMetadataProvider.isXls(info)) {
			// not binary
			return _xlsxExcelParser.getNamedRanges(ctx, info, resourceCacheKey, maxCacheAllowed, stream, sheetName,
					handler, errorHandler);
		}

		// will dispatch on another thread as we do not want to block app
		final Date fLastModifiedDate= lastModifiedDate;
		ctx.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

			public void invoke() {
				loadWorkbook(ctx, fLastModifiedDate, resourceCacheKey, stream, new ExcelLocalCache.ExcelLocalCacheSuccessBlock() {

					public void invoke(Object result) {
						XlsWorkbook wb = (XlsWorkbook) result;
						ArrayList<ExcelRangeWithName> ranges = new ArrayList<ExcelRangeWithName>();

						for (Map.Entry<String, Range> entry : wb.getNamedRanges().entrySet()) {
							String rangeName = entry.getKey();
							Range value = entry.getValue();
							// Only ranges whose first sheet has the requested name are kept, so a
							// null sheetName yields an empty list.
							if (wb.getSheetName(value.getFirstSheetIndex()).equals(sheetName)) {
								ExcelRangeWithName range = new ExcelRangeWithName();
								range.setName(rangeName);
								range.setExcelRange(ExcelParser.getExcelRange(value));
								ranges.add(range);
							}
						}
						handler.invoke(ranges);
					}
				}, errorHandler);
			}
		}, errorHandler);

		// optionally could ignore the no cache data task handle
		return new TaskHandle();
	}

	private void loadTableFromFile(
			final IDataLayerContext context, 
			final BaseDataSourceItem excelItem, 
			ResourceInfo info, 
			final String resourceCacheKey, 
			final InputStream stream, 
			final int maxRows,
			final LoadTableSuccessHandler successHandler,
			final DataLayerErrorBlock errorHandler) {

		Date lastModifiedDate = null;
		if (info != null && info.getLastModifiedOn() != null) {
			lastModifiedDate = info.getLastModifiedOn().getTime();
		}

		this.loadWorkbook(context, lastModifiedDate, resourceCacheKey, stream, 
				new ExcelLocalCache.ExcelLocalCacheSuccessBlock() {

			public void invoke(Object result) {
				XlsWorkbook wb = (XlsWorkbook) result;
				// The workbook may come from the cache, so loadData reads from it without changing
				// it.
				InMemoryDataTable table = loadData(excelItem, wb, getFirstRowContainsLabels(excelItem), maxRows);
				successHandler.invoke(table);
			}
		}, errorHandler);
	}

	/**
	 * Callback that hands the table read from the workbook back to loadData's row loop.
	 */
	private static interface LoadTableSuccessHandler {		
		abstract void invoke(InMemoryDataTable result);	
	}

	/**
	 * isValid calls this only after checking that d1 is not null.
	 */
	private boolean datesAreEqual(Date d1, Date d2) {
		return d1.equals(d2);
	}

	private void loadWorkbook(
			final IDataLayerContext context, 
			final Date lastModifiedDate,
			final String resourceCacheKey, 
			final InputStream stream, 
			ExcelLocalCache.ExcelLocalCacheSuccessBlock successHandler,
			final DataLayerErrorBlock errorHandler) {

		// The cache calls runAction only when it has no element for the key or isValid rejects the
		// stored one.
		localCache.ensureCachedElement(context, resourceCacheKey, new ExcelLocalCache.ExcelAction() {

			public Object runAction() throws IOException {

				// stream is sync so ensure it can be read several times if neeed
				try {
					// Rewinding lets a stream that was already read be parsed again; streams that
					// do not support reset throw IOException, which is ignored here.
					stream.reset();
				} catch (IOException ex) {
					// not every stream supports reset; read from the current position
				}

				try {
					XlsWorkbook wb = new XlsWorkbook();
					wb.open(stream);
					// The stored timestamp is the value isValid later compares against the
					// resource's last-modified date.
					wb.setTimestamp(lastModifiedDate != null ? lastModifiedDate : new Date(System.currentTimeMillis()));
					return wb;
				} catch (IOException ex) {
					errorHandler.invoke(ReportPlusError.createError(ex));
					return null;
				}
			}

			public boolean isValid(Object data) {
				// The workbook was stamped with the current time in this case, so there is no date
				// to compare and it is rebuilt.
				if (lastModifiedDate == null) {
					// no way to know if valid, create new data
					return false;
				}
				XlsWorkbook wb = (XlsWorkbook) data;
				return datesAreEqual(lastModifiedDate, wb.getTimestamp());
			}
		}, successHandler, errorHandler);
	}

	private InMemoryDataTable loadData(
			BaseDataSourceItem baseItem, 
			XlsWorkbook wb,
			boolean headersInFirstRow, 
			int maxRows) {

		// prepare range
		String sheetName = getSheetName(baseItem);
		ExcelRange excelRange = getExcelRange(baseItem);
		// A sheet name comes from the sheetName parameter first and the Sheet property second;
		// with neither set, the first sheet is used.
		int sheetIndex = sheetName != null ? wb.indexOfSheet(sheetName) : 0;

		String namedRange = getNamedRange(baseItem);
		if (namedRange != null) {
			// A named range found in the workbook replaces both the Range property and the sheet
			// chosen above.
			Range poiNamedRange = wb.getNameRangeWithName(namedRange);
			if (poiNamedRange != null) {
				excelRange = getExcelRange(poiNamedRange);
				sheetIndex = poiNamedRange.getFirstSheetIndex();// NOTE - this overrides the sheet defined in the item
			}
		}
		
		// bi-dimensional range set as a parameter
		SLBiDimRange biDimRange = getBiRange(baseItem);
		
		// A sheet name that matches no sheet gives a negative index here, which falls back to the
		// first sheet.
		if (sheetIndex < 0) {
			sheetIndex = 0;
		}

		// With no explicit range, the sheet, limited to maxRows, is searched for a suggested data
		// range, with 500 passed as the search argument; if none is found, the table is read with
		// no range.
		if (excelRange == null && biDimRange == null) {
			// if no range, make reasonable effort to find a relevant range
			// TODO - pending count rows configurable param
			InMemoryDataTable table = wb.getTable(sheetIndex, null, maxRows, -1);
			// Headers are off here so the label row takes part in detecting where the table
			// starts.
			FindTablesCellsRange suggestedRange = FindTablesTool.getSuggestedRangeFromSheet(new ExcelSourceInMemoryData(table, false),500);
			if(suggestedRange!=null) {
				excelRange = getExcelRange(suggestedRange);
			}
		}
		
		// Note - this is not loading in memory all the data in the sheet, only the indicated range
		return wb.getTable(sheetIndex, excelRange!=null?new SLBiDimRange(excelRange):biDimRange,maxRows,-1);
	}

	/**
	 * FindTablesCellsRange uses X for columns and Y for rows, while ExcelRange uses X for rows and
	 * Y for columns, so the axes are swapped.
	 */
	private static ExcelRange getExcelRange(FindTablesCellsRange range) {
		ExcelRange ret = new ExcelRange();
		ret.setLocationX(range.getTopLeft().getY());
		ret.setLocationY(range.getTopLeft().getX());
		ret.setLengthX(range.getHeight());
		ret.setLengthY(range.getWidth());
		return ret;
	}

	/**
	 * Bounds are inclusive: a range from row 2, column 1 to row 5, column 3 gives LocationX 2,
	 * LocationY 1, LengthX 4 and LengthY 3.
	 */
	private static ExcelRange getExcelRange(Range range) {
		ExcelRange ret = new ExcelRange();
		ret.setLocationX(range.getTopLeft().getRow());
		ret.setLocationY(range.getTopLeft().getColumn());
		ret.setLengthX(range.getBottomRight().getRow() - range.getTopLeft().getRow() + 1);
		ret.setLengthY(range.getBottomRight().getColumn() - range.getTopLeft().getColumn() + 1);
		return ret;
	}
	
	/**
	 * Drops every cached workbook, so the next request reopens its stream.
	 */
	public static void clearCache() {
		localCache.clear();
	}
	
	private ArrayList inferTypes(InMemoryDataTable table, boolean headersInFirstRow) {				
		// Wrapping with the header flag hides the label row from the analyzer and supplies the
		// column names.
		ExcelSourceInMemoryData oSourceData = new ExcelSourceInMemoryData(table, headersInFirstRow);
		return new RawDataAnalyzer().inferTypes(oSourceData,INFER_ROWS_EXPLORE,null);						
	}

	////////////
	// PARAMS //
	////////////

	private static boolean getFirstRowContainsLabels(BaseDataSourceItem baseItem) {
		// Labels are assumed to be in the first row unless the TITLES_IN_FIRST_ROW parameter says
		// otherwise.
		boolean ret = true;
		if (baseItem.getParameters().containsKey("TITLES_IN_FIRST_ROW")) {
			ret = baseItem.getParameters().getBoolValue("TITLES_IN_FIRST_ROW");
		}
		return ret;
	}

	private static String getSheetName(BaseDataSourceItem baseItem) {
		// The sheetName parameter takes precedence over the Sheet property.
		if (baseItem.getParameters().containsKey("sheetName")) {
			return (String) baseItem.getParameters().getObjectValue("sheetName");
		}
		if (baseItem.getProperties().containsKey("Sheet")) {
			return (String) baseItem.getProperties().getObjectValue("Sheet");
		}
		return null;
	}

	/**
	 * 
	 * @param baseItem
	 * @return named range or null if not set
	 */
	private static String getNamedRange(BaseDataSourceItem baseItem) {
		if (baseItem.getProperties().containsKey("NamedRange")) {
			return (String) baseItem.getProperties().getObjectValue("NamedRange");
		}
		return null;
	}

	private static ExcelRange getExcelRange(BaseDataSourceItem baseItem) {
		// The Range property is accepted either as a map with LengthX, LocationX, LengthY and
		// LocationY entries or as an ExcelRange; any other value gives null.
		if (baseItem.getProperties().containsKey("Range")) {
			Object rangeObject = baseItem.getProperties().getObjectValue("Range");
			ExcelRange range = null;
			if (rangeObject instanceof HashMap) {
				HashMap<String, Integer> helperObject = (HashMap<String, Integer>) rangeObject;
				range = new ExcelRange();
				range.setLengthX(helperObject.get("LengthX"));
				range.setLocationX(helperObject.get("LocationX"));
				range.setLengthY(helperObject.get("LengthY"));
				range.setLocationY(helperObject.get("LocationY"));
				return range;
			} else if (rangeObject instanceof ExcelRange) {
				range = (ExcelRange) rangeObject;
				return range;
			}
		}
		return null;
	}
	
	/**
	 * Extracts the range from item parameters if set
	 * @param baseItem
	 * @return the range given in A1 notation ($ signs ignored), or null if not set or invalid
	 */
	private static SLBiDimRange getBiRange(BaseDataSourceItem baseItem) {
		if(baseItem.getParameters().containsKey("biRange") ) {
			String str = (String)baseItem.getParameters().getObjectValue("biRange");
			return toBiDimRange(str); 
		}
		return null;
	}
	
	private static SLBiDimRange toBiDimRange(String str) {
		// split range
		String[] range = str.split(":");
		// Anything other than exactly two parts, such as a single cell like "A1", gives null.
		if(range.length!=2) {
			return null;
		}
		
		// Dollar signs are removed, so absolute and relative references resolve the same way.
		String firstCell = range[0].replaceAll("\\$","");
		String lastCell = range[1].replaceAll("\\$","");
		
		XlsxCellCoordinate firstCellCoord = new XlsxCellCoordinate();
		XlsxCellCoordinate lastCellCoord = new XlsxCellCoordinate();
		
		XlsxUtility.getRowColForA1Reference(firstCell, firstCellCoord);
		XlsxUtility.getRowColForA1Reference(lastCell, lastCellCoord);
		
		// A reference the utility cannot resolve leaves a negative row or column, and the whole
		// range is then rejected.
		if(firstCellCoord.getRow()<0 || firstCellCoord.getColumn()<0 || lastCellCoord.getRow()<0 || lastCellCoord.getColumn()<0) {
			return null;
		} 
		
		// Sizes are inclusive: a first cell at row 1, column 1 and a last cell at row 9, column 3
		// give 9 rows and 3 columns.
		return new SLBiDimRange(
				firstCellCoord.getRow(), 
				firstCellCoord.getColumn(), 
				(lastCellCoord.getRow()-firstCellCoord.getRow()+1), 
				(lastCellCoord.getColumn()-firstCellCoord.getColumn()+1));
	}
}
