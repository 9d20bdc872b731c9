package com.lorvotor.mobilechart;

/**
 * Various modes for formatting positive numbers.
 */
public enum FormatSettingsPositiveNumberMode {
    /**
     * The number is shown without any extra characters, in the form "2"
     */
    NO_SIGN(0),
    /**
     * The number is show with a plus (+) sign in the output, in the form "+2"
     */
    PLUS(1);

    private int _value;

    private FormatSettingsPositiveNumberMode(int value)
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
     * Only 0 and 1 are mapped; any other number returns __DEFAULT, which is NO_SIGN.
     */
    public static FormatSettingsPositiveNumberMode valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return NO_SIGN;
            case 1:
                return PLUS;
        }

        return __DEFAULT;
    }

    public static final FormatSettingsPositiveNumberMode __DEFAULT = NO_SIGN;
}
