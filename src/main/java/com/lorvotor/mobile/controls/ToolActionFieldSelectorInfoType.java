/*
 * Two field selector kinds, each bound to an integer code that valueOf(int) maps back to the
 * constant.
 */
package com.lorvotor.mobile.controls;

public enum ToolActionFieldSelectorInfoType {
    
    LABEL (0),
    
    VALUE (1)
    ;
    
    private int _value;
    ToolActionFieldSelectorInfoType(int toolActionFieldSelectorInfoType)
    {
         _value = toolActionFieldSelectorInfoType;
    }
    
    public int getValue()
    {
    	
    	return _value;
    }
    
    public static ToolActionFieldSelectorInfoType valueOf(int val)
    {
    	switch(val)
    	{
    		case 0:
    			return LABEL;
    		case 1:
    			return VALUE;
    	}
    	
    	// Codes other than 0 or 1 yield null, so callers must check.
    	return null;
    }
}
