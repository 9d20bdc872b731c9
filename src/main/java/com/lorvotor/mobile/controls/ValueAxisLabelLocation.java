/*
 * Five value-axis label placements coded 0 to 4; here 3 is INSIDE_RIGHT and 4 is INSIDE_LEFT, the
 * reverse of YAxisLabelLocation, so a code cannot be carried between the two by number alone.
 */
package com.lorvotor.mobile.controls;

/**
 * ValueAxisLabelLocation: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ValueAxisLabelLocation
{
    AUTO(0),
    OUTSIDE_LEFT(1),
    OUTSIDE_RIGHT(2),
    INSIDE_RIGHT(3),
    INSIDE_LEFT(4);

    private int _value;

    private ValueAxisLabelLocation(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ValueAxisLabelLocation valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return OUTSIDE_LEFT;
            case 2:
                return OUTSIDE_RIGHT;
            case 3:
                return INSIDE_RIGHT;
            case 4:
                return INSIDE_LEFT;
            default:
                // Codes outside 0 to 4 give null.
                return null;
        }
    }
}
