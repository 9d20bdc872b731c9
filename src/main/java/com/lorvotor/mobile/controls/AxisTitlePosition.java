/*
 * Lists the places an axis title can sit, each tied to a fixed int code from 0 to 8. getValue
 * returns an entry's code, and the static valueOf(int), which overloads the enum's own
 * valueOf(String), maps a code back through a switch.
 */
package com.lorvotor.mobile.controls;

/**
 * AxisTitlePosition: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum AxisTitlePosition
{
    AUTO(0),
    LEFT(1),
    RIGHT(2),
    TOP(3),
    BOTTOM(4),
    TOP_LEFT(5),
    TOP_RIGHT(6),
    BOTTOM_LEFT(7),
    BOTTOM_RIGHT(8);

    private int _value;

    private AxisTitlePosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AxisTitlePosition valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return LEFT;
            case 2:
                return RIGHT;
            case 3:
                return TOP;
            case 4:
                return BOTTOM;
            case 5:
                return TOP_LEFT;
            case 6:
                return TOP_RIGHT;
            case 7:
                return BOTTOM_LEFT;
            case 8:
                return BOTTOM_RIGHT;
            // Any code outside 0 to 8 gives null rather than an exception, so callers must check
            // the result before using it.
            default:
                return null;
        }
    }
}
