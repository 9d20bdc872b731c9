/*
 * Gives each layout algorithm a fixed integer code with getValue, and valueOf(int) maps a code
 * back to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * Algorithm that divides a treemap node among its children.
 */
public enum TreemapLayoutType {
	SQUARIFIED(0),
	SLICE_AND_DICE(1),
	STRIPPED(2);

	private int _value;

	TreemapLayoutType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapLayoutType valueOf(int value) {
		switch (value) {
			case 0:
				return SQUARIFIED;
			case 1:
				return SLICE_AND_DICE;
			case 2:
				return STRIPPED;
			default:
				// Unknown codes give null.
				return null;
		}
	}

}
