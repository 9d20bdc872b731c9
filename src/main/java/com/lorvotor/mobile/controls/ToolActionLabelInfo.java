/*
 * Label tool action; only overrides the reported type, as LABEL.
 */
package com.lorvotor.mobile.controls;

public class ToolActionLabelInfo extends ToolActionInfo {
        
	
	 @Override
	public ToolActionType getToolActionType() 
	{
		return ToolActionType.LABEL;
	}
	

}
