package com.lorvotor.mobile.controls;

/**
 * How clicking a pie slice changes the selection. MANUAL leaves the selection to the click handler.
 */
public enum SliceSelectionMode {
	SINGLE(0),
	MULTIPLE(1),
	MANUAL(2);

	private int _value;

	SliceSelectionMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static SliceSelectionMode valueOf(int value) {
		switch (value) {
			case 0:
				return SINGLE;
			case 1:
				return MULTIPLE;
			case 2:
				return MANUAL;
			default:
				return null;
		}
	}

}
