package com.lorvotor.mobile.controls;

/**
* Enumeration of toolbar context property types.
*/
public enum ToolContextValueType 
{
    /**
    * Specifies that toolbar context property is of brush type.
    */
    BRUSH(0),

    /**
    * Specifies that toolbar context property is of brush collection type.
    */
    BRUSH_COLLECTION(1),

    /**
    * Specifies that toolbar context property is of color type.
    */
    COLOR(2),

    /**
    * Specifies that toolbar context property is of string type.
    */
    STRING_VALUE(3),

    /**
    * Specifies that toolbar context property is of double type.
    */
    DOUBLE_VALUE(4),

    /**
    * Specifies that toolbar context property is of bool type.
    */
    BOOL_VALUE(5),

    /**
    * Specifies that toolbar context property is of integer type.
    */
    INT_VALUE(6),

    /**
    * Specifies that toolbar context property is of generic object type.
    */
    DATA(7);

    /**
     * Numeric code of the constant; codes run 0 to 7 in declaration order, matching each ordinal.
     */
    private int _value;
    
    private ToolContextValueType(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }

    /**
     * Maps a code back to its constant; codes outside 0 to 7 return null rather than throwing. A
     * new constant needs its own case here, or its getValue() result will not map back.
     */
    public static ToolContextValueType valueOf(int value)
    {
        ToolContextValueType result = null;
        switch (value) 
        {
        case 0: result = BRUSH;
        break;
        case 1: result = BRUSH_COLLECTION;
        break;
        case 2: result = COLOR;
        break;
        case 3: result = STRING_VALUE;
        break;
        case 4: result = DOUBLE_VALUE;
        break;
        case 5: result = BOOL_VALUE;
        break;
        case 6: result = INT_VALUE;
        break;
        case 7: result = DATA;
        break;
        default:
        }

        return result;
    }
}
