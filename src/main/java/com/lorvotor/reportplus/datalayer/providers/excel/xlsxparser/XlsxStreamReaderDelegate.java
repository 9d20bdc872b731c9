/*
 * Callbacks a sheet reader sends: sheet start with its dimension, sheet end, row boundaries and
 * each cell.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public interface XlsxStreamReaderDelegate
{
	void didStartSheet(String sheetName, XlsxBiDimRange sheetDimension);
	
	void didEndSheet(String sheetName);
	
	void didStartRow(int x);
	
	void didEndRow(int x);
	
	void didFindCell(int x, Object cellValue, XlsxCellType cellType, int styleId);
}
