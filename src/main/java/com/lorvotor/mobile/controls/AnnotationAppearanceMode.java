/*
 * Gives each annotation appearance mode a fixed integer code: AUTO is 0, DASH_PATTERN 1, and the
 * brightness, saturation and opacity shifts 2 to 4. valueOf maps a code back and gives null for
 * any other number, e.g. 5 or -1.
 */
package com.lorvotor.mobile.controls;

/**
 * AnnotationAppearanceMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum AnnotationAppearanceMode
{
    AUTO(0),
    DASH_PATTERN(1),
    BRIGHTNESS_SHIFT(2),
    SATURATION_SHIFT(3),
    OPACITY_SHIFT(4);

    private int _value;

    private AnnotationAppearanceMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AnnotationAppearanceMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return DASH_PATTERN;
            case 2:
                return BRIGHTNESS_SHIFT;
            case 3:
                return SATURATION_SHIFT;
            case 4:
                return OPACITY_SHIFT;
            default:
                return null;
        }
    }
}
