package com.lorvotor.mobile.controls;

/**
 * FinalValueSelectionMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum FinalValueSelectionMode
{
    AUTO(0),
    FINAL_VISIBLE(1),
    FINAL_VISIBLE_INTERPOLATED(2);

    private int _value;

    private FinalValueSelectionMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static FinalValueSelectionMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return FINAL_VISIBLE;
            case 2:
                return FINAL_VISIBLE_INTERPOLATED;
            default:
                return null;
        }
    }
}
