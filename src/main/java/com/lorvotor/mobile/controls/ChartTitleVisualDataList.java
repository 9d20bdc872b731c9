/*
 * Typed list of chart title visual data that passes its element type to the base list.
 */
package com.lorvotor.mobile.controls;

class ChartTitleVisualDataList extends List__1<ChartTitleVisualData> 
{

	public ChartTitleVisualDataList() {
		super(new TypeInfo(ChartTitleVisualData.class));
	}
}
