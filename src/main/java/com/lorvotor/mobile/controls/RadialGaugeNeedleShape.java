/*
 * Pairs each needle shape with a fixed int code, 0 to 8 in declaration order, and maps codes back
 * to shapes.
 */
package com.lorvotor.mobile.controls;

/**
 * Outline of a radial gauge needle.
 */
public enum RadialGaugeNeedleShape {
	NONE(0),
	RECTANGLE(1),
	TRIANGLE(2),
	NEEDLE(3),
	TRAPEZOID(4),
	RECTANGLE_WITH_BULB(5),
	TRIANGLE_WITH_BULB(6),
	NEEDLE_WITH_BULB(7),
	TRAPEZOID_WITH_BULB(8);

	private int _value;

	RadialGaugeNeedleShape(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * A code outside 0..8 gives null rather than an exception, so callers must check the result;
	 * this int overload sits beside the name-based Enum.valueOf(String).
	 */
	public static RadialGaugeNeedleShape valueOf(int value) {
		switch (value) {
			case 0:
				return NONE;
			case 1:
				return RECTANGLE;
			case 2:
				return TRIANGLE;
			case 3:
				return NEEDLE;
			case 4:
				return TRAPEZOID;
			case 5:
				return RECTANGLE_WITH_BULB;
			case 6:
				return TRIANGLE_WITH_BULB;
			case 7:
				return NEEDLE_WITH_BULB;
			case 8:
				return TRAPEZOID_WITH_BULB;
			default:
				return null;
		}
	}

}
