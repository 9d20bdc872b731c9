/*
 * Describes a color editor tool action: reports COLOR_EDITOR and keeps the chosen color as a
 * string, null until set.
 */
package com.lorvotor.mobile.controls;

public class ToolActionColorEditorInfo extends ToolActionInfo {


	
	private String _value;
	
	
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.COLOR_EDITOR;
	}
    
    public String setValue(String value) {
        // Returns what it stored.
        return this._value = value;
    }
    /**
     * 
             * The selected color value of the color editor
         
     */
    public String getValue() 
    {
        return this._value;
    }

}
