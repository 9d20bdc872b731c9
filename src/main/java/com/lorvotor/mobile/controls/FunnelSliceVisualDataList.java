/*
 * Typed list of funnel slice data; it passes the element class to the base list.
 */
package com.lorvotor.mobile.controls;

class FunnelSliceVisualDataList extends List__1<FunnelSliceVisualData>
{
	public FunnelSliceVisualDataList()
	{
		super(new TypeInfo(FunnelSliceVisualData.class));
	}
}
