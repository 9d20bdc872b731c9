/*
 * Two layout directions with fixed integer codes; valueOf(int) maps 0 and 1 back to them and
 * returns null for any other code.
 */
package com.lorvotor.controls;

public enum FlowLayoutDirection {
	LANDSCAPE(0),
	PORTRAIT(1);

	private int _value;
	FlowLayoutDirection(int value) { _value = value; }
    public int getValue() { return _value; }
    
    public static FlowLayoutDirection valueOf(int value){
        switch (value){
            case 0: return FlowLayoutDirection.LANDSCAPE;
            case 1: return FlowLayoutDirection.PORTRAIT;
        }
	return null;
    }
}
