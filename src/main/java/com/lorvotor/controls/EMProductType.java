/*
 * An enum of two product types with integer codes 0 and 1. valueOf(int) maps a code back to its
 * constant and returns null for any other code.
 */
package com.lorvotor.controls;

enum EMProductType {
	SLINGSHOT(0),
	REVEAL(1);
	
	private int _value;
	
	EMProductType(int value) {
		this._value = value;
	}
	
	public int getValue() {
		return this._value;
	}
	
	public static EMProductType valueOf(int value) {
		if (value != 0) {
			if (value != 1) {
				return null;
			}
			return REVEAL;
		}
		return SLINGSHOT;
	}
}
