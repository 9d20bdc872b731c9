/*
 * Two surface usage modes, each paired with a fixed int code.
 */
package com.lorvotor.mobile.controls;

/**
@hide
*/
public enum ViewerSurfaceUsage {
    /**
     @hide
     */
    NORMAL(0), 
    /**
     @hide
     */
    MINIMAL(1);
    
    private int _value;
    
    private ViewerSurfaceUsage(int value) {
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
    public static ViewerSurfaceUsage valueOf(int value) {
        // Maps an int code back to its constant and returns null for any code other than 0 or 1.
        switch(value) {
            case 0:
                return NORMAL;
            case 1:
                return MINIMAL;
            default:
                return null;
        }
    }
}
