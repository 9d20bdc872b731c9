package com.lorvotor.mobile.controls;

/**
 * CategoryItemHighlightType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum CategoryItemHighlightType
{
    AUTO(0),
    MARKER(1),
    SHAPE(2);

    private int _value;

    private CategoryItemHighlightType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CategoryItemHighlightType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return MARKER;
            case 2:
                return SHAPE;
            default:
                return null;
        }
    }
}
