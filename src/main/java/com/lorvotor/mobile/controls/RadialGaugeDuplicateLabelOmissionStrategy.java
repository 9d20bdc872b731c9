package com.lorvotor.mobile.controls;

/**
 * Which label to drop when the first and last scale labels fall on the same place.
 */
public enum RadialGaugeDuplicateLabelOmissionStrategy {
	OMIT_FIRST(0),
	OMIT_LAST(1),
	OMIT_BOTH(2);

	private int _value;

	RadialGaugeDuplicateLabelOmissionStrategy(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RadialGaugeDuplicateLabelOmissionStrategy valueOf(int value) {
		switch (value) {
			case 0:
				return OMIT_FIRST;
			case 1:
				return OMIT_LAST;
			case 2:
				return OMIT_BOTH;
			default:
				return null;
		}
	}

}
