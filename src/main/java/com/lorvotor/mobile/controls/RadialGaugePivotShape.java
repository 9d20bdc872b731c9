/*
 * Pairs each pivot cap shape with a fixed int code, 0 to 6 in declaration order, and maps codes
 * back to shapes.
 */
package com.lorvotor.mobile.controls;

/**
 * Shape of the cap over or under the pivot of a radial gauge needle.
 */
public enum RadialGaugePivotShape {
	NONE(0),
	CIRCLE(1),
	CIRCLE_OVERLAY(2),
	CIRCLE_UNDERLAY(3),
	CIRCLE_WITH_HOLE(4),
	CIRCLE_OVERLAY_WITH_HOLE(5),
	CIRCLE_UNDERLAY_WITH_HOLE(6);

	private int _value;

	RadialGaugePivotShape(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * A code outside 0..6 yields null, not an exception, so check the result; the name-based
	 * Enum.valueOf(String) stays available beside this int overload.
	 */
	public static RadialGaugePivotShape valueOf(int value) {
		switch (value) {
			case 0:
				return NONE;
			case 1:
				return CIRCLE;
			case 2:
				return CIRCLE_OVERLAY;
			case 3:
				return CIRCLE_UNDERLAY;
			case 4:
				return CIRCLE_WITH_HOLE;
			case 5:
				return CIRCLE_OVERLAY_WITH_HOLE;
			case 6:
				return CIRCLE_UNDERLAY_WITH_HOLE;
			default:
				return null;
		}
	}

}
