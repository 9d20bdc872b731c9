package com.lorvotor.reportplus.datalayer.api;

/**
 * Each constant carries an explicit numeric code from 0 to 7, independent of declaration order.
 */
public enum PropertyDescriptorType
{
        /// <summary>
        /// Means a string value is expected
        /// </summary>
        STRING1(0),
        /// <summary>
        /// Means a boolean value is expected
        /// </summary>
        BOOL(1),
        /// <summary>
        /// Means an int value is expected
        /// </summary>
        INT(2),
        /// <summary>
        /// Means an double value is expected
        /// </summary>
        DOUBLE1(3),
        /// <summary>
        /// Means an Date value is expected
        /// </summary>
        DATE(4),
        /// <summary>
        /// Means an Date Time value is expected
        /// </summary>
        DATE_TIME(5),
        /// <summary>
        /// Means an Time value is expected
        /// </summary>
        TIME(6),
        /// <summary>
        /// Means an Object value is expected
        /// </summary>
        OBJECT1(7);

    /**
     * Codes are fixed per constant. Reordering the declarations does not change them.
     */
    private int _value;
    public int getValue()
    {
        return _value;
    }

    PropertyDescriptorType(int value) {
        this._value = value;
    }

    /**
     * Overloads the built-in valueOf(String). Unknown codes return null instead of throwing:
     * valueOf(8) and valueOf(-1) both give null.
     */
    public static PropertyDescriptorType valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return STRING1;
            case 1:
                return BOOL;
            case 2:
                return INT;
            case 3:
                return DOUBLE1;
            case 4:
                return DATE;
            case 5:
                return DATE_TIME;
            case 6:
                return TIME;
            case 7:
                return OBJECT1;
            default:
                return null;
        }
    }
}
