/*
 * A typed list of tooltip visual data, which passes its element type to the base list.
 */
package com.lorvotor.mobile.controls;

class PointerTooltipVisualDataList extends List__1<PointerTooltipVisualData> {

	public PointerTooltipVisualDataList(){
		super(new TypeInfo(PointerTooltipVisualData.class));
	}
}
