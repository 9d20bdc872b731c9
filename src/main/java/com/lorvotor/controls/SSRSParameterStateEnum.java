/*
 * Ties each report parameter state to a fixed number, 0 to 4 in the order declared. getValue reads
 * a constant's number and valueOf(int) turns a number back into its constant, so valueOf(2) gives
 * MISSINGVALIDVALUE and valueOf(2).getValue() gives 2 again.
 */
package com.lorvotor.controls;

/**
 * The state of a Reporting Services report parameter.
 */
public enum SSRSParameterStateEnum {
    NONE(0),
    HASVALIDVALUE(1),
    MISSINGVALIDVALUE(2),
    HASOUTSTANDINGDEPENDENCIES(3),
    DYNAMICVALUESUNAVAILABLE(4);

    /**
     * Set once by the constructor and written out by hand, so reordering the constants changes
     * ordinal() but not this number.
     */
    private int _value;

    SSRSParameterStateEnum(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SSRSParameterStateEnum valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return HASVALIDVALUE;
            case 2:
                return MISSINGVALIDVALUE;
            case 3:
                return HASOUTSTANDINGDEPENDENCIES;
            case 4:
                return DYNAMICVALUESUNAVAILABLE;
            default:
                return null;
        }
    }
}
