/*
 * Names the two sweep directions with codes 0 and 1; valueOf(int) maps a code back to a direction
 * and returns null for any other code.
 */
package com.lorvotor.mobile.controls;

public enum SweepDirection {
	COUNTERCLOCKWISE(0),
	CLOCKWISE(1);
	
	private int _value = 0;
	
	SweepDirection (int value) {
		_value = value;
	}
	
	public int getValue() {
		return _value;
	}
	
	public static SweepDirection valueOf(int value) {
		switch (value) {
			case 0: return COUNTERCLOCKWISE;
			case 1: return CLOCKWISE;
			default: return null;
		}
	}
}
