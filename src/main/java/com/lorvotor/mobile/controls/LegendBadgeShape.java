/*
 * Badge shapes numbered 0 to 7 in declaration order, from AUTOMATIC to HIDDEN. getValue gives the
 * code, and valueOf(int) turns a code back into its constant, returning null for any number
 * outside that range.
 */
package com.lorvotor.mobile.controls;

public enum LegendBadgeShape {
	AUTOMATIC(0),
	CIRCLE(1),
	LINE(2),
	SQUARE(3),
	MARKER(4),
	BAR(5),
	COLUMN(6),
	HIDDEN(7);

	private int _value;

	LegendBadgeShape(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LegendBadgeShape valueOf(int value) {
		switch (value) {
			case 0:
				return AUTOMATIC;
			case 1:
				return CIRCLE;
			case 2:
				return LINE;
			case 3:
				return SQUARE;
			case 4:
				return MARKER;
			case 5:
				return BAR;
			case 6:
				return COLUMN;
			case 7:
				return HIDDEN;
			default:
				return null;
		}
	}

}
