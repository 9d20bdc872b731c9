/*
 * Builds an Excel-style resource item, then swaps its data source for a new
 * RVGoogleSheetDataSource.
 */
package com.lorvotor.controls;

public class RVGoogleSheetDataSourceItem extends RVExcelDataSourceItem
{
	public RVGoogleSheetDataSourceItem(IRVResourceItem item)
	{
		super(item);
		
		this.setDataSource(new RVGoogleSheetDataSource());
	}
	
}
