package com.lorvotor.mobile.controls;

/**
 * The days of the week, Sunday first: getValue gives 0 to 6, valueOf(int) maps it back.
 */
public enum DayOfWeek
{
    SUNDAY(0),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6);

    private int _value;

    private DayOfWeek(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DayOfWeek valueOf(int i)
    {
        for (DayOfWeek day : values())
        {
            if (day._value == i)
            {
                return day;
            }
        }
        return null;
    }
}
