package com.lorvotor.mobile.controls;

/**
 * HighlightingState: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum HighlightingState
{
    OUT(0),
    IN(1),
    STATIC(2);

    private int _value;

    private HighlightingState(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static HighlightingState valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return OUT;
            case 1:
                return IN;
            case 2:
                return STATIC;
            default:
                return null;
        }
    }
}
