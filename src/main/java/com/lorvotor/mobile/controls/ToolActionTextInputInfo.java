/*
 * Text input tool action: reports TEXT_INPUT and keeps the entered text as a string, null until
 * set.
 */
package com.lorvotor.mobile.controls;

public class ToolActionTextInputInfo extends ToolActionInfo {
    

	private String _value;
	
   
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.TEXT_INPUT;
	}
    
    public String setValue(String value) {
        // Returns the stored string for chaining.
        return this._value = value;
    }
    /**
     * 
             * The value of the text input editor.
         
     */
    public String getValue() 
    {
        return this._value;
    }
}
