package com.lorvotor.mobile.controls;

/**
 * CategoryMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum CategoryMode
{
    MODE0(0),
    MODE1(1),
    MODE2(2);

    private int _value;

    private CategoryMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CategoryMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return MODE0;
            case 1:
                return MODE1;
            case 2:
                return MODE2;
            default:
                return null;
        }
    }
}
