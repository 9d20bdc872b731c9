/*
 * Two visibility states, each paired with a fixed int code.
 */
package com.lorvotor.mobile.controls;

/**
@hide
*/
public enum Visibility {
    /**
     @hide
     */
    VISIBLE(0), 
    /**
     @hide
     */
    COLLAPSED(1);
    
    private int _value;
    
    private Visibility(int value) {
        this._value = value;
    }
    
    /**
     @hide
     */
    public int getValue() {
        return this._value;
    }
    
    /**
     @hide
    */
    public static Visibility valueOf(int value) {
        // Returns the constant for code 0 or 1, and null for any other int.
        switch(value) {
            case 0:
                return VISIBLE;
            case 1:
                return COLLAPSED;
            default:
                return null;
        }
    }
}
