package com.lorvotor.mobile.controls;

/**
The radial gauge backing shape
*/

public enum RadialGaugeBackingShape {
    //<Description>
    //Shows a backing as a full circle
    /**
    "Circular"
    */
    CIRCULAR(0), 
    //</Description>
    //<Description>
    //Shows a backing as a minimal sector that fits the current scale
    /**
    "Fitted"
    */
    FITTED(1), ; 
    private int _value;	
    private RadialGaugeBackingShape(int value) {
        _value = value;
    }	
    public int getValue() {
        return _value;
    }	
    /**
     * Maps a stored number back to its constant. Any value other than 0 or 1 yields null, so
     * callers must handle null.
     */
    public static RadialGaugeBackingShape valueOf(int search_value) {
        switch (search_value) {
            case 1:
                return FITTED;
            case 0:
                return CIRCULAR;
        }
        return null;
    }
}
