/*
 * Lists the operators an operation filter expression can carry, each with an integer code from 0
 * to 15 in declaration order that getValue returns and valueOf maps back.
 */
package com.lorvotor.mobile.controls;

public enum FilterExpressionOperatorType
{
    
    /**
     * The conversion visitor yields NONE, after logging an error, for an operator token it cannot
     * map.
     */
    NONE(0),
    EQUAL(1),
    NOT_EQUAL(2),
    GREATER_THAN(3),
    GREATER_THAN_OR_EQUAL(4),
    LESS_THAN(5),
    LESS_THAN_OR_EQUAL(6),
    AND(7),
    OR(8),
    NOT(9),
    ADD(10),
    SUBTRACT(11),
    MULTIPLY(12),
    DIVIDE(13),
    MODULO(14),
    /**
     * Used for parenthesised expressions, which set only a left operand.
     */
    GROUPING(15);

    private int _value;

    FilterExpressionOperatorType(int _value)
    {
        this._value = _value;
    }

    public int getValue()
    {
        return this._value;
    }

    /**
     * Codes 0 through 15 return a constant; for example, valueOf(15) gives GROUPING. Any other
     * number returns null.
     */
    public static FilterExpressionOperatorType valueOf(int value)
    {
        switch(value)
        {
            
                case 0 :
                    return NONE;
                case 1 :
                    return EQUAL;
                case 2 :
                    return NOT_EQUAL;
                case 3 :
                    return GREATER_THAN;
                case 4 :
                    return GREATER_THAN_OR_EQUAL;
                case 5 :
                    return LESS_THAN;
                case 6 :
                    return LESS_THAN_OR_EQUAL;
                case 7 :
                    return AND;
                case 8 :
                    return OR;
                case 9 :
                    return NOT;
                case 10 :
                    return ADD;
                case 11 :
                    return SUBTRACT;
                case 12 :
                    return MULTIPLY;
                case 13 :
                    return DIVIDE;
                case 14 :
                    return MODULO;
                case 15 :
                    return GROUPING;
        }
        return null;
    }
}
