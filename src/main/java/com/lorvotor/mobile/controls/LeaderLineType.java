package com.lorvotor.mobile.controls;

/**
 * Shape of the line from an outside pie label to its slice.
 */
public enum LeaderLineType {
	STRAIGHT(0),
	ARC(1);

	private int _value;

	LeaderLineType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LeaderLineType valueOf(int value) {
		switch (value) {
			case 0:
				return STRAIGHT;
			case 1:
				return ARC;
			default:
				return null;
		}
	}

}
