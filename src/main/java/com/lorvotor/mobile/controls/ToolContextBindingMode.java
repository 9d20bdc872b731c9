package com.lorvotor.mobile.controls;

/**
* Specifies the way an element context property is bound to a toolbar context property.
*/
public enum ToolContextBindingMode 
{
    /**
    * Specifies one way binding from toolbar context property to element context property.
    */
    ONE_WAY(0),

    /**
    * Specifies two way binding between toolbar context property and element context property.
    */
    TWO_WAY(1);

    /**
     * Numeric code, equal to the ordinal.
     */
    private int _value;
    
    private ToolContextBindingMode(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }

    /**
     * Maps 0 to ONE_WAY and 1 to TWO_WAY; any other code returns null instead of throwing.
     */
    public static ToolContextBindingMode valueOf(int value)
    {
        ToolContextBindingMode result = null;
        switch (value) 
        {
        case 0: result = ONE_WAY;
        break;
        case 1: result = TWO_WAY;
        break;
        default:
        }

        return result;
    }
}
