/*
 * Lists the units a timescale band can count in, each with a fixed integer code from 0 to 9 that
 * getValue returns and valueOf(int) converts back to its constant.
 */
package com.lorvotor.controls;

/**
Defines the timescale unit for the units used in a 
<see cref="TimescaleBand"/>
.
 */
enum TimescaleUnit
{
    YEARS(0),
    HALF_YEARS(1),
    QUARTERS(2),
    MONTHS(3),
    THIRDS_OF_MONTHS(4),
    WEEKS(5),
    DAYS(6),
    HOURS(7),
    MINUTES(8),
    SECONDS(9);

    private int _value;
    TimescaleUnit(int enumValue)
    {
        _value = enumValue;
    }

    public int getValue()
    {
        return _value;
    }
    
    /**
     * Takes a code rather than a name; for example, valueOf(6) gives DAYS, and any code outside 0
     * to 9 gives null.
     */
    public static TimescaleUnit valueOf(int enumValue)
    {
        switch (enumValue)
        {
            case 0:
                return YEARS;

            case 1:
                return HALF_YEARS;

            case 2:
                return QUARTERS;

            case 3:
                return MONTHS;

            case 4:
                return THIRDS_OF_MONTHS;

            case 5:
                return WEEKS;

            case 6:
                return DAYS;

            case 7:
                return HOURS;

            case 8:
                return MINUTES;

            case 9:
                return SECONDS;

            default:
                return null;
        }
    }
}
