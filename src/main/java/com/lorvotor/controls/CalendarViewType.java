/*
 * Lists the calendar view spans, each with a fixed integer code, and maps a code back to its
 * constant, falling back to DAY for any unknown code.
 */
package com.lorvotor.controls;

enum CalendarViewType
{
    DAY(0),
    THREE_DAY(1),
    WEEK(2),
    MONTH(3);

    public static final CalendarViewType __DEFAULT = DAY;

    public int getValue()
    {
        return _value;
    }

    CalendarViewType(int value)
    {
        this._value = value;
    }

    /**
     * Overloads the enum's implicit valueOf(String); for example, valueOf(2) gives WEEK and
     * valueOf(7) gives DAY.
     */
    public static CalendarViewType valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return DAY;
            case 1:
                return THREE_DAY;
            case 2:
                return WEEK;
            case 3:
                return MONTH;
        }

        return __DEFAULT;
    }

    private int _value;
}
