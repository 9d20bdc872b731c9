/*
 * Two numeric codes: NUMBER is 0 and PERCENT is 1. valueOf(int) turns a code back into a constant
 * and returns null for any other code, instead of throwing.
 */
package com.lorvotor.mobile.controls;

public enum OthersCategoryType {
    NUMBER(0),
    PERCENT(1);


    private int _value;
    OthersCategoryType(int value) { _value = value; }
    public int getValue() { return _value; }
    public static OthersCategoryType valueOf(int value) {
        switch (value) {
    case 0: 
        return OthersCategoryType.NUMBER;
    case 1: 
        return OthersCategoryType.PERCENT;
    }
    return null;}
}
