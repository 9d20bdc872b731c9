/*
 * Codes 0, 1 and 2 for the three mapping modes; getValue gives a mode's code and valueOf maps it
 * back.
 */
package com.lorvotor.mobile.controls;

/**
 * Which node value a treemap style mapping compares.
 */
public enum TreemapValueMappingMode {
	VALUE(0),
	SUM(1),
	CUSTOM_VALUE(2);

	private int _value;

	TreemapValueMappingMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapValueMappingMode valueOf(int value) {
		switch (value) {
			case 0:
				return VALUE;
			case 1:
				return SUM;
			case 2:
				return CUSTOM_VALUE;
			default:
				// Any other code gives null.
				return null;
		}
	}

}
