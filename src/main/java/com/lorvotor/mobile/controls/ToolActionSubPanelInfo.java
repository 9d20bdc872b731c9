/*
 * Sub panel tool action; only changes the reported type to SUB_PANEL.
 */
package com.lorvotor.mobile.controls;

public class ToolActionSubPanelInfo extends ToolActionInfo {
        
	 
	 @Override
	public ToolActionType getToolActionType() {
		return ToolActionType.SUB_PANEL;
	}
	 

}
