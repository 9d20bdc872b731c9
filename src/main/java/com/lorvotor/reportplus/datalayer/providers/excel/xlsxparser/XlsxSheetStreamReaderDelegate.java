package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

/** All methods of this protocol are called while reading a sheet with an `XlsxSheetStreamReader` instance. You could implement it to stream data from an xlsx sheet.
  * Cells are populated by array position.
  * Unused cells are signalled by a null array value.
  * */
public abstract interface XlsxSheetStreamReaderDelegate
{

	/// This method is called while reading each row.
	/** It is called just after reading a row: this method is not sent for rows outside the range.
	 *  <param name="xIndex">The index of the current row relative to the range, i.e. the x coordinate.</param>
	 *  <param name="rowArray">The row values as an array. Array items are provided in cell
	 *  coordinate index order. If a <code>null</code> item is found, no value has been found at
	 *  that index. The same array instance is reused for every row.</param>
	 */
	void didFindRow(int xIndex, Object[] rowArray);

	/// This method gets called before reporting any data to indicate the start of the reading process.
	/** You could use the passed <b>biRange</b> for caching reasons: you could allocate just the needed memory by using 
	  *  this information.
	  *  <param name="biRange">The bidimensional range that will be read.</param>
	*/
	void didStartSheet(XlsxBiDimRange biRange);
}
