/*
 * Maps each horizontal tooltip position mode to a fixed integer code and back. The constructor
 * stores the code, getValue returns it, and valueOf(int) switches on a code to find its constant.
 */
package com.lorvotor.mobile.controls;

/** 
 Modes for the tooltip when it is first displayed in relation to the x coordinate.
*/
public enum DataTooltipPositionModeX
{
	
	AUTO(0),
	
	SNAP_LEFT(1),
	
	SNAP_RIGHT(2),
	
	SNAP_MIDDLE(3),
	
	TRACK_LEFT(4),
	
	TRACK_RIGHT(5),
	
	TRACK_MIDDLE(6),
	
	PIN_LEFT(7),
	
	PIN_RIGHT(8),
	
	PIN_MIDDLE(9);

    /**
     * Each code equals the constant's place in the declaration order, 0 through 9, and must stay
     * in step with the cases in valueOf.
     */
    private int _value;

    DataTooltipPositionModeX(final int newValue) 
    {
        _value = newValue;
    }

    public int getValue() { return _value; }

    /**
     * Overloads the implicit valueOf(String). For example, 7 gives PIN_LEFT, while any code
     * outside 0 to 9 falls through the switch and returns null, so callers must check the result.
     */
    public static DataTooltipPositionModeX valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return AUTO;
            case 1:
                return SNAP_LEFT;
            case 2:
                return SNAP_RIGHT;
            case 3:
                return SNAP_MIDDLE;
            case 4:
                return TRACK_LEFT;
            case 5:
                return TRACK_RIGHT;
            case 6:
                return TRACK_MIDDLE;
            case 7:
                return PIN_LEFT;
            case 8:
                return PIN_RIGHT;
            case 9:
                return PIN_MIDDLE;
        }
        return null;
    }
}
