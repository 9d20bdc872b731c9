package com.lorvotor.mobile.controls;

/**
 * Where a pie chart puts its slice labels. BEST_FIT tries the center, then the inside end, then the outside end.
 */
public enum LabelsPosition {
	NONE(0),
	CENTER(1),
	INSIDE_END(2),
	OUTSIDE_END(3),
	BEST_FIT(4);

	private int _value;

	LabelsPosition(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LabelsPosition valueOf(int value) {
		switch (value) {
			case 0:
				return NONE;
			case 1:
				return CENTER;
			case 2:
				return INSIDE_END;
			case 3:
				return OUTSIDE_END;
			case 4:
				return BEST_FIT;
			default:
				return null;
		}
	}

}
