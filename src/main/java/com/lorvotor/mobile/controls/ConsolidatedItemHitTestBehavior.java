/*
 * Enumerates two hit-test behaviors, each paired with a fixed int code that getValue returns.
 */
package com.lorvotor.mobile.controls;

public enum ConsolidatedItemHitTestBehavior {
	BASIC(0),
	NEAREST_Y(1);

    private ConsolidatedItemHitTestBehavior(int value) {
            this._value = value;
    }

    // A simple getter for that value 
    public int getValue(){
            return this._value;
    }
    
    private int _value;

    public static ConsolidatedItemHitTestBehavior valueOf(int value){
        switch(value) {
           case 0: return BASIC;
           case 1: return NEAREST_Y;
           // Codes other than 0 and 1 give null rather than an exception, so callers must check.
           default: return null;
        }
    }
}
