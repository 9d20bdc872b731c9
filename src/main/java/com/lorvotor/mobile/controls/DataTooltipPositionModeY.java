/*
 * Maps each vertical tooltip position mode to a fixed integer code and back. The constructor
 * stores the code, getValue returns it, and valueOf(int) switches on a code to find its constant.
 */
package com.lorvotor.mobile.controls;

/** 
 Modes for the tooltip when it is first displayed in relation to the y coordinate.
*/
public enum DataTooltipPositionModeY
{
	
	AUTO(0),
	
	SNAP_TOP(1),
	
	SNAP_BOTTOM(2),
	
	SNAP_MIDDLE(3),
	
	TRACK_TOP(4),
	
	TRACK_BOTTOM(5),
	
	TRACK_MIDDLE(6),
	
	PIN_TOP(7),
	
	PIN_BOTTOM(8),
	
	PIN_MIDDLE(9);

    /**
     * Each code equals the constant's place in the declaration order, 0 through 9, and any change
     * here must be matched by the cases in valueOf.
     */
    private int _value;

    DataTooltipPositionModeY(final int newValue) 
    {
        _value = newValue;
    }

    public int getValue() { return _value; }

    /**
     * Overloads the implicit valueOf(String). For example, 8 gives PIN_BOTTOM, while codes such as
     * -1 or 10 match no case and return null.
     */
    public static DataTooltipPositionModeY valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return AUTO;
            case 1:
                return SNAP_TOP;
            case 2:
                return SNAP_BOTTOM;
            case 3:
                return SNAP_MIDDLE;
            case 4:
                return TRACK_TOP;
            case 5:
                return TRACK_BOTTOM;
            case 6:
                return TRACK_MIDDLE;
            case 7:
                return PIN_TOP;
            case 8:
                return PIN_BOTTOM;
            case 9:
                return PIN_MIDDLE;
        }
        return null;
    }
}
