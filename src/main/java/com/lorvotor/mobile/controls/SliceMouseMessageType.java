package com.lorvotor.mobile.controls;

/**
 * Kind of pointer movement a funnel slice mouse message reports.
 */
public enum SliceMouseMessageType {
	ENTERED(0),
	EXITED(1),
	HOVERED(2);

	private int _value;

	SliceMouseMessageType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static SliceMouseMessageType valueOf(int value) {
		switch (value) {
			case 0:
				return ENTERED;
			case 1:
				return EXITED;
			case 2:
				return HOVERED;
			default:
				return null;
		}
	}

}
