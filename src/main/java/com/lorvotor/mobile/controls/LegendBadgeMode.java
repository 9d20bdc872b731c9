/*
 * Badge modes with stable integer codes 0 and 1; valueOf(int) maps a code back to its constant and
 * returns null for any other number.
 */
package com.lorvotor.mobile.controls;

public enum LegendBadgeMode {
	SIMPLIFIED(0),
	MATCH_SERIES(1);

	private int _value;

	LegendBadgeMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LegendBadgeMode valueOf(int value) {
		switch (value) {
			case 0:
				return SIMPLIFIED;
			case 1:
				return MATCH_SERIES;
			default:
				return null;
		}
	}

}
