/*
 * Lists the kinds of automatic series a manager can be asked to add, each with a fixed integer
 * code from 0 to 14 that equals its declaration position. getValue turns an entry into its code,
 * and valueOf(int) turns a code back into an entry.
 */
package com.lorvotor.mobile.controls;

/** @hide 
*/ enum AutomaticSeriesPurpose {
	TOOLBAR_CROSSHAIRS(0),
	TOOLBAR_MAX_VALUE_LAYER(1),
	TOOLBAR_MIN_VALUE_LAYER(2),
	TOOLBAR_AVG_VALUE_LAYER(3),
	TOOLBAR_SERIES_AVG_LAYER(4),
	TOOLBAR_CALLOUTS(5),
	TOOLBAR_FINAL_VALUE(6),
	TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL(7),
	TOOLBAR_TREND_LINE_LAYER_LINEAR(8),
	TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC(9),
	USER_ANNOTATION_LAYER(10),
	USER_ANNOTATION_TOOL_TIP_LAYER(11),
	USER_SLICE_ANNOTATION_LAYER(12),
	USER_STRIP_ANNOTATION_LAYER(13),
	USER_POINT_ANNOTATION_LAYER(14);

	private int _value;
	AutomaticSeriesPurpose(int i) { _value = i; }
	public int getValue() { return _value; }
	/**
	 * Overloads the built-in name-based valueOf with a lookup by code; any code outside 0 to 14,
	 * negatives included, yields null rather than an exception.
	 */
	public static AutomaticSeriesPurpose valueOf(int i) {
		switch(i) {
		case 0:
			return TOOLBAR_CROSSHAIRS;
		case 1:
			return TOOLBAR_MAX_VALUE_LAYER;
		case 2:
			return TOOLBAR_MIN_VALUE_LAYER;
		case 3:
			return TOOLBAR_AVG_VALUE_LAYER;
		case 4:
			return TOOLBAR_SERIES_AVG_LAYER;
		case 5:
			return TOOLBAR_CALLOUTS;
		case 6:
			return TOOLBAR_FINAL_VALUE;
		case 7:
			return TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL;
		case 8:
			return TOOLBAR_TREND_LINE_LAYER_LINEAR;
		case 9:
			return TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC;
		case 10:
			return USER_ANNOTATION_LAYER;
		case 11:
			return USER_ANNOTATION_TOOL_TIP_LAYER;
		case 12:
			return USER_SLICE_ANNOTATION_LAYER;
		case 13:
			return USER_STRIP_ANNOTATION_LAYER;
		case 14:
			return USER_POINT_ANNOTATION_LAYER;
		}

		return null;
	}
}
