package com.lorvotor.mobile.controls;

/**
 * Direction in which a linear gauge or bullet graph scale runs.
 */
public enum LinearScaleOrientation {
	HORIZONTAL(0),
	VERTICAL(1);

	private int _value;

	LinearScaleOrientation(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LinearScaleOrientation valueOf(int value) {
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
