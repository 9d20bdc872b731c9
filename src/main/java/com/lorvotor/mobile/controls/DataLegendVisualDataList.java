/*
 * Typed list of legend rows; the row class goes to List__1 as its TypeInfo.
 */
package com.lorvotor.mobile.controls;

/*package private*/ class DataLegendVisualDataList extends List__1<DataLegendVisualDataRow>
{
	public DataLegendVisualDataList()
	{
		super(new TypeInfo(DataLegendVisualDataRow.class));
	}
}
