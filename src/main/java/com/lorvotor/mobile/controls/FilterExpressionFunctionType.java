/*
 * Lists the function kinds a function filter expression can carry, each with a fixed integer code
 * that getValue returns and valueOf maps back. The codes run from 0 to 25 in declaration order.
 */
package com.lorvotor.mobile.controls;

public enum FilterExpressionFunctionType
{
    
    CONTAINS(0),
    ENDS_WITH(1),
    STARTS_WITH(2),
    LENGTH(3),
    INDEX_OF(4),
    REPLACE(5),
    SUBSTRING(6),
    /**
     * The conversion visitor also returns TO_LOWER, after logging an error, for function tokens it
     * cannot map.
     */
    TO_LOWER(7),
    TO_UPPER(8),
    TRIM(9),
    CONCAT(10),
    DAY(11),
    HOUR(12),
    MINUTE(13),
    MONTH(14),
    SECOND(15),
    YEAR(16),
    ROUND(17),
    FLOOR(18),
    CEILING(19),
    DATE(20),
    TIME(21),
    NOW(22),
    /**
     * No mapping in the conversion visitor produces IS_OF.
     */
    IS_OF(23),
    CAST(24),
    ENV(25);

    private int _value;

    FilterExpressionFunctionType(int _value)
    {
        this._value = _value;
    }

    public int getValue()
    {
        return this._value;
    }

    /**
     * Only 0 through 25 map to a constant; for example, valueOf(7) gives TO_LOWER. Any other
     * number, such as 26 or -1, returns null rather than throwing. This int overload sits beside
     * the enum's built-in valueOf(String) and does not replace it.
     */
    public static FilterExpressionFunctionType valueOf(int value)
    {
        switch(value)
        {
            
                case 0 :
                    return CONTAINS;
                case 1 :
                    return ENDS_WITH;
                case 2 :
                    return STARTS_WITH;
                case 3 :
                    return LENGTH;
                case 4 :
                    return INDEX_OF;
                case 5 :
                    return REPLACE;
                case 6 :
                    return SUBSTRING;
                case 7 :
                    return TO_LOWER;
                case 8 :
                    return TO_UPPER;
                case 9 :
                    return TRIM;
                case 10 :
                    return CONCAT;
                case 11 :
                    return DAY;
                case 12 :
                    return HOUR;
                case 13 :
                    return MINUTE;
                case 14 :
                    return MONTH;
                case 15 :
                    return SECOND;
                case 16 :
                    return YEAR;
                case 17 :
                    return ROUND;
                case 18 :
                    return FLOOR;
                case 19 :
                    return CEILING;
                case 20 :
                    return DATE;
                case 21 :
                    return TIME;
                case 22 :
                    return NOW;
                case 23 :
                    return IS_OF;
                case 24 :
                    return CAST;
                case 25 :
                    return ENV;
        }
        return null;
    }
}
