/*
 * Number input tool action: reports NUMBER_INPUT and holds a double value, which starts at 0.0
 * until set.
 */
package com.lorvotor.mobile.controls;

public class ToolActionNumberInputInfo extends ToolActionInfo {
    
    private double _value;
    
    
    
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.NUMBER_INPUT;
	}
    
        
    /**
     * 
             * The value of the number input editor.
         
     */
    public double setValue(double val) 
    {
    	// Returns the stored value for chaining.
    	return this._value = val;
    }
    
    public double getValue() 
    {
        return this._value;
    }
    
}
