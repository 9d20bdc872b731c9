package com.lorvotor.mobilechart;

/**
 * Various modes for formatting negative numbers.
 */
public enum FormatSettingsNegativeNumberMode {
    /**
     * Show negative numbers in the form "-2"
     */
    MINUS(0),
    /**
     * Show negative numbers inside parenthesis, in the form "(2)"
     */
    PARENS(1);

    private int _value;

    private FormatSettingsNegativeNumberMode(int value)
    {
        this._value = value;
    }

    /**
     * The returned number must match a case in valueOf for the value to round-trip.
     */
    public int getValue()
    {
        return this._value;
    }

    /**
     * Only 0 and 1 are mapped; any other number returns __DEFAULT, which is MINUS.
     */
    public static FormatSettingsNegativeNumberMode valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return MINUS;
            case 1:
                return PARENS;
        }

        return __DEFAULT;
    }

    public static final FormatSettingsNegativeNumberMode __DEFAULT = MINUS;
}
