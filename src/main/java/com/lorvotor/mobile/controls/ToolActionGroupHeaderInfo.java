/*
 * Group header tool action; adds nothing beyond reporting the GROUP_HEADER type.
 */
package com.lorvotor.mobile.controls;

public class ToolActionGroupHeaderInfo extends ToolActionInfo {

	 
	 
	@Override
	public ToolActionType getToolActionType() {
		return ToolActionType.GROUP_HEADER;
	}

	 
	
}
