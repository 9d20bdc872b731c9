/*
 * Classifies a converted specifier run as a date part (0) or a time part (1), with int values for
 * conversion.
 */
package com.lorvotor.reveal.core.utils;

public enum SpecifierType {
    DATE(0),
    TIME(1);

    public static final SpecifierType __DEFAULT = DATE;

    SpecifierType(int value) {
        _value = value;
    }

    private int _value;

    public int getValue() {
        return _value;
    }

    /**
     * Any int other than 0 or 1 maps to DATE.
     */
    public static SpecifierType valueOf(int __intval) {
        SpecifierType __ret;
        switch (__intval) {
            case 0:
                __ret = DATE;
                break;
            case 1:
                __ret = TIME;
                break;
            default:
                __ret = __DEFAULT;
                break;
        }
        return __ret;
    }
}
