package com.lorvotor.mobile.controls;

/**
 * Direction in which the slice-and-dice and strip layouts lay out the first level.
 */
public enum TreemapOrientation {
	HORIZONTAL(0),
	VERTICAL(1);

	private int _value;

	TreemapOrientation(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapOrientation valueOf(int value) {
		switch (value) {
			case 0:
				return HORIZONTAL;
			case 1:
				return VERTICAL;
			default:
				return null;
		}
	}

}
