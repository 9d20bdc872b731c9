/*
 * Two fill rules with fixed integer codes, convertible in both directions.
 */
package com.lorvotor.controls;

public enum CPFillRule {

    
    NON_ZERO(0), 
    EVEN_ODD(1);
    
    public final static CPFillRule __DEFAULT = NON_ZERO;
    private int _value = 0;

    CPFillRule(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Unknown codes fall back to NON_ZERO instead of throwing, e.g. valueOf(5) returns NON_ZERO.
     */
    public static CPFillRule valueOf(int value) {
        switch (value) {
            case 0:
                return NON_ZERO;
            case 1:
                return EVEN_ODD;
            default:
                return __DEFAULT;
        }
    }
}
