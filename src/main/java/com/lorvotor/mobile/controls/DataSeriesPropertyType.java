package com.lorvotor.mobile.controls;

/**
 * DataSeriesPropertyType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum DataSeriesPropertyType
{
    STRING1(0),
    DATE_TIME(1),
    NUMERIC(2);

    private int _value;

    private DataSeriesPropertyType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataSeriesPropertyType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return STRING1;
            case 1:
                return DATE_TIME;
            case 2:
                return NUMERIC;
            default:
                return null;
        }
    }
}
