/*
 * Names five value kinds (string, int, double, boolean and date-time) with codes 0 to 4 that
 * getValue returns.
 */
package com.lorvotor.mobile.controls;

/**
 * The type of a property of a generic virtual data source schema.
 */
public enum GenericDataSourceSchemaPropertyType
{
    STRING_VALUE(0),
    INT_VALUE(1),
    DOUBLE_VALUE(2),
    BOOLEAN_VALUE(3),
    DATE_TIME_VALUE(4);

    private int _value;

    private GenericDataSourceSchemaPropertyType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Maps a code back to its constant. Any number outside 0 to 4 gives null rather than an
     * exception, so callers need to check for null.
     */
    public static GenericDataSourceSchemaPropertyType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return STRING_VALUE;
            case 1:
                return INT_VALUE;
            case 2:
                return DOUBLE_VALUE;
            case 3:
                return BOOLEAN_VALUE;
            case 4:
                return DATE_TIME_VALUE;
            default:
                return null;
        }
    }
}
