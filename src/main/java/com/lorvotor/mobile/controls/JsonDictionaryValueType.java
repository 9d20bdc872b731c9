/*
 * Gives each kind of JSON dictionary value a code from 0 to 13 in declaration order.
 */
package com.lorvotor.mobile.controls;

/**
 * JsonDictionaryValueType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum JsonDictionaryValueType
{
    /**
     * Codes come from these constructor arguments, not from ordinal(), so a new constant needs its
     * own code here and a matching case in valueOf.
     */
    STRING_VALUE(0),
    NUMBER_VALUE(1),
    BOOLEAN_VALUE(2),
    NULL_VALUE(3),
    BYTE_VALUE(4),
    DATE_TIME_VALUE(5),
    DECIMAL_VALUE(6),
    DOUBLE_VALUE(7),
    INT_VALUE(8),
    LONG_VALUE(9),
    SHORT_VALUE(10),
    SINGLE_VALUE(11),
    DATE_TIME_OFFSET_VALUE(12),
    OBJECT_VALUE(13);

    /**
     * Set once by the constructor; each constant is a shared single instance.
     */
    private int _value;

    private JsonDictionaryValueType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static JsonDictionaryValueType valueOf(int i)
    {
        switch (i)
        {
            // Each case mirrors one constructor code, so the two lists must change together.
            case 0:
                return STRING_VALUE;
            case 1:
                return NUMBER_VALUE;
            case 2:
                return BOOLEAN_VALUE;
            case 3:
                return NULL_VALUE;
            case 4:
                return BYTE_VALUE;
            case 5:
                return DATE_TIME_VALUE;
            case 6:
                return DECIMAL_VALUE;
            case 7:
                return DOUBLE_VALUE;
            case 8:
                return INT_VALUE;
            case 9:
                return LONG_VALUE;
            case 10:
                return SHORT_VALUE;
            case 11:
                return SINGLE_VALUE;
            case 12:
                return DATE_TIME_OFFSET_VALUE;
            case 13:
                return OBJECT_VALUE;
            // Codes below 0 or above 13 give null rather than throwing, so callers must check the
            // result.
            default:
                return null;
        }
    }
}
