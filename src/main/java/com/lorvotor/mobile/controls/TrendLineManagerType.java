package com.lorvotor.mobile.controls;

/**
 * TrendLineManagerType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum TrendLineManagerType
{
    CATEGORY(0),
    POLAR(1),
    RADIAL(2),
    SCATTER(3),
    SORTING(4);

    private int _value;

    private TrendLineManagerType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static TrendLineManagerType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return CATEGORY;
            case 1:
                return POLAR;
            case 2:
                return RADIAL;
            case 3:
                return SCATTER;
            case 4:
                return SORTING;
            default:
                return null;
        }
    }
}
