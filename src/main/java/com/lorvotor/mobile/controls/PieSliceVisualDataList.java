/*
 * A typed list of PieSliceVisualData that passes its element class to the base List__1 as type
 * info.
 */
package com.lorvotor.mobile.controls;

class PieSliceVisualDataList
	extends List__1<PieSliceVisualData>
{
	public PieSliceVisualDataList()
	{
		super(new TypeInfo(PieSliceVisualData.class));
	}
}
