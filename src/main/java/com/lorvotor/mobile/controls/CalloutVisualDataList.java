/*
 * A List__1 of CalloutVisualData that passes its element type as a TypeInfo.
 */
package com.lorvotor.mobile.controls;

class CalloutVisualDataList extends List__1<CalloutVisualData> {

	public CalloutVisualDataList() {
		super(new TypeInfo(CalloutVisualData.class));

	}
}
