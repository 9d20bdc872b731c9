/*
 * Two alignment constants with codes LEFT=0 and RIGHT=1. valueOf(int) maps a code back to its
 * constant and returns null for any code outside these two.
 */
package com.lorvotor.mobile.controls;

public enum OuterLabelAlignment {
    LEFT(0),
    RIGHT(1);


    private int _value;
    OuterLabelAlignment(int value) { _value = value; }
    public int getValue() { return _value; }
    public static OuterLabelAlignment valueOf(int value) {
        switch (value) {
    case 0: 
        return OuterLabelAlignment.LEFT;
    case 1: 
        return OuterLabelAlignment.RIGHT;
    }
    return null;}
}
