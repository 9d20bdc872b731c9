/*
 * A data source with no behaviour of its own beyond the Excel data source it extends.
 */
package com.lorvotor.controls;

public class RVGoogleSheetDataSource extends RVExcelDataSource
{
	public RVGoogleSheetDataSource()
	{
		super();
	}
}
