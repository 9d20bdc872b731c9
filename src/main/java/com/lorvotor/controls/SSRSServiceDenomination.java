/*
 * Enumerates two service kinds with fixed integer codes, 0 and 1, which getValue and valueOf(int)
 * convert in both directions.
 */
package com.lorvotor.controls;

public enum SSRSServiceDenomination {
    REPORTSERVICE(0),


    EXECUTIONSERVICE(1);


    private int _value;
    SSRSServiceDenomination(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Unlike the built-in valueOf(String), an unknown code such as 2 returns null instead of
     * throwing.
     */
    public static SSRSServiceDenomination valueOf(int value) {
        switch (value) {
            case 0:
                return REPORTSERVICE;
            case 1:
                return EXECUTIONSERVICE;
            default:
                return null;
        }
    }
}
